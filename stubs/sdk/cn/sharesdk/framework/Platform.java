// Stand-in for ShareSDK: a sharing / sign-in platform. There is no sign-in service here:
// showUser answers onCancel(ACTION_USER_INFOR) on the main thread and the account stays empty.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean sso = true;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
		sso = !disabled;
	}

	public void removeAccount() {
		db.token = null;
		db.userId = null;
	}

	/**
	 * Always answers onCancel on the main thread, whereas ShareSDK's showUser signs in and fetches
	 * the user's profile, answering onComplete.
	 */
	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCancel(Platform.this, ACTION_USER_INFOR);
				}
			}
		});
	}
}
