/*
 * Displays the user's task list in one fixed, non-paged XListView and sends task actions on to
 * other screens. doInitData starts the mission-list request and gives mHandler to TaskListAdapter.
 * The adapter's messages then either reload the list or open a tab of MainActivity207 or the
 * collection screen. Replies arrive in onBoardCast, which replaces the whole list on success and
 * shows an error view or a toast on failure. Both back paths set RESULT_OK before finishing.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.TaskListAdapter;
import com.briratec.momo.model.TaskModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的任务
 */
public class MyTaskActivity extends ITMOBaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private XListView mTaskList;
	private LinearLayout lay_loading;
	private RelativeLayout rl_netword_error, ll_item;
	private TextView tv_netword_error_refresh, tvLay;
	private LinearLayout lay_back;
	private List<TaskModel> taskList;
	private TaskListAdapter adapter;
	private AQuery aq;
	private LinearLayout ly_title;
	public boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		mTaskList = (XListView) findViewById(R.id.lv_task_list);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		ll_item = (RelativeLayout) findViewById(R.id.ll_item);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		tvLay = (TextView) findViewById(R.id.tv_title);
		tvLay.setText(getString(R.string.task_my));
		ll_item.setVisibility(View.GONE);
	}

	@Override
	public void doInitData() {
		// progress(lay_loading) makes AQuery show and hide the loading layout around its requests.
		aq = new AQuery(MyTaskActivity.this).progress(lay_loading);
		CommandHelper.getMissionList(aq, MyTaskActivity.this);
		taskList = new ArrayList<TaskModel>();
		adapter = new TaskListAdapter(this, taskList,mHandler);
		mTaskList.setAdapter(adapter);
		// Pull-to-refresh and load-more are both off and the list is disabled, so onRefresh and
		// onLoadMore are left empty: the whole list arrives in a single request.
		mTaskList.setPullRefreshEnable(false);
		mTaskList.setPullLoadEnable(false);
		mTaskList.setEnabled(false);
		mTaskList.setXListViewListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
		lay_back.setOnClickListener(this);
		ll_item.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		
	}
	/**
	 * Handles messages sent by TaskListAdapter. what 99 reloads the mission list. what 88 carries
	 * a string code in obj that picks the screen to open.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 99){
				CommandHelper.getMissionList(aq, MyTaskActivity.this);
			}
			if(msg.what == 88){
				String position = (String) msg.obj;
				// Codes "1" to "4" reopen MainActivity207 with FLAG_ACTIVITY_CLEAR_TOP and a
				// "position" extra, plus a sub-tab extra for some. For example, "1" sends position
				// 0 with positionNewGame 2, and "3" sends the same tab with positionNewGame 1. Any
				// other code does nothing.
				if(position.equals("1"))
				{
					Intent intent = new Intent();
					intent.setClass(MyTaskActivity.this, MainActivity207.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("position", 0);
					intent.putExtra("positionNewGame", 2);
					startActivity(intent);
					finish();
				}else if(position.equals("2"))
				{
					Intent intent = new Intent();
					intent.setClass(MyTaskActivity.this, MainActivity207.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("position", 3);
					startActivity(intent);
					finish();
				}else if(position.equals("3"))
				{
					Intent intent = new Intent();
					intent.setClass(MyTaskActivity.this, MainActivity207.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("position", 0);
					intent.putExtra("positionNewGame", 1);
					startActivity(intent);
					finish();
				}else if(position.equals("4"))
				{
					Intent main = new Intent();
					
					main.setClass(MyTaskActivity.this, MainActivity207.class);
					main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					main.putExtra("position", 4);
					main.putExtra("positionFuli", 0);
					startActivity(main);
					finish();
				}else if(position.equals("5")){
					Intent collentcionInetent = new Intent(MyTaskActivity.this,
							CollectionActivity.class);
					startActivity(collentcionInetent);
					overridePendingTransition(R.anim.main_download_in_right,
							R.anim.main_download_out_right);
					finish();
				}
			}
		}
	};

	@Override
	public void onBoardCast(int what, Object... params) {
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		mTaskList.getFooterView().setState(0);
		if (what == 1 && params.length > 0) {
			// Success replaces the whole list, since the missions come as one complete set.
			if (params[0].equals(CommandHelper.URL_MISSION_LIST)) {
				List<TaskModel> temp1List = (List<TaskModel>) params[1];
				taskList.clear();
				taskList.addAll(temp1List);
				adapter.notifyDataSetChanged();
			}
		}

		if (what == 3) {
			// On failure an empty list is covered by the error view. If rows already exist they
			// stay visible and only a toast reports the failure.
			if (taskList == null || taskList.size() == 0) {
				rl_netword_error.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(
						MyTaskActivity.this,
						getResources().getString(R.string.no_network_connection),
						Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.download_in_left,
					R.anim.download_out_left);
			break;
		case R.id.tv_netword_error_refresh:
			// Without a network the loading view is not shown and no request is sent; only the
			// toast appears.
			if (NetWorkUtil.isNetworkAvailable(this)) {
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getMissionList(aq, MyTaskActivity.this);
			} else {
				Toast.makeText(
						MyTaskActivity.this,
						getResources().getString(R.string.no_network_connection),
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onBackPressed() {
		// The back key returns the same RESULT_OK as the back button, so the caller sees the same
		// result either way.
		setResult(RESULT_OK);
		finish();
	}
}
