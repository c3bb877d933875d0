/*
 * Shows a paged list of the user's submitted feedback and lets them send new feedback; both go
 * through CommandHelper requests whose replies come back in onBoardCast. pageIndex, pageSize and
 * isRefresh are shared state: onRefresh and a successful send reset to page 1 and replace the
 * list, while onLoadMore moves to the next page and appends. A page shorter than pageSize turns
 * off pull-to-load, and onRefresh turns it back on. A network failure shows a toast when rows are
 * already listed, or the error panel when the list is empty; that panel's retry link starts again
 * from page 1.
 */
package com.briratec.momo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.FeedbackAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.FeedbackModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class AdminFeedbackActivity extends ITMOBaseActivity implements
		IResponse, View.OnClickListener, XListView.IXListViewListener {

	private LinearLayout lay_loading;
	private TextView tvLay;
	private LinearLayout lay_back;
	private XListView mlistView;
	private FeedbackAdapter adapter;
	private List<FeedbackModel> feedbackList;
	private AQuery aq;
	private Context context;
	/**
	 * Requested page length; a reply with fewer items than this is taken as the last page, e.g. 12
	 * items against 15 turns load-more off.
	 */
	private int pageSize = 15;
	private int pageIndex = 1;
	/**
	 * True when the next list reply replaces feedbackList, false when it is appended; it starts
	 * true so the first load from doInitData fills the empty list.
	 */
	private boolean isRefresh = true;
	private EditText feedback_content;
	private TextView feedback_send;
	private RelativeLayout rl_netword_error;
	private TextView tv_netword_error_refresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_feedback);
		context = this;
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		mlistView = (XListView) findViewById(R.id.lv_feedback_list);
		lay_back = (LinearLayout) findViewById(R.id.ll_back);
		tvLay = (TextView) findViewById(R.id.tv_title);
		tvLay.setText(R.string.admin_feedback);
		feedback_content = (EditText) findViewById(R.id.feedback_content);
		feedback_send = (TextView) findViewById(R.id.feedback_send);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		lay_back.setOnClickListener(this);
		feedback_send.setOnClickListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		// The loading layout is given to AQuery as the progress view for requests made through aq.
		aq = new AQuery(context).progress(lay_loading);
		feedbackList = new ArrayList<FeedbackModel>();
		adapter = new FeedbackAdapter(this, feedbackList);
		mlistView.setAdapter(adapter);
		mlistView.setPullRefreshEnable(true);
		mlistView.setPullLoadEnable(true);
		mlistView.setXListViewListener(this);
		CommandHelper.getFeedBack(aq, this, pageIndex, pageSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_send:
			String content = feedback_content.getText().toString();
			// Only the empty string is rejected, so input made of spaces alone is still sent.
			if (content == null || content.equals("")) {
				Toast.makeText(context, context.getString(R.string.admin_feedback_not_null), Toast.LENGTH_SHORT).show();
				return;
			}
			CommandHelper.sendFeedBack(aq, this, null, CommonUtil.getUUID(),
					null, "suggestion", null, null, content);
			break;
		case R.id.tv_netword_error_refresh:
            if(NetWorkUtil.isNetworkAvailable(this)){//判断网络情况 
                // Retry starts again at page 1 with an emptied list, so old rows are not shown
                // behind the loading view.
                pageIndex = 1;
                feedbackList.clear();
                adapter.notifyDataSetChanged();
    			lay_loading.setVisibility(View.VISIBLE);
                CommandHelper.getFeedBack(aq, this, pageIndex, pageSize);
            }else{
                Toast.makeText(this, this.getResources().getString(R.string.no_network_connection),
                        Toast.LENGTH_LONG).show();
            }
            break;
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Every reply, success or failure, first clears the loading view, error panel, footer
		// state and both pull animations, so none stays stuck whichever branch follows.
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		mlistView.getFooterView().setState(0);
		mlistView.stopRefresh();
		mlistView.stopLoadMore();
		if (what == 1 && params.length > 0) {
			// params[1] carries the request URL, which tells the send reply apart from the list
			// reply; params[0] carries the payload.
			if (params[1].toString().equals(CommandHelper.URL_LOG_GAME_FEEDBACK)) {
				String result = params[0].toString();
				if ("done".equals(result)) {// 处理完毕
					feedback_content.setText("");
					// After a send succeeds, the list reloads from page 1 in replace mode so the
					// new entry appears.
					isRefresh = true;
					pageIndex = 1;
					CommandHelper.getFeedBack(aq, this, pageIndex, pageSize);
					this.showProgressDialog("加载数据...");
					ToastUtil.showShort(context, getString(R.string.feedback_successs));
				} else {
					ToastUtil.showShort(context, getString(R.string.feedback_fail));
				}
			}
			if (params[1].toString().equals(CommandHelper.URL_GET_GAME_FEEDBACK)) {
				if (isRefresh) {
					this.closeProgressDialog();
					// Replace mode clears the list before adding, so a refresh does not duplicate
					// rows.
					List<FeedbackModel> temp = (List<FeedbackModel>) params[0];
					feedbackList.clear();
					feedbackList.addAll(temp);
					adapter.notifyDataSetChanged();
					if (temp.size() < pageSize) {
						mlistView.setPullLoadEnable(false);
					}
				} else {
					// Append mode, set by onLoadMore; a short page means there is nothing more to
					// fetch, so load-more is turned off with a toast.
					List<FeedbackModel> temp = (List<FeedbackModel>) params[0];
					feedbackList.addAll(temp);
					adapter.notifyDataSetChanged();
					if (temp.size() < pageSize) {
						ToastUtil.showShort(context, R.string.no_more_data);
						mlistView.setPullLoadEnable(false);
					}
				}
			}
		}
		// Code 2 is handled only by stopping further page loads.
		if (what == 2) {
			mlistView.setPullLoadEnable(false);
		}
		if(what == 3){
			  // If rows are already shown, a toast keeps them visible; if there are none, the
			  // error panel with its retry link is shown instead.
			  if(feedbackList!=null&&feedbackList.size()!=0){
                  ToastUtil.showLong(this, this.getResources()
                          .getString(R.string.no_network_connection));
              }else{
            	  rl_netword_error.setVisibility(View.VISIBLE);
              }
		}
	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onRefresh() {
		if (NetWorkUtil.isNetworkAvailable(this)) {// 判断网络情况
			// Re-enabled here because an earlier short page may have turned it off.
			mlistView.setPullLoadEnable(true);
			isRefresh = true;
			pageIndex = 1;
			CommandHelper.getFeedBack(aq, this, pageIndex, pageSize);
		} else {
			// When offline no reply will reach onBoardCast to stop the pull animation, so it is
			// stopped here.
			mlistView.stopRefreshAnimation();
			ToastUtil.showLong(this, this.getResources()
					.getString(R.string.no_network_connection));
		}
	}

	@Override
	public void onLoadMore() {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			isRefresh = false;
			// The page number goes up before the request, e.g. from 1 to 2 for items 16 to 30 at
			// 15 per page.
			pageIndex = pageIndex + 1;
			CommandHelper.getFeedBack(aq, this, pageIndex, pageSize);
		} else {
			ToastUtil.showLong(this, this.getResources()
					.getString(R.string.no_network_connection));
			// When offline the footer's loading state is stopped here, for the same reason as in
			// onRefresh.
			mlistView.stopLoadMore();
		}
	}
}
