/*
 * Lists the goods being paid for, one list_pay row each showing name, portion count and line total
 * in 元. The isScore flag given at construction decides whether a line total is integral times num
 * or price times num; rows are reused through a ViewHolder kept in the view tag.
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
import com.eldero.greenfamily.model.Goods;

import java.text.DecimalFormat;
import java.util.List;

public class PAYAdapter extends BaseAdapter {
	private List<Goods> goodsList;
	/**
	 * Static, so all instances share it and each constructor replaces it with one from the latest
	 * Activity.
	 */
	private static LayoutInflater inflater = null;

	private boolean isScore;

	public PAYAdapter(List<Goods> list, Activity a, boolean isScore) {
		goodsList = list;
		inflater = (LayoutInflater) a
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isScore = isScore;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Goods.
		return position;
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
			convertView = inflater.inflate(R.layout.list_pay, null);
			holder.t_name = (TextView) convertView.findViewById(R.id.pay_name);
			holder.t_price = (TextView) convertView.findViewById(R.id.pay_price);
			holder.t_sum = (TextView) convertView.findViewById(R.id.pay_sum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Goods good = goodsList.get(position);
		holder.t_name.setText(good.name);
		// A zero sum falls back to num for the portion count.
		if (good.sum == 0)
			holder.t_sum.setText(good.num + "份");
		else
			holder.t_sum.setText(good.sum + "份");

		// "#.00" drops the integer zero, so 0.5 formats as ".50"; the "0" prefix for totals under
		// 1 puts it back. Integral 0.25 with num 2 gives "0.50元", while 3.5 with num 2 gives
		// "7.00元". num must parse as an int.
		DecimalFormat df = new DecimalFormat("#.00");
		if (isScore) {
			if (Float.valueOf(good.integral) * Integer.parseInt(good.num) < 1)
				holder.t_price.setText("0"
						+ df.format(Float.valueOf(good.integral)
								* Integer.parseInt(good.num)) + "元");
			else
				holder.t_price.setText(df.format(Float.valueOf(good.integral)
						* Integer.parseInt(good.num))
						+ "元");
		} else {
			if (Float.valueOf(good.price) * Integer.parseInt(good.num) < 1)
				holder.t_price.setText("0"
						+ df.format(Float.valueOf(good.price)
								* Integer.parseInt(good.num)) + "元");
			else
				holder.t_price.setText(df.format(Float.valueOf(good.price)
						* Integer.parseInt(good.num))
						+ "元");
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView t_name;
		public TextView t_price;
		public TextView t_sum;
	}
}
