/*
 * Callback receiving a platform and its share parameters to customize.
 */
package com.briratec.momo.share;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
