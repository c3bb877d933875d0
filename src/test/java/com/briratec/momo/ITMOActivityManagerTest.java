/*
 * Checks that a broadcast through the shared ITMOActivityManager reaches a listener that is still
 * registered and skips one that was removed before the call. Each Listener records the code and
 * the first parameter it receives in got.
 */
package com.briratec.momo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.briratec.momo.interfaces.IResponse;

public class ITMOActivityManagerTest {

	static class Listener implements IResponse {
		Object[] got;

		@Override
		public void doInitFindView() {
		}

		@Override
		public void doInitData() {
		}

		@Override
		public void onBoardCast(int what, Object... params) {
			got = new Object[] { what, params[0] };
		}
	}

	@Test
	public void boardCastReachesRegisteredListenersOnly() {
		Listener kept = new Listener();
		Listener removed = new Listener();
		ITMOActivityManager.getInstance().add(kept);
		ITMOActivityManager.getInstance().add(removed);
		ITMOActivityManager.getInstance().remove(removed);

		ITMOActivityManager.getInstance().boardCast(1000, "package_added");

		assertArrayEquals(new Object[] { 1000, "package_added" }, kept.got);
		assertNull(removed.got);
		// The manager is a shared singleton, so the kept listener is removed here and is not left
		// in it when other tests run.
		ITMOActivityManager.getInstance().remove(kept);
	}
}
