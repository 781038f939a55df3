/*
 * On each change notification, queries the SMS inbox for the newest body and pulls a numeric code
 * out of it. onChange runs on the thread of the Handler passed to super, and that same Handler
 * receives the code.
 */
package com.eldero.greenfamily.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

/**
 * Watches the SMS store. When it changes, the newest received SMS is read and a 4-6 digit code in
 * it is sent to the handler as what=10, obj=the code (String).
 */
public class SmsObserver extends ContentObserver {
	public static final int MSG_RECEIVED_CODE = 10;
	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	/**
	 * The lookarounds stop a match inside a longer digit run. 1234567 gives no match, while in
	 * "9876 and 123456" the first run, 9876, is taken.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	private Context mContext;
	private Handler mHandler;

	public SmsObserver(Context context, Handler handler) {
		super(handler);
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		String body = readNewestSms();
		if (body == null) {
			return;
		}
		Matcher matcher = CODE.matcher(body);
		// Each notification re-reads the newest message, so repeated notifications send the same
		// code again.
		if (matcher.find()) {
			mHandler.obtainMessage(MSG_RECEIVED_CODE, matcher.group(1)).sendToTarget();
		}
	}

	/** body of the newest SMS of the inbox, null when there is none or it may not be read */
	private String readNewestSms() {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(SMS_INBOX,
					new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndex("body"));
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
