/*
 * Receives the outcome of HttpRequestUtils.asynRequest: the raw response on success, or the error
 * and message.
 */
package com.briratec.momo.https;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public interface IApiCallBack {
	public void onSuccess(ResponseInfo<String> responseInfo);
	public void onFailure(HttpException error, String msg);
}
