/*
 * Lists the stores of one area with title, address and a distance label built from
 * AreaModel.distance. Row views are reused through a ViewHolder in the tag, and a null list counts
 * as empty in getCount.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.AreaModel;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 自提店列表（右侧），显示所选区域下的店名、地址和距离。
 */
public class SubAdapter extends BaseAdapter {
	private List<AreaModel> storeList;
	private LayoutInflater inflater;
	/** 这些店所属区域在左侧列表中的位置 */
	private int areaPosition;

	public SubAdapter(Context context, List<AreaModel> storeList, int areaPosition) {
		this.storeList = storeList;
		this.areaPosition = areaPosition;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return storeList == null ? 0 : storeList.size();
	}

	@Override
	public Object getItem(int position) {
		return storeList.get(position);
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
			convertView = inflater.inflate(R.layout.item_store, null);
			holder.item_store_title = (TextView) convertView
					.findViewById(R.id.item_store_title);
			holder.item_store_address = (TextView) convertView
					.findViewById(R.id.item_store_address);
			holder.item_store_distance = (TextView) convertView
					.findViewById(R.id.item_store_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AreaModel store = storeList.get(position);
		holder.item_store_title.setText(store.title);
		holder.item_store_address.setText(store.address);
		// distance 为米数：1000000及以上显示不在定位范围，否则换算为km
		String distance = "";
		try {
			// Integer.valueOf throws NumberFormatException for null, empty or non-integer text
			// such as "1.5", and all of these fall to the catch.
			int meters = Integer.valueOf(store.distance);
			if (meters >= 1000000) {
				distance = "不在定位范围";
			} else {
				// Examples: "1500" gives "1.50km", "1234" gives "1.23km" and "999999" gives
				// "1000.00km". The division is done in double, so 1500 metres gives 1.5, not 1.
				distance = new DecimalFormat("#0.00").format(meters / (double) 1000) + "km";
			}
		} catch (NumberFormatException e) {
			// Text that is not a whole number is shown unchanged, and a null distance becomes an
			// empty label.
			distance = store.distance == null ? "" : store.distance;
		}
		holder.item_store_distance.setText(distance);
		return convertView;
	}

	class ViewHolder {
		TextView item_store_title;
		TextView item_store_address;
		TextView item_store_distance;
	}
}
