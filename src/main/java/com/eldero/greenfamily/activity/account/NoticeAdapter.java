/*
 * Binds each system notice to a row showing its title and time, plus an unread marker whose
 * visibility follows the model's read flag. Rows are recycled through a Holder stored in the view
 * tag. The adapter reads the caller's list directly, so changes to that list appear after the
 * caller notifies the adapter.
 */
package com.eldero.greenfamily.activity.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.SysMsgMoldel;

import java.util.List;

/**
 * Adapter for the system notice list: title, time, and an unread mark for notices not yet opened.
 */
class NoticeAdapter extends BaseAdapter {
	/**
	 * This is the caller's own list, not a copy; getCount and getView read it on every pass.
	 */
	List<SysMsgMoldel> listdata;
	LayoutInflater inflater;

	public NoticeAdapter(MessageActivity activity, List<SysMsgMoldel> listdata) {
		this.listdata = listdata;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated only when there is no recycled view; otherwise the Holder saved in
		// the tag supplies the TextViews.
		if (convertView == null) {
			holder = new Holder();
			// The row is inflated with a null parent, so root layout parameters from the row XML
			// are not applied.
			convertView = inflater.inflate(R.layout.item_notice, null);
			holder.notice_title = (TextView) convertView.findViewById(R.id.notice_title);
			holder.notice_time = (TextView) convertView.findViewById(R.id.notice_time);
			holder.notice_unread = (TextView) convertView.findViewById(R.id.notice_unread);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SysMsgMoldel model = listdata.get(position);
		holder.notice_title.setText(model.getMsgTitle());
		holder.notice_time.setText(model.getMsgTime());
		// 未读消息显示标记
		if (model.isMsgIsRead()) {
			// Both branches set the visibility explicitly, because a recycled row may still carry
			// the marker state of the notice it showed before.
			holder.notice_unread.setVisibility(View.GONE);
		} else {
			holder.notice_unread.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class Holder {
		TextView notice_title;//标题
		TextView notice_time;//时间
		TextView notice_unread;//未读标记
	}
}
