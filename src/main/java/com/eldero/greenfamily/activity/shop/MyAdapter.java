/*
 * ListView adapter that shows each PoiSearchModel as a row, with its name as the title and its
 * address below. It keeps the caller's list by reference, so rows follow changes to that list once
 * the view is refreshed.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.PoiSearchModel;

import java.util.List;

class MyAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	List<PoiSearchModel> poi_listdata;

	public MyAdapter(List<PoiSearchModel> data, Context context) {
		poi_listdata = data;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return poi_listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return poi_listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates poisearch_item only when there is no recycled row and stores the two TextViews in a
	 * ViewHolder tag; a recycled row reuses those views and only has its text rebound.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.poisearch_item, null);
			viewHolder.poi_item_title = (TextView) convertView
					.findViewById(R.id.poi_item_title);
			viewHolder.poi_item_context = (TextView) convertView
					.findViewById(R.id.poi_item_context);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.poi_item_title.setText(poi_listdata.get(position).getName());
		viewHolder.poi_item_context.setText(poi_listdata.get(position)
				.getAddress());
		return convertView;
	}

	class ViewHolder {
		public TextView poi_item_title;
		public TextView poi_item_context;
	}
}
