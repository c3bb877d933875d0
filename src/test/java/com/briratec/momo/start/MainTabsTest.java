/*
 * Opens each bottom tab of the main screen after a launch through StartApp and waits for a known
 * text from the server data to appear in that tab's page. The shared helper tab does the clicking
 * and waiting; each test names only the button, the fragment class and the text.
 */
package com.briratec.momo.start;

import android.support.v4.app.Fragment;

import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.StartApp;
import com.briratec.momo.activity.MainActivity207;
import com.briratec.momo.fragment.MainFindFragment;
import com.briratec.momo.fragment.MainFuliFragment;
import com.briratec.momo.fragment.MainMsgFragment;
import com.briratec.momo.fragment.MainNewGameFragment;
import com.briratec.momo.fragment.MainStrategyFragment;

import org.junit.Test;

/** Each tab of the main screen, reached from the app's start, shows the stand-in server's data. */
public class MainTabsTest extends ServerTest {

	/**
	 * Succeeds once some fragment of the given class has a view whose texts, joined with "|",
	 * contain text. The separator keeps a match from spanning two texts unless text itself holds
	 * "|".
	 */
	private void tab(int button, final Class<? extends Fragment> page, final String text) throws Exception {
		final MainActivity207 main = (MainActivity207) StartApp.launch(false);
		main.findViewById(button).performClick();
		idleUntil(() -> {
			// The fragment manager may also hold other tabs' pages. isInstance picks the right
			// one, and the null check skips a fragment whose view is not created yet.
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (page.isInstance(f) && f.getView() != null
						&& String.join("|", StartApp.texts(f.getView())).contains(text)) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void newGames() throws Exception {
		tab(R.id.ly_main_bottom_newgame, MainNewGameFragment.class, "偶像之星");
	}

	@Test
	public void strategy() throws Exception {
		tab(R.id.ly_main_bottom_luntan, MainStrategyFragment.class, "剑影江湖");
	}

	@Test
	public void find() throws Exception {
		tab(R.id.ly_main_bottom_find, MainFindFragment.class, "星之旅途");
	}

	@Test
	public void news() throws Exception {
		tab(R.id.ly_main_bottom_msg, MainMsgFragment.class, "星之旅途资料片今日上线");
	}

	@Test
	public void welfare() throws Exception {
		tab(R.id.ly_main_bottom_fuli, MainFuliFragment.class, "礼包种类：2");
	}
}
