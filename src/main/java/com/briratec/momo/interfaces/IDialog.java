package com.briratec.momo.interfaces;

/**
 * Dialog接口
 */
public interface IDialog {

	/**
	 * 点击了某个按钮
	 * @param index
	 */
	void onBoardCast(int index);
}
