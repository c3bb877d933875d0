/*
 * Update prompt that shows the new version's name and description. It lets the user install an APK
 * already saved for that version, or download it with xUtils HttpUtils while a progress bar runs,
 * then hand the file to the system installer. setInfo decides between install and download by
 * checking whether the file exists. A forced update shows an extra message, and cancelling it
 * pauses every DownloadService download and finishes the hosting activity.
 */
package com.briratec.momo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.utils.UpdateInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.DecimalFormat;

public class DialogUpdate extends Dialog implements View.OnClickListener {
	private Context context;
	private UpdateInfo updateInfo;
	private TextView tvTitle;
	private TextView tvContent;

	private TextView tvUpdate;
	private TextView tvCancel;
	private TextView tvMsg;

	private ProgressBar pbDownload;
	private TextView tvDownloadPercent;

	private RelativeLayout ryBtns;
	private LinearLayout lyDownload;

	/**
	 * Points to the update directory plus the version-named APK. It is used both to test whether
	 * the file exists and to install it.
	 */
	private File fileApk;
	private String filePath;
	private String fileName;
	/**
	 * True once this version's APK exists on disk. Pressing update then installs instead of
	 * downloading.
	 */
	private boolean isDownload = false;
	/**
	 * Always prints two decimals, so 45.5 becomes "45.50". Values under 1 have no leading digit:
	 * 0.5 gives ".50".
	 */
	DecimalFormat df = new DecimalFormat("###.00");

	public DialogUpdate(Context context, UpdateInfo updateInfo) {
		super(context, R.style.dialog);
		this.context = context;
		this.updateInfo = updateInfo;
		// With null info no content is set and every view field stays null. setTitle and
		// setContent check for that before touching their views.
		if (updateInfo == null) {
			dismiss();
		} else {
			setContentView(R.layout.dialog_updata);

			tvTitle = (TextView) findViewById(R.id.tv_title);
			tvContent = (TextView) findViewById(R.id.tv_content);
			tvUpdate = (TextView) findViewById(R.id.tv_update);
			tvCancel = (TextView) findViewById(R.id.tv_cancel);
			tvMsg = (TextView) findViewById(R.id.tv_msg);
			tvCancel.setTextColor(UIUtils.getThemeColor());
			tvUpdate.setTextColor(UIUtils.getThemeColor());

			pbDownload = (ProgressBar) findViewById(R.id.pb_download);
			tvDownloadPercent = (TextView) findViewById(R.id.tv_download_percent);

			ryBtns = (RelativeLayout) findViewById(R.id.ry_download_btns);
			lyDownload = (LinearLayout) findViewById(R.id.ly_download_progress);

			tvCancel.setOnClickListener(this);
			tvUpdate.setOnClickListener(this);
			
			// The dialog opens with the buttons shown and the progress row hidden. download swaps
			// the two while a transfer runs.
			lyDownload.setVisibility(View.GONE);
			ryBtns.setVisibility(View.VISIBLE);
			
			setInfo();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Applied on every show, at nine tenths of the width. A width of 1080 gives 972 px.
		getWindow().setLayout(CommonUtil.getWidth(context) * 9 / 10,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void setInfo() {
		tvTitle.setText("2131296372   " + updateInfo.getVersionName());
		tvContent.setText(updateInfo.getDescription());
		// A version name V is saved as V.apk inside the path from FileUtil.getUpdatePath.
		fileName = updateInfo.getVersionName() + ".apk";
		filePath = FileUtil.getUpdatePath(context);
		fileApk = new File(filePath, fileName);
		isDownload = FileUtil.isFileExists(fileApk);
		tvUpdate.setText(isDownload ? "立即安装" : "立即更新");
		// Only the value 1 reveals the extra message. Otherwise it keeps the layout's visibility.
		if (updateInfo.getForcedupdate() == 1) {
			tvMsg.setVisibility(View.VISIBLE);
		}
	}

	private void download() {
		if (isDownload) {
			installApk(fileApk);
		} else {
			// Hiding the buttons during the transfer keeps a second download from being started.
			lyDownload.setVisibility(View.VISIBLE);
			ryBtns.setVisibility(View.GONE);
			tvDownloadPercent.setText("");

			String file = filePath + "/" + fileName;
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// Asks the server not to compress the body.
			params.setHeader("Accept-Encoding", "identity");
			http.download(updateInfo.getUrl(), file, params, true, true,
					new RequestCallBack<File>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// On failure the buttons return so the user can retry. isDownload
							// stays false, so the next tap downloads again.
							lyDownload.setVisibility(View.GONE);
							ryBtns.setVisibility(View.VISIBLE);
						}

						@Override
						public void onSuccess(ResponseInfo<File> arg0) {
							installApk(fileApk);
							// Setting the flag after the installer starts means a later tap on
							// update installs the saved file directly.
							isDownload = true;
							lyDownload.setVisibility(View.GONE);
							ryBtns.setVisibility(View.VISIBLE);
							tvUpdate.setText(isDownload ? "立即安装" : "立即更新");
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// The long byte counts are cast to int for the ProgressBar. The bar is
							// rescaled on every callback.
							pbDownload.setMax((int) total);
							pbDownload.setProgress((int) current);
							tvDownloadPercent.setText(df.format(Double
									.longBitsToDouble(current)
									/ Double
											.longBitsToDouble(total)
									* 100)
									+ "%");
						}
					});
		}
	}

	public void setTitle(String title) {
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public void setContent(String content) {
		if (tvContent != null) {
			tvContent.setText(content);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			// Cancelling a forced update resets ITMOAppliaction.current to 0 and sends
			// OPERATION_PAUSE_ALL to DownloadService. It also finishes the context when that
			// context is an Activity. A normal update just closes.
			if (updateInfo.getForcedupdate() == 1) {
				ITMOAppliaction.current = 0;
				Intent intentService = new Intent(context, DownloadService.class);
				intentService.putExtra("download_operation", DownloadService.OPERATION_PAUSE_ALL);
				context.startService(intentService);
				if (context instanceof Activity)
					((Activity) context).finish();
			}
			break;
		case R.id.tv_update:
			download();
			break;
		}
	}

	private void installApk(File fileApk) {
		// Opens the file with the APK MIME type. FLAG_ACTIVITY_NEW_TASK allows the start even when
		// the context is not an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(fileApk),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
