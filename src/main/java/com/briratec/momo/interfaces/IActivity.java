package com.briratec.momo.interfaces;

/**
 * activity的初始化接口
 */
public interface IActivity {

	/** 查找控件相关 */
	void doInitFindView();

	/** 初始化数据 */
	void doInitData();
}
