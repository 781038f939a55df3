/*
 * Renders orders: each row shows an order's total and code, plus a nested CommonListView whose
 * goods rows are built by a GetViewInterface created on each bind. The first two characters of
 * order_code steer the display. "11" shows prices in points, "12" shows a generic custom item,
 * "12" and "13" take the price from the enclosing order, and only "10" and "11" show the goods
 * action buttons. Those buttons start ReturnGoodsActivity and AssessActivity for a result on the
 * hosting OrderActivity (request codes 100 and 345), or open KuaiDiDetailsActivity with the
 * logistics code and company.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.account.KuaiDiDetailsActivity;
import com.eldero.greenfamily.activity.shop.AssessActivity;
import com.eldero.greenfamily.activity.shop.OrderActivity;
import com.eldero.greenfamily.activity.shop.ReturnGoodsActivity;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.Order;
import com.eldero.greenfamily.model.OrderModel;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;
import com.eldero.greenfamily.view.CommonListView;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private List<Order> orderList;
	private OrderActivity activity;
	private ImageFetcher fetcher;
	/**
	 * Static, so every OrderAdapter shares one inflater, reassigned by each constructor; the
	 * nested goods rows use it too.
	 */
	private static LayoutInflater inflater = null;
	private String shopName;
	/**
	 * Only getOrderId and setOrderId touch this; nothing else in this class reads it.
	 */
	private String orderId;

	public OrderAdapter(List<Order> orderList, OrderActivity activity,
			String shopName, ImageFetcher fetcher) {
		this.orderList = orderList;
		this.fetcher = fetcher;
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.shopName = shopName;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	/**
	 * Returns the position itself rather than the Order; callers that want the order index their
	 * own list.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_order, null);
			holder.commonListView = (CommonListView<Goods>) convertView
					.findViewById(R.id.goodList);
			holder.linear_price = (LinearLayout) convertView
					.findViewById(R.id.linear_price);
			holder.linear_shop = (RelativeLayout) convertView
					.findViewById(R.id.linear_shop);
			holder.all_price = (TextView) convertView
					.findViewById(R.id.all_price);
			holder.order_num = (TextView) convertView
					.findViewById(R.id.order_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Captured as final so the nested goods callback can read the enclosing order's code, pay
		// type and price.
		final Order order =  orderList.get(position);
		CommonListView.GetViewInterface<Goods> getViewInterface = new CommonListView.GetViewInterface<Goods>() {

			// The position parameter here is the goods index within the order, shadowing the outer
			// order position.
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent, final Goods data) {
				// Local holder for the goods row views, kept in the row's tag for reuse.
				class Holder {
					public TextView goods_name, goods_sum, goods_price,guige;
					public ImageView img;
					public Button b_transport, b_assess, b_return;
					public LinearLayout gongneng_line;
				}
				Holder holder;
				if (convertView == null) {
					holder = new Holder();
					convertView = inflater.inflate(R.layout.order_item, null);
					holder.guige=(TextView) convertView
							.findViewById(R.id.guige);
					holder.img = (ImageView) convertView
							.findViewById(R.id.goods_img);
					holder.goods_name = (TextView) convertView
							.findViewById(R.id.goods_name);
					holder.goods_sum = (TextView) convertView
							.findViewById(R.id.goods_sum);
					holder.goods_price = (TextView) convertView
							.findViewById(R.id.goods_price);
					holder.b_assess = (Button) convertView
							.findViewById(R.id.to_assess);
					holder.b_return = (Button) convertView
							.findViewById(R.id.to_return);
					holder.b_transport = (Button) convertView
							.findViewById(R.id.to_transport);
					holder.gongneng_line = (LinearLayout) convertView
							.findViewById(R.id.gongneg_line);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				// Joins each OrderModel's attr_values with commas and drops the trailing comma,
				// e.g. values 红 and L give "规格:红,L"; with no attributes the guige text is not set.
				StringBuffer sb_str=new StringBuffer();
				for (int i=0;i<data.lists.size();i++){
					OrderModel orderModel=data.lists.get(i);
					sb_str.append(orderModel.attr_values+",");
				}
				 if(sb_str.toString().length()>0){
					holder.guige.setText("规格:"+sb_str.toString().substring(0,sb_str.toString().length()-1));
				}
				// Codes starting "12" show a fixed name 我的定制 and a quantity of 1 instead of the
				// goods' own values.
				if(data.order.order_code.startsWith("12")){
					holder.goods_name.setText("我的定制");
					holder.goods_sum.setText("1");
				}else{
					holder.goods_name.setText(data.name);
					holder.goods_sum.setText(data.num);
				}
				
				// If the goods' order code starts "11", the goods' score_price is shown in points.
				// Otherwise an enclosing order code starting "13" or "12" shows the order-level
				// price, in points when pay_type is "0" and in yuan otherwise. Any other code
				// shows the goods' own price in yuan. substring(0, 2) needs a code of at least two
				// characters.
				if(data.order.order_code.substring(0,2).equals("11")){
					holder.goods_price.setText(data.score_price+"积分");
				}else if(order.order_code.startsWith("13")||order.order_code.startsWith("12")){
					if(order.pay_type.equals("0")){
						holder.goods_price.setText(order.score_price+"积分");
					}else{
						holder.goods_price.setText("￥" + order.price);
					}
				}else{
					holder.goods_price.setText("￥" + data.price);
				}
				
				// The button strip is shown only for codes starting "10" or "11".
				if (data.order.order_code.startsWith("10")||data.order.order_code.startsWith("11")) {
					holder.gongneng_line.setVisibility(View.VISIBLE);
				} else {
					holder.gongneng_line.setVisibility(View.GONE);
				}
				fetcher.loadImage(data.img, holder.img);
				// The return listener is attached before the status checks so that the branches
				// below can clear it with null.
				holder.b_return.setOnClickListener(new View.OnClickListener() {
					/**
					 * @see android.view.View.OnClickListener#onClick(android.view.View)
					 */
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(activity, ReturnGoodsActivity.class);
						intent.putExtra("goods", data);
						activity.startActivityForResult(intent, 100);

					}
				});
				// The text is reset on every bind so a reused row does not keep an earlier status
				// label.
				holder.b_return.setText("申请退货");
				// Status "3" labels the transport button 待发货 and attaches no new listener to it.
				// Any other status labels it 查看物流. Status "2" also labels the return button by
				// rg_status ("" gives 退货中, "1" gives 已退货, "2" gives 不同意退货) and clears its listener
				// in each of those cases.
				if (data.status.equals("3")) {
					holder.b_transport.setText("待发货");
				} else {
					if (data.status.equals("2")) {
						if (data.rg_status.equals("")) {
							holder.b_return.setText("退货中");
							holder.b_return.setOnClickListener(null);
						} else if (data.rg_status.equals("1")) {
							holder.b_return.setText("已退货");
							holder.b_return.setOnClickListener(null);
						} else if (data.rg_status.equals("2")) {
							holder.b_return.setText("不同意退货");
							holder.b_return.setOnClickListener(null);
						}
					}
					holder.b_transport.setText("查看物流");
					holder.b_transport.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Passes logistics_code, company_name and company_id to the logistics
							// screen.
							Intent intent = new Intent();
							intent.setClass(activity,
									KuaiDiDetailsActivity.class);
							intent.putExtra("order_num", data.logistics_code);
							intent.putExtra("companyName",
									data.company_name);
							intent.putExtra("companyId",
									data.company_id);
							activity.startActivity(intent);
						}
					});

				}

				holder.b_assess.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// is_comment "0" opens the review screen with the goods id and the order
						// id as a string, for result 345; any other value shows a toast saying a
						// repeat review is not allowed.
						if (data.is_comment.equals("0")) {
							Intent intent = new Intent();
							intent.setClass(activity, AssessActivity.class);
							intent.putExtra("goods_id", data.goods_id);
							intent.putExtra("orderno",
									String.valueOf(data.order.id));
							activity.startActivityForResult(intent, 345);
						} else {
							Log.i("goodsId", data.id + "");
							Toast.makeText(activity, "不能重复评论", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

				return convertView;
			}
		};

		// Hands this order's goodsList and the callback above to the nested list, which builds
		// each goods row through it.
		holder.commonListView.setAdapter(
				orderList.get(position).goodsList,
				getViewInterface);
		holder.linear_price.setVisibility(View.VISIBLE);
			// Order total: code "11" shows score_price with " 积分"; otherwise pay_type "0" shows
			// score_price in points, and any other pay type shows ￥ plus price.
			if(order.order_code.startsWith("11")){
				holder.all_price.setText(order.score_price+" 积分");
			}else if(order.pay_type.equals("0")){
				holder.all_price.setText(order.score_price+"积分");
			}else{
				holder.all_price.setText("￥" + order.price);
			}
		
		// Both the price and shop sections are forced visible on every bind.
		holder.linear_shop.setVisibility(View.VISIBLE);
		holder.order_num.setText("   订单编号: " + order.order_code);

		return convertView;
	}

	/**
	 * Views of one order row, stored in the row's tag; commonListView holds the nested goods list.
	 */
	public static class ViewHolder {
		public LinearLayout linear_price;
		public RelativeLayout linear_shop;
		public CommonListView<Goods> commonListView;
		public TextView all_price, order_num;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
