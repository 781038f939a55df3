// Stand-in for ShareSDK: starting and stopping the SDK are no-ops here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * An empty body here, whereas ShareSDK's initSDK sets the SDK up for use.
	 */
	public static void initSDK(Context context) {
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}

	public static void stopSDK(Context context) {
	}
}
