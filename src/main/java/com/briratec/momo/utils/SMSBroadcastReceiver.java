/*
 * Turns an SMS_RECEIVED broadcast into a code for whoever is waiting. onReceive rebuilds the
 * message from its PDUs and drops it unless it carries the keyword. It then passes the first
 * stand-alone run of 4 to 6 digits to the MessageListener. The listener must be set with
 * setOnReceivedMessageListener before the broadcast arrives; until then every SMS is ignored.
 */
package com.briratec.momo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered for android.provider.Telephony.SMS_RECEIVED while a screen waits for an SMS code
 * (RegisterActivity, ForgotPasswordActivity, BindPhoneActivity); hands the code of an incoming
 * verification SMS to the listener, which writes it into the code field.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	/** A verification SMS says 验证码 (verification code). */
	private static final String KEYWORD = "验证码";

	/** The code: the first group of 4 to 6 digits standing alone. */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	/**
	 * Only one listener is kept; a new call replaces it, and null makes onReceive return at once.
	 */
	private MessageListener mMessageListener;

	public interface MessageListener {
		public void onReceived(String message);
	}

	public void setOnReceivedMessageListener(MessageListener messageListener) {
		this.mMessageListener = messageListener;
	}

	/**
	 * Joins the parts of the SMS; if it is a verification SMS with a code, the listener gets the
	 * code ("【momo】您的验证码是 482913，5分钟内有效" gives "482913"). Other SMS are left alone.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null || mMessageListener == null) {
			return;
		}
		// A long SMS arrives as several PDUs; each is decoded and the bodies are appended in
		// order, so a code split across parts is still found.
		Object[] pdus = (Object[]) extras.get("pdus");
		if (pdus == null) {
			return;
		}
		String format = extras.getString("format");
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			// From Android M on, the two-argument form is used with the format extra; older
			// versions only have the one-argument form.
			SmsMessage sms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					? SmsMessage.createFromPdu((byte[]) pdu, format)
					: SmsMessage.createFromPdu((byte[]) pdu);
			// Parts that fail to decode or have no body are skipped instead of breaking the join.
			if (sms != null && sms.getMessageBody() != null) {
				body.append(sms.getMessageBody());
			}
		}
		// The keyword test runs on the joined body, so the keyword may sit in a different part
		// from the code.
		if (body.indexOf(KEYWORD) < 0) {
			return;
		}
		// The lookarounds keep the match from being a slice of a longer number: in "订单12345678，验证码
		// 4829" the eight digits are refused and 4829 is taken.
		Matcher matcher = CODE.matcher(body);
		if (matcher.find()) {
			mMessageListener.onReceived(matcher.group());
		}
	}
}
