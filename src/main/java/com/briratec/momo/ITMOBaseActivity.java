/*
 * Base FragmentActivity: onCreate registers the activity as an ITMOActivityManager listener and
 * onDestroy unregisters it and dismisses any progress dialog, so broadcasts reach only screens
 * that are alive. Subclasses override the empty doInitFindView, doInitData and onBoardCast hooks
 * and call the first two themselves. The progress dialog and the status-bar tint manager are each
 * made once and reused.
 */
package com.briratec.momo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.briratec.momo.interfaces.IResponse;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Activity 的基类：子类在 onCreate 里自己调用 doInitFindView / doInitData
 */
public class ITMOBaseActivity extends FragmentActivity implements IResponse {

	private ProgressDialog progressDialog;

	private SystemBarTintManager tintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 接收应用内的广播（下载状态、安装卸载等）
		ITMOActivityManager.getInstance().add(this);
	}

	@Override
	public void doInitFindView() {
	}

	@Override
	public void doInitData() {
	}

	@Override
	public void onBoardCast(int what, Object... params) {
	}

	/** 状态栏着色 */
	public SystemBarTintManager getBarTintManager() {
		if (tintManager == null) {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
		}
		return tintManager;
	}

	public void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		// Skipped while the activity is finishing, since a dialog can't attach to a window that is
		// going away; calling again while shown only changes the message.
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregister first so no broadcast is delivered during teardown.
		ITMOActivityManager.getInstance().remove(this);
		closeProgressDialog();
		super.onDestroy();
	}
}
