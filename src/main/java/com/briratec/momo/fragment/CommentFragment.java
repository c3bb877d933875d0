/*
 * Lists user comments for the game id given to newInstance, with a summary header above a
 * load-more list. The header holds the average score, a rating bar, one progress bar and
 * percentage per score, and comment counts. onCreate registers a broadcast receiver and requests
 * page 1 through CommandHelper. Each answer arrives in onBoardCast, which fills the header and
 * replaces commentList on a refresh, or appends to it on a load-more. onLoadMore advances
 * pageIndex, and a broadcast with refreshCommentData set reloads from page 1; the receiver is
 * unregistered in onDestroy.
 */
package com.briratec.momo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.R;
import com.briratec.momo.adapter.CommentAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.CommentInfo;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment implements  IResponse ,XListView.IXListViewListener{

	/**
	 * Static, so one flag is shared by every CommentFragment instance. initData and the refresh
	 * broadcast set it to true, onLoadMore sets it to false, and onBoardCast reads it to choose
	 * between replace and append.
	 */
	public static boolean isRefresh = true;
	public static final String GAME_ID = "game_id";
	private View mRootView;
	private Context context;
	private CommentAdapter commentAdapter;
	private CommentInfo commentInfo;
	private List<CommentInfo.DataList> commentList;
	/**
	 * Matches the size check in onBoardCast that turns load-more off.
	 */
	private int pageSize = 5;
	private int pageIndex = 1;
	private XListView lv_comment_list;
	private AQuery aq;
	private String gameId;
	public static CommentFragment newInstance(String gameId) {

		CommentFragment fragment = new CommentFragment();
		Bundle bundle = new Bundle();
		bundle.putString(GAME_ID, gameId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.abel.action.broadcast");
		mBroadcastReciver = new MyBroadcastReciver();
		// initData sends the first request here, before onCreateView has run.
		getActivity().registerReceiver(mBroadcastReciver, intentFilter);
		initData();

	}
	private View headerView;
	private TextView tv_comment_all_num;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_game_comment, null);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		// headerView is inflated on each onCreateView call while mRootView is kept. doInitFindView
		// reads the header widgets from this latest copy, so it has to run after onCreateView, as
		// onActivityCreated guarantees.
		headerView = inflater.inflate(R.layout.comment_header_content, null);
		
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		doInitFindView();
		doInitData();
		
	}

	private void initData() {
		isRefresh = true;
		context = getActivity();
		// The game id is read from the arguments bundle written by newInstance.
		gameId = getArguments().getString(GAME_ID);
		System.out.println("testaset"+gameId);
		aq = new AQuery(context);
		commentInfo = new CommentInfo();
		commentList = new ArrayList<CommentInfo.DataList>();
		commentAdapter = new CommentAdapter(context, commentList);
		CommandHelper.getCommentView(aq, this, gameId,pageIndex,pageSize);
	}

	@Override
	public void doInitFindView() {
		tvCommentAverageScore = (TextView) headerView.findViewById(R.id.tv_comment_average_score);
		rbCommentAverageScore = (RatingBar) headerView.findViewById(R.id.rb_comment_average_score);
		tvCommentPeopleNum = (TextView) headerView.findViewById(R.id.tv_comment_people_num);
		pbCommentHot = (ProgressBar) headerView.findViewById(R.id.pb_comment_hot);
		pbCommentBetter = (ProgressBar) headerView.findViewById(R.id.pb_comment_better);
		pbCommentCommon = (ProgressBar) headerView.findViewById(R.id.pb_comment_common);
		pbCommentBad = (ProgressBar) headerView.findViewById(R.id.pb_comment_bad);
		pbRecommentTerrible = (ProgressBar) headerView.findViewById(R.id.pb_recomment_terrible);
		tvCommentHotPercent = (TextView) headerView.findViewById(R.id.tv_comment_hot_percent);
		tvCommentBetterPercent = (TextView) headerView.findViewById(R.id.tv_comment_better_percent);
		tvCommentCommonPercent = (TextView) headerView.findViewById(R.id.tv_comment_common_percent);
		tvCommentBadPercent = (TextView) headerView.findViewById(R.id.tv_comment_bad_percent);
		tvCommentTerriblePercent = (TextView) headerView.findViewById(R.id.tv_comment_terrible_percent);
		tv_comment_all_num = (TextView) headerView.findViewById(R.id.tv_comment_all_num);
		lv_comment_list = (XListView)mRootView.findViewById(R.id.lv_comment_list);
		llNoComment = (LinearLayout) mRootView.findViewById(R.id.ll_no_comment);
	}

	@Override
	public void doInitData() {
		// Only load-more is enabled. Pull-down refresh is off, so reloads from page 1 come from
		// the broadcast receiver.
		lv_comment_list.setPullRefreshEnable(false);
		lv_comment_list.setPullLoadEnable(true);
		lv_comment_list.setXListViewListener(this);
		lv_comment_list.setAdapter(commentAdapter);
		// Stays hidden until onBoardCast sees an empty refreshed page.
		llNoComment.setVisibility(View.GONE);
	}

	private TextView tvCommentAverageScore;

	private RatingBar rbCommentAverageScore;

	private TextView tvCommentPeopleNum;


	private ProgressBar pbCommentHot;

	private ProgressBar pbCommentBetter;

	private ProgressBar pbCommentCommon;

	private ProgressBar pbCommentBad;

	private ProgressBar pbRecommentTerrible;

	private TextView tvCommentHotPercent;

	private TextView tvCommentBetterPercent;

	private TextView tvCommentCommonPercent;

	private TextView tvCommentBadPercent;

	private TextView tvCommentTerriblePercent;

	private CommentInfo.Info info;
	private LinearLayout llNoComment;
	
	/**
	 * Guards addHeaderView so the summary header is added to the list once, on the first non-null
	 * answer.
	 */
	private boolean isOnce = true;

	@Override
	public void onBoardCast(int what, Object... params) {
		// The footer is reset and both list animations are stopped for every answer, whatever its
		// what.
		lv_comment_list.getFooterView().setState(0);
		lv_comment_list.stopRefresh();
		lv_comment_list.stopLoadMore();
		// Only a what of 1 with a non-null CommentInfo in params[0] changes the data.
		if (what == 1) {
			if (params.length > 0) {
				CommentInfo temp = (CommentInfo) params[0];
				if (temp != null) {
					commentInfo = temp;
					List<CommentInfo.DataList> tempList = commentInfo.getDataList();
					info = commentInfo.getInfo();
					// A page shorter than five items is taken as the last one. For example, 3
					// comments on page 2 turn load-more off, and only the refresh broadcast turns
					// it back on.
					if (tempList.size() < 5) {
						lv_comment_list.setPullLoadEnable(false);
					}
					if(isOnce){
						lv_comment_list.addHeaderView(headerView);
						isOnce = false;
					}
					if (isRefresh) {
						commentList.clear();
						commentList.addAll(tempList);
						commentAdapter.notifyDataSetChanged();
						if (info != null) {
							tvCommentAverageScore.setText(info.getScore());
							// The score string is parsed as a float for the rating bar, and score5
							// to score1 are parsed as whole numbers for the bars, so they must
							// hold plain numbers. A score5 of "60" gives progress 60 and the text
							// "60%".
							rbCommentAverageScore.setRating(Float
									.parseFloat(info.getScore()));
							tvCommentPeopleNum.setText(String.format(
									context.getString(R.string.comment_people_num),
									info.getCommentsNum()));
							
							pbCommentHot.setProgress(Integer.parseInt(info.getScore5()));
							pbCommentBetter.setProgress(Integer.parseInt(info.getScore4()));
							pbCommentCommon.setProgress(Integer.parseInt(info.getScore3()));
							pbCommentBad.setProgress(Integer.parseInt(info.getScore2()));
							pbRecommentTerrible.setProgress(Integer.parseInt(info.getScore1()));
							
							tvCommentHotPercent.setText(info.getScore5()+"%");
							tvCommentBetterPercent.setText(info.getScore4()+"%");
							tvCommentCommonPercent.setText(info.getScore3()+"%");
							tvCommentBadPercent.setText(info.getScore2()+"%");
							tvCommentTerriblePercent.setText(info.getScore1()+"%");
							
							// The same comment count fills a second format string, shown as the
							// total.
							tv_comment_all_num.setText(String.format(
									context.getString(R.string.comment_recomment_all_num),
									info.getCommentsNum()));
						}
						// The no-comment layout depends only on whether the refreshed page is
						// empty.
						if (tempList != null && tempList.size() == 0) {
							llNoComment.setVisibility(View.VISIBLE);
						} else {
							llNoComment.setVisibility(View.GONE);
						}
					}else {
						// A load-more page is appended without touching the header.
						commentList.addAll(tempList);
						commentAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	private MyBroadcastReciver mBroadcastReciver;

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.abel.action.broadcast")) {
				// The extra defaults to false, so broadcasts without it are ignored.
				boolean b = intent.getBooleanExtra("refreshCommentData", false);
				// A broadcast with refreshCommentData set re-enables load-more and reloads,
				// replacing the list, from page one.
				if (b) {
					isRefresh = true;
					pageIndex = 1;
					lv_comment_list.setPullLoadEnable(true);
					CommandHelper.getCommentView(aq, CommentFragment.this, gameId,pageIndex,pageSize);
				}
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBroadcastReciver != null) {
			getActivity().unregisterReceiver(mBroadcastReciver);
		}

	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// pageIndex is raised before the request, so after the first load this asks for page 2.
		CommandHelper.getCommentView(aq, CommentFragment.this, gameId,++pageIndex,pageSize);
	}

}
