/*
 * Stand-in for ShareSDK's AuthorizeAdapter (cn.sharesdk), which no registry serves: the SDK's hook
 * into its own sign-in page, which this stand-in never shows.
 */
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {

	public void onCreate() {
	}

	public void hideShareSDKLogo() {
	}
}
