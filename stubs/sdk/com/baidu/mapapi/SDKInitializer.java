// Stand-in for the Baidu map SDK: initialize() only keeps the context the geocoder stand-ins need.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
		PlatformGeocoder.setContext(context);
	}
}
