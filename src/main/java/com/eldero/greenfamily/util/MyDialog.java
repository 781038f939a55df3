/*
 * Builds a confirmation dialog on NotiDialog's layout from a title and a message, and forwards its
 * two buttons to a DialogInterface callback.
 */
package com.eldero.greenfamily.util;

import android.content.Context;
import android.view.View;

import com.eldero.greenfamily.listener.DialogInterface;
import com.eldero.greenfamily.view.NotiDialog;

/**
 * 确认框：标题、提示文字（为空的不显示），“取消”“确定”两个按钮（NotiDialog 的样式）。
 * 按钮先关闭确认框，再调用 DialogInterface 的 cancle() / confirm()。
 */
public class MyDialog extends NotiDialog {

	public MyDialog(Context context, String title, String msg, final DialogInterface listener) {
		super(context, msg);
		setTitleStr(title);
		// With a null listener no button listeners are set here, so the buttons keep NotiDialog's
		// own behaviour.
		if (listener != null) {
			setPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.confirm();
				}
			}).setNegativeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.cancle();
				}
			});
		}
	}
}
