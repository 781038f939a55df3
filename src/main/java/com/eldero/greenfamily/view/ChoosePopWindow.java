/*
 * Builds a popup that holds a plain white ListView with one row per string. The caller's item
 * click listener gets the tapped row's position, which is the row's index in items, and the window
 * is as tall as its rows.
 */
package com.eldero.greenfamily.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eldero.greenfamily.util.WindowUtil;

import java.util.List;

/**
 * 下拉选择框：把一组文字列成列表，点一项交给调用方的 OnItemClickListener（位置即列表下标）。
 */
public class ChoosePopWindow extends PopupWindow {

	public ChoosePopWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick,
			List<String> items) {
		super(context);
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(itemsOnClick);
		listView.setBackgroundColor(Color.WHITE);

		setContentView(listView);
		// The three pickers sit side by side, so each list is a third of the screen wide.
		setWidth(WindowUtil.getWidth(context) / 3);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, so a tap outside the list or the back key closes the
		// popup. The background drawable set below lets PopupWindow handle that outside tap.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
}
