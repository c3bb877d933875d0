/*
 * Shows one ringtone album, chosen by the id passed in the RING_INFO extra, and lets the user play
 * its tracks one at a time. doInitData starts a CommandHelper request whose reply arrives in
 * onBoardCast, which fills the shared ringList, the tag row and the hot-album grid, and shows the
 * first track in the bottom bar. Play, previous, next and list taps all set currentPosition, start
 * ITMOMediaPlayer with this activity as listener, reset every row to status 1 and then mark only
 * the chosen RingModel as status 3. When a track ends, onCompletion posts PLAYER_FINISH to the
 * handler, which resets the rows and calls playerNext, so an album plays on until its last track.
 */
package com.briratec.momo.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.AppManager;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.RingHotAdapter;
import com.briratec.momo.adapter.RingListDetailsAdapter;
import com.briratec.momo.model.RingAlbumModel;
import com.briratec.momo.model.RingModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DialogHelper;
import com.briratec.momo.utils.ITMOMediaPlayer;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.FlowLayout;
import com.briratec.momo.view.MyGridView;
import com.briratec.momo.view.SharesDialog;
import com.briratec.momo.view.hunk.MListView;
import com.briratec.momo.view.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：铃声列表页
 */
public class RingListActivity extends ITMOBaseActivity implements
		XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	private AQuery aq;
	private Context context;
	// 网路加载失败
	private RelativeLayout rl_netword_error;
	private TextView tv_netword_error_refresh;
	private LinearLayout llBack; // 返回键
	private ScrollView scrollView;
	private LinearLayout llShare; // 分享
	private View lay_loading;// 加载中
	private ImageView ivBack;
	private ImageView ivCover;
	private TextView tvName;
	private TextView tvRingtoneName;
	private TextView tvRingToneTime;
	private View llContent;
	private TextView tvSummary;
	private TextView tvContent;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView ivLast;
	private ImageView ivNext;
	private ImageView ivPlay;
	private MListView listView;
	private RingListDetailsAdapter adapter;
	private LinearLayout llTag;
	private FlowLayout llTags;
	private LinearLayout llHot;
	private MyGridView gvHot;
	private RingHotAdapter hotAdapter;
	private List<RingAlbumModel> hotList;
	/**
	 * Link passed to CommonUtil.share when the stored language is not zh_CN.
	 */
	private String momoApk = "http://www.apps.example/download";
	protected DisplayImageOptions options;
	/**
	 * Page sent to getRingDetail, together with pageSize; set back to 1 before a retry.
	 */
	private int pageIndex = 1;

	private int pageSize = 30;
	/**
	 * Album id read from the RING_INFO extra; reused by the retry button.
	 */
	private String id;
	private RingAlbumModel ringAlbumModel;
	/**
	 * Tracks of the loaded album, shared with adapter; onBoardCast appends to it, so each
	 * successful reply adds rows rather than replacing them.
	 */
	private List<RingModel> ringList = new ArrayList<RingModel>();

	/**
	 * Message codes for the player; of these the handler reacts only to PLAYER_FINISH.
	 */
	public static final int PLAYER_LAST = 100;

	public static final int PLAYER_NEXT = 101;
	public static final int PLAYER_FINISH = 102;
	public static final int PLAYER_START_OR_STOP = 103;

	public static final String RING_INFO = "ring_info";

	/** 播放时间更新消息 */
	private static final int MSG_PLAYERING_TIME = 11;

	/**
	 * Index in ringList of the track shown in the bottom bar; it starts at 0, so before any tap
	 * the play button targets the first track.
	 */
	private int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_list);
		AppManager.getAppManager().addActivity(this);// 添加到Activity.
		// Views must be bound before doInitData, because the reply it triggers writes into them.
		doInitFindView();
		doInitData();
	}

	// 定时更新时间监测
	// ---------------------------------------------------------------------------------------

	// 播放时间更新 定时
	public Runnable mUpdatePalyedTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// Re-posts itself every second, so once posted it keeps sending MSG_PLAYERING_TIME
			// until removeCallbacks is called.
			handler.sendEmptyMessage(MSG_PLAYERING_TIME);
			handler.postDelayed(this, 1000);// 每隔1s更新一次
		}
	};

	/** 启动播放更新时间 */
	private void startUpdateTime() {
		// Removing the pending runnable and messages first keeps a single one-second loop alive
		// even if this is called repeatedly.
		handler.removeCallbacks(mUpdatePalyedTimeRunnable);
		handler.removeMessages(MSG_PLAYERING_TIME);
		handler.post(mUpdatePalyedTimeRunnable);
		if (tvRingToneTime != null)
			tvRingToneTime.setVisibility(View.VISIBLE);
	}

	/** 暂停更新时间 */
	private void pauseUpdateTime() {
		handler.removeCallbacks(mUpdatePalyedTimeRunnable);
		handler.removeMessages(MSG_PLAYERING_TIME);
	}

	/** 唤醒播放更新时间 */
	private void resumeUpdateTime() {
		handler.removeCallbacks(mUpdatePalyedTimeRunnable);
		handler.removeMessages(MSG_PLAYERING_TIME);
		handler.post(mUpdatePalyedTimeRunnable);
	}

	/** 停止更新时间 */
	private void stopUpdateTime() {
		handler.removeCallbacks(mUpdatePalyedTimeRunnable);
		handler.removeMessages(MSG_PLAYERING_TIME);
		if (tvRingToneTime != null)
			tvRingToneTime.setVisibility(View.GONE);
	}

	// -----------------------------------------------------------------------------------------

	/**
	 * 回调Handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sent by onCompletion; clears the play button and all row states before playerNext,
			// which shows a toast instead when the finished track was the last one.
			if (msg.what == PLAYER_FINISH) {
				ivPlay.setSelected(false);//底部按钮
				 setDefaultStatus();//默认状态
				 adapter.notifyDataSetChanged();//更新数据

				playerNext();//下一首
			}

			if (msg.what == MSG_PLAYERING_TIME) {
				int currentTime = 0;
				++currentTime;
				tvRingToneTime.setText(currentTime);
				TextView  activity_ring_list_ringtone_time = (TextView) findViewById(R.id.activity_ring_list_ringtone_time);
				activity_ring_list_ringtone_time.setText(currentTime);
			}

		};

	};

	@Override
	public void doInitFindView() {
		// 加载中
		lay_loading = findViewById(R.id.lay_loading);
		// 分享
		llShare = (LinearLayout) findViewById(R.id.activity_ring_list_ll_share);
		// 返回
		llBack = (LinearLayout) findViewById(R.id.activity_ring_list_ll_back);
		ivBack = (ImageView) findViewById(R.id.activity_ring_list_iv_back);

		scrollView = (ScrollView) findViewById(R.id.activity_ring_list_ring_scrollview);

		ivCover = (ImageView) findViewById(R.id.activity_ring_list_ring_cover);
		tvName = (TextView) findViewById(R.id.activity_ring_list_ring_name);
		tvRingtoneName = (TextView) findViewById(R.id.activity_ring_list_ringtone_name);
		tvRingToneTime = (TextView) findViewById(R.id.activity_ring_list_ringtone_time);
		llContent = findViewById(R.id.activity_ring_list_ring_ll);
		tvSummary = (TextView) findViewById(R.id.activity_ring_list_ring_summary);
		tvContent = (TextView) findViewById(R.id.activity_ring_list_ring_content);
		ivLast = (ImageView) findViewById(R.id.activity_ring_list_ring_last);
		ivNext = (ImageView) findViewById(R.id.activity_ring_list_ring_next);
		ivPlay = (ImageView) findViewById(R.id.activity_ring_list_ring_play);
		listView = (MListView) findViewById(R.id.activity_ring_list_ring_listview);
		llTag = (LinearLayout) findViewById(R.id.activity_ring_list_ring_ll_tag);
		llTags = (FlowLayout) findViewById(R.id.activity_ring_list_ring_ll_tags);
		llHot = (LinearLayout) findViewById(R.id.activity_ring_list_ring_ll_hot);
		gvHot = (MyGridView) findViewById(R.id.activity_ring_list_ring_gv_hot);
		// 网络加载失败
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		tv_netword_error_refresh.setOnClickListener(this);

		// The adapter and this activity share ringList, so appending to it and calling
		// notifyDataSetChanged is how the rows update.
		adapter = new RingListDetailsAdapter(this, ringList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Same sharing for hotList and hotAdapter; onBoardCast fills it through this.hotList.
		hotList = new ArrayList<RingAlbumModel>();
		hotAdapter = new RingHotAdapter(this, hotList);
		gvHot.setAdapter(hotAdapter);
		gvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Opens a new RingListActivity for the tapped hot album, keyed by its id in
				// RING_INFO; context is set in doInitData, which runs before any tap can occur.
				Intent intent = new Intent(context, RingListActivity.class);
				intent.putExtra(RING_INFO, hotList.get(arg2).getId());
				context.startActivity(intent);
			}

		});
		ivLast.setOnClickListener(this);
		ivNext.setOnClickListener(this);
		ivPlay.setOnClickListener(this);
		llBack.setOnClickListener(this);
		llShare.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		// Must be set here because the hot-album and tag click handlers start activities through
		// context.
		context = this;
		// Default ring icon is used while loading, for an empty URI and on failure, and bitmaps
		// are cached in memory.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon_ring_default)
		.showImageForEmptyUri(R.drawable.icon_ring_default)
		.showImageOnFail(R.drawable.icon_ring_default).cacheInMemory(true)
		.displayer(new SimpleBitmapDisplayer()).build();
		Intent intent = getIntent();
		id = intent.getStringExtra(RING_INFO);
		aq = new AQuery(this);
		// The reply is handled in onBoardCast: 1 carries the album, 3 shows the network error
		// panel.
		CommandHelper.getRingDetail(aq, this, id, pageIndex, pageSize);
		System.out.println("doInitData===" + id);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_ring_list_ll_back:
			finish();
			break;
		case R.id.activity_ring_list_ll_share:
			// Chinese locale shares through SharesDialog with name and cover; any other language
			// shares the name and momoApk through CommonUtil. Nothing happens until ringAlbumModel
			// has been loaded.
			String language = PreferencesUtil.getLanguage();
			if ("zh_CN".equals(language)) {
				if (ringAlbumModel != null) {
					SharesDialog sharesDialog = new SharesDialog(context);
					sharesDialog.setShareContent(context,
							ringAlbumModel.getName(), ringAlbumModel.getCover(),
							"ring", null);
					sharesDialog.show();
				}
			} else if (ringAlbumModel != null) {
				CommonUtil.share(context, ringAlbumModel.getName(), momoApk,
						"ring");
			}
			break;

		case R.id.activity_ring_list_ring_last:
			playerLast();
			break;
		case R.id.activity_ring_list_ring_play:
			playerStartOrStop();
			break;
		case R.id.activity_ring_list_ring_next:
			playerNext();
			break;
		case R.id.tv_netword_error_refresh:
			// Retries only when a network is available; the loading view shown here is hidden
			// again by onBoardCast.
			if (NetWorkUtil.isNetworkAvailable(this)) {
				pageIndex = 1;
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getRingDetail(aq, this, id, pageIndex, pageSize);
			} else {
				String msg = getString(R.string.no_network_connection);
				Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
				toast.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Both panels are hidden on every callback; what 3 shows the error panel again below.
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);

		if (what == 1) {
			if (params.length > 0) {
				// params[0] must be a RingAlbumModel whose getRingtone is not null, since
				// ArrayList.addAll throws on a null collection.
				ringAlbumModel = (RingAlbumModel) params[0];
				List<RingModel> ringModels = ringAlbumModel.getRingtone();
				List<String> tag = ringAlbumModel.getTag();
				// This local shadows the field; this.hotList below is the list bound to
				// hotAdapter.
				List<RingAlbumModel> hotList = ringAlbumModel.getHotShow();
				ringList.addAll(ringModels);
				// Every row starts in status 1, the not-playing state.
				setDefaultStatus();
				adapter.notifyDataSetChanged();// 更新铃声详情

				// The bottom bar shows the first track while currentPosition is still 0, matching
				// what the play button will start.
				if (ringList.size() > 0) {
					tvRingtoneName.setText(ringList.get(0).getName());
					tvRingToneTime.setText(ringList.get(0).getTime());
				}

				// Hides the whole text block when both texts are empty, otherwise only the empty
				// one; e.g. an empty summary with content set hides only tvSummary.
				if (TextUtils.isEmpty(ringAlbumModel.getSummary())
						&& TextUtils.isEmpty(ringAlbumModel.getContent())) {
					llContent.setVisibility(View.GONE);
				} else if (TextUtils.isEmpty(ringAlbumModel.getSummary())) {
					tvSummary.setVisibility(View.GONE);
				} else if (TextUtils.isEmpty(ringAlbumModel.getContent())) {
					tvContent.setVisibility(View.GONE);
				}

				if (tag != null && tag.size() > 0) {
					addTagView(tag);
				} else {
					llTag.setVisibility(View.GONE);
				}

				if (hotList != null && hotList.size() > 0) {
					this.hotList.addAll(hotList);
					hotAdapter.notifyDataSetChanged();
				} else {
					llHot.setVisibility(View.GONE);
				}

				// Scrolls back to the top after the views are filled.
				scrollView.scrollTo(0, 0);
				tvName.setText(ringAlbumModel.getName());
				tvSummary.setText(ringAlbumModel.getSummary());
				tvContent.setText(ringAlbumModel.getContent());
				imageLoader.displayImage(ringAlbumModel.getBackground(),
						ivCover);

			}

		}

		// 网络请求失败
		if (what == 3) {
			rl_netword_error.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		RingListDetailsAdapter.ViewHolder holder = (RingListDetailsAdapter.ViewHolder) arg1.getTag();

		RingModel ringModel = ringList.get(arg2);
		// 列表点击
		// 更新底部栏UI 铃声名--时间
		tvRingtoneName.setText(ringModel.getName());
		tvRingToneTime.setText(ringModel.getTime());
		// The tapped row becomes the current track, so previous and next step from here.
		currentPosition = arg2;
		
		// Status 1 (idle) starts this row; status 3 (playing) stops it; any other value is
		// ignored.
		switch (ringModel.getStatus()) {

		case 1:
			// 停止状态
			ivPlay.setSelected(true);// 播放按钮
			ITMOMediaPlayer.getInstance().initStart(this, ringModel.getUrl(),
					this, this);

			// The reset comes before setting 3, so exactly this row shows as playing.
			setDefaultStatus();// 重置状态
			ringModel.setStatus(3);
			adapter.notifyDataSetChanged();
			break;

		case 3:
			// 播放
			ivPlay.setSelected(false);
			setDefaultStatus();
			ringModel.setStatus(1);
			// Stops the player and the one-second timer together.
			ITMOMediaPlayer.getInstance().stop();
			adapter.notifyDataSetChanged();
			pauseUpdateTime();
			break;

		default:
			break;
		}
	}


	@Override
	public void onCompletion(MediaPlayer arg0) {
		// Routed through handler so the list and button updates run on the thread that created the
		// handler.
		handler.sendEmptyMessage(PLAYER_FINISH);
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {

	}

	/**
	 * 播放上一首
	 */
	public void playerLast() {
		System.out.println("playerLast size前===" + ringList.size());
		System.out.println("playerLast　前===" + currentPosition);
		System.out.println("playerLast　前===" + (currentPosition - 1));
		//检查播放position   是否处于边缘
		if (ringList != null && ringList.size() >= currentPosition
				&& currentPosition >= 1) {
			ivPlay.setSelected(true);
			currentPosition--;
			System.out.println("playerLast　if前===" + currentPosition);
			RingModel ringModel = ringList.get(currentPosition);
			tvRingtoneName.setText(ringModel.getName());
			tvRingToneTime.setText(ringModel.getTime());
			ITMOMediaPlayer.getInstance().initStart(this, ringModel.getUrl(),
					this, this);

			setDefaultStatus();// 重置状态
			ringModel.setStatus(3);
			adapter.notifyDataSetChanged();
		} else {
			//已经处于边界  0 or size()
			DialogHelper.showToast(this,
					getString(R.string.ring_list_no_last));
		}
		
		System.out.println("playerLast　后===" + currentPosition);
	}
	/**
	 * 播放下一首
	 */
	
	public void playerNext() {
		System.out.println("playerNext size前===" + ringList.size());
		System.out.println("playerNext　前===" + currentPosition);
		System.out.println("playerNext　前===" + (currentPosition + 1));
		//检查播放position   是否处于边缘
		if (ringList != null && ringList.size() > currentPosition + 1) {//最后一个id从0开始
			ivPlay.setSelected(true);
			currentPosition++;
			System.out.println("playerLast　if 前===" + currentPosition);
			RingModel ringModel = ringList.get(currentPosition);
			tvRingtoneName.setText(ringModel.getName());
			tvRingToneTime.setText(ringModel.getTime());
			ITMOMediaPlayer.getInstance().initStart(this, ringModel.getUrl(),
					this, this);

			setDefaultStatus();// 重置状态
			ringModel.setStatus(3);
			adapter.notifyDataSetChanged();
		} else {
			//已经处于边界  0 or size()
			DialogHelper.showToast(this,
					getString(R.string.ring_list_no_next));
		}
		System.out.println("playerNext　后===" + currentPosition);
	}

	/**
	 * 播放 or暂停 播放
	 */
	public void playerStartOrStop() {
		//播放状态切换  选中--播放  未选中--未播放(状态复原)
		if(ivPlay.isSelected()){//播放状态 执行暂停操作
			ivPlay.setSelected(false);
			ITMOMediaPlayer.getInstance().stop();//暂停
			setDefaultStatus();
			adapter.notifyDataSetChanged();
		}
		else{//非播放状态 执行播放操作
			//判断当前position是否超过size-1
			if (ringList != null && ringList.size() >= currentPosition + 1) {
				ivPlay.setSelected(true);
				System.out.println("playerLast　if 前===" + currentPosition);
				RingModel ringModel = ringList.get(currentPosition);
				tvRingtoneName.setText(ringModel.getName());
				tvRingToneTime.setText(ringModel.getTime());
				ITMOMediaPlayer.getInstance().initStart(this, ringModel.getUrl(),
						this, this);

				setDefaultStatus();// 重置状态
				ringModel.setStatus(3);
				adapter.notifyDataSetChanged();
			}
		}
		
	}

	/**
	 * 切换列表的状态 为默认状态 播放-暂停 设定设为不播放
	 */
	public void setDefaultStatus() {
		// Sets every track to status 1; callers then mark the playing row as 3 and notify the
		// adapter.
		if(ringList != null){
			for (int i = 0; i < ringList.size(); i++) {
				ringList.get(i).setStatus(1);
			}
		}
	}


	
	/**
	 * tag标签的实现
	 *  @param tagList
	 */
	public void addTagView(List<String> tagList) {
		// Old tags are removed first, so a repeated call does not duplicate them.
		llTags.removeAllViews();
		for (int i = 0; i < tagList.size(); i++) {
			View view = this.getLayoutInflater().inflate(R.layout.item_ring_list_details_tag, null);
			TextView tvTag = (TextView) view.findViewById(R.id.item_ring_list_details_tag);
			// The tag text is stored on the view so the click handler can pass it to
			// RingListTagActivity.
			tvTag.setTag(tagList.get(i));
			tvTag.setText(tagList.get(i));
			tvTag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, RingListTagActivity.class);
					intent.putExtra(RingListTagActivity.KEY_RING_TAG, v.getTag().toString());
					context.startActivity(intent);
				}
			});
			llTags.addView(view);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the shared player once this screen is no longer visible.
		ITMOMediaPlayer.getInstance().stop();
	}

	// -------------------------------------百度统计------------------------------------
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
