package com.briratec.momo.oldmain;

import static com.briratec.momo.oldmain.OldMainTest.filled;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.MainActivity;
import com.briratec.momo.dimensioncode.CaptureActivity;
import com.briratec.momo.download.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class MainActivityTest extends ServerTest {

	@Test
	public void mainScreenShowsItsTabsFromTheServerAndItsGuideAndScannerButton() throws Exception {
		Robolectric.buildService(DownloadService.class).create(); // the game rows read its download records
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		idleUntil(filled(root, R.id.xlv_classify_game_service_open));
		FragmentTabHost tabs = (FragmentTabHost) a.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(3);
		idleUntil(filled(root, R.id.xlv_classify_appointment));
		// first run: the guide comes after 500 ms and its gift step opens tab 1
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		a.findViewById(R.id.iv_guidance2).performClick();
		assertEquals(1, tabs.getCurrentTab());
		a.findViewById(R.id.iv_title_search).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
