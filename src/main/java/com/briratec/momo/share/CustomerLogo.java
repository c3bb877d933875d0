package com.briratec.momo.share;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 
 * 自定义平台描述
 */
public class CustomerLogo {
	/**logo*/
	public Bitmap logo;
	/**描述*/
	public String label;
	/**点击监听*/
	public View.OnClickListener listener;
}
