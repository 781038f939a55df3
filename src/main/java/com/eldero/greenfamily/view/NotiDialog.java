/*
 * Builds the dialog's views in code: a bold centred title, an optional message and two equal-width
 * buttons on a white rounded card at least 80% of the screen wide. Both buttons follow the same
 * order: dismiss, then call the listener stored for that button, if any. The views are made in the
 * constructor, so the setters can change texts and listeners before or after show.
 */
package com.eldero.greenfamily.view;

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

/**
 * 提示框：标题、提示文字，下面“取消”“确定”两个按钮。
 * 点任一按钮先关闭提示框，再调用对应的监听。
 */
public class NotiDialog extends Dialog {

	private final TextView titleView;
	private final Button okButton;
	private final Button cancelButton;
	private View.OnClickListener positiveListener;
	private View.OnClickListener negativeListener;

	public NotiDialog(Context context, String msg) {
		super(context);
		// Must run before setContentView, because a window feature can't be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		// Minimum width is 80% of the screen in pixels; 1080px gives 864px.
		layout.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f));
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(8 * density);
		layout.setBackgroundDrawable(background);

		titleView = new TextView(context);
		// Default title; setTitleStr replaces it or hides it.
		titleView.setText("提示");
		titleView.setTextColor(0xFF222222);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(Gravity.CENTER);
		layout.addView(titleView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView msgView = new TextView(context);
		msgView.setText(msg);
		msgView.setTextColor(0xFF666666);
		msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		msgView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		msgParams.topMargin = padding;
		msgParams.bottomMargin = padding;
		layout.addView(msgView, msgParams);
		// An empty or null message hides the text view, and its margins go with it, so no blank
		// gap is left.
		if (TextUtils.isEmpty(msg)) {
			msgView.setVisibility(View.GONE);
		}

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		cancelButton = new Button(context);
		cancelButton.setText("取消");
		okButton = new Button(context);
		okButton.setText("确定");
		okButton.setTextColor(0xFF2E9E47);
		// Width 0 with weight 1 on both buttons splits the row evenly between them.
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(okButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the callback means a listener that opens another dialog or
				// leaves the screen finds this one already closed.
				dismiss();
				if (positiveListener != null) {
					positiveListener.onClick(v);
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (negativeListener != null) {
					negativeListener.onClick(v);
				}
			}
		});

		setContentView(layout);
		// The window's own background is made transparent so only the rounded white card shows,
		// with its corners intact.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** An empty title is not shown. */
	public void setTitleStr(String title) {
		titleView.setText(title);
		// A null title counts as empty too.
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setOkButtonText(String text) {
		okButton.setText(text);
	}

	public void setCancelButtonText(String text) {
		cancelButton.setText(text);
	}

	/** Runs after the dialog closes on "确定". Returns this so the negative one can follow. */
	public NotiDialog setPositiveListener(View.OnClickListener listener) {
		positiveListener = listener;
		return this;
	}

	/** Runs after the dialog closes on "取消". */
	public void setNegativeListener(View.OnClickListener listener) {
		negativeListener = listener;
	}
}
