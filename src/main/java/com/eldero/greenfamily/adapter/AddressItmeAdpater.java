/*
 * Adapter for the user's saved addresses. Each row shows name, phone, city, area and street, marks
 * the default address, and has edit and delete buttons. The buttons call the OnitemClick set
 * through setOnclick, passing the address at that row's position. Rows are recycled through
 * ViewHolder, and listeners are set again on every bind.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.UserAddressModel;

import java.util.List;

/**
 * 收货地址列表适配器。每行有编辑和删除两个按钮，点击通过OnitemClick回调给宿主。
 */
public class AddressItmeAdpater extends BaseAdapter {
	/**
	 * This is the caller's list, read directly on each bind and click; the caller must notify the
	 * adapter after changing it.
	 */
	private List<UserAddressModel> list;
	private Context context;
	private LayoutInflater inflater;
	private OnitemClick onclick;

	public AddressItmeAdpater(List<UserAddressModel> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Must be called before a button is tapped.
	 */
	public void setOnclick(OnitemClick onclick) {
		this.onclick = onclick;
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
	 * position is final so the click listeners below can capture it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_address, null);
			holder.item_address_name = (TextView) convertView
					.findViewById(R.id.item_address_name);
			holder.item_address_phone = (TextView) convertView
					.findViewById(R.id.item_address_phone);
			holder.item_address_text = (TextView) convertView
					.findViewById(R.id.item_address_text);
			holder.item_address_default = (TextView) convertView
					.findViewById(R.id.item_address_default);
			holder.item_address_edit = (TextView) convertView
					.findViewById(R.id.item_address_edit);
			holder.item_address_delete = (TextView) convertView
					.findViewById(R.id.item_address_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserAddressModel model = list.get(position);
		holder.item_address_name.setText(model.getName());
		holder.item_address_phone.setText(model.getPhone());
		// Province is not shown. The parts are joined with single spaces, so city "上海市", area
		// "浦东新区" and address "X路1号" give "上海市 浦东新区 X路1号", and a null part prints as "null".
		holder.item_address_text.setText(model.getCity() + " " + model.getArea()
				+ " " + model.getAddress());
		// is_default "1" 为默认地址
		if ("1".equals(model.getIs_default())) {
			holder.item_address_default.setVisibility(View.VISIBLE);
		} else {
			holder.item_address_default.setVisibility(View.GONE);
		}
		// 编辑
		holder.item_address_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is looked up again when the button is tapped, so the callback gets
				// whatever is at that index at that moment.
				onclick.OnBtnItemclick(list.get(position));
			}
		});
		// 删除
		holder.item_address_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclick.OnBtnReplaceItemclick(list.get(position));
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView item_address_name;
		TextView item_address_phone;
		TextView item_address_text;
		TextView item_address_default;
		TextView item_address_edit;
		TextView item_address_delete;
	}

	/**
	 * Both callbacks receive the row's model object itself; the host decides what editing and
	 * deleting mean.
	 */
	public interface OnitemClick {
		/** 编辑地址 */
		public void OnBtnItemclick(UserAddressModel userAddressModel);

		/** 删除地址 */
		public void OnBtnReplaceItemclick(UserAddressModel userAddressModel);
	}
}
