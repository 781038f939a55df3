/*
 * Shows cart items (GoodsModelDB) as rows with an image, name, price, quantity, optional discount,
 * and plus and minus buttons. The buttons' enabled state is worked out from the quantity string
 * and the item's order maximum on every bind. The adapter changes no quantities itself: both
 * buttons pass the row's position and item to the ShopOnClickListener given through
 * setClickListener. That listener has to be set before a button is tapped, because the handlers
 * call it without a null check.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.GoodsModelDB;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopCarAdapter extends BaseAdapter {

	private ShopOnClickListener clickListener;

	private List<GoodsModelDB> mlist;
	private LayoutInflater inflater;
	private Context context;

	public ShopCarAdapter(List<GoodsModelDB> list, Context context) {
		this.mlist = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setClickListener(ShopOnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final GoodsModelDB item = mlist.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shop_car_list_item, null);
			holder.shop_img = (ImageView) convertView.findViewById(R.id.shop_img);
			holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			holder.shop_size = (TextView) convertView.findViewById(R.id.shop_size);
			holder.shop_price = (TextView) convertView.findViewById(R.id.shop_price);
			holder.shop_product_count = (TextView) convertView.findViewById(R.id.shop_product_count);
			holder.shop_add_button = (Button) convertView.findViewById(R.id.shop_add_button);
			holder.shop_des_button = (Button) convertView.findViewById(R.id.shop_des_button);
			holder.shop_discount = (TextView) convertView.findViewById(R.id.shop_product_discount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When the image path is empty, the placeholder drawable is loaded as the image itself. A
		// recycled row therefore always gets a new request and never keeps the previous item's
		// picture.
		if (!TextUtils.isEmpty(item.getImg())) {
			Picasso.with(context).load(item.getImg()).resize(750, 538).placeholder(R.drawable.jiazai2).into(holder.shop_img);
		} else {
			Picasso.with(context).load(R.drawable.jiazai2).resize(750, 538).placeholder(R.drawable.jiazai2).into(holder.shop_img);
		}
		holder.shop_img.setTag(item.getImg());

		holder.shop_name.setText(item.getName());
		holder.shop_size.setText(item.getIntegral());
		holder.shop_price.setText(item.getPrice());
		holder.shop_product_count.setText(item.getNum());

		// Hiding and showing are both set explicitly, so a recycled row with no discount does not
		// keep an earlier discount label.
		if (TextUtils.isEmpty(item.getDiscount())) {
			holder.shop_discount.setVisibility(View.GONE);
		} else {
			holder.shop_discount.setText(item.getDiscount());
			holder.shop_discount.setVisibility(View.VISIBLE);
		}

		// The quantity is a string, so the minus button is disabled only for exactly "0".
		if (mlist.get(position).getNum().equals("0")) {
			holder.shop_des_button.setEnabled(false);
		} else {
			holder.shop_des_button.setEnabled(true);
		}

		// Here the quantity is parsed as an int, so a non-numeric value throws
		// NumberFormatException. For example, an orderMax of 5 with a quantity of "5" disables
		// plus and shows micadd1, while a quantity of "4" enables it and shows micadd.
		if (item.getOrderMax() <= Integer.parseInt(item.getNum())) {
			holder.shop_add_button.setEnabled(false);
			holder.shop_add_button.setBackgroundResource(R.drawable.micadd1);
		} else {
			holder.shop_add_button.setEnabled(true);
			holder.shop_add_button.setBackgroundResource(R.drawable.micadd);
		}

		// Listeners are set again on every bind, so a recycled row reports its current position
		// and item.
		holder.shop_add_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.OnAddClick(position, item);

			}
		});
		holder.shop_des_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.OnDesClick(position, item);

			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView shop_img;
		TextView shop_name;
		TextView shop_size;
		TextView shop_discount;
		TextView shop_price;
		TextView shop_product_count;
		Button shop_add_button;
		Button shop_des_button;
	}

	/**
	 * Callbacks for the plus (OnAddClick) and minus (OnDesClick) buttons of a row.
	 */
	public interface ShopOnClickListener {
		void OnAddClick(int position, GoodsModelDB item);

		void OnDesClick(int position, GoodsModelDB item);

	}
}
