/*
 * A PhotoEnjoyFragment whose information type defaults to TYPE_PHOTO when the arguments give none.
 */
package com.briratec.momo.fragment;

import android.os.Bundle;

/**
 * 图集页：图鉴（类型为 wiki 的资讯）的图片格子。ClassPagerAdapter 用空的参数创建它，
 * 没有给出类型时就用图鉴
 */
public class PhotoFragment extends PhotoEnjoyFragment {

	/** 图鉴的资讯类型 **/
	public static final String TYPE_PHOTO = "wiki";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// The default is written before super.onCreate runs; with no arguments at all, nothing is
		// set.
		if (bundle != null && bundle.getString(INFORMATION_TYPE) == null) {
			bundle.putString(INFORMATION_TYPE, TYPE_PHOTO);
		}
		super.onCreate(savedInstanceState);
	}
}
