/*
 * Collects a feedback report about a game. The user picks one of four reasons through rows that
 * behave like mutually exclusive checkboxes, and a free-text box is shown only for "others".
 * Confirm needs one reason checked, then closes the dialog and calls CommandHelper.sendFeedBack
 * with the game's id, file URL and version fields, a device UUID, the reason and the text. The
 * server reply arrives in onBoardCast. setGameModel must be called before confirm.
 */
package com.briratec.momo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.R;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;

public class MyFeedBackDialog extends Dialog implements IResponse, View.OnClickListener {
	private EditText et_feedback_content;
	private TextView tv_cancel, tv_confirm;
	private LinearLayout ll_item1, ll_item2, ll_item3, ll_item4;
	private CheckBox cb_item1, cb_item2, cb_item3, cb_item4;
	private Context context;
	// 反馈类型：游戏到期expire/下载不了download/安装不了install/其它others
	private String type = "";
	/**
	 * Read from the text box at confirm even when the box is hidden, so text typed under "others"
	 * is still sent after switching reason.
	 */
	private String description = "";
	private GameModel gameModel;

	public MyFeedBackDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	public MyFeedBackDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.feedback_dialog);
		doInitFindView();
		doInitData();
	}

	public void setGameModel(GameModel gameModel) {
		this.gameModel = gameModel;
	}

	@Override
	public void doInitFindView() {
		ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
		ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
		ll_item3 = (LinearLayout) findViewById(R.id.ll_item3);
		ll_item4 = (LinearLayout) findViewById(R.id.ll_item4);
		cb_item1 = (CheckBox) findViewById(R.id.cb_item1);
		cb_item2 = (CheckBox) findViewById(R.id.cb_item2);
		cb_item3 = (CheckBox) findViewById(R.id.cb_item3);
		cb_item4 = (CheckBox) findViewById(R.id.cb_item4);
		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);

		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);

		ll_item1.setOnClickListener(this);
		ll_item2.setOnClickListener(this);
		ll_item3.setOnClickListener(this);
		ll_item4.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
	}

	@Override
	public void dismiss() {
		super.dismiss();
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
			// The check uses the checkbox states, not type, because type can stay set after a row
			// is unchecked.
			if (!cb_item1.isChecked() && !cb_item2.isChecked() && !cb_item3.isChecked() && !cb_item4.isChecked()) {
				Toast.makeText(context, context.getString(R.string.select_feedback_type), Toast.LENGTH_SHORT).show();
			} else {
				// Dismissed before sending; the reply toast still appears through the stored
				// context.
				this.dismiss();
				description = et_feedback_content.getText().toString();

				System.out.println("description:" + description);

				CommandHelper.sendFeedBack(new AQuery(context), this, gameModel.getId(), CommonUtil.getUUID(),
						gameModel.getFurl(), type, gameModel.getApk_version(), gameModel.getApk_version_code(),
						description);
			}
			break;
		// Each row first flips its own box. Only if the box is now checked does the row claim type
		// and clear the other three boxes.
		case R.id.ll_item1:
			if (cb_item1.isChecked()) {
				cb_item1.setChecked(false);
			} else
				cb_item1.setChecked(true);
			if (cb_item1.isChecked()) {
				type = "expire";
				et_feedback_content.setVisibility(View.GONE);
				cb_item2.setChecked(false);
				cb_item3.setChecked(false);
				cb_item4.setChecked(false);
			}
			break;
		case R.id.ll_item2:
			if (cb_item2.isChecked()) {
				cb_item2.setChecked(false);
			} else
				cb_item2.setChecked(true);

			if (cb_item2.isChecked()) {
				type = "download";
				et_feedback_content.setVisibility(View.GONE);
				cb_item1.setChecked(false);
				cb_item3.setChecked(false);
				cb_item4.setChecked(false);
			}
			break;
		case R.id.ll_item3:
			if (cb_item3.isChecked()) {
				cb_item3.setChecked(false);
			} else
				cb_item3.setChecked(true);
			if (cb_item3.isChecked()) {
				type = "install";
				et_feedback_content.setVisibility(View.GONE);
				cb_item1.setChecked(false);
				cb_item2.setChecked(false);
				cb_item4.setChecked(false);
			}
			break;
		case R.id.ll_item4:
			if (cb_item4.isChecked()) {
				cb_item4.setChecked(false);
			} else
				cb_item4.setChecked(true);
			// "others" is the only reason that shows the text box, and unchecking it hides the box
			// again.
			if (cb_item4.isChecked()) {
				type = "others";
				et_feedback_content.setVisibility(View.VISIBLE);
				cb_item1.setChecked(false);
				cb_item2.setChecked(false);
				cb_item3.setChecked(false);
			} else {
				et_feedback_content.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// A reply with what == 1 carries the server text in params[0]; only "done" counts as
		// success.
		if (what == 1) {
			if (params.length > 0) {
				String result = params[0].toString();
				System.out.println("反馈后服务器传回的结果:" + result);
				if ("done".equals(result)) {
					Toast.makeText(context, context.getString(R.string.feedback_success), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, context.getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
