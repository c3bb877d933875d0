/*
 * Confirmation screen shown after a successful SMS registration. It colours the title bar and the
 * main button with the current theme and offers two ways out, the button and the back arrow, and
 * both simply close the screen. Nothing is returned to the caller.
 */
package com.briratec.momo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.utils.AnimationUtils;
import com.briratec.momo.utils.UIUtils;

public class RegisterSuccessActivity extends ITMOBaseActivity implements
		View.OnClickListener {
	public static final int WHAT_REGISTER_SUCCESS = 82;
	private TextView mButtonGoto;
	private boolean flag;
	private ImageView iv_register_success, img_back;
	private LinearLayout ly_title;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success);
		flag = getIntent().getBooleanExtra("flag", false);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		ly_title=(LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		mButtonGoto = (TextView) findViewById(R.id.btn_get_vpn);
		mButtonGoto.setBackgroundResource(UIUtils.getBgTheme30());
		iv_register_success = (ImageView) findViewById(R.id.iv_register_success);
		img_back=(ImageView) findViewById(R.id.img_back);
		AnimationUtils.addTouchDrak(img_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("注册");
	}

	@Override
	public void doInitData() {
		mButtonGoto.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The main button and the back arrow both finish the activity, returning to whatever
		// screen lies beneath it.
		case R.id.btn_get_vpn:
			finish();
			break;
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}
}
