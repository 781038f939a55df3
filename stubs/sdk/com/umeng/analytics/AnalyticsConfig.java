// Stand-in for the umeng analytics SDK: configuration switch, a no-op.
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void enableEncrypt(boolean enable) {
	}
}
