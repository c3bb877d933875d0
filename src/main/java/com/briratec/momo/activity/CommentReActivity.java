/*
 * Lets a logged-in user write either a new comment on a topic or a reply to an existing comment,
 * and posts it through CyanSdk. onCreate binds the views, then doInitData reads the topic id,
 * reply id and reply name from the launching Intent; a reply id of 0 selects comment mode. Tapping
 * send goes to LoginActivity when ITMOAppliaction.userModel is null, otherwise sendComment runs.
 * sendComment first sets the account on the SDK and submits the text only from that call's success
 * callback. A successful submit records a stat event, closes the keyboard, returns
 * CODE_COMMENT_SEND_SUCCESE and finishes.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.KeyBoardUtils;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.utils.UIUtils;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

/**
 * 评论/回复发送界面
 */
public class CommentReActivity extends ITMOBaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra keys read in doInitData; a caller must put the topic and reply ids as longs,
	 * because getLongExtra falls back to 0 otherwise.
	 */
	public static String TAG_TOPIC_ID = "topicId";

	public static String TAG_ID = "replyId";

	public static String TAG_NAME = "replyName";

	/**
	 * Passed to setResult just before finish on a successful submit, so the caller can tell that a
	 * comment was posted.
	 */
	public static int CODE_COMMENT_SEND_SUCCESE = -5;

	private LinearLayout ly_title;
	private CyanSdk cyanSdk;
	private ImageView img_back;
	private TextView tv_title;
	private TextView tv_send;
	private TextView tv_replay;
	private EditText et_comment;
	private long topicId = 0;
	/**
	 * Stays 0 for a top-level comment and is passed unchanged to submitComment as the reply
	 * target.
	 */
	private long replyId = 0;
	private String replyName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_send);
		doInitFindView();
		doInitData();

	}

	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The send button reuses the tv_download id, which is why onClick matches it with case
		// R.id.tv_download.
		tv_send = (TextView) findViewById(R.id.tv_download);
		tv_send.setText("发表");
		tv_replay = (TextView) findViewById(R.id.tv_replay);
		et_comment = (EditText) findViewById(R.id.et_comment);

		tv_send.setVisibility(View.VISIBLE);

		img_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		cyanSdk = CyanSdk.getInstance(CommentReActivity.this);
		topicId = getIntent().getLongExtra(TAG_TOPIC_ID, 0);
		replyId = getIntent().getLongExtra(TAG_ID, 0);
		// If the extra is absent, replyName is null, and the concatenation below then shows the
		// text "null" in the label.
		replyName = getIntent().getStringExtra(TAG_NAME);
		// Example: replyId 0 with name "A" gives the title "评论" and the label "评论:\tA"; any other
		// id gives "回复" and "回复:\tA".
		if (replyId == 0) {
			replyName = "评论:\t" + replyName;
			tv_title.setText("评论");
		} else {
			tv_title.setText("回复");
			replyName = "回复:\t" + replyName;
		}
		tv_replay.setText(replyName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_download:
			// A null userModel counts as logged out; this screen stays open, so the typed text is
			// kept while the user logs in.
			if(ITMOAppliaction.userModel!=null){
				sendComment();
			}else{
				startActivity(new Intent(CommentReActivity.this,LoginActivity.class));
				CommonUtil.showToastShort(CommentReActivity.this, "请登录后评论");
			}
			
			break;
		}
	}
	private void sendComment(){
		// TextUtils.isEmpty checks only the length, so text made only of spaces still gets sent.
		if (TextUtils.isEmpty(et_comment.getText().toString())) {
			CommonUtil.showToastShort(CommentReActivity.this, "请输入评论");
		} else {
			showProgressDialog("正在发送");
			AccountInfo accountInfo = new AccountInfo();
			accountInfo.isv_refer_id = ITMOAppliaction.userModel.getUser_id();// 此应用中，用户的唯一标识
			accountInfo.nickname = PreferencesUtil.getUsername();// 用户昵称
			accountInfo.img_url=ITMOAppliaction.userModel.getIcon();
			// The account has to be registered before submitting, so submitComment is called only
			// from success(); the progress dialog is closed there, before the submit request
			// answers.
			cyanSdk.setAccountInfo(accountInfo, new CallBack() {
				@Override
				public void success() {
					closeProgressDialog();
					try {
						// The text is read again from et_comment at submit time, so an edit made
						// while the account call runs is the one sent.
						cyanSdk.submitComment(topicId,
								et_comment.getText().toString(), replyId, null,
								43, 0, null,
								new CyanRequestListener<SubmitResp>() {
									@Override
									public void onRequestSucceeded(
											SubmitResp response_A) {
										// CommandHelper.isJp picks which of two stat event names
										// is recorded for this comment.
										if(CommandHelper.isJp==1){
											StatService.onEvent(CommentReActivity.this, "jp_game_comment", "日服游戏内页评论",1);
										}else{
											StatService.onEvent(CommentReActivity.this, "game_comment", "游戏内页评论",1);
										}
										KeyBoardUtils.closeKeybord(
												et_comment,
												CommentReActivity.this);
										CommonUtil.showToastShort(
												CommentReActivity.this, "评论发表成功");
										// setResult has to come before finish for the code to
										// reach the caller.
										setResult(CODE_COMMENT_SEND_SUCCESE);
										finish();
									}

									@Override
									public void onRequestFailed(
											CyanException cyanException) {
										// On failure the activity stays open with the text in
										// place, so the user can tap send again.
										CommonUtil.showToastShort(
												CommentReActivity.this, "评论发表失败");
									}
								});
					} catch (CyanException e) {
						// A CyanException thrown directly by submitComment is only printed and no
						// toast is shown.
						e.printStackTrace();
					}
				}

				@Override
				public void error(CyanException e) {
					closeProgressDialog();
					CommonUtil.showToastShort(CommentReActivity.this, "评论发表失败");
				}
			});

		}
	}
}
