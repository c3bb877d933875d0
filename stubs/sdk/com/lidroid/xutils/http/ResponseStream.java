/*
 * Stand-in for xUtils 2's ResponseStream (com.lidroid.xutils), which no registry serves: the
 * response of HttpUtils.sendSync, whose body readString() reads.
 */
package com.lidroid.xutils.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class ResponseStream {

	private final HttpResponse response;

	public ResponseStream(HttpResponse response) {
		this.response = response;
	}

	/** The body, in the charset of its Content-Type, else UTF-8; "" when there is none. */
	public String readString() throws IOException {
		HttpEntity entity = response.getEntity();
		return entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
	}
}
