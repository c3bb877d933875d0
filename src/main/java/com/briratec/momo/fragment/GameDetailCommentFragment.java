/*
 * Shows a game's comment thread in a paged list and lets the user post a comment or reply to one.
 * onActivityCreated runs its setup once per instance: it binds the views, creates the shared
 * static handler and calls initData. initData loads the topic through getComent; a successful load
 * stores topicId and, when the topic has comments, fetches pages through getCommentByPage and
 * reports the count to GameDetailActivity's handler. Pages accumulate in cyComments behind a
 * single adapter, with pageIndex advanced on load-more and rolled back on failure. Posting and
 * replying both open CommentReActivity for a result, and a successful send reloads from page 1.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.activity.CommentReActivity;
import com.briratec.momo.activity.GameDetailActivity;
import com.briratec.momo.adapter.GameDetailCommentListAdapter;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.xlistview.XListView;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation silences the lint warning about the non-static inner Handler subclass declared at
 * the end of the class.
 */
@SuppressLint("HandlerLeak") 
public class GameDetailCommentFragment extends ITMOBaseFragment implements View.OnClickListener {
	private XListView listView;
	private View rootView;
	private TextView tv_send,tv_noComment;
	private CyanSdk cyanSdk;
	private List<Comment> cyComments;
	private GameModel gameModel;
	private GameDetailCommentListAdapter adapter;
	/**
	 * Static so other classes can post CODE_REPLY_USER messages to the fragment; each instance
	 * assigns its own handler here on its first onActivityCreated.
	 */
	public static GameDetailCommentFragmentHandler gameDetailCommentFragmentHandler;
	public static int CODE_REPLY_USER =2;
	private Comment commentReply;
	private int REQEUST_SEND_COMMENT = 9;
	private Long topicId;
	/**
	 * Guards onActivityCreated so that views, the handler and the first load are set up once, even
	 * when the cached rootView is attached again.
	 */
	public  boolean isFirst=true;
	
