package com.briratec.momo.interfaces;

/**
 * Activity响应接口
 */
public interface IResponse extends IActivity {


	/**
	 * 广播的回调
	 * @param action
	 * @param objects
	 */
	void onBoardCast(int action, Object... objects);
}
