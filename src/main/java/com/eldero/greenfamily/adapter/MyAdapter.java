package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.AreaModel;

import java.util.List;

/**
 * 自提店区域列表（左侧），显示每个区域的名称，选中的区域高亮。
 */
public class MyAdapter extends BaseAdapter {
	private List<AreaModel> list;
	private Context context;
	private LayoutInflater inflater;
	private int selectedPosition = -1;

	public MyAdapter(Context context, List<AreaModel> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		holder.item_area_name.setText(list.get(position).Area);
		if (position == selectedPosition) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.item_area_name.setTextColor(context.getResources().getColor(R.color.green_bg));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.common_white_disabled));
			holder.item_area_name.setTextColor(context.getResources().getColor(R.color.ee));
		}
		return convertView;
	}

	class ViewHolder {
		TextView item_area_name;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
}
