/*
 * Shows a user's coupons, each with its amount, name, note and validity dates. A coupon that is
 * used or expired is greyed out and stamped with a matching badge. While binding a row, getView
 * also writes the computed availability back into that coupon's model through setAvailable, so the
 * flag is only set on coupons that have been drawn at least once. Rows are recycled through a
 * ViewHolder in the view tag, so each branch sets colors, background and badge visibility.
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
import com.eldero.greenfamily.model.CouponsModel;
import com.eldero.greenfamily.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 优惠券适配器
 */
public class CouponsAdpater extends BaseAdapter {

	private List<CouponsModel> list;
	private Context context;
	private LayoutInflater inflater;
	private SimpleDateFormat dateFormat;

	public CouponsAdpater(List<CouponsModel> list, Context mcontext) {
		this.list = list;
		this.context = mcontext;
		inflater = LayoutInflater.from(context);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the coupon model itself.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CouponsModel model = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.coupons_item, null);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.coupons_liner);
			holder.price = (TextView) convertView
					.findViewById(R.id.coupons_count);
			holder.price1 = (TextView) convertView
					.findViewById(R.id.coupons_count1);
			holder.overdue = (TextView) convertView
					.findViewById(R.id.coupons_overdue);
			holder.date_start = (TextView) convertView
					.findViewById(R.id.coupons_datestart);
			holder.date_end = (TextView) convertView
					.findViewById(R.id.coupons_dateend);
			holder.note = (TextView) convertView.findViewById(R.id.coupons_note);
			holder.text1 = (TextView) convertView.findViewById(R.id.coupons_text1);
			holder.text2 = (TextView) convertView.findViewById(R.id.coupons_text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A coupon counts as available only when isUsed is not "true" in any letter case and
		// expired is not "1"; Boolean.parseBoolean turns any other text, such as "yes", into
		// false. A null isUsed or expired throws NullPointerException here.
		if (!Boolean.parseBoolean(model.getIsUsed().toLowerCase())
				&& !model.getExpired().equals("1")) {
			editTextColor(holder);
			list.get(position).setAvailable(true);
		} else {
			// Every text except the amount turns this grey, and the background switches to
			// coupons_2.
			int gray = Color.rgb(0xb5, 0xb5, 0xb5);

			holder.price1.setTextColor(gray);
			holder.note.setTextColor(gray);
			holder.text2.setTextColor(gray);
			holder.text1.setTextColor(gray);
			holder.date_start.setTextColor(gray);
			holder.date_end.setTextColor(gray);
			holder.layout.setBackgroundResource(R.drawable.coupons_2);
			holder.overdue.setVisibility(View.VISIBLE);
			// Used is checked before expired, so a coupon that is both gets the is_use badge.
			if (Boolean.parseBoolean(model.getIsUsed().toLowerCase())) {
				holder.overdue.setBackgroundResource(R.drawable.is_use);
				list.get(position).setAvailable(false);
			} else if (model.getExpired().equals("1")) {
				holder.overdue.setBackgroundResource(R.drawable.is_overdue);
				list.get(position).setAvailable(false);
			} else {
				editTextColor(holder);
				list.get(position).setAvailable(true);
			}
		}

		// The amount is shown through String.valueOf(float), e.g. an amount of 10 displays as
		// "10.0".
		float f_price = model.getAmount();
		holder.price.setText(String.valueOf(f_price));
		holder.price1.setText(model.getCouponName());
		holder.note.setText(model.getNote());
		holder.date_start.setText(TimeUtil.getYMD(model.getStartDate()));
		holder.date_end.setText(TimeUtil.getYMD(model.getEndDate()));
		return convertView;
	}

	/**
	 * Restores the look of an available coupon: dark text for name and note, mid grey for the
	 * other labels and dates, the coupons_1 background and a hidden badge. This reset is needed
	 * because a recycled row may still carry the grey used or expired styling.
	 */
	private void editTextColor(ViewHolder holder) {
		int price = Color.rgb(0x72, 0x71, 0x71);
		int price1 = Color.rgb(0x33, 0x32, 0x32);
		holder.price1.setTextColor(price1);
		holder.note.setTextColor(price1);
		holder.text2.setTextColor(price);
		holder.text1.setTextColor(price);
		holder.date_start.setTextColor(price);
		holder.date_end.setTextColor(price);
		holder.layout.setBackgroundResource(R.drawable.coupons_1);
		holder.overdue.setVisibility(View.GONE);
	}

	private class ViewHolder {
		LinearLayout layout;
		TextView price;
		TextView price1;
		TextView overdue;
		TextView date_start;
		TextView date_end;
		TextView note;
		TextView text1;
		TextView text2;
	}
}
