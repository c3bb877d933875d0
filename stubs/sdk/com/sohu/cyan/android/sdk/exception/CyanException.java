/*
 * Stand-in for the Sohu Cyan (ChangYan) comment SDK's CyanException (com.sohu.cyan.android.sdk),
 * which no registry serves: why a comment call failed.
 */
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
	private static final long serialVersionUID = 1L;

	public CyanException(String message) {
		super(message);
	}
}
