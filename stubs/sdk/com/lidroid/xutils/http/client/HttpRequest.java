/*
 * Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils), which no registry serves: an Apache
 * httpclient request of the given method whose headers and body come from RequestParams.
 */
package com.lidroid.xutils.http.client;

import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import com.lidroid.xutils.http.RequestParams;

public class HttpRequest extends HttpEntityEnclosingRequestBase {

	private final HttpMethod method;

	public HttpRequest(HttpMethod method, String uri) {
		this.method = method;
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return method.toString();
	}

	/** Sets or adds the params' headers and, when they have body fields or files, the body. */
	public void setRequestParams(RequestParams params) {
		if (params == null) {
			return;
		}
		for (RequestParams.HeaderItem item : params.getHeaders()) {
			if (item.overwrite) {
				setHeader(item.name, item.value);
			} else {
				addHeader(item.name, item.value);
			}
		}
		HttpEntity entity = params.getEntity();
		if (entity != null) {
			setEntity(entity);
		}
	}

	public enum HttpMethod {
		/**
		 * Only GET and POST here; xUtils' HttpMethod also has PUT, DELETE, HEAD and others.
		 */
		GET, POST
	}
}
