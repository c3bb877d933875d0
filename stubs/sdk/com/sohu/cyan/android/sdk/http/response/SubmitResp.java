/*
 * Stand-in for the Sohu Cyan (ChangYan) comment SDK's SubmitResp (com.sohu.cyan.android.sdk), which
 * no registry serves: the answer to a submitted comment, of which the app reads nothing.
 */
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
}
