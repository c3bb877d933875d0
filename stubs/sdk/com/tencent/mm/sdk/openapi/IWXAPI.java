/*
 * Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk), which no registry serves: the
 * link to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** true when the request reached WeChat. */
	boolean sendReq(PayReq req);
}
