/*
 * Builds a full-width bottom sheet in code with two choice buttons and a cancel button set apart,
 * using AnimBottom for its enter and exit animation. The caller's listener receives both choice
 * taps as they are. Only cancel calls dismiss, so that listener has to close the window itself.
 */
package com.eldero.greenfamily.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.eldero.greenfamily.R;

/**
 * 底部弹出的性别选择：“男”“女”交给调用方的监听（按钮 id 为 btn_pick_male / btn_take_female），
 * “取消”只关闭弹框。
 */
public class SelectSexPopupWindow extends PopupWindow {

	public SelectSexPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		// 12dp in pixels, used for the outer padding and for the gap above cancel.
		int padding = (int) (12 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(0xFFEEEEEE);

		Button male = new Button(context);
		// The view id is how the shared listener tells this button from the other choice.
		male.setId(R.id.btn_pick_male);
		male.setText("男");
		male.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		male.setOnClickListener(itemsOnClick);
		layout.addView(male, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Button female = new Button(context);
		female.setId(R.id.btn_take_female);
		female.setText("女");
		female.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		female.setOnClickListener(itemsOnClick);
		layout.addView(female, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The top margin sets cancel apart from the two choices.
		cancelParams.topMargin = padding;
		layout.addView(cancel, cancelParams);

		setContentView(layout);
		// As wide as the parent allows and only as tall as its buttons.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, so a tap outside or the back key closes it. The
		// transparent background drawable lets the layout's grey background show.
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
