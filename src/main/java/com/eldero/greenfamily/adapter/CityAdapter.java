/*
 * A list of city names, each shown as a text row with an arrow that is shown or hidden for the
 * whole list by a flag given at construction. getView reuses recycled rows through a ViewHolder
 * and sets only the text and arrow visibility.
 */
package com.eldero.greenfamily.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.greenfamily.R;

import java.util.List;

public class CityAdapter extends BaseAdapter{
	private List<String> cityList;
	/**
	 * The inflater is static, so each new CityAdapter replaces the one used by every instance with
	 * an inflater from its own Activity.
	 */
	private static LayoutInflater inflater = null;
	private boolean arrowsVisible;
	public CityAdapter(List<String> cityList,Activity context,boolean arrowsVisible){
		this.cityList = cityList;
		this.arrowsVisible = arrowsVisible;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the city name, so callers read the name
		// from their own list.
		return position;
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
			convertView = inflater.inflate(R.layout.list_city, null);
			holder.text = (TextView) convertView
					.findViewById(R.id.text);
			holder.arrows = (ImageView)convertView.findViewById(R.id.arrows);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set on every bind, so recycled rows always match this adapter's flag.
		if (arrowsVisible) {
			holder.arrows.setVisibility(View.VISIBLE);
		}else {
			holder.arrows.setVisibility(View.GONE);
		}
		holder.text.setText(cityList.get(position));
		return convertView;
	}
	
	public static class ViewHolder {
		public TextView text;
		public ImageView arrows;
	}
}
