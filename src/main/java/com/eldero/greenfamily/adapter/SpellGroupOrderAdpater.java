/*
 * Renders group-buy orders (GroupOrderList) as rows. Each row shows the goods' image and name from
 * the nested Goods, plus the order number, creation time, group size, order total and a status tag
 * chosen from saleStatus. Most text fields are cleared when their value is empty, so recycled rows
 * do not keep stale text. Two link texts on each row start activities: one opens the order details
 * with the whole GroupOrderList as the extra "GroupOrderInfo", and the other opens the group
 * details with GroupNo and SaleStatus.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.group.GroupOrderInfoActivity;
import com.eldero.greenfamily.activity.shop.SpellGroupSuccessActivity;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.GroupOrderList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SpellGroupOrderAdpater extends BaseAdapter {

	List<GroupOrderList> lists;
	Context context;
	LayoutInflater inflater;

	public SpellGroupOrderAdpater(Context context, List<GroupOrderList> list) {
		this.lists = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		Holder holder;
		// Only a new row inflates the layout and caches its child views; a recycled row gets its
		// holder back from the tag.
		if (v == null) {
			holder = new Holder();
			v = inflater.inflate(R.layout.activity_group_order_list_item, null);
			holder.group_order_name = (TextView) v
					.findViewById(R.id.group_order_name);
			holder.group_order_tag = (TextView) v
					.findViewById(R.id.group_order_tag);
			holder.group_order_time = (TextView) v
					.findViewById(R.id.group_order_time);
			holder.group_order_price = (TextView) v
					.findViewById(R.id.group_order_price);
			holder.group_order_people = (TextView) v
					.findViewById(R.id.group_order_people);
			holder.group_order_orderno = (TextView) v
					.findViewById(R.id.group_order_orderno);
			holder.group_order_poor = (TextView) v
					.findViewById(R.id.group_order_poor);
			holder.order_info = (TextView) v.findViewById(R.id.group_order_info);
			holder.group_info = (TextView) v.findViewById(R.id.group_group_info);
			holder.group_order_img = (ImageView) v
					.findViewById(R.id.group_order_img);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}

		// getGood() is read without a check, so a null Goods throws on its first field access just
		// below.
		Goods goods = lists.get(position).getGood();

		// Each field below is set only when its value is non-empty. The image and order texts are
		// cleared otherwise, so a recycled row does not keep its previous binding.
		if (!TextUtils.isEmpty(goods.imgPath)) {
			Picasso.with(context).load(goods.imgPath)
					.into(holder.group_order_img);
		} else {
			// Cancelling first stops a load still pending from the row's previous binding from
			// filling this image later.
			Picasso.with(context).cancelRequest(holder.group_order_img);
			holder.group_order_img.setImageDrawable(null);
		}

		if (!TextUtils.isEmpty(lists.get(position).getGroupOrderNo())) {
			holder.group_order_orderno.setText(lists.get(position)
					.getGroupOrderNo());
		} else {
			holder.group_order_orderno.setText("");
		}

		if (!TextUtils.isEmpty(lists.get(position).getCreateTime())) {
			holder.group_order_time
					.setText(lists.get(position).getCreateTime());
		} else {
			holder.group_order_time.setText("");
		}

		// A total of "3" is shown as "3人团".
		if (!TextUtils.isEmpty(lists.get(position).getTotalNum())) {
			holder.group_order_people.setText(lists.get(position)
					.getTotalNum()
					+ "人团");
		} else {
			holder.group_order_people.setText("");
		}

		// Whether the price shows depends on the goods' GroupPrice, but the text shown is the
		// order's getOrderTotal. For example, an empty GroupPrice blanks the price even when a
		// total exists.
		if (!TextUtils.isEmpty(goods.GroupPrice)) {
			holder.group_order_price.setText("￥"
					+ lists.get(position).getOrderTotal());
		} else {
			holder.group_order_price.setText("");
		}

		if (!TextUtils.isEmpty(goods.name)) {
			holder.group_order_name.setText(goods.name);
		} else {
			holder.group_order_name.setText("");
		}

		/**
		 * 团购状态(0:未成功,1:已成功,2:已失败)
		 */
		if (!TextUtils.isEmpty(lists.get(position).getSaleStatus())) {
			// Integer.valueOf throws NumberFormatException on a non-numeric status. A status other
			// than 0, 1 or 2 leaves the tag and the shortfall text as the recycled row last had
			// them.
			int saleStatus = Integer.valueOf(lists.get(position).getSaleStatus());

			if (saleStatus == 0) {
				holder.group_order_tag
						.setBackgroundResource(R.drawable.group_waiting);// 拼团进行中...
				if (!TextUtils.isEmpty(lists.get(position).getTotalNum())
						&& !TextUtils
								.isEmpty(lists.get(position).getActNum())) {
					// The shortfall is the group size minus the joined count. For example, a total
					// of "5" and an actNum of "3" give "还差2人". If either count is empty, the
					// shortfall text is not updated at all.
					holder.group_order_poor.setText("还差"
							+ (Integer.valueOf(lists.get(position)
									.getTotalNum()) - Integer.valueOf(lists
									.get(position).getActNum())) + "人");
				}
			} else if (saleStatus == 1) {
				holder.group_order_tag
						.setBackgroundResource(R.drawable.group_success);// 团购成功

				holder.group_order_poor.setText("团购成功");
			} else if (saleStatus == 2) {
				holder.group_order_tag
						.setBackgroundResource(R.drawable.group_fail);// 团购失败
				holder.group_order_poor.setText("团购失败");
			}
		}

		// The order is looked up by the captured position at click time and passed whole as an
		// intent extra.
		holder.order_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("GroupOrderInfo", lists.get(position));
				intent.setClass(context, GroupOrderInfoActivity.class);
				context.startActivity(intent);
			}
		});
		holder.group_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the group number and the raw status string are passed to the group screen.
				Intent mIntent = new Intent(context,
						SpellGroupSuccessActivity.class);
				mIntent.putExtra("GroupNo", lists.get(position).getGroupNo());
				mIntent.putExtra("SaleStatus", lists.get(position).getSaleStatus());
				context.startActivity(mIntent);
			}
		});
		return v;
	}

	/**
	 * Caches the row's child views, so rebinding a recycled row needs no repeated view lookups.
	 */
	class Holder {
		ImageView group_order_img;
		TextView group_order_name;
		TextView group_order_tag;
		TextView group_order_time;
		TextView group_order_price;
		TextView group_order_people;
		TextView group_order_orderno;
		TextView group_order_poor;
		TextView order_info;
		TextView group_info;

	}

}
