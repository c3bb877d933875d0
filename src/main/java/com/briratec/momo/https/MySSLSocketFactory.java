/*
 * A socket factory for the Apache HTTP client whose trust check asks the platform's trust manager
 * first. Only when that rejects a server chain does it ask a trust manager built from the given
 * key store. Sockets come from its own SSLContext, not the base class's, and layered sockets have
 * their host name checked before they are returned.
 */
package com.briratec.momo.https;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.protocol.HttpContext;

import com.briratec.momo.utils.CommandHelper;

/**
 * The socket factory for the HTTP clients (AQuery through AjaxCallback.setSSF, xUtils through
 * DefaultSSLSocketFactory). Like CommandHelper.initTrustSSL does for HttpsURLConnection, it
 * trusts what the system trusts and, besides, the certificates in the key store it is given (the
 * bundled server.pem from CommandHelper.getkey). Host names are checked as the base class does.
 */
public class MySSLSocketFactory extends SSLSocketFactory {

	/**
	 * The context that every socket from this factory is made by. It holds the combined trust
	 * manager.
	 */
	private final SSLContext sslContext;

	/**
	 * @param serverKeys the server's certificates; null leaves only the system's trust
	 */
	public MySSLSocketFactory(KeyStore serverKeys) throws Exception {
		// The base class builds its own context from the key store, but the overridden methods
		// here use sslContext instead.
		super(serverKeys);
		sslContext = createContext(serverKeys);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		// Wraps the already connected plain socket in TLS for the given host and port.
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket,
				host, port, autoClose);
		// The verifier throws an IOException when the host does not match the certificate, so a
		// mismatched socket is never returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	/** httpclient 4.x puts TLS over a connected socket through this one. */
	public Socket createLayeredSocket(Socket socket, String host, int port, HttpContext context)
			throws IOException {
		// autoClose is true, so closing the TLS socket also closes the plain socket under it.
		return createSocket(socket, host, port, true);
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket from the same context.
		return sslContext.getSocketFactory().createSocket();
	}

	private static SSLContext createContext(KeyStore serverKeys) throws Exception {
		final X509TrustManager platformTm = CommandHelper.getX509TrustManager(null);
		// Without a key store there is no second trust manager, and a platform rejection stands.
		final X509TrustManager serverTm = serverKeys != null
				? CommandHelper.getX509TrustManager(serverKeys) : null;
		TrustManager tm = new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType)
					throws CertificateException {
				// Client chains are checked by the platform only.
				platformTm.checkClientTrusted(chain, authType);
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType)
					throws CertificateException {
				try {
					// The platform is asked first. The bundled certificates are asked only if it
					// throws. If they are absent the platform's own exception is rethrown;
					// otherwise serverTm's result decides.
					platformTm.checkServerTrusted(chain, authType);
				} catch (CertificateException e) {
					if (serverTm == null)
						throw e;
					serverTm.checkServerTrusted(chain, authType);
				}
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				// Only the platform's issuers are listed.
				return platformTm.getAcceptedIssuers();
			}
		};
		SSLContext sslCtx = SSLContext.getInstance("TLS");
		// No key managers are passed, so no client certificate is offered.
		sslCtx.init(null, new TrustManager[] { tm }, new SecureRandom());
		return sslCtx;
	}
}
