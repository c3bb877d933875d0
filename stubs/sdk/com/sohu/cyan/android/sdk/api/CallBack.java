/*
 * Stand-in for the Sohu Cyan (ChangYan) comment SDK's CallBack (com.sohu.cyan.android.sdk), which
 * no registry serves: the answer to CyanSdk.setAccountInfo, on the main thread.
 */
package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CallBack {
	void success();

	void error(CyanException e);
}
