/*
 * Shows a title-less, cancelable dialog with one account's account, password, type and host
 * strings plus a remaining-time line, all passed in as fragment arguments. newInstance packs the
 * five values into a Bundle, onCreate unpacks them into fields, and onActivityCreated binds them
 * to the views of the layout that onCreateView inflated once and keeps. The setting row starts the
 * activity for the android.net.vpn.SETTINGS action, and the close button dismisses the dialog.
 */
package com.briratec.momo.fragment;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.momo.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AlterDialogFragment extends DialogFragment {

	/**
	 * Bundle keys shared by newInstance and onCreate; if only one side changes, the matching field
	 * reads back null, or 0 for TIME.
	 */
	private static final String ACCOUNT = "account";
	private static final String PASSWORD = "password";
	private static final String TYPE = "type";
	private static final String HOST = "host";
	private static final String TIME = "time";
	
	private String account;
	private String password;
	private String type;
	private String host;
	private Long time;
	
	private View mRootView;
	private TextView mTextViewAccount;
	private TextView mTextViewPassword;
	private TextView mTextViewType;
	private TextView mTextViewHost;
	private TextView mTextViewTime;
	private LinearLayout mLinearLayoutSetting;
	private Button mButtonViewClose;
	/**
	 * Values go through setArguments rather than a constructor, so the framework can hand them
	 * back when it recreates the fragment with its no-argument constructor.
	 */
	public static AlterDialogFragment newInstance(String account,String password,String type,String host,Long time) {
		AlterDialogFragment fragment = new AlterDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ACCOUNT, account);
		bundle.putString(PASSWORD, password);
		bundle.putString(TYPE, type);
		bundle.putString(HOST, host);
		bundle.putLong(TIME, time);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		// Theme 0 lets DialogFragment pick the theme that fits STYLE_NO_TITLE.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		Bundle bundle = getArguments();
		if (bundle != null) {
			account = bundle.getString(ACCOUNT);
			password = bundle.getString(PASSWORD);
			type = bundle.getString(TYPE);
			host = bundle.getString(HOST);
			time = bundle.getLong(TIME);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and kept in mRootView. On later calls it is first
		// detached from its previous parent, because a View can have only one parent and the
		// dialog attaches it again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.dialog_user_account, container, false);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTextViewAccount = (TextView)mRootView.findViewById(R.id.tv_user_account);
		mTextViewPassword = (TextView)mRootView.findViewById(R.id.tv_user_password);
		mTextViewType = (TextView)mRootView.findViewById(R.id.tv_user_type);
		mTextViewHost = (TextView)mRootView.findViewById(R.id.tv_user_host);
		mLinearLayoutSetting = (LinearLayout)mRootView.findViewById(R.id.ll_user_setting);
		mTextViewTime = (TextView)mRootView.findViewById(R.id.tv_user_account_time);
		mButtonViewClose = (Button)mRootView.findViewById(R.id.btn_user_account_close);
		mTextViewAccount.setText(account);
		mTextViewPassword.setText(password);
		mTextViewType.setText(type);
		mTextViewHost.setText(host);
		// The time value, read as seconds, is turned by formatDuring into hours, minutes and
		// seconds inside a fixed sentence.
		mTextViewTime.setText("当前可以使用"+formatDuring(time)+"的网络加速");
		mLinearLayoutSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.net.vpn.SETTINGS");
				startActivity(intent);
			}
		});
		mButtonViewClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlterDialogFragment.this.dismiss();
				
			}
		});
		
	}
	/**
	 * The input is seconds. For example, 3725 becomes 01小时02分钟05秒 with
	 * a trailing space. Hours are not capped, so 100 hours prints as "100".
	 */
	public String formatDuring(long totalSeconds) {
		String strHour;
		String strMinute;
		String strSecond;
	    // Worked for 3725: hours = 3725 / 3600 = 1, minutes = (3725 % 3600) / 60 = 125 / 60 = 2,
	    // seconds = 3725 % 60 = 5.
	    long hours = totalSeconds / (60 * 60);
	    long minutes = (totalSeconds % (60 * 60)) / 60;
	    long seconds = totalSeconds % 60;
	    // Values below 10 get one leading zero, so each field shows at least two digits; larger
	    // values print as they are.
	    if(hours<10){
	    	strHour = "0"+hours;
	    }else{
	    	strHour=""+hours;
	    }
	    if(minutes<10){
	    	strMinute= "0"+minutes;
	    }else{
	    	strMinute=""+minutes;
	    }
	    if(seconds<10){
	    	strSecond=""+"0"+seconds;
	    }else{
	    	strSecond=""+seconds;
	    }
	    return strHour+"小时"+strMinute+"分钟"+strSecond+"秒 ";
	} 
	

}
