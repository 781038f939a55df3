// Stand-in for the Baidu push SDK: binding, tagging and unbinding the device are no-ops here
// (no push server; the app reads nothing back).
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void delTags(Context context, List<String> tags) {
	}

	public static void unbind(Context context) {
	}
}
