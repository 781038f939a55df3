/*
 * Builds its whole content in code: a vertical box with a spinner above the loading text, on a
 * rounded translucent black background. The theme comes from the caller, and a tap outside the box
 * does not close it.
 */
package com.eldero.greenfamily.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络请求时的加载框：转圈加“加载中...”，点外面不消失。
 */
public class ElderoLoadingDialog extends Dialog {

	public ElderoLoadingDialog(Context context, int theme) {
		super(context, theme);
		// Sizes are written in dp and multiplied by density. At density 2.0 the padding is 32 px,
		// the spinner is 80 px square and the corner radius is 16 px.
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		// ARGB with alpha 0xCC, about 80% opaque black.
		background.setColor(0xCC000000);
		background.setCornerRadius(8 * density);
		layout.setBackgroundDrawable(background);

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar, new LinearLayout.LayoutParams(
				(int) (40 * density), (int) (40 * density)));

		TextView message = new TextView(context);
		message.setText("加载中...");
		message.setTextColor(Color.WHITE);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.topMargin = (int) (8 * density);
		layout.addView(message, textParams);

		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}
}
