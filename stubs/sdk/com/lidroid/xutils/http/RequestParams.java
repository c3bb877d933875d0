/*
 * Stand-in for xUtils 2's RequestParams (com.lidroid.xutils), which no registry serves: the headers
 * and body of a request. Body fields alone go as a UTF-8 form (application/x-www-form-urlencoded);
 * with files, fields and files go as multipart/form-data.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

	private final List<HeaderItem> headers = new ArrayList<HeaderItem>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	/** Replaces any header of that name on the request. */
	public void setHeader(String name, String value) {
		headers.add(new HeaderItem(name, value, true));
	}

	public void addHeader(String name, String value) {
		headers.add(new HeaderItem(name, value, false));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public void addBodyParameter(List<NameValuePair> nameValuePairs) {
		bodyParams.addAll(nameValuePairs);
	}

	public List<HeaderItem> getHeaders() {
		return headers;
	}

	/** The body, or null when there are neither fields nor files. */
	public HttpEntity getEntity() {
		if (!fileParams.isEmpty()) {
			return new MultipartEntity(bodyParams, fileParams);
		}
		if (!bodyParams.isEmpty()) {
			return new UrlEncodedFormEntity(bodyParams, StandardCharsets.UTF_8);
		}
		return null;
	}

	public static class HeaderItem {
		public final String name;
		public final String value;
		public final boolean overwrite;

		HeaderItem(String name, String value, boolean overwrite) {
			this.name = name;
			this.value = value;
			this.overwrite = overwrite;
		}
	}
}
