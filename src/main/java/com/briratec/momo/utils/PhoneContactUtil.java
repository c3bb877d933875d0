/*
 * Queries the contacts provider for every phone-number row, ordered by the locale-collated sort
 * key, and returns a Contact holding name and number for each row whose number
 * PhoneNumberOrEmail.isPhoneNumber accepts.
 */
package com.briratec.momo.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import com.briratec.momo.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactUtil {

	private static List<Contact> phoneContacts;
	private static ContentResolver resolver;

	/**
	 * 获取手机通讯录
	 * 
	 * @param context
	 * @return 手机通讯录-联系人
	 */
	@SuppressLint("InlinedApi")
	public static List<Contact> getPhoneContacts(Context context) {
		resolver = context.getContentResolver();
		phoneContacts = new ArrayList<Contact>();
		// Any exception is swallowed, including the one from a null cursor at moveToNext, and the
		// caller then gets the contacts collected so far, possibly an empty list.
		try {
			// Column order matters: getString(0) reads the name and getString(2) the number, while
			// sort_key is only fetched alongside.
			String[] PHONES_PROJECTION = new String[] {
					"display_name",
					"sort_key",
					"data1"};
			// 使用ContentResolver查找联系人数据
			int version = Build.VERSION.SDK_INT;
			Cursor phoneCursor = resolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					PHONES_PROJECTION, null, null,
					"sort_key COLLATE LOCALIZED asc");

			try {
				while (phoneCursor.moveToNext()) {
					Contact person = new Contact();
					String phone = phoneCursor.getString(2);
					if (PhoneNumberOrEmail.isPhoneNumber(phone)) {
						String name = phoneCursor.getString(0);
						person.setName(name);
						person.setPhone(phone);
						phoneContacts.add(person);
					}
				}
			} finally {
				if (phoneCursor != null) {
					phoneCursor.close();
				}
			}
		} catch (Exception e) {
		}
		return phoneContacts;
	}
}
