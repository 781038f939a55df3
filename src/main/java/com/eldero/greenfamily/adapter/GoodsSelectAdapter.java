/*
 * Shows the values of one goods attribute as a list of labels and marks at most one of them, the
 * position stored in clickTemp, with inverted colours. The caller sets the choice with
 * setSeclection and then calls notifyDataSetChanged, because setSeclection only stores the index.
 * A null list counts as empty in getCount.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.ValuesModel;

import java.util.List;

/**
 * 商品规格属性值的选择适配器。未选择时（-1）所有值都不高亮，与AttrModel.selectId的"-1"一致。
 */
public class GoodsSelectAdapter extends BaseAdapter {
	private Context context;
	private List<ValuesModel> list;
	private LayoutInflater inflater;
	/**
	 * -1 matches no position, so nothing is highlighted until setSeclection is called.
	 */
	private int clickTemp = -1;

	public GoodsSelectAdapter(Context context, List<ValuesModel> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置选中的位置
	 */
	public void setSeclection(int position) {
		// Any int is accepted; an index outside the list highlights nothing.
		clickTemp = position;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = inflater.inflate(R.layout.item_goods_select, null);
			holder.item_goods_select_value = (TextView) convertView
					.findViewById(R.id.item_goods_select_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_goods_select_value.setText(list.get(position).value);
		// 选中：绿底白字，未选中：白底深灰字
		if (clickTemp == position) {
			holder.item_goods_select_value.setBackgroundColor(context.getResources().getColor(R.color.green_bg));
			holder.item_goods_select_value.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			// Resetting both colours here matters because a recycled view keeps the colours of the
			// value it showed before.
			holder.item_goods_select_value.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.item_goods_select_value.setTextColor(context.getResources().getColor(R.color.ee));
		}
		return convertView;
	}

	class ViewHolder {
		TextView item_goods_select_value;
	}
}
