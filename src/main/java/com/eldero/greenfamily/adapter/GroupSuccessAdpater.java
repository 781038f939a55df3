/*
 * Lists the entries of a successful group order, each with an avatar, a masked user name and a
 * creation time. The first row is highlighted with a visible label, the ee background and white
 * text. The second row shows an extra image. Because rows are recycled through the ViewHolder in
 * the tag, each position check sets the style in both of its branches.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.GroupOrderModel;
import com.eldero.greenfamily.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GroupSuccessAdpater extends BaseAdapter {
	
	private List<GroupOrderModel> mlist;
	private Context mcontext;
	private LayoutInflater inflater;

	public GroupSuccessAdpater(List<GroupOrderModel> list,Context context){
		this.mlist = list;
		this.mcontext = context;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the model at that position.
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		GroupOrderModel model = mlist.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.group_success_list, null);
			
			holder.iv = (RoundImageView) convertView.findViewById(R.id.group_success_item_pic);
			holder.name = (TextView) convertView.findViewById(R.id.group_success_item_name);
			holder.label = (TextView) convertView.findViewById(R.id.group_success_item_label);
			holder.time = (TextView) convertView.findViewById(R.id.group_success_item_time);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.group_success_item_rl);
			holder.group_success_item_sf = (ImageView) convertView.findViewById(R.id.group_success_item_sf);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// With a head image address, Picasso loads it and shows no_login_head as the placeholder.
		// Without one, any pending request for this recycled view is cancelled first, so it cannot
		// replace the default head that is set next.
		if(!TextUtils.isEmpty(model.getHeadImgUrl())){
			Picasso.with(mcontext).load(model.getHeadImgUrl()).placeholder(R.drawable.no_login_head).into(holder.iv);
		}else{
			Picasso.with(mcontext).cancelRequest(holder.iv);
			holder.iv.setImageResource(R.drawable.no_login_head);
		}
		// show only the first character of the user name
		if(model.getUserName().length()>1){
			// For example "abc" is shown as "a*"; a null user name throws NullPointerException on
			// the length check.
			holder.name.setText(model.getUserName().substring(0, 1)+"*");
		}
		
		// Only position 0 gets the label and the white-on-ee style; each other row resets to the
		// common_white_disabled background and text_black_color text.
		if(position == 0){
			holder.label.setVisibility(View.VISIBLE);
			holder.rl.setBackgroundColor(mcontext.getResources().getColor(R.color.ee));
			holder.name.setTextColor(mcontext.getResources().getColor(R.color.white));
			holder.label.setTextColor(mcontext.getResources().getColor(R.color.white));
			holder.time.setTextColor(mcontext.getResources().getColor(R.color.white));
		}else{
			holder.label.setVisibility(View.GONE);
			holder.rl.setBackgroundColor(mcontext.getResources().getColor(R.color.common_white_disabled));
			holder.name.setTextColor(mcontext.getResources().getColor(R.color.text_black_color));
			holder.label.setTextColor(mcontext.getResources().getColor(R.color.text_black_color));
			holder.time.setTextColor(mcontext.getResources().getColor(R.color.text_black_color));
		}
		// Only the second row shows the group_success_item_sf image, and every other row hides it.
		if(position == 1){
			holder.group_success_item_sf.setVisibility(View.VISIBLE);
		}else{
			holder.group_success_item_sf.setVisibility(View.GONE);
		}
		// createTime is shown exactly as the model's string, with no date formatting.
		holder.time.setText(model.getCreateTime());
		
		return convertView;
	}

	private class ViewHolder{
		RelativeLayout rl;
		TextView name,label,time;
		RoundImageView iv;
		ImageView group_success_item_sf;
	}
}
