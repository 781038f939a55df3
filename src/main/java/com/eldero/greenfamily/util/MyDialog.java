package com.eldero.greenfamily.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.greenfamily.listener.DialogInterface;

/**
 * 确认框：标题、提示文字（为空的不显示），“取消”“确定”两个按钮。
 * 按钮先关闭确认框，再调用 DialogInterface 的 cancle() / confirm()。
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, String title, String msg, final DialogInterface listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f));
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(8 * density);
		layout.setBackgroundDrawable(background);

		if (!TextUtils.isEmpty(title)) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextColor(0xFF222222);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			titleView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			titleParams.bottomMargin = padding;
			layout.addView(titleView, titleParams);
		}
		if (!TextUtils.isEmpty(msg)) {
			TextView msgView = new TextView(context);
			msgView.setText(msg);
			msgView.setTextColor(0xFF666666);
			msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			msgView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			msgParams.bottomMargin = padding;
			layout.addView(msgView, msgParams);
		}

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancelButton = new Button(context);
		cancelButton.setText("取消");
		Button confirmButton = new Button(context);
		confirmButton.setText("确定");
		confirmButton.setTextColor(0xFF2E9E47);
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(confirmButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.confirm();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.cancle();
				}
			}
		});

		setContentView(layout);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
