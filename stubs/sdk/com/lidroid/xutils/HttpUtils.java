/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves. A small working
 * replacement: each HttpUtils runs its requests on its own Apache httpclient DefaultHttpClient (so
 * its cookie store keeps the cookies of the responses), off the main thread, and calls the
 * RequestCallBack on the main thread. It keeps no response cache.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;
	/** Least time between two onLoading calls, in ms; the last one always comes. */
	private static final long LOADING_RATE = 1000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "HttpUtils");
					thread.setDaemon(true);
					return thread;
				}
			});

	private final DefaultHttpClient httpClient;

	public HttpUtils() {
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		// the SocketFactory form of Scheme takes Android's own SSLSocketFactory too (the one
		// Robolectric loads), which is no SchemeSocketFactory
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// Unlike xUtils' HttpUtils, this client neither asks for nor unpacks gzip bodies, and it
		// never retries a failed request.
		httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(schemes));
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), TIMEOUT);
	}

	/** The client that runs this HttpUtils' requests. */
	public HttpClient getHttpClient() {
		return httpClient;
	}

	/** Responses are not cached, so there is nothing to expire. */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		return this;
	}

	/** Responses are not cached, so there is nothing to expire. */
	public HttpUtils configDefaultHttpCacheExpiry(long defaultExpiry) {
		return this;
	}

	/** https requests of this HttpUtils go through sslSocketFactory. */
	public HttpUtils configSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		httpClient.getConnectionManager().getSchemeRegistry()
				.register(new Scheme("https", sslSocketFactory, 443));
		return this;
	}

	/** Runs the request off the main thread; the body comes to onSuccess as a String. */
	public void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<String> callBack) {
		// Gives back nothing to cancel the request with, and the result type is always String,
		// while xUtils' send is generic and returns an HttpHandler.
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				start(main, callBack);
				try {
					HttpEntity entity = execute(method, url, params).getEntity();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(entity, body, 0, main, callBack);
					success(main, callBack, new String(body.toByteArray(), charset(entity)));
				} catch (HttpException e) {
					failure(main, callBack, e);
				} catch (Throwable e) {
					failure(main, callBack, new HttpException(e));
				}
			}
		});
	}

	/** Runs the request on this thread. */
	public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws HttpException {
		return new ResponseStream(execute(method, url, params));
	}

	/**
	 * GETs url into the file target off the main thread. With autoResume, a target that already
	 * has bytes is continued by a Range request (kept whole when the server answers 416, written
	 * anew when it ignores the range); with autoRename, the file takes the name that the response's
	 * Content-Disposition gives, if another.
	 */
	public void download(final String url, final String target, final RequestParams params,
			final boolean autoResume, final boolean autoRename, final RequestCallBack<File> callBack) {
		// Gives back nothing to cancel the download with, while xUtils' download returns an
		// HttpHandler.
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				start(main, callBack);
				try {
					File file = new File(target);
					long have = autoResume && file.isFile() ? file.length() : 0;
					HttpRequest request = new HttpRequest(HttpRequest.HttpMethod.GET, url);
					request.setRequestParams(params);
					if (have > 0) {
						request.setHeader("Range", "bytes=" + have + "-");
					}
					HttpResponse response = httpClient.execute(request);
					int status = response.getStatusLine().getStatusCode();
					if (status == 416 && have > 0) {
						EntityUtils.consume(response.getEntity());
						success(main, callBack, file);
						return;
					}
					check(response);
					boolean append = status == 206;
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					OutputStream out = new FileOutputStream(file, append);
					try {
						copy(response.getEntity(), out, append ? have : 0, main, callBack);
					} finally {
						out.close();
					}
					success(main, callBack, autoRename ? rename(file, response) : file);
				} catch (HttpException e) {
					failure(main, callBack, e);
				} catch (Throwable e) {
					failure(main, callBack, new HttpException(e));
				}
			}
		});
	}

	private HttpResponse execute(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws HttpException {
		try {
			HttpRequest request = new HttpRequest(method, url);
			request.setRequestParams(params);
			HttpResponse response = httpClient.execute(request);
			check(response);
			return response;
		} catch (IOException e) {
			throw new HttpException(e);
		} catch (IllegalArgumentException e) {
			throw new HttpException(e);
		}
	}

	/** A status of 300 or more ends the request as a failure. */
	private static void check(HttpResponse response) throws HttpException {
		int status = response.getStatusLine().getStatusCode();
		if (status >= 300) {
			EntityUtils.consumeQuietly(response.getEntity());
			throw new HttpException(status, response.getStatusLine().getReasonPhrase());
		}
	}

	/** Copies the body to out, reporting progress from the bytes already there (done). */
	private static void copy(HttpEntity entity, OutputStream out, long done, Handler main,
			RequestCallBack<?> callBack) throws IOException {
		long length = entity == null ? 0 : entity.getContentLength();
		long total = length < 0 ? -1 : done + length;
		long current = done;
		if (entity != null) {
			InputStream in = entity.getContent();
			try {
				byte[] buffer = new byte[8192];
				long last = System.nanoTime();
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					if (System.nanoTime() - last >= LOADING_RATE * 1000000L) {
						last = System.nanoTime();
						loading(main, callBack, total, current);
					}
				}
			} finally {
				in.close();
			}
		}
		loading(main, callBack, total, current);
	}

	private static Charset charset(HttpEntity entity) {
		try {
			Charset charset = ContentType.getOrDefault(entity).getCharset();
			return charset != null ? charset : StandardCharsets.UTF_8;
		} catch (RuntimeException e) {
			// a Content-Type that does not parse, or an unknown charset
			return StandardCharsets.UTF_8;
		}
	}

	private static File rename(File file, HttpResponse response) {
		Header disposition = response.getFirstHeader("Content-Disposition");
		if (disposition == null) {
			return file;
		}
		for (HeaderElement element : disposition.getElements()) {
			NameValuePair filename = element.getParameterByName("filename");
			if (filename != null && filename.getValue() != null && filename.getValue().length() > 0) {
				String name = new File(filename.getValue()).getName();
				if (name.equals(file.getName())) {
					return file;
				}
				File renamed = new File(file.getParentFile(), name);
				while (renamed.exists()) {
					renamed = new File(file.getParentFile(), System.currentTimeMillis() + name);
				}
				return file.renameTo(renamed) ? renamed : file;
			}
		}
		return file;
	}

	private static void start(Handler main, final RequestCallBack<?> callBack) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private static void loading(Handler main, final RequestCallBack<?> callBack, final long total,
			final long current) {
		main.post(new Runnable() {
			@Override
			public void run() {
				// isUploading is always false, and the progress of a body being sent is never
				// reported, while xUtils reports an upload with true.
				callBack.onLoading(total, current, false);
			}
		});
	}

	private static <T> void success(Handler main, final RequestCallBack<T> callBack, final T result) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private static void failure(Handler main, final RequestCallBack<?> callBack,
			final HttpException error) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}
}
