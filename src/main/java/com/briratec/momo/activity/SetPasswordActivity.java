/*
 * Lets a signed-in user change their password. btn_ok runs local checks against the three fields
 * and the password stored in PreferencesUtil, and only when all pass does it show a progress
 * dialog and call CommandHelper.getChangePassword. The reply arrives in onBoardCast, which closes
 * the dialog, shows the server message and, on status 1, stores the new password locally and
 * closes the screen.
 */
package com.briratec.momo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.utils.UIUtils;

public class SetPasswordActivity extends ITMOBaseActivity implements View.OnClickListener{

	private EditText et_password,new_password,et_passwords;
	private String password, passwords, mpassword;
	private LinearLayout ly_title;
	private LinearLayout lay_back;
	private TextView tvLay;
	private Button btOk;
	
	/**
	 * Picks either the blue or the yellow rounded button drawable by comparing CommandHelper.isJp
	 * with CommandHelper.version_cn. It is applied to the OK button in doInitFindView.
	 */
	private final int BG_THEME_10 = (CommandHelper.isJp==CommandHelper.version_cn)?R.drawable.button_circle_blue_10:R.drawable.button_circle_yellow_10;
	private AQuery aq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		doInitFindView();
		// doInitData creates the AQuery that changePassword passes to CommandHelper, so it has to
		// run before any click.
		doInitData();
	}
	
	
	
	@Override
	public void doInitFindView() {
		ly_title=(LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		lay_back=(LinearLayout) findViewById(R.id.lay_back);
		tvLay=(TextView) findViewById(R.id.tv_title);
		et_password=(EditText) findViewById(R.id.et_password);
		new_password=(EditText) findViewById(R.id.new_password);
		et_passwords=(EditText) findViewById(R.id.et_passwords);
		btOk=(Button) findViewById(R.id.btn_ok);
		btOk.setBackgroundResource(BG_THEME_10);
		tvLay.setText(getString(R.string.change_password));
		lay_back.setOnClickListener(this);
		btOk.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		aq = new AQuery(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:// title返回键
			finish();
			break;

		case R.id.btn_ok:// 修改密码
			changePassword();
			break;
		}

	}

	/**
	 * The checks run in a fixed order and only the first failure is reported. For example, current
	 * "abc123" with new "12345" stops at the length rule before the stored password is compared.
	 */
	private void changePassword() {// 修改密码的方法
		password = et_password.getText().toString().trim();
		passwords = new_password.getText().toString().trim();
		mpassword = et_passwords.getText().toString().trim();
		// The current password is checked against the locally stored copy before any request is
		// sent.
		String old_password = PreferencesUtil.getPassword();
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showLong(this, getString(R.string.login_password_not_null));
		} else if (passwords.length() < 6 || mpassword.length() < 6) {
			ToastUtil.showLong(this, getString(R.string.register_password));
		}else if (!old_password.equals(password)) {
			ToastUtil.showLong(this, "原密码不正确");
		} else if (!mpassword.equals(passwords)) {
			ToastUtil.showLong(this, getString(R.string.register_two_passwords_dont_match));
		} else {
			showProgressDialog(getString(R.string.change_loading)); 
			// Sends the current password, the new one and the confirmation. By this point the last
			// two are known to be equal.
			CommandHelper.getChangePassword(aq, this, password, passwords,
					mpassword);// 修改密码
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		if (what == 1) {
			if (params.length > 0) {
				closeProgressDialog();
				// Only replies for the change-password URL are handled. The reply is expected as
				// the URL, the message text, and a status that parses as an int.
				if (params[0] != null
						&& params[0]
								.equals(CommandHelper.URL_CHANDG_PASSWORD)) {
					String msg = params[1].toString();
					int status = Integer.parseInt(params[2].toString());
					if (status == 1) {
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
						// On status 1 the local copy is updated, so later checks in changePassword
						// compare against the new password.
						PreferencesUtil.setPassword(mpassword);
						finish();
					} else {
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
