/*
 * Shows a dialog where the user rates a game with a star bar and writes a review, then submits
 * both through CommandHelper.saveComment with the dialog itself as the IResponse callback.
 * onCreate inflates the layout, binds the views and fills the game name, so setGameModel must be
 * called before show. Star changes update a text label, and confirm blocks submission until both
 * text and stars are given. The server reply comes back through onBoardCast. show and dismiss keep
 * the dialog registered with ITMOActivityManager only while it is visible.
 */
package com.briratec.momo.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.R;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;

@SuppressLint("NewApi")
public class MyCommentDialog extends Dialog implements IResponse, View.OnClickListener,
		RatingBar.OnRatingBarChangeListener {

	private TextView tv_cancel, tv_confirm, tv_game_name, tv_score;
	private RatingBar rb_score;
	private EditText et_content;
	private GameModel gameModel;
	private Context context;
	private float score;
	private String content;
	private AQuery aq;
	private Handler handler;

	/**
	 * The handler gets message 102 after a successful submit; the theme constructor leaves it
	 * null, so no message is sent.
	 */
	public MyCommentDialog(Context context, Handler handler) {
		super(context, R.style.MyDialog);
		this.handler = handler;
		this.context = context;
	}

	public MyCommentDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Must be set before show, because doInitData reads the game name and confirm reads its id.
	 */
	public void setGameModel(GameModel gameModel) {
		this.gameModel = gameModel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.comment_dialog);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_game_name = (TextView) findViewById(R.id.tv_game_name);
		rb_score = (RatingBar) findViewById(R.id.rb_score);
		et_content = (EditText) findViewById(R.id.et_content);

		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		rb_score.setOnRatingBarChangeListener(this);
	}

	@Override
	public void doInitData() {
		aq = new AQuery(context);
		tv_score.setText(context.getString(R.string.comment_score1));
		tv_game_name.setText(context.getString(R.string.comment_name) + gameModel.getName());
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Paired with the add in show, so the manager holds the dialog only while it is shown.
		ITMOActivityManager.getInstance().remove(this);
	}

	@Override
	public void show() {
		super.show();
		ITMOActivityManager.getInstance().add(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			this.dismiss();
			break;
		case R.id.tv_confirm:
			confirm();
			break;
		default:
			break;
		}
	}

	/**
	 * Text is checked before stars, so empty text with 3 stars shows only the content toast. A
	 * rating of 0 means no star was picked.
	 */
	public void confirm() {
		score = rb_score.getRating();
		content = et_content.getText().toString();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(context, context.getString(R.string.comment_content_not_null), Toast.LENGTH_SHORT).show();
		} else if (score == 0) {
			Toast.makeText(context, context.getString(R.string.comment_score_not_null), Toast.LENGTH_SHORT).show();
		} else {
			CommandHelper.saveComment(aq, this, gameModel.getId(), score, content);
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// A reply with what == 1 carries a numeric status in params[0]. Status 2 counts as
		// success; any other value shows the error toast and keeps the dialog open.
		if (what == 1) {
			if (params.length > 0) {
				params[1].toString();

				int status = Integer.parseInt(params[0].toString());
				if (status == 2) {
					if (handler != null)
						handler.sendEmptyMessage(102);
					this.dismiss();
					Toast.makeText(context, context.getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, context.getString(R.string.comment_error), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Ratings map to labels in bands of one star. For example, 2.5 fails <= 2 and matches <=
		// 3, giving comment_score3; 0 and 1 both give comment_score1.
		if (rating <= 1)
			tv_score.setText(context.getString(R.string.comment_score1));
		else if (rating <= 2)
			tv_score.setText(context.getString(R.string.comment_score2));
		else if (rating <= 3)
			tv_score.setText(context.getString(R.string.comment_score3));
		else if (rating <= 4)
			tv_score.setText(context.getString(R.string.comment_score4));
		else if (rating <= 5)
			tv_score.setText(context.getString(R.string.comment_score5));
	}

}
