/*
 * Part of the stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the
 * multipart/form-data body of RequestParams with files (RFC 7578), the fields first as UTF-8
 * text, then each file with its name; files are streamed from disk when the body is written.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.entity.AbstractHttpEntity;

class MultipartEntity extends AbstractHttpEntity {

	private final String boundary = "xutils-" + UUID.randomUUID().toString();
	/** The body in order: byte[] pieces and the Files between them. */
	private final List<Object> pieces = new ArrayList<Object>();

	MultipartEntity(List<NameValuePair> fields, Map<String, File> files) {
		setContentType("multipart/form-data; boundary=" + boundary);
		for (NameValuePair field : fields) {
			pieces.add(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ field.getName() + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
					+ (field.getValue() == null ? "" : field.getValue()) + "\r\n"));
		}
		for (Map.Entry<String, File> file : files.entrySet()) {
			pieces.add(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ file.getKey() + "\"; filename=\"" + file.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n"));
			pieces.add(file.getValue());
			pieces.add(bytes("\r\n"));
		}
		pieces.add(bytes("--" + boundary + "--\r\n"));
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public long getContentLength() {
		long length = 0;
		for (Object piece : pieces) {
			length += piece instanceof File ? ((File) piece).length() : ((byte[]) piece).length;
		}
		return length;
	}

	@Override
	public InputStream getContent() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (Object piece : pieces) {
			if (piece instanceof File) {
				InputStream in = new FileInputStream((File) piece);
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			} else {
				out.write((byte[]) piece);
			}
		}
		out.flush();
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
