/*
 * Stand-in for the Sohu Cyan (ChangYan) comment SDK's Passport (com.sohu.cyan.android.sdk), which
 * no registry serves: the writer of a Comment.
 */
package com.sohu.cyan.android.sdk.entity;

public class Passport {
	public String nickname;
	public String img_url;
}
