/*
 * Runs the app from its launcher intent and follows what it does. launch runs the main looper in
 * 100 ms steps. It creates each service class once and feeds that controller every later command,
 * and it builds each activity the app starts. It stops after four seconds of wall time pass with
 * no new activity. show lays each screen out at a fixed size, prints its texts and writes a PNG
 * numbered by the static screens counter. texts walks the view tree depth first. The test checks
 * that the app settles on MainActivity207 showing a game name from the server's data.
 */
package com.briratec.momo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briratec.momo.activity.MainActivity207;
import com.briratec.momo.utils.PreferencesUtil;

/**
 * The app's start, with Robolectric as its host: `mvn -B test -Dtest=StartApp`. It starts the
 * stand-in server (ServerTest), starts the activity that the manifest's launcher filter names,
 * follows the activities and services the app starts by itself while the main looper runs, and
 * prints each screen it reaches (its texts) and saves it as target/screens/NN-Activity.png.
 * It taps nothing: the first-launch guide waits for a tap, so the run starts as a user who has
 * seen it (-Dmomo.firstLaunch=true starts a first launch, which ends at the guide).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ServerTest {

	/**
	 * Counts the screens saved. It is static, so numbering continues across calls to launch in the
	 * same JVM.
	 */
	private static int screens;

	@Test
	public void startReachesTheMainScreenWithTheServersData() throws Exception {
		final MainActivity207 main = (MainActivity207) launch(true);
		// The cast fails if the app settles on any screen other than MainActivity207.
		assertTrue(texts(main.getWindow().getDecorView()).contains("星之旅途"));
	}

	/** Starts the app from its launcher activity; returns the screen it settles on. */
	public static Activity launch(boolean print) throws Exception {
		if (!Boolean.getBoolean("momo.firstLaunch")) {
			// Boolean.getBoolean is true only when the system property is the string true.
			// Otherwise the guide is marked as seen, so the run does not stop at a screen that
			// waits for a tap.
			PreferencesUtil.SetGuidance(false);
		}
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);
		Map<String, ServiceController<? extends Service>> services = new HashMap<>();
		// getLaunchIntentForPackage resolves the activity through the manifest's launcher filter.
		Activity current = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		long quiet = System.currentTimeMillis();
		// Each new activity resets quiet, so a chain of screens, such as a splash that opens
		// another, keeps the loop running until 4000 ms pass without one.
		while (System.currentTimeMillis() - quiet < 4000) {
			// Moving the clock forward lets delayed posts, such as a splash screen's timer, fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			Intent service;
			while ((service = shadowApp.getNextStartedService()) != null) {
				String name = service.getComponent().getClassName();
				ServiceController<? extends Service> c = services.get(name);
				if (c == null) {
					// The first intent for a service class creates it. Later intents for the same
					// class reuse that controller, so one instance gets all of that class's
					// commands.
					c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create();
					services.put(name, c);
				}
				// The start id passed is the number of distinct services created so far, not a
				// count per service.
				c.withIntent(service).startCommand(0, services.size());
			}
			// Only one started activity is taken per pass. Any further one stays queued for the
			// next pass.
			Intent next = shadowApp.getNextStartedActivity();
			if (next != null) {
				if (print) {
					show(current);
				}
				current = start(next);
				quiet = System.currentTimeMillis();
			}
		}
		if (print) {
			show(current);
		}
		// Confirms that no started activity was left untaken when the loop ended.
		assertEquals(null, shadowApp.getNextStartedActivity());
		return current;
	}

	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// The activity is built with its launching intent, so its extras reach getIntent. It is
		// then run to a resumed, visible state.
		return Robolectric.buildActivity(c, intent).setup().visible().get();
	}

	/** The texts of the views that are shown, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// isShown is false when this view or any ancestor is not visible, so a hidden branch adds
		// no texts.
		if (!v.isShown()) {
			return out;
		}
		// Empty texts are skipped. Buttons are TextViews too, so their labels are included.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	private static void show(Activity a) throws Exception {
		View decor = a.getWindow().getDecorView();
		// 720 by 1280 pixels is the configured 360dp by 640dp at xhdpi's factor of 2.
		int w = 720, h = 1280;
		// The view is measured and laid out explicitly so the bitmap covers the full screen size,
		// whatever state the window's own layout is in.
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		System.out.println("== " + a.getClass().getSimpleName() + ": " + String.join(" | ", texts(decor)));
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The pre-increment makes the first file 01. For example, the third screen saved, if it is
		// MainActivity207, becomes 03-MainActivity207.png.
		File png = new File(dir, String.format("%02d-%s.png", ++screens, a.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect on it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + png.getPath());
	}
}
