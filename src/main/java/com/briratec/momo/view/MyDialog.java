/*
 * Lets the user download a ring's audio and apply it as ringtone, notification or alarm, or share
 * the ring. Confirm and the download row both go through an optional Wi-Fi prompt to
 * DownloadHelper.download, which reports back to onBoardCast. A matching finish event calls
 * setRingtone. setRingtone finds the file through the download DAO, applies the first checked use,
 * and posts a code to myHandler, which dismisses the dialog and shows a toast. setRingModel must
 * be called before any download or share.
 */
package com.briratec.momo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.R;
import com.briratec.momo.download.DownloadData;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.interfaces.IDialog;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.RingModel;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DialogHelper;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.ITMORingtone;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.PreferencesUtil;

import java.io.File;

public class MyDialog extends Dialog implements IResponse, View.OnClickListener {

	/**
	 * Its URL is compared with finished download URLs to pick out this ring's download.
	 */
	private RingModel ringModel;
	/** 取消、确定 */
	private TextView tv_cancel, tv_confirm;
	/** 设为铃声、设为通知、添加闹钟 */
	private CheckBox cb_item1, cb_item2, cb_item3;
	/**
	 * ll_item1 to ll_item3 toggle the matching checkboxes, ll_item0 starts a download, and
	 * ll_item4 shares.
	 */
	private LinearLayout ll_item0, ll_item1, ll_item2, ll_item3, ll_item4;
	private ProgressBar progress_bar;
	private View view;

	private Context context;

	/**
	 * Link passed to CommonUtil.share when the language is not zh_CN.
	 */
	private String momoApk = "http://www.apps.example/app";

