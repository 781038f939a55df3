/*
 * Lists ForetasteModel items, one row each with picture, name and price. Row views are reused
 * through a ViewHolder kept in the view's tag. The list is held as given, not copied, so the
 * caller changes it and then calls notifyDataSetChanged. Each getView call refills all three views
 * from the item at that position.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.ForetasteModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 试吃商品列表适配器：图片、名称、价格。
 */
public class ForetasteAdpater extends BaseAdapter {
	private List<ForetasteModel> list;
	private Context context;
	private LayoutInflater inflater;

	public ForetasteAdpater(List<ForetasteModel> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = inflater.inflate(R.layout.item_foretaste, null);
			holder.item_foretaste_img = (ImageView) convertView
					.findViewById(R.id.item_foretaste_img);
			holder.item_foretaste_name = (TextView) convertView
					.findViewById(R.id.item_foretaste_name);
			holder.item_foretaste_price = (TextView) convertView
					.findViewById(R.id.item_foretaste_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The findViewById lookups above run only when a new row is inflated; a reused row takes
		// its holder from the tag.
		ForetasteModel model = list.get(position);
		holder.item_foretaste_name.setText(model.getName());
		// The price is shown exactly as getPrice returns it, after a yen sign, with no rounding
		// done here.
		holder.item_foretaste_price.setText("￥" + model.getPrice());
		// Picasso rejects an empty path, so a missing image shows the loading picture.
		if (!TextUtils.isEmpty(model.getImg())) {
			// The placeholder drawable shows in the view while the picture downloads.
			Picasso.with(context).load(model.getImg())
					.placeholder(R.drawable.jiazai2).into(holder.item_foretaste_img);
		} else {
			// This branch still loads into the view, so a recycled row does not keep the picture
			// of the item it showed before.
			Picasso.with(context).load(R.drawable.jiazai2).into(holder.item_foretaste_img);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView item_foretaste_img;
		TextView item_foretaste_name;
		TextView item_foretaste_price;
	}
}
