/*
 * Base Fragment with empty IResponse hooks for subclasses and one reusable progress dialog that
 * ignores touches outside. Unlike the activity base it never registers with ITMOActivityManager,
 * so onBoardCast fires only if a subclass registers itself.
 */
package com.briratec.momo;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.briratec.momo.interfaces.IResponse;

/**
 * Fragment 的基类：子类自己调用 doInitFindView / doInitData
 */
public class ITMOBaseFragment extends Fragment implements IResponse {

	private ProgressDialog progressDialog;

	@Override
	public void doInitFindView() {
	}

	@Override
	public void doInitData() {
	}

	@Override
	public void onBoardCast(int what, Object... params) {
	}

	public void showProgressDialog(String msg) {
		// Does nothing while detached, since the dialog needs the host activity as its context.
		if (getActivity() == null) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
