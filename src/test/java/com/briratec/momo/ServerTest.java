package com.briratec.momo;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.androidquery.AQuery;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.stubserver.MomoServer;
import com.briratec.momo.utils.CommandHelper;

/**
 * Base of the tests that run the app's jobs against the stand-in server: it starts the server on
 * a free loopback port for each test class and points the app at it with the momo.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected static MomoServer server;

	/** The download service, running as it does from the app's start. */
	protected ServiceController<DownloadService> service;

	@BeforeClass
	public static void startServer() {
		server = MomoServer.start();
		System.setProperty("momo.server", server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Each test starts as a fresh app: no user, no listeners or downloads left by another test. */
	@Before
	public void freshApp() {
		System.setProperty("momo.server", server.baseUrl());
		ITMOAppliaction.userModel = null;
		ReflectionHelpers.setStaticField(ITMOActivityManager.class, "instance", null);
		DownloadService.clearAll();
		// the application starts the download service; Robolectric only records that
		service = Robolectric.buildService(DownloadService.class).create();
	}

	/** Points the app at a port where nothing listens, as when the server can't be reached. */
	protected static void serverDown() throws IOException {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("momo.server", "http://localhost:" + closed.getLocalPort());
		}
	}

	/** Hands the service the commands the app sent it, as Android would. */
	protected void deliver() {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			service.withIntent(i).startCommand(0, 1);
		}
	}

	/** Installs a package of that name and version on the device, as a user's install would. */
	protected static void install(String pkg, int versionCode) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionCode = versionCode;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	/** Logs in as the seed's user momo through the app's login request. */
	protected static void login() throws Exception {
		CommandHelper.login(new AQuery(RuntimeEnvironment.getApplication()), "momo", "123456");
		idleUntil(() -> ITMOAppliaction.userModel != null);
	}

	/** The app's own adapter of a list (header and footer left out), or null before it has one. */
	protected static ListAdapter rows(View list) {
		ListAdapter ad = list == null ? null : (ListAdapter) ((AdapterView<?>) list).getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** How many rows that list's own adapter holds; 0 before there is a list or an adapter. */
	protected static int count(View list) {
		return rows(list) == null ? 0 : rows(list).getCount();
	}

	/** The names of the games a list shows, in order (rows that hold no game left out). */
	protected static List<String> names(View list) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < count(list); i++) {
			if (rows(list).getItem(i) instanceof GameModel) {
				r.add(((GameModel) rows(list).getItem(i)).getName());
			}
		}
		return r;
	}

	/** Runs the main looper until the condition holds (replies arrive on background threads). */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(20);
		}
	}

	/** Like idleUntil, but lets the clock run too (timers, layout passes). */
	protected static void tickUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(20);
		}
	}
}
