/*
 * Binds a list of Msg_CommentModel items to rows built from activity_message_comment_item. The
 * views of each row are found once and kept in a Holder stored as the view's tag. Rows are reused,
 * so every field is set on each call. Empty values are reset to "", zero stars or GONE so that old
 * content does not show through. The follow-up comment block and the reply block are shown only
 * when their text is not empty.
 */
package com.eldero.greenfamily.activity.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.Msg_CommentModel;

import java.util.List;

class CommentAdapter extends BaseAdapter {
	List<Msg_CommentModel> listdata;
	LayoutInflater inflater;
	Context context;

	public CommentAdapter(Context context, List<Msg_CommentModel> listdata) {
		this.listdata = listdata;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		// The row count follows the list passed in, which must not be null; the adapter keeps no
		// copy.
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View ConverView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated only when there is no recycled view; otherwise the Holder saved in
		// its tag is reused.
		if (ConverView == null) {
			holder = new Holder();
			// With a null parent, the item layout's root layout parameters are not applied from
			// the list.
			ConverView = inflater.inflate(R.layout.activity_message_comment_item, null);
			holder.comment_time = (TextView) ConverView.findViewById(R.id.comment_time);
			holder.comment_content = (TextView) ConverView.findViewById(R.id.comment_content);
			holder.comment_replay_content = (TextView) ConverView.findViewById(R.id.comment_replay_content);
			holder.comment_starnum = (RatingBar) ConverView.findViewById(R.id.comment_starnum);
			holder.comment_relative_info = (RelativeLayout) ConverView.findViewById(R.id.comment_relative_info);
			holder.comment_relative_content = (RelativeLayout) ConverView.findViewById(R.id.comment_relative_content);
			holder.comment_relative_replay = (RelativeLayout) ConverView.findViewById(R.id.comment_relative_replay);
			holder.comment_add_label = (LinearLayout) ConverView.findViewById(R.id.comment_add_label);
			holder.comment_add = (TextView) ConverView.findViewById(R.id.comment_add);
			holder.comment_add_time = (TextView) ConverView.findViewById(R.id.comment_add_time);
			holder.comment_orderno = (TextView) ConverView.findViewById(R.id.comment_orderno);
			ConverView.setTag(holder);
		}else{
			holder = (Holder) ConverView.getTag();
		}
		//订单编号	
		if(!TextUtils.isEmpty(listdata.get(position).getOrderNo())){
			holder.comment_orderno.setText(listdata.get(position).getOrderNo());
		}else{
			holder.comment_orderno.setText("");
		}
		//追加评论时间内容
		if(!TextUtils.isEmpty(listdata.get(position).getAppendComment())){
			// The follow-up label is shown or hidden by the follow-up text alone; its time is set
			// separately below.
			holder.comment_add_label.setVisibility(View.VISIBLE);
			holder.comment_add.setText(listdata.get(position).getAppendComment());
		}else{
			holder.comment_add_label.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(listdata.get(position).getAppendTime())){
			holder.comment_add_time.setText(listdata.get(position).getAppendTime());
		}else{
			holder.comment_add_time.setText("");
		}
		//评论时间
		if(!TextUtils.isEmpty(listdata.get(position).getCreateTime())){
			holder.comment_time.setText(listdata.get(position).getCreateTime());
		}else{
			holder.comment_time.setText("");
		}
		//评论内容
		if(!TextUtils.isEmpty(listdata.get(position).getComment())){
			holder.comment_content.setText(listdata.get(position).getComment());
		}else{
			holder.comment_content.setText("");
		}
		//几颗星
		if(!TextUtils.isEmpty(listdata.get(position).getCommentLevel())){
			// The level is a string parsed to a whole number, e.g. "4" gives four stars; an empty
			// level gives zero.
			holder.comment_starnum.setRating(Integer.valueOf(listdata.get(position).getCommentLevel()));
		}else{
			holder.comment_starnum.setRating(0);
		}
		//回复
		if(!TextUtils.isEmpty(listdata.get(position).getCommentReply())){
			holder.comment_relative_replay.setVisibility(View.VISIBLE);
			holder.comment_replay_content.setText(listdata.get(position).getCommentReply());
		}else {
			// The reply area is hidden rather than just cleared, so a recycled row never shows a
			// previous item's reply.
			holder.comment_relative_replay.setVisibility(View.GONE);
		}
		return ConverView;
	}

	class Holder {
		RelativeLayout comment_relative_info;//头部订单编号信息
		TextView comment_orderno;//订单编号
		RelativeLayout comment_relative_content;//评论内容区域
		TextView comment_time;//时间
		RatingBar comment_starnum;//几颗星
		TextView comment_content;//具体内容
		RelativeLayout comment_relative_replay;//回复区域显示与否
		TextView comment_replay_content;//回复意见
		LinearLayout comment_add_label;//追加评论时间标签
		TextView comment_add;//追加的评论意见
		TextView comment_add_time;//追加的评论时间
	}
	

}
