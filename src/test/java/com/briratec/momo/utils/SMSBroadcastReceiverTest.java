/*
 * Builds a raw SMS-DELIVER PDU by hand and broadcasts it the way the platform does for an incoming
 * SMS. The test then checks what SMSBroadcastReceiver hands to its listener. deliver registers a
 * fresh receiver, sends the broadcast, runs the main looper and unregisters, so each test sees
 * exactly one message. The received field is the only result.
 */
package com.briratec.momo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SMSBroadcastReceiverTest {
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * Stays null unless the listener fires. JUnit creates a new instance for each test, so every
	 * test starts with null.
	 */
	private String received;

	/** Delivers one SMS with body to a receiver registered as the SMS-code screens do it. */
	private void deliver(String body) {
		Context context = RuntimeEnvironment.getApplication();
		SMSBroadcastReceiver receiver = new SMSBroadcastReceiver();
		IntentFilter filter = new IntentFilter(ACTION);
		// The highest priority is used so this receiver is ordered the same way the SMS-code
		// screens register theirs.
		filter.setPriority(Integer.MAX_VALUE);
		context.registerReceiver(receiver, filter);
		receiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
			@Override
			public void onReceived(String message) {
				received = message;
			}
		});
		Intent intent = new Intent(ACTION);
		// An SMS broadcast carries its raw PDUs as an object array under "pdus" and their encoding
		// under "format". A receiver rebuilds the message from these two extras.
		intent.putExtra("pdus", new Object[] { deliverPdu(body) });
		intent.putExtra("format", "3gpp");
		context.sendBroadcast(intent);
		// Broadcasts are delivered on the main looper, so it must be run before received is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Unregistering keeps this receiver from catching broadcasts later in the same test.
		context.unregisterReceiver(receiver);
	}

	/** A GSM SMS-DELIVER PDU from 10690000 with a UCS-2 body. */
	private static byte[] deliverPdu(String body) {
		// UTF-16BE gives the UCS-2 bytes for these characters, two per character.
		byte[] text = body.getBytes(Charset.forName("UTF-16BE"));
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(8); // sender: 8 digits, national
		pdu.write(0x81);
		pdu.write(new byte[] { 0x01, (byte) 0x96, 0x00, 0x00 }, 0, 4);
		pdu.write(0x00); // protocol
		pdu.write(0x08); // UCS-2
		pdu.write(new byte[] { 0x62, 0x21, 0x51, 0x01, 0x00, 0x00, 0x00 }, 0, 7);
		// For UCS-2 the length byte counts bytes, not characters, and write keeps only the low 8
		// bits of the value.
		pdu.write(text.length);
		pdu.write(text, 0, text.length);
		return pdu.toByteArray();
	}

	@Test
	public void verificationSmsHandsOverItsCode() {
		deliver("【momo】您的验证码是482913，5分钟内有效，订单号20260115");
		// Only the six-digit code is taken; the longer order number in the same text is ignored.
		assertEquals("482913", received);
	}

	@Test
	public void otherSmsAreLeftAlone() {
		deliver("您尾号1234的账户收到转账");
		// A message without a verification code never reaches the listener.
		assertNull(received);
	}
}
