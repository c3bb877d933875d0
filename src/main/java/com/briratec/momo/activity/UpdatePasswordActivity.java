/*
 * Collects a username and a password typed twice, checks them on the device, then submits them
 * through CommandHelper.register and handles the outcome when it later arrives in onBoardCast.
 * onCreate inflates the layout, binds views and click listeners in doInitFindView, then creates
 * the AQuery instance in doInitData. The register path needs that AQuery instance, so this order
 * matters. The username and password fields keep the submitted values so onBoardCast can save them
 * with PreferencesUtil once the server reports success.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.model.UserModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.PreferencesUtil;

public class UpdatePasswordActivity extends ITMOBaseActivity implements
		View.OnClickListener {
	
	private AQuery aq;
	private EditText et_username, et_password, et_passwords;
	private Button btn_register;
	private TextView tv_title;
	private LinearLayout ll_back;
	/**
	 * Filled by register() and read again in onBoardCast, so the credentials saved on success are
	 * the ones that were submitted, not whatever the inputs hold by then.
	 */
	private String username, password, passwords;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_register = (Button) findViewById(R.id.btn_register);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_passwords = (EditText) findViewById(R.id.et_passwords);
		ll_back.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		aq = new AQuery(this);
		tv_title.setText(getString(R.string.register_new));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			register();
			break;
		case R.id.ll_back:
			finish();
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: empty username, then empty
	 * password, then the two password fields differing. A progress dialog is shown and the request
	 * sent only when all checks pass. Because of trim(), input of only spaces counts as empty.
	 */
	private void register() {
		
		username = et_username.getText().toString().trim();
		password = et_password.getText().toString().trim();
		passwords = et_passwords.getText().toString().trim();

		if (TextUtils.isEmpty(username)) {
			Toast.makeText(UpdatePasswordActivity.this,
					getString(R.string.login_username_not_null),
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(UpdatePasswordActivity.this,
					getString(R.string.login_password_not_null),
					Toast.LENGTH_LONG).show();
		} else if (!password.equals(passwords)) {
			Toast.makeText(UpdatePasswordActivity.this,
					getString(R.string.register_two_passwords_dont_match),
					Toast.LENGTH_LONG).show();
		} else {
			showProgressDialog(getString(R.string.register_loading));
			CommandHelper.register(aq, UpdatePasswordActivity.this, username, password, null, null);
		}

	}

	@Override
	public void onBoardCast(int what, Object... params) {

		// For what == 1, params[1] holds the message, params[2] a status parsed as an int, and
		// params[3] the UserModel when the status is 1.
		if (what == 1 && params.length > 0) {
			String msg = params[1].toString();
			int status = Integer.parseInt(params[2].toString());
			// Status 1 stores the returned user as the app-wide current user and opens
			// UserInfoActivity; any other status clears that shared user.
			if (status == 1) {
				ITMOAppliaction.userModel = (UserModel) params[3];
				Intent intent = new Intent(UpdatePasswordActivity.this, UserInfoActivity.class);
				startActivity(intent);
				PreferencesUtil.setUsername(username);
				PreferencesUtil.setPassword(password);
				PreferencesUtil.setPassword(password);
			} else {
				ITMOAppliaction.userModel = null;
			}

			Toast.makeText(UpdatePasswordActivity.this, msg, Toast.LENGTH_LONG)
					.show();
		}
		// what 2 or 3 both show the same fixed failure message.
		if (what == 2 || what == 3) {
			String msg = getString(R.string.get_server_version_fail);
			Toast.makeText(UpdatePasswordActivity.this, msg, Toast.LENGTH_LONG).show();
		}
		// Runs for every callback, so the dialog opened by register() is closed whatever the
		// outcome.
		closeProgressDialog();
	}
}
