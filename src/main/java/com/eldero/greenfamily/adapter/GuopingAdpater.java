/*
 * Binds a list of Goods to rows that show the name, price and count, with add and decrease buttons
 * whose taps go to an OnButtonClick listener registered through setButtonClick. getView reuses
 * rows through a ViewHolder stored in the view tag. It enables the decrease button only when the
 * count text is not "0". When the count reaches the item's order maximum, it caps the shown count
 * and disables the add button. Neither tap changes the count here; the row's Goods object is only
 * passed to the listener.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.Goods;

import java.util.List;

/***
 * 
* @FileName GuopingAdpater.java
* @Description 果屏界面Adpater
 */
public class GuopingAdpater extends BaseAdapter {

	private Context context;
	private List<Goods> list;
	private LayoutInflater inflater;
	/**
	 * Receives add and decrease taps; the click handlers call it without a check, so it has to be
	 * set before any button is tapped.
	 */
	private OnButtonClick buttonClick;

	public GuopingAdpater(List<Goods> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setButtonClick(OnButtonClick buttonClick) {
		this.buttonClick = buttonClick;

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

	/**
	 * Row button callback: btn_Add is used for the add button and btn_Des for the decrease button,
	 * each given the Goods of the tapped row.
	 */
	public interface OnButtonClick {
		void btn_Add(Goods goods);

		void btn_Des(Goods goods);
	}

	class ViewHolder {
		TextView tv_name, tv_price, tv_count, tv_add, tv_des;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.guoping_item, null);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.guoping_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.guoping_price);
			holder.tv_des = (TextView) convertView.findViewById(R.id.guoping_des);
			holder.tv_count = (TextView) convertView.findViewById(R.id.guoping_count);
			holder.tv_add = (TextView) convertView.findViewById(R.id.guoping_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).getName());
		// The price is placed between a yuan sign and 元, e.g. price 12.5 shows "￥12.5元".
		holder.tv_price.setText("￥" + list.get(position).getPrice() + "元");
		holder.tv_count.setText(list.get(position).getNum());
		// Compared as a string, so only the exact text "0" disables the decrease button.
		if (list.get(position).getNum().equals("0")) {
			holder.tv_des.setEnabled(false);
		} else {
			holder.tv_des.setEnabled(true);
		}
		// num is parsed as an integer here; once it reaches order_max the count text is
		// overwritten with order_max, e.g. num "7" with order_max 5 shows "5" and disables add
		// with the micadd1 background.
		if (Integer.parseInt(list.get(position).getNum()) >= list.get(position)
				.getOrder_max()) {
			holder.tv_count.setText(list.get(position).getOrder_max() + "");
			holder.tv_add.setEnabled(false);
			holder.tv_add.setBackgroundResource(R.drawable.micadd1);
		} else {
			holder.tv_add.setEnabled(true);
			holder.tv_add.setBackgroundResource(R.drawable.micadd);
		}
		// Listeners are reattached on every bind so a recycled row reports its current position;
		// the Goods is looked up in the list at tap time.
		holder.tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buttonClick.btn_Add(list.get(position));
			}
		});
		holder.tv_des.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buttonClick.btn_Des(list.get(position));
			}
		});
		return convertView;
	}
}
