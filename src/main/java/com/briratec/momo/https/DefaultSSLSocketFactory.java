/*
 * Hands out one shared Apache SSLSocketFactory built from the bundled server certificates, and
 * falls back to the system factory when that cannot be built.
 */
package com.briratec.momo.https;

import org.apache.http.conn.ssl.SSLSocketFactory;

import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.utils.CommandHelper;

/**
 * The socket factory HttpRequestUtils gives xUtils' HttpUtils.configSSLSocketFactory.
 */
public class DefaultSSLSocketFactory {
	/**
	 * Built on first use and shared by every later caller.
	 */
	private static SSLSocketFactory sslSocketFactory;

	/**
	 * A MySSLSocketFactory over the bundled server.pem (CommandHelper.getkey), made once. If it
	 * cannot be made, the system's own factory (system trust only) stands in.
	 */
	public static synchronized SSLSocketFactory getSocketFactory_2() {
		// The method is synchronized, so concurrent first calls build the factory only once.
		if (sslSocketFactory == null) {
			try {
				sslSocketFactory = new MySSLSocketFactory(
						CommandHelper.getkey(ITMOAppliaction.getInstance()));
			} catch (Exception e) {
				e.printStackTrace();
				// The fallback is not stored, so the next call tries to build the factory again.
				return SSLSocketFactory.getSocketFactory();
			}
		}
		return sslSocketFactory;
	}
}
