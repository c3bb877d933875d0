/*
 * Exercises the multi-threaded downloader against an in-process HTTP server on a free local port.
 * Each test builds a DownloadData pointing at the server, starts a FileDownloader with three
 * threads and waits on a StatusListener latch for a status code. The server records every Range
 * header in ranges. While hold is set, it sends only the first HELD bytes of each ranged reply and
 * blocks the rest. That lets the first test pause with a known amount downloaded, resume from the
 * saved log with a fresh downloader, and check both the resumed ranges and the finished file byte
 * for byte.
 */
package com.briratec.momo.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads from a local server that answers Range requests with 206. The server can hold each
 * ranged reply after its first HELD bytes, so a pause lands mid-download.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

	/**
	 * Three equal parts of 40000 bytes, so each of the three threads gets a whole part.
	 */
	private static final int SIZE = 3 * 40000;
	private static final int HELD = 8192;

	private HttpServer server;
	private final byte[] content = new byte[SIZE];
	private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Volatile because the test thread replaces it while server threads read it; null means
	 * replies are sent in full.
	 */
	private volatile CountDownLatch hold;
	private Context context;
	private File dir;

	@Before
	public void setUp() throws IOException {
		for (int i = 0; i < SIZE; i++) {
			// The byte depends on the position, so a part written at the wrong offset changes the
			// file and fails the final comparison.
			content[i] = (byte) (i * 31 + i / 7);
		}
		DownloadService.clearAll(); // no download database left from another test
		context = RuntimeEnvironment.getApplication();
		dir = new File(context.getCacheDir(), "downloads");
		// Port 0 lets the system pick a free port, which data() reads back from the server's
		// address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/file.bin", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		// A pool lets the three held replies wait at once; without an executor the server runs
		// handlers on its single dispatcher thread, where one held reply would block the others.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		OutputStream out = exchange.getResponseBody();
		try {
			// A request without a Range header gets the whole file with 200 and an Accept-Ranges
			// header announcing byte ranges.
			if (range == null) {
				exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
				exchange.sendResponseHeaders(200, SIZE);
				out.write(content);
				return;
			}
			ranges.add(range);
			Matcher m = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(range);
			m.matches();
			int start = Integer.parseInt(m.group(1));
			int end = Integer.parseInt(m.group(2));
			exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + SIZE);
			exchange.sendResponseHeaders(206, end - start + 1);
			// Read once, so a reply that started while held still waits even if the test clears
			// hold meanwhile.
			CountDownLatch latch = hold;
			// For a held reply of bytes=0-39999 this writes 8192 bytes now and the remaining 31808
			// after the latch opens or ten seconds pass.
			int first = latch == null ? end - start + 1 : HELD;
			out.write(content, start, first);
			out.flush();
			if (latch != null) {
				latch.await(10, TimeUnit.SECONDS);
				out.write(content, start + first, end - start + 1 - first);
			}
		} catch (IOException | InterruptedException e) {
			// the client stopped reading (paused, or only wanted the size)
		} finally {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}

	private DownloadData data(String path) {
		DownloadData data = new DownloadData();
		data.setDownloadPath("http://127.0.0.1:" + server.getAddress().getPort() + path);
		data.setDownloadName("file");
		data.setDownloadType(DownloadConstant.DOWNLOAD_WALLPAPER);
		return data;
	}

	/** Counts down once the downloader reports the given status. */
	private static class StatusListener implements DownloadProgressListener {
		final int wanted;
		/**
		 * Counts down on the first report of the wanted status; later reports leave it at zero.
		 */
		final CountDownLatch reached = new CountDownLatch(1);

		StatusListener(int wanted) {
			this.wanted = wanted;
		}

		@Override
		public void onDownloadSize(String fileId, int status, int downloadSize, int fileSize) {
			if (status == wanted) {
				reached.countDown();
			}
		}
	}

	@Test
	public void rangedDownloadPausesAndResumesToTheWholeFile() throws Exception {
		DownloadData data = data("/file.bin");
		hold = new CountDownLatch(1);
		StatusListener paused = new StatusListener(4);
		FileDownloader downloader = new FileDownloader(context, data, dir, 3, paused);
		downloader.downloadFile();

		// each of the three threads has its first HELD bytes, the server holds the rest
		long deadline = System.currentTimeMillis() + 10000;
		// Polls for up to ten seconds until the three threads have 3 * 8192 = 24576 bytes between
		// them.
		while (downloader.getDownloadSize() < 3 * HELD && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		assertEquals(3 * HELD, downloader.getDownloadSize());
		// While the replies are held the downloader reports 3; the paused listener below waits for
		// 4.
		assertEquals(3, downloader.getStatus());
		List<String> firstRanges = new ArrayList<String>(ranges);
		Collections.sort(firstRanges);
		assertEquals(Arrays.asList("bytes=0-39999", "bytes=40000-79999", "bytes=80000-119999"),
				firstRanges);

		downloader.pause();
		// The held replies are released only after the pause, so their second halves go to clients
		// that have stopped reading.
		hold.countDown();
		assertTrue(paused.reached.await(10, TimeUnit.SECONDS));
		assertEquals(4, downloader.getStatus());

		// a new downloader (as after a restart) picks the log up and asks only for what is missing
		ranges.clear();
		// With hold cleared, the resumed replies arrive in one piece.
		hold = null;
		StatusListener finished = new StatusListener(5);
		FileDownloader resumed = new FileDownloader(context, data, dir, 3, finished);
		assertEquals(3 * HELD, resumed.getDownloadSize());
		resumed.downloadFile();
		assertTrue(finished.reached.await(10, TimeUnit.SECONDS));

		assertEquals(5, resumed.getStatus());
		assertEquals(SIZE, resumed.getDownloadSize());
		List<String> restRanges = new ArrayList<String>(ranges);
		// Each part restarts 8192 bytes in, at 8192, 48192 and 88192; the strings sort by
		// character, so "48192" comes before "8192".
		Collections.sort(restRanges);
		assertEquals(Arrays.asList("bytes=48192-79999", "bytes=8192-39999", "bytes=88192-119999"),
				restRanges);
		DownloadDao dao = new DownloadDao(context);
		String url = data.getDownloadPath();
		assertTrue(dao.getIsDownloaded(url));
		assertArrayEquals(content, Files.readAllBytes(new File(dao.getFileDir(url), dao.getFileName(url)).toPath()));
	}

	@Test
	public void missingFileEndsFailed() throws Exception {
		// No context is registered for this path, so the server answers 404 and the downloader is
		// expected to report 9.
		DownloadData data = data("/missing.bin");
		StatusListener failed = new StatusListener(9);
		FileDownloader downloader = new FileDownloader(context, data, dir, 3, failed);
		downloader.downloadFile();
		assertTrue(failed.reached.await(10, TimeUnit.SECONDS));
		assertEquals(9, downloader.getStatus());
	}
}