	public MyDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_dialog);
		doInitFindView();
		doInitData();
	}

	public void setRingModel(RingModel ringModel) {
		this.ringModel = ringModel;
	}

	@Override
	public void doInitFindView() {
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		cb_item1 = (CheckBox) findViewById(R.id.cb_item1);
		cb_item2 = (CheckBox) findViewById(R.id.cb_item2);
		cb_item3 = (CheckBox) findViewById(R.id.cb_item3);
		ll_item0 = (LinearLayout) findViewById(R.id.ll_item0);
		ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
		ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
		ll_item3 = (LinearLayout) findViewById(R.id.ll_item3);
		ll_item4 = (LinearLayout) findViewById(R.id.ll_item4);
		view = findViewById(R.id.view_line_dialog);
		String url = "http://mobile.apps.example";
		if (url.substring(7, 13).equals("mobile")) {
			ll_item4.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		} else {
			ll_item4.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}

		ll_item0.setOnClickListener(this);
		ll_item1.setOnClickListener(this);
		ll_item2.setOnClickListener(this);
		ll_item3.setOnClickListener(this);
		ll_item4.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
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
			boolean b1 = cb_item1.isChecked();
			boolean b2 = cb_item2.isChecked();
			boolean b3 = cb_item3.isChecked();
			// With nothing checked, confirm just closes and downloads nothing.
			if ((b1 == false && b2 == false && b3 == false)) {
				this.dismiss();
			} else {
				// Ask first only when off Wi-Fi and the Wi-Fi lock preference is on. Tip codes 1
				// and 2 go on with the download, and any other code does nothing. Inside the
				// anonymous IDialog, MyDialog.this is needed because this refers to the IDialog.
				if (!NetWorkUtil.isNetWorkWifi(context) && PreferencesUtil.getWifiLock()) {
					DialogHelper.showTipDialog(context, context.getString(R.string.sure_to_down_the_app), new IDialog() {
						@Override
						public void onBoardCast(int what) {
							if (what == 1 || what == 2) {
								progress_bar.setVisibility(View.VISIBLE);
								DownloadData data = DownloadHelper.initDownloadData(ringModel);
								DownloadHelper.download(context, data, MyDialog.this);
							}
						}
					});
				} else {
					progress_bar.setVisibility(View.VISIBLE);
					DownloadData data = DownloadHelper.initDownloadData(ringModel);
					DownloadHelper.download(context, data, this);
				}
			}
			break;
		// The rows flip checkboxes on their own, so several may be checked, but setRingtone
		// applies only one of them.
		case R.id.ll_item1:
			if (cb_item1.isChecked()) {
				cb_item1.setChecked(false);
			} else
				cb_item1.setChecked(true);
			break;
		case R.id.ll_item2:
			if (cb_item2.isChecked()) {
				cb_item2.setChecked(false);
			} else
				cb_item2.setChecked(true);
			break;
		case R.id.ll_item3:
			if (cb_item3.isChecked()) {
				cb_item3.setChecked(false);
			} else
				cb_item3.setChecked(true);
			break;
		// Dismisses before sharing. zh_CN users get SharesDialog, and everyone else gets the
		// system share with the momoApk link.
		case R.id.ll_item4:
			this.dismiss();
			String local = PreferencesUtil.getLanguage();
			if ("zh_CN".equals(local)) {
				SharesDialog shareDialog = new SharesDialog(context);
				// 设置分享的参数
				shareDialog.setShareContent(context, ringModel.getName(), null, "ring", null);
				shareDialog.show();
			} else {
				CommonUtil.share(context, ringModel.getName(), momoApk, "ring");
			}

			break;
		// Downloads whatever the checkboxes are. With none checked, setRingtone later posts 200
		// and only the "downloaded" toast appears.
		case R.id.ll_item0:
			if (!NetWorkUtil.isNetWorkWifi(context) && PreferencesUtil.getWifiLock()) {
				DialogHelper.showTipDialog(context, context.getString(R.string.sure_to_down_the_app), new IDialog() {
					@Override
					public void onBoardCast(int what) {
						if (what == 1 || what == 2) {
							progress_bar.setVisibility(View.VISIBLE);
							DownloadData data = DownloadHelper.initDownloadData(ringModel);
							DownloadHelper.download(context, data, MyDialog.this);
						}
					}
				});
			} else {
				progress_bar.setVisibility(View.VISIBLE);
				DownloadData data = DownloadHelper.initDownloadData(ringModel);
				DownloadHelper.download(context, data, this);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		switch (what) {
		// Code 100 with "action_download_finish" carries the finished URL in params[1]. Finished
		// downloads of other rings fail the URL match and are ignored.
		case 100:
			if (params.length > 0) {
				if (params[0].equals("action_download_finish")) {
					System.out.println("onBoardCast===" + "下载完成..." + params[1].toString());
					if (ringModel != null && params[1] != null) {
						System.out.println("onBoardCast===" + "params[1]..." + params[1].toString());
						String url = (String) params[1];
						if (url.equals(ringModel.getUrl())) {
							System.out.println("onBoardCast===" + "params[1] equals..." + url);
							setRingtone(url);
						}

					}

				}
			}
			break;
		// Code 1002 gives the URL directly in params[0], with no match against ringModel.
		case 1002:
			if (params.length > 0) {
				String url = (String) params[0];
				setRingtone(url);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置铃声
	 * 
	 * @param downloadPath
	 */
	public void setRingtone(String downloadPath) {
		// A null dir or name from the DAO is replaced with "" before the File is built. If no file
		// exists there, nothing is posted, so the dialog stays open with the progress bar visible.
		String fileDir = DownloadService.getDownloadDao().getFileDir(downloadPath);
		if (fileDir == null)
			fileDir = "";
		String fileName = DownloadService.getDownloadDao().getFileName(downloadPath);
		if (fileName == null)
			fileName = "";
		File file = new File(fileDir, fileName);
		System.out.println("setRingtone" + "   1");
		System.out.println(file.exists());
		if (file.exists()) {
			System.out.println("setRingtone" + "   2");

			// Order sets priority: ringtone, then notification, then alarm. With items 2 and 3
			// checked, only the notification is set.
			if (cb_item1.isChecked()) {
				ITMORingtone.setRingtone(context, file);
				myHandler.sendEmptyMessage(100);// 设置完成
			} else if (cb_item2.isChecked()) {
				ITMORingtone.setNotification(context, file);
				myHandler.sendEmptyMessage(100);
			} else if (cb_item3.isChecked()) {
				ITMORingtone.setAlarm(context, file);
				myHandler.sendEmptyMessage(100);
			} else {
				// Code 200 means the file exists but no use was checked.
				myHandler.sendEmptyMessage(200);
			}
		}
	}

	/**
	 * Created with no looper argument, so messages run on the looper of the thread that constructs
	 * the dialog. Code 100 gives the "set" toast, and any other code gives the "downloaded" toast;
	 * both dismiss first.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				MyDialog.this.dismiss();
				Toast.makeText(context, context.getString(R.string.ring_intercalate), Toast.LENGTH_LONG).show();
			} else {
				MyDialog.this.dismiss();
				Toast.makeText(context, context.getString(R.string.ring_downloaded), Toast.LENGTH_LONG).show();
			}
		}
	};

}
