/*
 * Stand-in for the Sohu Cyan (ChangYan) comment SDK's AccountInfo (com.sohu.cyan.android.sdk),
 * which no registry serves: the app's user, who writes the comments (isv_refer_id is the app's
 * user id).
 */
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {
	public String isv_refer_id;
	public String nickname;
	public String img_url;
}
