/*
 * Refreshes a list adapter and attaches a layout animation that plays as the ListView's rows are
 * laid out again.
 */
package com.eldero.greenfamily.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.eldero.greenfamily.R;

public class ListViewNotify {

	/**
	 * 使用动画方法优化适配器更新列表
	 * @param context
	 * @param adapter
	 * @param lv 
	 */
	public static void notifyList(Context context,BaseAdapter adapter, ListView lv) {
		// With no context nothing happens, not even the adapter refresh.
		if (context==null) {
			return;
		}
		adapter.notifyDataSetChanged();
		// 优化更新列表
		Animation animation = AnimationUtils.loadAnimation(context,
				 R.anim.list_anim);
		LayoutAnimationController lac = new LayoutAnimationController(
				animation);
		// Each row starts 0.2 of the animation's duration after the one before it.
		lac.setDelay(0.2f);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		lv.setLayoutAnimation(lac);
		
	}
}
