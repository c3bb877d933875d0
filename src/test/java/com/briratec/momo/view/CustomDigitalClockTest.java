/*
 * Sets an end time on CustomDigitalClock and checks the text it shows right away. Hours, minutes
 * and seconds are two digits each, whole days come first with 天, and a time already past shows
 * zero.
 */
package com.briratec.momo.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomDigitalClockTest {

	@Test
	public void showsTheTimeLeftWithDaysInFront() {
		CustomDigitalClock clock = new CustomDigitalClock(RuntimeEnvironment.getApplication());

		// 2 h 3 min 4 s = 7384 s from now, shown as 02:03:04.
		clock.setEndTime(System.currentTimeMillis() + ((2 * 3600 + 3 * 60 + 4) * 1000L));
		assertEquals("02:03:04", clock.getText().toString());

		clock.setEndTime(System.currentTimeMillis() + ((26 * 3600 + 5) * 1000L));
		// 26 h 5 s = 93605 s, which is one day plus 2:00:05.
		assertEquals("1天02:00:05", clock.getText().toString());
	}

	@Test
	public void showsZeroOnceTheTimeHasPassed() {
		CustomDigitalClock clock = new CustomDigitalClock(RuntimeEnvironment.getApplication());

		// An end time a minute in the past shows zeros rather than a negative time.
		clock.setEndTime(System.currentTimeMillis() - 60 * 1000L);

		assertEquals("00:00:00", clock.getText().toString());
	}
}
