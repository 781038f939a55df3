/*
 * Feeds a ListView with one row per area name and paints the row at selectedPosition as selected
 * and every other row as unselected. Row text comes from name(position), which subclasses override
 * when their list holds something other than strings. The public constructor starts with row 0
 * selected; the protected one takes any index. setSelectedP only stores the index, so the caller
 * must also call notifyDataSetChanged for the rows to repaint.
 */
package com.eldero.greenfamily.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.greenfamily.R;

import java.util.List;

/**
 * 地址左面数据：区域名称列表，选中的一行高亮。
 */
public class AddressItmeLeftAdpater extends BaseAdapter {
	private List<?> list;
	private Context context;
	private LayoutInflater inflater;
	private int selectedPosition;

	public AddressItmeLeftAdpater(List<String> list, Activity context) {
		this(list, context, 0);
	}

	protected AddressItmeLeftAdpater(List<?> list, Context context, int selectedPosition) {
		this.list = list;
		this.context = context;
		this.selectedPosition = selectedPosition;
		inflater = LayoutInflater.from(context);
	}

	/** 行上显示的区域名称 */
	protected String name(int position) {
		// The cast holds for the public constructor, which accepts only a List<String>; a subclass
		// with other elements must override this method.
		return (String) list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_area_name, null);
			holder.item_area_name = (TextView) convertView
					.findViewById(R.id.item_area_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_area_name.setText(name(position));
		// 选中行：白底绿字，其余：灰底深灰字
		if (position == selectedPosition) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.item_area_name.setTextColor(context.getResources().getColor(R.color.green_bg));
		} else {
			// The else branch must reset both colours, since a recycled convertView keeps those of
			// the row it showed before.
			convertView.setBackgroundColor(context.getResources().getColor(R.color.common_white_disabled));
			holder.item_area_name.setTextColor(context.getResources().getColor(R.color.ee));
		}
		return convertView;
	}

	class ViewHolder {
		TextView item_area_name;
	}

	/**
	 * Any int is accepted; -1 or an index past the end highlights no row.
	 */
	public void setSelectedP(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
