/*
 * Stand-in for ShareSDK's SinaWeibo platform (cn.sharesdk), which no registry serves: its name, to
 * pass to ShareSDK.getPlatform.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
