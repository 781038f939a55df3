/*
 * A two-tone category list where one row at a time is drawn as selected. getView fills a recycled
 * row from the CategoryListModel at that position and styles it by comparing the position with
 * selectedPosition. setSelectedP only stores the new index; the list shows the change once it
 * redraws its rows.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.CategoryListModel;

import java.util.List;

public class AllProAdapterLeft extends BaseAdapter {

	private Context context;
	private List<CategoryListModel> left_list;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first category is highlighted before any selection is made.
	 */
	private int selectedPosition = 0;

	public AllProAdapterLeft(List<CategoryListModel> left_list, Context context) {
		// inflater用于把xml解析成view
		this.left_list = left_list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list is held by reference, so changes made to it by the caller show up after the
		// next notifyDataSetChanged.
		return left_list.size();
	}

	@Override
	public Object getItem(int position) {
		return left_list.get(position);
	}
	//这个函数返回position在listview中的索引值，如我想要删除listview中某一项，就必须要知道position
	@Override
	public long getItemId(int position) {
		return position;
	}
	//这个函数就是用于呈现每一个item
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when no recycled view is given; its views are then cached in
		// a ViewHolder through setTag, so later reuse skips findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_allpro_item_left,
					null);

			viewHolder.title = (TextView) convertView
					.findViewById(R.id.left_tv_title);
			viewHolder.id = (TextView) convertView
					.findViewById(R.id.left_tv_content);
			viewHolder.left_tv_desc = (TextView) convertView.findViewById(R.id.left_tv_desc);
			viewHolder.left_item_layout = (LinearLayout) convertView
					.findViewById(R.id.left_item_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null or empty short description hides the description view entirely. Setting GONE here
		// matters because a recycled row may still show text from another category.
		if(left_list.get(position).getShortDescription() != null && !left_list.get(position).getShortDescription().toString().equals("")){
			viewHolder.left_tv_desc.setVisibility(View.VISIBLE);
			viewHolder.left_tv_desc.setText(left_list.get(position).getShortDescription().toString());
		}else{
			viewHolder.left_tv_desc.setVisibility(View.GONE);
		}
		// Both branches set the text colour and the background, so a recycled row never keeps the
		// selected styling from a row it showed before.
		if (selectedPosition == position) {

			viewHolder.title.setTextColor(Color.rgb(139, 195, 74));
			viewHolder.left_item_layout.setBackgroundColor(Color.WHITE);
		} else {

			viewHolder.title.setTextColor(Color.rgb(51, 50, 50));
			viewHolder.left_item_layout.setBackgroundColor(Color.rgb(238, 238,
					238));
		}
		viewHolder.title.setText(this.left_list.get(position).getName());
		viewHolder.id.setText(this.left_list.get(position).Id);

		return convertView;
	}

	public void setSelectedP(int position) {
		selectedPosition = position;
	}

	private class ViewHolder {
		public TextView title;
		public TextView id;
		public LinearLayout left_item_layout;
		public TextView left_tv_desc;
	}

}
