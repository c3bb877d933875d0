/*
 * Rewrites a request URL so its scheme and host come from the momo.server system property. The
 * path, query and fragment stay as they are.
 */
package com.briratec.momo.https;

/**
 * 服务器地址设置：Java 系统属性 momo.server（例如 http://127.0.0.1:8080）。
 * 设置后，请求地址的协议和主机换成它，路径和参数不变；未设置时地址原样返回。
 */
public class ServerUrl {

	/** 系统属性名 **/
	public static final String PROPERTY = "momo.server";

	/**
	 * 按 momo.server 改写请求地址
	 * 
	 * @param url
	 *            代码里写的请求地址，如 https://api.gamecenter.example/game/list?type=1
	 * @return 设置了 momo.server 时为 服务器 + 原路径，否则为 url 本身
	 */
	public static String of(String url) {
		// The property is read on every call, so a change takes effect at the next request.
		String server = System.getProperty(PROPERTY);
		// An empty value counts as unset.
		if (url == null || server == null || server.length() == 0) {
			return url;
		}
		int scheme = url.indexOf("://");
		// A URL without "://" is returned unchanged.
		if (scheme < 0) {
			return url;
		}
		// 主机（含端口）到第一个 / ? # 为止
		int end = url.length();
		// The host ends at the first '/', '?' or '#'. If none follows, end stays at the URL's
		// length and the result is the server alone.
		for (int i = scheme + 3; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == '/' || c == '?' || c == '#') {
				end = i;
				break;
			}
		}
		// Trailing slashes are stripped from the server, so joining it with a path starting "/"
		// never gives "//".
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(end);
	}
}
