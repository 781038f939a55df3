// Stand-in for the Baidu push SDK: the login type passed to PushManager.startWork.
package com.baidu.android.pushservice;

public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;
}
