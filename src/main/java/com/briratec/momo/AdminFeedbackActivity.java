/*
 * Collects free-text feedback and sends it through CommandHelper.sendFeedBack, passing this
 * activity as the IResponse callback. onCreate loads the layout and wires the back and send
 * buttons. onClick sends only non-empty text. onBoardCast then reads the reply for message code 1:
 * on "done" it clears the box and confirms, and on anything else it shows a failure toast.
 * onResume and onPause report to StatService.
 */
package com.briratec.momo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;

/**
 * 意见反馈
 *
 */
public class AdminFeedbackActivity extends ITMOBaseActivity implements
		IResponse, View.OnClickListener {

	/**
	 * Set to this activity in onCreate, and used for the AQuery instance, string lookups and
	 * toasts.
	 */
	private Context context;

	private LinearLayout lay_back;
	private TextView tvLay;
	private EditText feedback_content;
	private TextView feedback_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_feedback);

		context = this;

		doInitFindView();
	}

	@Override
	public void doInitFindView() {
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		tvLay = (TextView) findViewById(R.id.tv_title);
		tvLay.setText(R.string.admin_feedback);

		feedback_content = (EditText) findViewById(R.id.feedback_content);
		feedback_send = (TextView) findViewById(R.id.feedback_send);

		lay_back.setOnClickListener(this);
		feedback_send.setOnClickListener(this);
	}

	@Override
	public void doInitData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.feedback_send:
			String content = feedback_content.getText().toString();
			// Empty text never reaches the server and only shows a toast; a single space is not
			// empty here, so it is sent.
			if (content != null && (!content.equals(""))) {
				CommandHelper.sendFeedBack(new AQuery(context), this, null,
						CommonUtil.getUUID(), null, "suggestion", null, null,
						content);
			} else {
				Toast.makeText(context,
						context.getString(R.string.admin_feedback_not_null), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Only code 1 with at least one parameter is handled. params[0] is read through toString,
		// so any reply type is compared as text.
		if (what == 1 && params.length > 0) {
			String result = params[0].toString();
			System.out.println("服务器返回的结果：" + result);
			// The box is cleared only on a "done" reply, so after a failure the user can resend
			// without typing again.
			if ("done".equals(result)) {
				feedback_content.setText("");
				Toast.makeText(context,
						context.getString(R.string.feedback_success), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context,
						context.getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
			}
		}

	}
	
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