	/**
	 * 1-based page number sent to getTopicComments; page 1 replaces the list and later pages
	 * append to it.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;// 默认每次加载20条

	public static GameDetailCommentFragment newInstance(GameModel gameModel) {
		GameDetailCommentFragment fragment = new GameDetailCommentFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("gameModel", gameModel);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cyanSdk = CyanSdk.getInstance(getActivity());
		gameModel = (GameModel)getArguments().getSerializable("gameModel");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is reused when the view is recreated, so it is detached from any old
		// parent first, because Android refuses to add a view that already has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_game_detail_comment,
					null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(isFirst){
			isFirst=false;
		initView();
		gameDetailCommentFragmentHandler= new GameDetailCommentFragmentHandler();
		initData();
		}
	}

	private void initView() {
		listView = (XListView) rootView
				.findViewById(R.id.lv_game_detail_comment);
		tv_send =  (TextView)rootView.findViewById(R.id.tv_send_comment);
		tv_send.setBackgroundResource(UIUtils.getBgTheme30());
		tv_noComment = (TextView)rootView.findViewById(R.id.tv_game_details_comment_none);
		
		tv_send.setOnClickListener(this);
		tv_noComment.setOnClickListener(this);
		
		tv_noComment.setEnabled(false);

		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				pageIndex++;
				getCommentByPage();
			}
		});
	}

	private void initData() {
		tv_noComment.setText("评论获取中...");
		// Without an int id no topic key can be built, so the placeholder becomes a tappable retry
		// prompt instead.
		if(gameModel.getInt_id()==null){
			tv_noComment.setText("评论获取失败，点我重试~");
			tv_noComment.setEnabled(true);
		}else{
			getComent();
		}	
	}
	private void getComent(){
		// The topic key is the int id followed by "androidgame"; an id of 42, for example, gives
		// the key 42androidgame.
		cyanSdk.loadTopic("" + gameModel.getInt_id()+"androidgame", "http://www.appsite.example/apk/" + gameModel.getId(), gameModel.getName(), null,
				100000000, 10, null, null, 5, 5,
				new CyanRequestListener<TopicLoadResp>() {

					@Override
					public void onRequestSucceeded(TopicLoadResp arg0) {
						topicId = arg0.topic_id;
						// Only a topic with at least one comment triggers the page fetch; a
						// cmt_sum of 0 turns the placeholder into an invitation to comment.
						if (arg0.cmt_sum > 0) {
							//获取评论总数
							getCommentByPage();
							tv_noComment.setVisibility(View.GONE);
							
							if (GameDetailActivity.handler != null) {
								Message msg = new Message();
								msg.what = GameDetailActivity.CODE_COMMENT_NUM;
								msg.arg1 = arg0.cmt_sum;
								GameDetailActivity.handler.sendMessage(msg);
							}
						} else {
							tv_noComment.setText("暂无评论，你还不快吐槽一下？");
							tv_noComment.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onRequestFailed(CyanException arg0) {
						tv_noComment.setText("评论获取失败，点我重试~");
						tv_noComment.setEnabled(true);
					}
				});
	}
	private void getCommentByPage() {
		tv_noComment.setVisibility(View.GONE);
		cyanSdk.getTopicComments(topicId, pageSize, pageIndex, null, null, 10, 10,
				new CyanRequestListener<TopicCommentsResp>() {

					@Override
					public void onRequestFailed(CyanException arg0) {
						// Undoes the increment made in onLoadMore so the next pull asks for the
						// same page again.
						if (pageIndex > 1) {
							pageIndex--;
							listView.stopLoadMore();
						} 
					}

					@Override
					public void onRequestSucceeded(TopicCommentsResp arg0) {
						if (null == cyComments) {
							cyComments = new ArrayList<Comment>();
						}
						// Page 1 replaces the accumulated comments, which is how the reload after
						// a successful send starts fresh.
						if (pageIndex == 1) {
							cyComments.clear();
						}
						cyComments.addAll(arg0.comments);
						if (null == adapter) {
							adapter = new GameDetailCommentListAdapter(getActivity(),
									cyComments,GameDetailCommentListAdapter.type_game);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						listView.stopLoadMore();
						// A full page of 20 means more comments may remain, so load-more is
						// enabled; a shorter page, such as 7 items, ends paging and hides the
						// footer.
						if(arg0.comments.size()==20){
							listView.setPullLoadEnable(true);
							listView.getFooterView().setVisibility(View.VISIBLE);
						}else{
							listView.setPullLoadEnable(false);
							listView.getFooterView().setVisibility(View.GONE);
						}
						
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_game_details_comment_none:
			// Retrying reruns the topic load, and the prompt is disabled again until a failure
			// re-enables it, so repeated taps do not stack requests.
			initData();
			tv_noComment.setEnabled(false);
			break;
			
		case R.id.tv_send_comment:
			// Passes 0 in place of a comment id, whereas a reply passes the id of the comment it
			// answers.
			sendComment(0,gameModel.getName());
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful send from CommentReActivity resets to page 1 and refetches, so the new
		// comment appears.
		if (requestCode == REQEUST_SEND_COMMENT && resultCode == CommentReActivity.CODE_COMMENT_SEND_SUCCESE) {
			pageIndex = 1;
			getCommentByPage();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void sendComment(long id,String Name){
		Intent intent = new Intent(getContext(), CommentReActivity.class);
		intent.putExtra(CommentReActivity.TAG_TOPIC_ID,topicId);
		intent.putExtra(CommentReActivity.TAG_ID,id);
		intent.putExtra(CommentReActivity.TAG_NAME,Name);
		startActivityForResult(intent, REQEUST_SEND_COMMENT);
	}
	public class GameDetailCommentFragmentHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A CODE_REPLY_USER message carries the Comment being answered, and its id and author
			// nickname are forwarded to CommentReActivity.
			if (msg.what == CODE_REPLY_USER&&msg.obj!=null) {
				commentReply = (Comment)msg.obj;
				sendComment(commentReply.comment_id,commentReply.passport.nickname);
				
			}
		}
	}	
}
