/*
 * Lays out a list of strings as a single-row grid, with one column per item and each cell inflated
 * from R.layout.textview. Both setAdapter overloads wrap the strings in the private MyAdapter,
 * which reuses cells through a ViewHolder kept in the view tag. notifyDataSetChanged refreshes
 * that adapter, and performItemClick(int) fires the item click for a position.
 */
package com.eldero.greenfamily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.eldero.greenfamily.R;

import java.util.ArrayList;
import java.util.List;

public class SelectsBgView extends GridView {
	private LayoutInflater inflater;
	private int layId;
	private int id;
	private Context context;
	private GetViewInterface getInterface;

	public SelectsBgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SelectsBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SelectsBgView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setAdapter(List<String> lists) {
		MyAdapter adpter = new MyAdapter(context, lists);
		// Columns equal the item count, so every item sits in one row; four strings give four
		// columns.
		setNumColumns(lists.size());
		layId = layId;
		super.setAdapter(adpter);
	}

	public void setAdapter(String[] strArray) {
		// A null or empty array returns early and keeps any adapter already set.
		if (strArray == null || strArray.length <= 0) {
			return;
		}
		List<String> lists = new ArrayList<String>();
		for (int i = 0; i < strArray.length; i++) {
			lists.add(strArray[i]);
		}
		MyAdapter adpter = new MyAdapter(context, lists);
		setNumColumns(lists.size());
		layId = layId;
		super.setAdapter(adpter);
	}

	public void notifyDataSetChanged() {
		MyAdapter myAdapter = (MyAdapter) getAdapter();
		// getAdapter returns null before any adapter is set, and then nothing is refreshed.
		if (null != myAdapter) {
			myAdapter.notifyDataSetChanged();
		}
	}

	public boolean performItemClick(int position) {
		// getChildAt counts only the children on screen, so the position matches its cell only
		// while the grid starts at item 0.
		View view = getChildAt(position);
		return super.performItemClick(view, position, getItemIdAtPosition(position));
	}

	public interface GetViewInterface {
		View getView(int subViewId, View convertView, ViewGroup parent);
	}

	private class MyAdapter extends BaseAdapter {
		public List<String> datas;

		public MyAdapter(Context context, List<String> list) {
			datas = list;
		}

		@Override
		public int getCount() {
			// A null list counts as zero items.
			return null == datas ? 0 : datas.size();
		}

		@Override
		public String getItem(int position) {
			// Returns null for a null or empty list; otherwise the position must be in range, or
			// get throws.
			return null == datas || datas.size() < 1 ? null : datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.textview, null);
				holder.name = (TextView) convertView.findViewById(R.id.textview1);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(getItem(position));
			// The holder is stored again on every bind, which is what makes the getTag call above
			// work for recycled cells.
			convertView.setTag(holder);
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}

	}

}
