/*
 * Shows a two-button exit confirmation. Only the confirm button runs the caller's listener; cancel
 * has a null listener and just closes the dialog.
 */
package com.eldero.greenfamily.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Common dialogs.
 */
public class DialogUtil {

	/** 退出程序确认框；确定时调用listener */
	public static void showExitDialog(Context context,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("确定要退出程序吗？").setPositiveButton("确定", listener)
				.setNegativeButton("取消", null).show();
	}
}
