/*
 * Lists the phone's contacts and sends the invite text from resources as SMS to whichever contact
 * is tapped. initData must run after initView because it fills the views that initView looks up.
 * initData also splits the invite text once and registers the receiver that onDestroy unregisters.
 * Each send carries a broadcast PendingIntent for SENT_SMS_ACTION, and the inner receiver closes
 * the progress dialog the tap opened and turns the result code into a success or failure toast.
 */
package com.briratec.momo.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.UserInviteContactAdapter;
import com.briratec.momo.model.Contact;
import com.briratec.momo.utils.PhoneContactUtil;

import java.util.List;

/**
 * 从通讯录邀请
 */
public class UserInviteContactActivity extends ITMOBaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private LinearLayout ly_loading, ly_back;
	private RelativeLayout ry_noData;
	private TextView tv_title;
	private List<Contact> list;
	private UserInviteContactAdapter adapter;
	private ProgressDialog progressDialog;
	private String content;
	private SmsManager smsManager;
	/**
	 * Parts of content as split by divideMessage; computed once in initData and reused for every
	 * tap.
	 */
	private List<String> texts;
	/**
	 * Action shared by the outgoing PendingIntent and mSMSResultFilter; the two must match for
	 * send results to reach mSMSReceiver.
	 */
	public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	private SMSSendResultReceiver mSMSReceiver = new SMSSendResultReceiver();
	private IntentFilter mSMSResultFilter = new IntentFilter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_invite_contact);
		initView();
		initData();
	}

	private void initView() {
		ly_loading = (LinearLayout) findViewById(R.id.lay_loading);
		ry_noData = (RelativeLayout) findViewById(R.id.rl_no_data);
		ly_back = (LinearLayout) findViewById(R.id.lay_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.lv_user_invite_contact);
		listView.setOnItemClickListener(this);
		tv_title.setText("从通讯录邀请");
		ly_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		progressDialog = new ProgressDialog(this);
		ry_noData.setVisibility(View.GONE);
		list = PhoneContactUtil.getPhoneContacts(this);
		adapter = new UserInviteContactAdapter(this, list);
		listView.setAdapter(adapter);
		ly_loading.setVisibility(View.GONE);
		// An empty contact list reveals the no-data panel that was hidden above.
		if (list.size() == 0) {
			ry_noData.setVisibility(View.VISIBLE);
		}

		content = getResources().getString(R.string.momo_invite);
		smsManager = SmsManager.getDefault();
		texts = smsManager.divideMessage(content);

		mSMSResultFilter.addAction(SENT_SMS_ACTION);
		// Registered here and unregistered in onDestroy; the two calls must stay paired, since
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(mSMSReceiver, mSMSResultFilter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		progressDialog.setTitle(null);
		progressDialog.setMessage("正在邀请，请稍等...");
		// Cancelable because the dialog is otherwise closed only when a send result arrives.
		progressDialog.setCancelable(true);
		progressDialog.show();
		PendingIntent mSendPI = null;
		try {
			Intent itSend = new Intent(SENT_SMS_ACTION);
			// Request code 0 with the same action yields the same PendingIntent on every tap, so
			// all results come back to the one registered receiver whichever contact was tapped.
			mSendPI = PendingIntent.getBroadcast(getApplicationContext(), 0,
					itSend, 0);
			// Each part goes out as its own message with mSendPI attached, so a text split into
			// two parts triggers onReceive twice and shows two toasts for one tap.
			for (int i = 0; i < texts.size(); i++) {
				String text = texts.get(i);
				smsManager.sendTextMessage(list.get(position).getPhone(), null,
						text, mSendPI, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class SMSSendResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// RESULT_OK means this part was sent; every other code, such as a generic failure or
			// no service, falls to the failure toast.
			int resultCode = getResultCode();
			switch (resultCode) {
			case Activity.RESULT_OK:
				Toast.makeText(UserInviteContactActivity.this, "邀请成功！", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				Toast.makeText(UserInviteContactActivity.this, "邀请失败！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mSMSReceiver);
		super.onDestroy();
	}
}
