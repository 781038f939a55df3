/*
 * Lists area entries with a title, an address and a distance, plus an action view. Tapping the
 * action view passes that row's AreaModel to the OnItemClick set by setClick. Entries whose
 * openstatus is "2" are greyed and their action view is disabled. Other non-blank statuses show in
 * black with the action view enabled.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.AreaModel;
import com.eldero.greenfamily.util.RotateableTextView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 地址右面数据
 * 
 */
public class AddressItmeRightAdpater extends BaseAdapter {
	private List<AreaModel> list;
	private Context context;
	private LayoutInflater inflater;
	private int selectedPosition = 0;
	/**
	 * Must be set through setClick before the user taps an action view; getView uses it without a
	 * null check.
	 */
	private OnItemClick click;

	public AddressItmeRightAdpater(List<AreaModel> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setClick(OnItemClick click) {
		this.click = click;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.address_item2_item_right,
					null);
			holder.address_item2_dian = (TextView) convertView
					.findViewById(R.id.address_item2_dian);
			holder.address_item2_lu = (TextView) convertView
					.findViewById(R.id.address_item2_lu);
			holder.address_item2_juli = (TextView) convertView
					.findViewById(R.id.address_item2_juli);
			holder.address_item2_tu = (TextView) convertView
					.findViewById(R.id.address_item2_tu);
			holder.address_note = (RotateableTextView) convertView
					.findViewById(R.id.address_note);
			convertView.setTag(holder);
		} else {
			// A reused row keeps its holder in the tag, so no views are looked up again.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.address_item2_dian.setText(list.get(position).title.trim());
		holder.address_item2_lu.setText(list.get(position).address.trim());

		// distance is parsed as an integer and shown in km after dividing by 1000. For example
		// "1500" shows as "1.50km", and 1000000 or more shows the out-of-range text. A non-integer
		// distance throws NumberFormatException.
		if (Integer.valueOf(list.get(position).distance) >= 1000000) {
			holder.address_item2_juli.setText("不在定位范围");
		} else {
			holder.address_item2_juli.setText((new DecimalFormat("#0.00"))
					.format(((Integer.valueOf(list.get(position).distance)) / (double) 1000))
					+ "km");
		}

		// 2：关闭，其余：正常
		if (!TextUtils.isEmpty(list.get(position).openstatus.trim())) {
			// When openstatus is blank this whole block is skipped, so colours, enabled state and
			// note visibility stay as the reused row last had them.
			if (list.get(position).openstatus.trim().equals("2")) {
				holder.address_item2_tu.setEnabled(false);
				// The note is shown only when its trimmed text is non-empty, in both branches.
				if (!TextUtils.isEmpty(list.get(position).note.trim())) {
					holder.address_note.setVisibility(View.VISIBLE);
				} else {
					holder.address_note.setVisibility(View.GONE);
				}
				holder.address_note.setText(list.get(position).note.trim());
				holder.address_item2_dian.setTextColor(Color.rgb(211, 211, 211));
				holder.address_item2_lu.setTextColor(Color.rgb(211, 211, 211));
				holder.address_item2_juli.setTextColor(Color.rgb(211, 211, 211));
			} else {
				holder.address_item2_tu.setEnabled(true);
				if (!TextUtils.isEmpty(list.get(position).note.trim())) {
					holder.address_note.setVisibility(View.VISIBLE);
				} else {
					holder.address_note.setVisibility(View.GONE);
				}
				holder.address_note.setText(list.get(position).note.trim());
				holder.address_item2_dian.setTextColor(Color.rgb(0, 0, 0));
				holder.address_item2_lu.setTextColor(Color.rgb(0, 0, 0));
				holder.address_item2_juli.setTextColor(Color.rgb(0, 0, 0));
			}
		}

		// The listener is set again on every bind, so a reused row reports the AreaModel at its
		// current position.
		holder.address_item2_tu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.ItemClick(list.get(position));
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView address_item2_dian;
		TextView address_item2_lu;
		TextView address_item2_juli;
		TextView address_item2_tu;
		RotateableTextView address_note;
	}

	/**
	 * A callback that receives the AreaModel of the row whose action view was tapped.
	 */
	public interface OnItemClick {
		public void ItemClick(AreaModel areaModel);
	}

	public void setSelectedP(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

}
