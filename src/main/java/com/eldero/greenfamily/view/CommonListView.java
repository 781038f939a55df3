/*
 * setAdapter wraps the caller's list and row callback in CommonAdapter, whose getView hands each
 * position and its item to GetViewInterface. notifyDataSetChanged forwards to that adapter so the
 * rows are rebuilt from the same list. onMeasure then sizes the view to all of its rows.
 */
package com.eldero.greenfamily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 列表：数据是一个 List，每一行由 GetViewInterface 生成。
 * 放在 ScrollView 或别的列表的行里，所以按全部行的高度测量，自己不滚动。
 */
public class CommonListView<T> extends ListView {

	public CommonListView(Context context) {
		super(context);
	}

	public CommonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows one row per list item. The view keeps the list itself, so a caller refills it in
	 * place and then calls notifyDataSetChanged.
	 */
	public void setAdapter(List<T> lists, GetViewInterface<T> getViewInterface) {
		super.setAdapter(new CommonAdapter(lists, getViewInterface));
	}

	public void notifyDataSetChanged() {
		// Before setAdapter getAdapter is null, the instanceof test fails and nothing happens.
		ListAdapter adapter = getAdapter();
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size makes ListView measure every row and take their total
		// height. The size is shifted right by 2 because the top two bits of a measure spec hold
		// the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public interface GetViewInterface<T> {
		View getView(int position, View convertView, ViewGroup parent, T data);
	}

	private class CommonAdapter extends BaseAdapter {
		private final List<T> datas;
		private final GetViewInterface<T> getViewInterface;

		CommonAdapter(List<T> datas, GetViewInterface<T> getViewInterface) {
			this.datas = datas;
			this.getViewInterface = getViewInterface;
		}

		@Override
		public int getCount() {
			// A null list reads as empty, so the view shows no rows instead of throwing.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public T getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change when items are inserted or removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView may be a recycled row that the callback can fill again instead of
			// building a new one.
			return getViewInterface.getView(position, convertView, parent, getItem(position));
		}
	}
}
