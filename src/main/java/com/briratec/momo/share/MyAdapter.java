/*
 * ShareSDK authorization adapter that hides the ShareSDK logo on creation.
 */
package com.briratec.momo.share;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAdapter extends AuthorizeAdapter {
	@Override
	public void onCreate() {
		super.onCreate();
		hideShareSDKLogo();
	}
}
