/*
 * Game manager screen with three tabs (downloading, updates, finished) that share a title bar with
 * a clear-list button, a no-data panel and loading/error overlays. The downloading and finished
 * lists are re-read from DownloadHelper on each refresh. The update list is first shown from an
 * object cached under SAVE, then replaced when CommandHelper.getGameDesktop answers through
 * onBoardCast; the answer is filtered with DownloadHelper.getInstalledAppInfo and cached again.
 * Each adapter is created once and then notified, and its list is cleared and refilled in place.
 * Refreshes come from setMenu, the handler (also given to the downloading adapter), onBoardCast
 * and onResume.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.DownloadAdminGameAdapter;
import com.briratec.momo.adapter.DownloadFinishAdapter;
import com.briratec.momo.adapter.MandgerGameAdapter;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadGamesActivity extends ITMOBaseActivity implements View.OnClickListener {

	/**
	 * onResume skips one refresh when this is true and then always sets it back to false.
	 */
	public static boolean isToGameDetail = false; // 是因为跳到游戏详情里所以才不需要更新数据

	/**
	 * Cache key for the filtered update list, read in doInitData and written in onBoardCast.
	 */
	private String SAVE = "DownloadGamesActivity";

	private LinearLayout ly_title;
	private LinearLayout lay_loading;
	private RelativeLayout rl_netword_error;
	private TextView tv_no_data;
	private LinearLayout ly_no_data;
	private LinearLayout ly_download;
	private LinearLayout ly_updata;
	private LinearLayout ly_finished;
	private LinearLayout lay_back;
	private TextView tv_clear;
	private TextView tv_title;
	private TextView tv_download_num;
	private TextView tv_updata_num;

	private TextView tv_download;
	private TextView tv_updata;
	private TextView tv_finished;

	private View line_download;
	private View line_updata;
	private View line_finished;
	private ListView lv_download;
	private ListView lv_updata;
	private ListView lv_finished;

	private AQuery aq;
	private int COLOR_TEXT_PICK = UIUtils.getThemeColor();
	private int COLOR_TEXT_UNPICK = UIUtils.getTextDefaultColor();

	private Context context;
	private DownloadAdminGameAdapter adapter_download;
	private List<DownloadInfo> list_download;
	private List<DownloadInfo> list_download_get;
	private MandgerGameAdapter adapter_updata;
	private List<GameModel> list_updata;
	private List<GameModel> list_updata_get;
	private DownloadFinishAdapter adapter_finished;
	private List<DownloadInfo> list_finish;
	private List<DownloadInfo> list_finish_get;

	/**
	 * -1 means no tab is picked yet, so the first setMenu call always builds the view, whichever
	 * tab it asks for.
	 */
	private int currentPick = -1;

	/**
	 * These values match the case literals 0, 1 and 2 in setMenu.
	 */
	private int PICK_DOWNDOADING = 0;
	private int PICK_UPDATA = 1;
	private int PICK_FINISHED = 2;

	/**
	 * Holds the load state of the update tab, starting at 3 (S_LOADING), so picking that tab shows
	 * loading, the error overlay or the content. Values 1 to 3 match the cases in setLoading.
	 */
	private int S_STATUS = 3;
	private int S_SUCCESS = 1;
	private int S_FAIL = 2;
	private int S_LOADING = 3;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_download_games);
		
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.download_admin));
		
		// The title bar's tv_download view works here as the clear-all button; onClick handles it
		// under R.id.tv_download.
		tv_clear=(TextView) findViewById(R.id.tv_download);
		tv_clear.setOnClickListener(this);
		tv_clear.setText("清空列表");

		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_no_data = (TextView) findViewById(R.id.tv_download_game_no_data_txt);
		ly_no_data = (LinearLayout) findViewById(R.id.ll_download_game_no_data);

		tv_download_num = (TextView) findViewById(R.id.tv_game_manager_download_num);
		ly_download = (LinearLayout) findViewById(R.id.ly_game_manager_download);
		tv_download = (TextView) findViewById(R.id.tv_game_manager_download);
		line_download = findViewById(R.id.line_game_manager_download);
		lv_download = (ListView) findViewById(R.id.lv_game_manager_download);

		tv_updata_num = (TextView) findViewById(R.id.tv_game_manager_updata_num);
		ly_updata = (LinearLayout) findViewById(R.id.ly_game_manager_updata);
		tv_updata = (TextView) findViewById(R.id.tv_game_manager_updata);
		line_updata = findViewById(R.id.line_game_manager_updata);
		lv_updata = (ListView) findViewById(R.id.lv_game_manager_updata);

		ly_finished = (LinearLayout) findViewById(R.id.ly_game_manager_finished);
		tv_finished = (TextView) findViewById(R.id.tv_game_manager_finished);
		line_finished = findViewById(R.id.line_game_manager_finished);
		lv_finished = (ListView) findViewById(R.id.lv_game_manager_finished);

		lay_back.setOnClickListener(this);
		rl_netword_error.setOnClickListener(this);
		ly_download.setOnClickListener(this);
		ly_updata.setOnClickListener(this);
		ly_finished.setOnClickListener(this);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void doInitData() {
		context = this;
		aq = new AQuery(this);

		// When a cache exists it is shown at once and the tab is marked successful, before the
		// network answer arrives.
		list_updata_get = (List<GameModel>) CommandHelper.readObject(SAVE); // 读取缓存
		if (list_updata_get == null) {
			list_updata_get = new ArrayList<GameModel>();
		} else {
			S_STATUS = S_SUCCESS;
			setLocalData();
		}

		// The result comes back later through onBoardCast.
		CommandHelper.getGameDesktop(aq, this, this, false);

		// On a network-error retry currentPick is unchanged, so this call does nothing and only
		// the request above is sent again.
		setMenu(currentPick == -1 ? PICK_DOWNDOADING : currentPick);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.tv_download:
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage("是否清除所有下载记录，并删除文件？");  
			builder.setTitle(null);  
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){  
                  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                	// Both lists are re-read 1500 ms after deleteDownloadAll returns.
                	CommonUtil.deleteDownloadAll();
                	new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							updateDownloadData();
						}
					}, 1500);
                }  
            });  
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){  
                  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                    dialog.dismiss();  
                }  
            });  
            builder.create().show();
			break;
		case R.id.ly_game_manager_download:
			setMenu(PICK_DOWNDOADING);
			break;
		case R.id.ly_game_manager_updata:
			setMenu(PICK_UPDATA);
			break;
		case R.id.ly_game_manager_finished:
			setMenu(PICK_FINISHED);
			break;
		case R.id.rl_netword_error:
			// Shows the loading overlay, then reruns doInitData, which reloads the cache and sends
			// the request again.
			setLoading(S_LOADING);
			doInitData();
			break;
		}
	}

	private void setMenu(int which) {
		// Picking the tab that is already shown does nothing, including no data refresh.
		if (which != currentPick) {
			currentPick = which;
			setLoading(S_SUCCESS);
			tv_download.setTextColor(COLOR_TEXT_UNPICK);
			line_download.setVisibility(View.INVISIBLE);
			lv_download.setVisibility(View.GONE);
			tv_updata.setTextColor(COLOR_TEXT_UNPICK);
			line_updata.setVisibility(View.INVISIBLE);
			lv_updata.setVisibility(View.GONE);
			tv_finished.setTextColor(COLOR_TEXT_UNPICK);
			line_finished.setVisibility(View.INVISIBLE);
			lv_finished.setVisibility(View.GONE);
			switch (which) {
			case 0:
				setLoading(S_SUCCESS);
				tv_download.setTextColor(COLOR_TEXT_PICK);
				line_download.setVisibility(View.VISIBLE);
				lv_download.setVisibility(View.VISIBLE);
				//更新一下数据
				setDownloading();
				break;
			case 1:
				// Uses the saved update status, so a pending request shows loading and a failed
				// one shows the error overlay.
				setLoading(S_STATUS);
				// The clear button is hidden on the update tab; setDownloading and setFinished
				// show it again on their own tabs.
				tv_clear.setVisibility(View.GONE);
				tv_updata.setTextColor(COLOR_TEXT_PICK);
				line_updata.setVisibility(View.VISIBLE);
				lv_updata.setVisibility(View.VISIBLE);
				setLocalData();
				break;
			case 2:
				setLoading(S_SUCCESS);
				tv_finished.setTextColor(COLOR_TEXT_PICK);
				line_finished.setVisibility(View.VISIBLE);
				lv_finished.setVisibility(View.VISIBLE);
				setFinished();
				break;
			}
		}
	}

	private void setDownloading() {
		list_download_get = DownloadHelper.getDownloadingList(context, 1);

		if (list_download_get == null) {
			list_download_get = new ArrayList<DownloadInfo>();
		}
		if (list_download == null) {
			list_download = new ArrayList<DownloadInfo>();
		}
		// Clearing and refilling keeps the list instance the adapter was built with; assigning a
		// new list would leave the adapter on the old data.
		list_download.clear();
		list_download.addAll(list_download_get);

		if (adapter_download == null) {
			adapter_download = new DownloadAdminGameAdapter(context, list_download, handler);
			lv_download.setAdapter(adapter_download);
		} else {
			adapter_download.notifyDataSetChanged();
		}

		// Example: 3 downloads shows "3" on the tab badge; 0 hides the badge.
		if (list_download.size() == 0) {
			tv_download_num.setVisibility(View.GONE);
		} else {
			tv_download_num.setVisibility(View.VISIBLE);
			tv_download_num.setText(list_download.size() + "");
		}
		
		// tv_clear is shared with the finished tab. setFinished changes its visibility only while
		// the finished tab is picked.
		if(adapter_download.getCount()>0&&currentPick==PICK_DOWNDOADING){
			tv_clear.setVisibility(View.VISIBLE);
		}else{
			tv_clear.setVisibility(View.GONE);
		}

		// setDownloading also runs from the handler and from onResume while another tab is
		// showing, so the shared no-data panel is changed only when this tab is picked.
		if (currentPick == PICK_DOWNDOADING) {
			if (adapter_download.getCount() == 0) {
				ly_no_data.setVisibility(View.VISIBLE);
				tv_no_data.setText("当前没有游戏在下载哦，快去下载吧~");
			} else {
				ly_no_data.setVisibility(View.GONE);
			}
		}
	}

	private void setFinished() {
		list_finish_get = DownloadHelper.getDownloadedList(context, 1);

		if (list_finish_get == null) {
			list_finish_get = new ArrayList<DownloadInfo>();
		}
		if (list_finish == null) {
			list_finish = new ArrayList<DownloadInfo>();
		}
		list_finish.clear();
		list_finish.addAll(list_finish_get);
		if (adapter_finished == null) {
			adapter_finished = new DownloadFinishAdapter(context, list_finish);
			lv_finished.setAdapter(adapter_finished);
		} else {
			adapter_finished.notifyDataSetChanged();
		}
		// Example with the finished tab picked: 2 finished items shows the clear button, 0 hides
		// it.
		if(adapter_finished.getCount()>0&&currentPick==PICK_FINISHED){
			tv_clear.setVisibility(View.VISIBLE);
		}else if(currentPick==PICK_FINISHED){
			tv_clear.setVisibility(View.GONE);
		}

		if (currentPick == PICK_FINISHED) {
			if (adapter_finished.getCount() == 0) {
				ly_no_data.setVisibility(View.VISIBLE);
				tv_no_data.setText("还没下载过游戏哦，快去下载吧~");
			} else {
				ly_no_data.setVisibility(View.GONE);
			}
		}
	}

	private void setLocalData() {
		// list_updata_get is never null here, because doInitData replaces a missing cache with an
		// empty list.
		if (list_updata == null) {
			list_updata = new ArrayList<GameModel>();
		}
		list_updata.clear();
		list_updata.addAll(list_updata_get);

		if (adapter_updata == null) {
			adapter_updata = new MandgerGameAdapter(context, list_updata);
			lv_updata.setAdapter(adapter_updata);
		} else {
			adapter_updata.notifyDataSetChanged();
		}

		if (list_updata.size() == 0) {
			tv_updata_num.setVisibility(View.GONE);
			// The empty message appears only when the update tab is picked; otherwise only the
			// badge is hidden.
			if (currentPick == PICK_UPDATA) {
				ly_no_data.setVisibility(View.VISIBLE);
				tv_no_data.setText("暂时没有游戏要更新哦~");
			}
		} else {
			tv_updata_num.setText(list_updata.size() + "");
			tv_updata_num.setVisibility(View.VISIBLE);
			ly_no_data.setVisibility(View.GONE);
		}
	}

	/**
	 * 1 hides both overlays, 2 shows the network error, 3 shows loading; any other value changes
	 * nothing.
	 */
	private void setLoading(int status) {
		switch (status) {
		case 1:
			lay_loading.setVisibility(View.GONE);
			rl_netword_error.setVisibility(View.GONE);
			break;
		case 2:
			lay_loading.setVisibility(View.GONE);
			rl_netword_error.setVisibility(View.VISIBLE);
			break;
		case 3:
			lay_loading.setVisibility(View.VISIBLE);
			rl_netword_error.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Msg_Update re-reads both lists; Msg_download_update re-reads only the downloading list.
	 */
	public static int Msg_Update = 10;
	public static int Msg_download_update = 11;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Msg_Update) {
				updateDownloadData();
			} else if (msg.what == Msg_download_update) {
				setDownloading();
			}

		}
	};

	private void updateDownloadData() {
		setDownloading();
		setFinished();
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// 请求失败且没有可显示的更新数据时显示网络错误
		if (what == 3 && (list_updata == null || list_updata.size() == 0)) {
			// The failure is stored so that picking the update tab later still shows the error;
			// the overlay changes now only if that tab is already picked.
			S_STATUS = S_FAIL;
			if (currentPick == PICK_UPDATA) {
				setLoading(S_STATUS);
			}
		}

		if (what == 100) {
			if (params.length > 0 && params[0].equals("action_update_all_data")) {
				// An update-all broadcast refreshes the downloading tab only when it already holds
				// items.
				if (list_download != null && list_download.size() > 0) {
					setDownloading();
				}
			}
		}

		if (what == 100) {
			if (params.length > 0 && params[0].equals("action_download_finish")) {
				// Posting to the handler runs the refresh of both lists on the handler's thread
				// rather than inside this callback.
				handler.sendEmptyMessage(Msg_Update);
			}
		}

		if (what == 1) {
			// A success broadcast for URL_GAME_DESKTOP carries the game list in params[1].
			if (params.length > 0 && params[0].equals(CommandHelper.URL_GAME_DESKTOP)) {
				S_STATUS = S_SUCCESS;
				setLoading(S_SUCCESS);
				@SuppressWarnings("unchecked")
				List<GameModel> temp = (List<GameModel>) params[1];
				// An empty answer leaves the cached list untouched. Example: with 2 cached items
				// the badge is hidden here, and setLocalData below shows "2" again.
				if (temp == null || temp.size() == 0) { // 如果最新的环境数据为空则显示为没有更新
					tv_updata_num.setVisibility(View.GONE);
				} else {
					list_updata_get.clear(); // 清空缓存数据
					// 要做游戏对比判断目前的游戏列表谁更新了版本的
					for (GameModel model : temp) {
						// Only models for which getInstalledAppInfo returns 1 are kept. Example: 5
						// games answered, 2 of them returning 1, so the update tab and the cache
						// both hold those 2.
						int status = DownloadHelper.getInstalledAppInfo(this, model);
						switch (status) {
						case 1:
							list_updata_get.add(model);
							break;
						}
					}

					// Saved under SAVE so that the next doInitData can show this list before its
					// own request answers.
					CommandHelper.saveObject((Serializable) list_updata_get, SAVE);// 数据缓存
				}

				setLocalData();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume re-reads both lists and sends the update request again. On first launch this
		// follows the request already sent by doInitData.
		if (!isToGameDetail) {
			setDownloading();
			setFinished();
			CommandHelper.getGameDesktop(aq, this, this, false);
		}
		// Cleared every time, so one flag set skips only one resume.
		isToGameDetail = false;
	}


}
