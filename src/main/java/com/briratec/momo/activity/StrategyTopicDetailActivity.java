/*
 * Shows one strategy topic, passed in the launching intent, with a paged list of its comments
 * below it, and lets a logged-in user post a comment or toggle whether the topic is collected.
 * onCreate injects the annotated views, then runs doInitFindView to build the scroll content and
 * listeners, then doInitData to read the topic and start the first comment fetch. That order
 * matters because doInitData uses views built in doInitFindView. The shared fields page and
 * listComment drive getComment: page 1 replaces the comment list and later pages append to it.
 * Posting a comment resets to page 1 and fetches again.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.StrategyTopicAdapter;
import com.briratec.momo.adapter.StrategyTopicCommentAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.BaseModel;
import com.briratec.momo.model.Comment;
import com.briratec.momo.model.TopicInfo;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.KeyBoardUtils;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.MyListView;
import com.briratec.momo.view.hunk.PullToRefreshBase;
import com.briratec.momo.view.hunk.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class StrategyTopicDetailActivity extends ITMOBaseActivity {
	/**
	 * Intent extra key under which callers put the serialized TopicInfo that doInitData reads.
	 */
	public static String INFOMSG = "INFO";
	
	@ViewInject(R.id.pv_strategy_topic_detail) private PullToRefreshScrollView pullView; 
	@ViewInject(R.id.et_game_details_comment) private EditText etComment;
	@ViewInject(R.id.iv_title_share) private  ImageView imgCollect;
	@ViewInject(R.id.tv_game_details_comment_add) private TextView tvSendComment;
	
	private LinearLayout ly_title;
	
	private ScrollView scrollView;
	private View content;
	private MyListView	lvTopicInfo;
	private MyListView	lvTopicComment;
	private TextView tvNoComment;
	private ImageView imgCommentIcon;
	private View line_comment;
	
	private List<TopicInfo> listTopic;
	private TopicInfo		info;
	private StrategyTopicAdapter adapterTopic;	
	private List<Comment> listComment;
	private StrategyTopicCommentAdapter adapterComment;
	
	/**
	 * Chosen once per instance: the _cn icon when CommandHelper.isJp equals version_cn, otherwise
	 * the default icon.
	 */
	private final int BG_COMMENT_ICON =  CommandHelper.isJp == CommandHelper.version_cn ? R.drawable.icon_comment_color_cn : R.drawable.icon_comment_color;
	
	/**
	 * Current comment page, counting from 1. It goes up on pull-up, resets to 1 on retry or after
	 * posting, and drops back by one when a later page fails.
	 */
	private int page = 1;
	private int pageSize = 10;
	
	@SuppressLint("InflateParams")
	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		
		// Both pull directions start disabled; getComment turns pull-up loading on only after a
		// full page of comments arrives.
		pullView.setPullLoadEnabled(false);//上拉加载不可用
		pullView.setPullRefreshEnabled(false);//下拉刷新不可用
		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page is advanced before fetching so getComment asks for the next page;
				// onFailure steps it back if that request fails.
				page = page + 1;
				getComment();
			}
		});
		scrollView = pullView.getRefreshableView();
		
		// The topic list, the comment list and the empty-state text all live in this one inflated
		// view, which becomes the ScrollView's child below.
		content = LayoutInflater.from(this).inflate(R.layout.item_topic_detail_content, null);
		lvTopicInfo = (MyListView) content.findViewById(R.id.lv_topic_detail_list_info);
		lvTopicComment = (MyListView) content.findViewById(R.id.lv_topic_detail_list_comment);
		tvNoComment = (TextView) content.findViewById(R.id.tv_topic_detail_comment_none);
		imgCommentIcon = (ImageView) content.findViewById(R.id.img_comment_icon);
		line_comment = (View) content.findViewById(R.id.line_comment);
		
		imgCommentIcon.setImageResource(BG_COMMENT_ICON);
		line_comment.setBackgroundColor(UIUtils.getThemeColor());
		
		scrollView.addView(content);
		
		// The empty-state text doubles as a retry button: getComment disables it while the first
		// page loads, and onFailure enables it again only when page 1 fails.
		tvNoComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					page = 1;
					getComment();
			}
		});
		
		tvSendComment.setBackgroundResource(UIUtils.getBgTheme5());
	}

	@Override
	public void doInitData() {
		// Without a topic the screen stays empty and no comment request is sent, because every
		// request needs info.getId().
		info = (TopicInfo) getIntent().getSerializableExtra(INFOMSG);
		if(info==null)
			return;
		
		// The adapter takes a list, so the single topic is wrapped in a one-element list.
		listTopic = new ArrayList<TopicInfo>();
		listTopic.add(info);
		adapterTopic = new StrategyTopicAdapter(this, listTopic,true);
		lvTopicInfo.setAdapter(adapterTopic);
		
		// A collect flag of 1 shows the filled icon; any other value shows the empty one.
		if(info.getIs_collect() == 1){
			imgCollect.setImageDrawable(getResources().getDrawable(R.drawable.icon_collect_new));
		}else{
			imgCollect.setImageDrawable(getResources().getDrawable(R.drawable.icon_collect_no_new));
		}
		imgCollect.setVisibility(View.VISIBLE);
		
		// getComment reads listComment.size(), so the list must exist before the first call.
		if(listComment==null)
			listComment = new ArrayList<Comment>();
		getComment();
	}

	@OnClick({R.id.tv_game_details_comment_add,R.id.ll_back,R.id.iv_title_share,R.id.tv_netword_error_refresh})
	private void onClick(View v){
		// Posting and collecting both need a login; when CommonUtil.isLogin returns false, no
		// request is sent.
		switch (v.getId()) {
		case R.id.tv_game_details_comment_add:
			if(CommonUtil.isLogin(this))
				addComment();					
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_title_share:
			if(CommonUtil.isLogin(this))
				collect();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strategy_topic_detail);
		// Injection has to run before doInitFindView, which uses the @ViewInject fields.
		ViewUtils.inject(this);
		doInitFindView();
		doInitData();
	}
	
	private void getComment(){
		// The loading text appears only for the first load into an empty list; later pages show
		// progress through the pull footer.
		if(page == 1&&listComment.size()==0){
			tvNoComment.setText("评论获取中...");
			tvNoComment.setEnabled(false);
		}
		HttpRequestHelper.getStrategyTopicCommentList(info.getId(), page, pageSize, new IApiCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				pullView.onPullUpRefreshComplete();
				// An empty body only raises a toast; control still reaches the empty-state check
				// further down.
				if(responseInfo.result==null||responseInfo.result.equals("")){
					CommonUtil.showToastShort(StrategyTopicDetailActivity.this, "服务器请求结果为空");
				}else{
					JSONObject json = JSONObject.parseObject(responseInfo.result);
					JSONObject data = json.getJSONObject("data");
					JSONArray dataList = data.getJSONArray("dataList");
					List<Comment> listGet = JSON.parseArray(dataList.toString(), Comment.class);
					// An empty page leaves listComment untouched, so existing comments stay and
					// the pull-up setting is not changed.
					if(listGet!=null&&listGet.size()>0){
						if(page==1)
							listComment.clear();
						listComment.addAll(listGet);
						if(adapterComment==null){
							adapterComment = new StrategyTopicCommentAdapter(StrategyTopicDetailActivity.this,listComment);
							lvTopicComment.setAdapter(adapterComment);
						}else{
							adapterComment.notifyDataSetChanged();
						}
						
						// With pageSize 10, a reply of 7 comments is the last page and pull-up is
						// turned off; a reply of 10 turns it on, since more may exist.
						if(listGet.size() < pageSize)//取的数据小于分页数，不能再请求数据
							pullView.setPullLoadEnabled(false);
						else
							pullView.setPullLoadEnabled(true);
					}
				}
				
				// Runs for empty and parsed responses alike, so the placeholder always matches the
				// list as it stands after this call.
				if(listComment.size()==0){
					tvNoComment.setVisibility(View.VISIBLE);
					tvNoComment.setText("暂无评论，还不快来吐槽一下？");
				}else{
					tvNoComment.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				pullView.onPullUpRefreshComplete();
				// On a page-1 failure the placeholder becomes a retry prompt. On later pages the
				// counter goes back, so the next pull-up asks for the same page again.
				if(page == 1){
					tvNoComment.setText("评论获取失败，点击重试...");
					tvNoComment.setEnabled(true);
				}else{
					page --;
				}
			}
		});
	}
	
	private void addComment(){
		// Only the exact empty string is rejected; text made only of spaces is sent.
		if(etComment.getText().toString().equals("")){
			CommonUtil.showToastShort(this, "评论内容不能为空~");
			return;
		}
		
		showProgressDialog("评论正在提交...");
		// The progress dialog opened above is closed in both callbacks.
		HttpRequestHelper.addStrategyTopicCommentList(info.getId(), etComment.getText().toString(), new IApiCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeProgressDialog();
				if(responseInfo.result==null||responseInfo.result.equals("")){
					CommonUtil.showToastShort(StrategyTopicDetailActivity.this, "服务器请求结果为空");
				}else{
					JSONObject json = JSONObject.parseObject(responseInfo.result);
					JSONObject data = json.getJSONObject("data");
					JSONObject dataList = data.getJSONObject("dataList");
					BaseModel info = JSON.parseObject(dataList.toString(), BaseModel.class);
					// On status 1 the input is cleared and comments reload from page 1 so the new
					// comment shows up; the server's message is shown in every parsed case.
					if(info!=null&&info.getStatus() == 1){
						KeyBoardUtils.closeKeybord(etComment, StrategyTopicDetailActivity.this);//关闭键盘
						etComment.setText("");
						page = 1;
						getComment();
					}
					CommonUtil.showToastShort(StrategyTopicDetailActivity.this, info.getMsg());
				}
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				CommonUtil.showToastShort(StrategyTopicDetailActivity.this, "请求服务器失败，请重试");
			}
		});
	}
	
	private void collect(){		
		HttpRequestHelper.collectStrategyTopic(info.getId(), new IApiCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(responseInfo.result==null||responseInfo.result.equals("")){
					CommonUtil.showToastShort(StrategyTopicDetailActivity.this, "服务器请求结果为空,请重试");
				}else{
					JSONObject json = JSONObject.parseObject(responseInfo.result);
					JSONObject data = json.getJSONObject("data");
					JSONObject dataList = data.getJSONObject("dataList");
					BaseModel info = JSON.parseObject(dataList.toString(), BaseModel.class);
					// Status 1 marks the topic as collected and status 2 as not collected; any
					// other value leaves the icon unchanged but still shows the message.
					if(info.getStatus() == 1){
						imgCollect.setImageDrawable(getResources().getDrawable(R.drawable.icon_collect_new));
					}else if(info.getStatus() == 2){
						imgCollect.setImageDrawable(getResources().getDrawable(R.drawable.icon_collect_no_new));
					}
					CommonUtil.showToastShort(StrategyTopicDetailActivity.this, info.getMsg());
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				CommonUtil.showToastShort(StrategyTopicDetailActivity.this, "请求服务器失败,请重试");
			}
		});
	}
	
}
