/*
 * STAND-IN for the app's own server, which cannot be had here. It is not the product's server and
 * is used only by the tests and local runs: a small HTTP server on the JDK's com.sun.net.httpserver
 * that answers the requests the app makes (../shared/docs/api.md is the contract) from the local
 * seed file seed.json, beside this class, and keeps what the app writes in memory while it runs.
 *
 * MomoServer.start() binds 127.0.0.1 on a free port; baseUrl() is what the app's momo.server
 * setting takes. Routing uses the path only (the host is ignored, an optional leading /mobile is
 * dropped, "a&b=c" in a path is read as "a?b=c"). Query, urlencoded and multipart fields are
 * merged; percent-encoded and raw UTF-8 are both read. Logical errors are HTTP 200 with the
 * status value the callers test. The session is the MOMOSID cookie; the SMS code of every
 * sendCode request is SMS_CODE. Files under /files/ (placeholder PNGs, APKs, WAV audio, uploads)
 * are made at start with fixed bytes and served with HEAD, Range (206) and Accept-Ranges.
 * Api.java holds the route table and the handlers.
 */
package com.briratec.momo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class MomoServer {
	/** The code every sendCode request "sends"; register, bind, reset and phone login check it. */
	public static final String SMS_CODE = "123456";
	static final String COOKIE = "MOMOSID";

	private final HttpServer http;
	private final ExecutorService pool;
	private final String base;
	private final Api api;
	/** "/files/..." path to bytes. */
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/**
	 * While set, a file's GET reply stops after its first half until this is counted down, so a
	 * test can catch a download part-way (a small file otherwise arrives at once).
	 */
	public volatile CountDownLatch holdFiles;

	private MomoServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		api = new Api(this, base);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "momo-stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public static MomoServer start() {
		try {
			return new MomoServer();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String baseUrl() {
		return base;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Runs the stand-in by hand: prints its address and serves until killed. */
	public static void main(String[] args) throws InterruptedException {
		System.out.println(start().baseUrl());
		Thread.currentThread().join();
	}

	private void handle(HttpExchange x) {
		try {
			Req q = Req.parse(x);
			if (Boolean.getBoolean("momo.server.log"))
				System.err.println("momo stub: " + q.method + " " + q.path + " " + q.p);
			if (q.path.startsWith("files/")) {
				serveFile(x, "/" + q.path);
				return;
			}
			Api.Reply r = api.call(q);
			if (r == null) {
				send(x, 404, "application/json; charset=utf-8",
						("{\"status\":0,\"msg\":\"no such endpoint: " + q.path + "\"}").getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (r.cookie != null)
				x.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + r.cookie + "; Path=/");
			send(x, 200, r.type, r.body);
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				send(x, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
			}
		} finally {
			x.close();
		}
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		if (x.getRequestMethod().equalsIgnoreCase("HEAD")) {
			x.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			x.sendResponseHeaders(code, -1);
			return;
		}
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
	}

	/** GET/HEAD of a file; a "Range: bytes=a-b" (or a-, or -n) gets 206 with that slice. */
	private void serveFile(HttpExchange x, String path) throws IOException {
		byte[] b = files.get(path);
		if (b == null) {
			send(x, 404, "text/plain; charset=utf-8", ("no file " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		x.getResponseHeaders().set("Accept-Ranges", "bytes");
		x.getResponseHeaders().set("ETag", "\"" + Long.toHexString(crc(b)) + "-" + b.length + "\"");
		String range = x.getRequestHeaders().getFirst("Range");
		int from = 0, to = b.length - 1, code = 200;
		if (range != null && range.trim().startsWith("bytes=")) {
			String spec = range.trim().substring(6).split(",")[0].trim();
			int dash = spec.indexOf('-');
			try {
				if (dash < 0)
					throw new NumberFormatException(spec);
				String a = spec.substring(0, dash).trim(), z = spec.substring(dash + 1).trim();
				if (a.isEmpty()) {
					from = Math.max(0, b.length - Integer.parseInt(z));
				} else {
					from = Integer.parseInt(a);
					if (!z.isEmpty())
						to = Math.min(to, Integer.parseInt(z));
				}
				if (from >= b.length || from > to)
					throw new NumberFormatException(spec);
				code = 206;
				x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
			} catch (NumberFormatException e) {
				x.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
				send(x, 416, "text/plain; charset=utf-8", new byte[0]);
				return;
			}
		}
		byte[] slice = new byte[to - from + 1];
		System.arraycopy(b, from, slice, 0, slice.length);
		CountDownLatch hold = holdFiles;
		if (hold == null || x.getRequestMethod().equalsIgnoreCase("HEAD")) {
			send(x, code, mime(path), slice);
			return;
		}
		x.getResponseHeaders().set("Content-Type", mime(path));
		x.sendResponseHeaders(code, slice.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(slice, 0, slice.length / 2);
			o.flush();
			hold.await(10, TimeUnit.SECONDS);
			o.write(slice, slice.length / 2, slice.length - slice.length / 2);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static String mime(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		if (p.endsWith(".gif")) return "image/gif";
		if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
		if (p.endsWith(".wav")) return "audio/wav";
		if (p.endsWith(".mp3")) return "audio/mpeg";
		if (p.endsWith(".mp4")) return "video/mp4";
		if (p.endsWith(".html")) return "text/html; charset=utf-8";
		return "application/octet-stream";
	}

	// ---- generated files: fixed bytes for a given path, so tests can compare them

	/** Makes the file of a seed URL path once, by its kind. */
	void generate(String path) {
		files.computeIfAbsent(path, p -> {
			long h = crc(p.getBytes(StandardCharsets.UTF_8));
			if (p.endsWith(".png")) return png(32, 32, (int) (h & 0xFFFFFF));
			if (p.endsWith(".wav")) return wav(220 + (int) (h % 660));
			if (p.endsWith(".apk")) return noise(h, 256 * 1024 + (int) (h % 4096));
			return noise(h, 16 * 1024);
		});
	}

	static long crc(byte[] b) {
		CRC32 c = new CRC32();
		c.update(b);
		return c.getValue();
	}

	/** Bytes from a linear congruential generator seeded with the path's CRC. */
	static byte[] noise(long seed, int n) {
		byte[] b = new byte[n];
		long s = seed;
		for (int i = 0; i < n; i++) {
			s = s * 6364136223846793005L + 1442695040888963407L;
			b[i] = (byte) (s >>> 56);
		}
		b[0] = 'P';
		b[1] = 'K';
		return b;
	}

	/** A plain one-colour RGB PNG. */
	static byte[] png(int w, int h, int rgb) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16 & 0xFF);
				raw.write(rgb >> 8 & 0xFF);
				raw.write(rgb & 0xFF);
			}
		}
		Deflater d = new Deflater(9);
		d.setInput(raw.toByteArray());
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		int n = data.length;
		out.writeBytes(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		byte[] td = new byte[4 + n];
		System.arraycopy(type.getBytes(StandardCharsets.US_ASCII), 0, td, 0, 4);
		System.arraycopy(data, 0, td, 4, n);
		out.writeBytes(td);
		long c = crc(td);
		out.writeBytes(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	/** One second of a sine tone, 8 kHz 8-bit mono WAV. */
	static byte[] wav(int hz) {
		int n = 8000;
		byte[] b = new byte[44 + n];
		byte[] head = { 'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, 1, 0,
				0x40, 0x1F, 0, 0, 0x40, 0x1F, 0, 0, 1, 0, 8, 0, 'd', 'a', 't', 'a', 0, 0, 0, 0 };
		System.arraycopy(head, 0, b, 0, 44);
		le(b, 4, 36 + n);
		le(b, 40, n);
		for (int i = 0; i < n; i++)
			b[44 + i] = (byte) (128 + (int) Math.round(100 * Math.sin(2 * Math.PI * hz * i / 8000.0)));
		return b;
	}

	private static void le(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++)
			b[at + i] = (byte) (v >> (8 * i));
	}

	// ---- one request

	/** An uploaded file part. */
	static final class Part {
		final String filename;
		final byte[] data;

		Part(String filename, byte[] data) {
			this.filename = filename;
			this.data = data;
		}
	}

	/** One request: method, normalised path, merged fields, uploads, session and user. */
	static final class Req {
		String method, path, sid;
		final Map<String, String> p = new LinkedHashMap<>();
		final Map<String, Part> files = new LinkedHashMap<>();
		Api.Sess sess;
		com.alibaba.fastjson.JSONObject user;

		String p(String k) {
			return p.get(k);
		}

		/** A field that is present and not empty or "null". */
		boolean has(String k) {
			String v = p.get(k);
			return v != null && !v.trim().isEmpty() && !v.equals("null");
		}

		/** Leading integer of a field ("10/..." reads 10), else def. */
		int i(String k, int def) {
			String v = p.get(k);
			if (v == null)
				return def;
			v = v.trim();
			int n = 0;
			while (n < v.length() && (Character.isDigit(v.charAt(n)) || n == 0 && v.charAt(n) == '-'))
				n++;
			try {
				return Integer.parseInt(v.substring(0, n));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** Page size: pageSize, else limit; 10 when missing. */
		int size() {
			int s = i(p.containsKey("pageSize") ? "pageSize" : "limit", 10);
			return s > 0 ? s : 10;
		}

		/** 1-based page: pageIndex, else page. */
		int index() {
			return Math.max(1, i(p.containsKey("pageIndex") ? "pageIndex" : "page", 1));
		}

		static Req parse(HttpExchange x) throws IOException {
			Req q = new Req();
			q.method = x.getRequestMethod().toUpperCase();
			URI u = x.getRequestURI();
			String path = u.getRawPath() == null ? "" : u.getRawPath();
			String query = u.getRawQuery();
			int amp = path.indexOf('&');
			if (amp >= 0) {
				query = path.substring(amp + 1) + (query == null ? "" : "&" + query);
				path = path.substring(0, amp);
			}
			path = dec(path, false).replaceAll("^/+", "").replaceAll("/+$", "");
			if (path.equals("mobile") || path.startsWith("mobile/"))
				path = path.substring(Math.min(path.length(), 7));
			q.path = path;
			form(query, q.p);
			byte[] body = readAll(x.getRequestBody());
			String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
			if (ct.startsWith("multipart/form-data"))
				multipart(body, x.getRequestHeaders().getFirst("Content-Type"), q);
			else if (body.length > 0 && !ct.contains("json"))
				form(new String(body, StandardCharsets.ISO_8859_1), q.p);
			// "pageSize=10/id/5" carries a second field in the value
			for (Map.Entry<String, String> e : new LinkedHashMap<>(q.p).entrySet()) {
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("^([^/]*)/(\\w+)/(.*)$").matcher(e.getValue());
				if (m.matches()) {
					q.p.put(e.getKey(), m.group(1));
					q.p.putIfAbsent(m.group(2), m.group(3));
				}
			}
			for (String h : x.getRequestHeaders().getOrDefault("Cookie", java.util.List.of()))
				for (String c : h.split(";")) {
					int eq = c.indexOf('=');
					if (eq > 0 && c.substring(0, eq).trim().equals(COOKIE) && !c.substring(eq + 1).trim().isEmpty())
						q.sid = c.substring(eq + 1).trim();
				}
			return q;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			try (in) {
				return in.readAllBytes();
			}
		}

		/** a=b&c=d into the map (later keys win). */
		static void form(String s, Map<String, String> into) {
			if (s == null)
				return;
			for (String kv : s.split("&")) {
				if (kv.isEmpty())
					continue;
				int eq = kv.indexOf('=');
				String k = dec(eq < 0 ? kv : kv.substring(0, eq), true);
				if (!k.isEmpty())
					into.put(k, eq < 0 ? "" : dec(kv.substring(eq + 1), true));
			}
		}

		/**
		 * Percent-decoding to UTF-8 that also takes raw UTF-8 (read as ISO-8859-1 chars) and raw
		 * non-ASCII chars.
		 */
		static String dec(String s, boolean plusIsSpace) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
						&& Character.digit(s.charAt(i + 2), 16) >= 0) {
					b.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
					i += 2;
				} else if (c == '+' && plusIsSpace) {
					b.write(' ');
				} else if (c < 256) {
					b.write(c);
				} else {
					b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
				}
			}
			return new String(b.toByteArray(), StandardCharsets.UTF_8);
		}

		private static void multipart(byte[] body, String contentType, Req q) {
			String bnd = null;
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("boundary="))
					bnd = part.substring(9).replace("\"", "");
			}
			if (bnd == null)
				return;
			byte[] sep = ("--" + bnd).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, sep, 0);
			while (at >= 0) {
				int start = at + sep.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
					break;
				start += 2; // CRLF after the boundary
				int next = indexOf(body, sep, start);
				if (next < 0)
					break;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd < 0 || headEnd > next)
					break;
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int dataEnd = next - 2; // CRLF before the boundary
				byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
				String name = attr(head, "name"), filename = attr(head, "filename");
				if (name != null) {
					if (filename != null)
						q.files.put(name, new Part(filename, data));
					else
						q.p.put(name, new String(data, StandardCharsets.UTF_8));
				}
				at = next;
			}
		}

		private static String attr(String head, String key) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++)
					if (a[i + j] != b[j])
						continue outer;
				return i;
			}
			return -1;
		}
	}
}
