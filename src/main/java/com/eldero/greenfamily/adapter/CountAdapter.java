/*
 * Lists ordered goods. Each row shows a picture, the name, a quantity, a line total in yuan and a
 * gift tag. The total multiplies either the points value or the price by the quantity, depending
 * on the isScore flag given at construction. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.eldero.greenfamily.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.Goods;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商品列表适配器
 */
public class CountAdapter extends BaseAdapter {
	private List<Goods> goodsList;
	/**
	 * Static, so each new adapter replaces the inflater for all instances.
	 */
	private static LayoutInflater inflater = null;
	private boolean isScore;
	private Context context;

	public CountAdapter(List<Goods> goodsList, Activity activity,
			boolean isScore) {
		this.goodsList = goodsList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isScore = isScore;
		this.context = activity;
	}
	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Goods item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View vi, final ViewGroup parent) {
		ViewHolder holder;

		if (vi == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.list_count, null);
			holder.t_img = (ImageView) vi.findViewById(R.id.count_img);
			holder.t_name = (TextView) vi.findViewById(R.id.count_name);
			holder.t_price = (TextView) vi.findViewById(R.id.count_price);
			holder.t_count = (TextView) vi.findViewById(R.id.count_count);
			holder.t_donation = (TextView) vi.findViewById(R.id.count_donation);
			holder.t_size = (TextView) vi.findViewById(R.id.count_size);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		final Goods goods = goodsList.get(position);
		if(!TextUtils.isEmpty(goods.img)){
			Picasso.with(context).load(goods.img).into(holder.t_img);
		}
		holder.t_name.setText(goods.name);

		// A zero sum falls back to num, e.g. sum 0 and num "3" shows "3份", while sum 5 shows "5份".
		if (goods.sum == 0) {
			holder.t_count.setText(goods.num+"份");
		}else{
			holder.t_count.setText(goods.sum+"份");
		}
		// "#.00" drops the leading zero below one, e.g. 0.5 formats as ".50", so the branches
		// below prepend "0" to give "0.50元"; 12.5 formats as "12.50" and is shown without a
		// prefix.
		DecimalFormat df = new DecimalFormat("#.00");

		if (isScore) {// 是否是积分商品
			// Float.valueOf and Integer.parseInt throw NumberFormatException when integral, price
			// or num is not a number, so these fields must hold numeric text.
			if(Float.valueOf(goods.integral)*Integer.parseInt(goods.num)<1){
				holder.t_price.setText("0"+df.format(Float.valueOf(goods.integral)*Integer.parseInt(goods.num)) + "元");
			}else {
				holder.t_price.setText(df.format(Float.valueOf(goods.integral)*Integer.parseInt(goods.num)) + "元");
			}
		} else {// 不是则为普通商品
			if(Float.valueOf(goods.price)*Integer.parseInt(goods.num)<1){
				holder.t_price.setText("0"+df.format(Float.valueOf(goods.price)*Integer.parseInt(goods.num)) + "元");
			}else {
				holder.t_price.setText(df.format(Float.valueOf(goods.price)*Integer.parseInt(goods.num)) + "元");
			}
		}
		holder.t_size.setText(goods.integral);

		// The gift tag is also explicitly hidden in the other branch, so a recycled row never
		// keeps it from an earlier item.
		if(goods.name.indexOf("赠")!=-1){//如果包含赠
			holder.t_donation.setVisibility(View.VISIBLE);
		}else{
			holder.t_donation.setVisibility(View.GONE);
		}
		return vi;
	}

	private class ViewHolder {
		ImageView t_img;
		TextView t_name;
		TextView t_price;
		TextView t_count;
		TextView t_donation;
		TextView t_size;
	}
}
