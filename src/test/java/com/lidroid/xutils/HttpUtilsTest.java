package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilsTest {

	@Test
	public void postSendsFormAndHeaderAndDeliversBodyOnMainThreadKeepingCookies() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/login", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			byte[] out = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("sign")
					+ " " + body.toString(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addHeader("sign", "s1");
			params.addBodyParameter("mobile", "138 0000");
			String[] result = new String[1];
			Thread[] thread = new Thread[1];
			http.send(HttpMethod.POST, "http://127.0.0.1:" + server.getAddress().getPort() + "/login",
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							result[0] = responseInfo.result;
							thread[0] = Thread.currentThread();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							result[0] = "failed: " + msg;
						}
					});
			for (int i = 0; i < 1000 && result[0] == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}

			assertEquals("POST s1 mobile=138+0000", result[0]);
			assertSame(Looper.getMainLooper().getThread(), thread[0]);
			List<Cookie> cookies = ((DefaultHttpClient) http.getHttpClient()).getCookieStore().getCookies();
			assertEquals(1, cookies.size());
			assertEquals("sid=abc", cookies.get(0).getName() + "=" + cookies.get(0).getValue());
		} finally {
			server.stop(0);
		}
	}
}
