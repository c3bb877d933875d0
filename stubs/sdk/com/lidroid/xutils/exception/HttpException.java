/*
 * Stand-in for xUtils 2's HttpException (com.lidroid.xutils), which no registry serves: the error
 * that RequestCallBack.onFailure receives, either an HTTP status of 300 or more or the I/O error
 * that ended the request.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	/** The HTTP status, or 0 when no response came. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
