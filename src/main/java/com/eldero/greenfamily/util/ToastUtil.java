/*
 * Shows messages through one Toast held by the application, replacing its text and duration each
 * time so a new message updates the same toast instead of queuing. If the application has no
 * toast, nothing is shown, and null or empty string messages are skipped. showWebErr is the
 * exception: it builds a new short toast on the application context.
 */
package com.eldero.greenfamily.util;

import android.content.Context;
import android.widget.Toast;

import com.eldero.greenfamily.GreenFamilyApplication;

public class ToastUtil {
	public static void showShotToast(String msg) {
		if (GreenFamilyApplication.getInstance().myToast != null) {
			GreenFamilyApplication.getInstance().myToast.setDuration(Toast.LENGTH_SHORT);
			// The duration is set before this check, so a skipped message still changes the shared
			// toast's duration.
			if(msg != null && !"".equals(msg)){
				GreenFamilyApplication.getInstance().myToast.setText(msg);
				GreenFamilyApplication.getInstance().myToast.show();
			}				
		}
	}

	public static void showLongToast(String msg) {
		if (GreenFamilyApplication.getInstance().myToast != null) {
			GreenFamilyApplication.getInstance().myToast.setDuration(Toast.LENGTH_LONG);
			if(msg != null && !"".equals(msg)){
				GreenFamilyApplication.getInstance().myToast.setText(msg);
				GreenFamilyApplication.getInstance().myToast.show();
			}				
		}
	}

	public static void showShotToast(int msg_id) {
		if (GreenFamilyApplication.getInstance().myToast != null) {
			GreenFamilyApplication.getInstance().myToast.setDuration(Toast.LENGTH_LONG);
			GreenFamilyApplication.getInstance().myToast.setText(msg_id);
			GreenFamilyApplication.getInstance().myToast.show();
		}
	}

	public static void showLongToast(int msg_id) {
		if (GreenFamilyApplication.getInstance().myToast != null) {
			GreenFamilyApplication.getInstance().myToast.setDuration(Toast.LENGTH_LONG);
			GreenFamilyApplication.getInstance().myToast.setText(msg_id);
			GreenFamilyApplication.getInstance().myToast.show();
		}
	}

	public static void showWebErr(Context context) {
		Toast.makeText(context.getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
	}
}
