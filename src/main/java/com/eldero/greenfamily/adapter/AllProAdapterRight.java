/*
 * A product list for one category in which each row carries add and remove buttons, a count, a
 * price and an optional struck-through original price. getView binds a GoodsListByCategoryModel to
 * a recycled row, loads its image with Picasso, and derives the button states and visibilities
 * from nownum and maximumOrder. Taps are passed to the OnRightClick set through setOnRightClick,
 * together with the row's model and position. The list is read at tap time, so the item passed is
 * whatever sits at that index then.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.GoodsListByCategoryModel;
import com.eldero.greenfamily.util.ImgLoader;
import com.eldero.greenfamily.view.SimpleTagImageView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class AllProAdapterRight extends BaseAdapter {

	private Context context;
	private List<GoodsListByCategoryModel> right_list;
	private LayoutInflater inflater;
	private ImgLoader mImgLoader;
	private int mStart, mEnd;
	public static String[] URLS;
	private boolean mFirstIn;
	private OnRightClick onRightClick;

	public AllProAdapterRight(List<GoodsListByCategoryModel> world_list,
			Context context, ListView listview) {
		// inflater用于把xml解析成view
		this.right_list = world_list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The ImgLoader is built around the ListView that shows these rows.
		mImgLoader = new ImgLoader(listview);
	}

	public void setOnRightClick(OnRightClick onRightClick) {
		this.onRightClick = onRightClick;
	}

	@Override
	public int getCount() {
		return right_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this returns null for an out-of-range position instead of throwing.
		if (right_list != null && right_list.size() > 0
				&& position < right_list.size()) {
			return right_list.get(position);
		} else {
			return null;
		}
	}

	// 这个函数返回position在listview中的索引值，如我想要删除listview中某一项，就必须要知道position
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Callback for the three row actions. OnAddClick and OnDesClick come from the add and remove
	 * buttons, and OnItemClick comes from a tap on the image.
	 */
	public interface OnRightClick {
		void OnAddClick(GoodsListByCategoryModel goodsListByCategoryModel,
				int postion);

		void OnDesClick(GoodsListByCategoryModel goodsListByCategoryModel,
				int postion);

		void OnItemClick(GoodsListByCategoryModel goodsListByCategoryModel,
				int postion);

	}

	private static final int SCROLL_STATE_IDLE = 0;

	// 这个函数就是用于呈现每一个item
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_allpro_item, null);

			viewHolder.title = (TextView) convertView.findViewById(R.id.mtitle);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.mcontent);
			viewHolder.price = (TextView) convertView.findViewById(R.id.mprice);

			viewHolder.add_Button = (Button) convertView
					.findViewById(R.id.add_button);
			viewHolder.product_count = (TextView) convertView
					.findViewById(R.id.product_count);
			viewHolder.des_Button = (Button) convertView
					.findViewById(R.id.des_button);
			viewHolder.VIP_mprice = (TextView) convertView
					.findViewById(R.id.VIP_mprice);
			viewHolder.imageView = (SimpleTagImageView) convertView
					.findViewById(R.id.mimg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.product_count
				.setText(String.valueOf(right_list.get(position).getNownum()));
		viewHolder.title.setText(right_list.get(position).getName());
		viewHolder.content.setText(right_list.get(position).getIntegral());
		// The strike-through paint flag is set on every bind, because the original price is always
		// shown as crossed out.
		viewHolder.VIP_mprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		// An empty image URL loads the m_bg drawable directly. Otherwise m_bg stays in place while
		// the URL loads and remains if the load fails.
		if (TextUtils.isEmpty(right_list.get(position).getImg())) {
			Picasso.with(context).load(R.drawable.m_bg)
					.error(R.drawable.m_bg).into(viewHolder.imageView);
		} else {
			Picasso.with(context) //
					.load(right_list.get(position).getImg()) //
					.placeholder(R.drawable.m_bg) //
					.error(R.drawable.m_bg) //
					.into(viewHolder.imageView);
		}

		// Tag width 28 shows the promotion text over the image. Width 0 clears it, so a recycled
		// row does not keep another product's tag.
		if(!TextUtils.isEmpty(right_list.get(position).getPromotionType())){
			viewHolder.imageView.setTagWidth(28);
			viewHolder.imageView.setTagText(right_list.get(position).getPromotionType());
		}else{
			viewHolder.imageView.setTagWidth(0);
		}
		
		// The original price is parsed and cut to a whole number only to check for zero. For
		// example, "12.34" gives (1234 + 0.5) / 100 = 12.345, which becomes 12, and "0.40" gives
		// 0.405, which becomes 0. Any original price below 1 therefore hides the crossed-out
		// price. A value that is not numeric makes Double.valueOf throw NumberFormatException.
		int temp_price = right_list.get(position).getOriginalprice() == null ? 0
				: (int) ((Double.valueOf(right_list.get(position).getOriginalprice())*100+0.5)/100);
		if (right_list.get(position).getOriginalprice() != null
				&& (!right_list.get(position).getVip_price1().toString()
						.equals(""))&&temp_price!=0) {
			// The "#.00" pattern always prints two decimals and drops a zero integer part. 12.5
			// becomes "12.50" and 0.5 becomes ".50".
			DecimalFormat df = new DecimalFormat("#.00");
			viewHolder.VIP_mprice.setVisibility(View.VISIBLE);
			viewHolder.VIP_mprice.setText("￥"+df.format(Double.valueOf(right_list.get(position).getOriginalprice())));
		} else {
			viewHolder.VIP_mprice.setVisibility(View.GONE);
		}

		viewHolder.price.setText(right_list.get(position).getPrice());
		// The add button is disabled once the count reaches the limit. For example, a maximumOrder
		// of "3" with a nownum of 3 disables it. An empty limit, or the literal text "null", means
		// no limit, and both are checked before parseInt, which would throw on them.
		if(!TextUtils.isEmpty(right_list.get(position).getMaximumOrder()) && !right_list.get(position).getMaximumOrder().equals("null") &&
				Integer.parseInt(right_list.get(position).getMaximumOrder()) <= right_list.get(position).getNownum()){
			viewHolder.add_Button.setEnabled(false);
			viewHolder.add_Button.setBackgroundResource(R.drawable.micadd1);
		}else{
			viewHolder.add_Button.setEnabled(true);
			viewHolder.add_Button.setBackgroundResource(R.drawable.micadd);
		}
		// With nothing in the cart, the remove button and count become INVISIBLE rather than GONE,
		// so they keep their space and the row layout does not shift.
		if (right_list.get(position).getNownum() <= 0) {
			viewHolder.des_Button.setVisibility(View.INVISIBLE);
			viewHolder.product_count.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.des_Button.setVisibility(View.VISIBLE);
			viewHolder.product_count.setVisibility(View.VISIBLE);
		}
		// New listeners are attached on every bind, so a recycled row reports its current
		// position. onRightClick must be set before the user taps, because it is called without a
		// check.
		viewHolder.add_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onRightClick.OnAddClick(right_list.get(position), position);
			}
		});
		viewHolder.des_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onRightClick.OnDesClick(right_list.get(position), position);
			}
		});
		viewHolder.imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				onRightClick.OnItemClick(right_list.get(position), position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public TextView title;
		public TextView content;
		public TextView price;
		public SimpleTagImageView imageView;
		public TextView VIP_mprice;
		public Button add_Button;
		public TextView product_count;
		public Button des_Button;
	}

}
