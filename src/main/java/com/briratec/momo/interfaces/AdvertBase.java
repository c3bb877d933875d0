/*
 * Serializable advert entry exposing a title and two image values.
 */
package com.briratec.momo.interfaces;

import java.io.Serializable;

/**
 * 广告条目的接口
 */
public interface AdvertBase extends Serializable {

	String getTitle();

	String getAdImg();


	String getImg();
}
