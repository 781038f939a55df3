/*
 * A list of cards whose row layout depends on a mode fixed at construction. Modes 0 and 1 show a
 * card image with its end date and a centre button. Modes 2 and 3 show a name, the other party and
 * the time, plus the signed-in user's head image. Mode 4 shows a full-width card image with no
 * buttons. getView picks the visible views and content for the mode, then sends centre-button taps
 * and row taps to the OnBtnClick set through setBtnClick.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.CardUseModel;
import com.eldero.greenfamily.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CardUseAdpater extends BaseAdapter{

	private List<CardUseModel> mList;
	private int mType;
	private Context mContext;
	private OnBtnClick btnClick;
	/**
	 * OnGiveLinstener is fired by the centre button and OnItemClickLintener by a tap on the whole
	 * row.
	 */
	public interface OnBtnClick{
		void OnGiveLinstener(CardUseModel model);
		public void OnItemClickLintener(CardUseModel model,int position);
	}
	public void setBtnClick(OnBtnClick btnClick){
		this.btnClick=btnClick;
	}
	public  CardUseAdpater(List<CardUseModel> list,Context context,int type){
		mList=list;
		mContext=context;
		mType=type;

	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * mType never changes after construction, so every row takes the same branch. Visibility
	 * settings that a branch leaves untouched therefore stay consistent across recycled views.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CardUseModel model=mList.get(position);
		ViewHolder holder=null;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.card_list_item,null);
			holder.btn_buttom = (Button) convertView.findViewById(R.id.card_item_btnbuttom);
			holder.btn_center = (Button) convertView.findViewById(R.id.card_item_btncenter);
			holder.btn_top = (Button) convertView.findViewById(R.id.card_item_btntop);
			holder.tv_phone=(TextView) convertView.findViewById(R.id.card_item_phone);
			holder.tv_date=(TextView) convertView.findViewById(R.id.card_item_date);
			holder.tv_cardName=(TextView) convertView.findViewById(R.id.card_item_cardname);
			holder.tv_purpose=(TextView) convertView.findViewById(R.id.card_item_tvcenter);
			holder.tv_haveDate=(TextView) convertView.findViewById(R.id.card_item_havedata);
			holder.iv_img=(ImageView) convertView.findViewById(R.id.card_item_img);
			holder.iv_head=(CircleImageView) convertView.findViewById(R.id.card_item_head);
			holder.lin=(LinearLayout) convertView.findViewById(R.id.card_item_lin);
			holder.lin0=(LinearLayout) convertView.findViewById(R.id.card_item_lin0);
			holder.lin_mian=(LinearLayout) convertView.findViewById(R.id.card_item_main);
			holder.rl_btn=(RelativeLayout) convertView.findViewById(R.id.card_item_btn);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		// For mode 0 only the centre button remains, on a red background. Mode 1 greys it out,
		// changes its text and disables it. Mode 0 does not reset enabled or text, which works
		// only because rows from the two modes never share an adapter.
		if (mType==0||mType==1) {
			holder.tv_purpose.setVisibility(View.GONE);
			holder.btn_buttom.setVisibility(View.GONE);
			holder.btn_top.setVisibility(View.GONE);

			holder.lin0.setVisibility(View.VISIBLE);
			holder.iv_head.setVisibility(View.GONE);
			holder.lin.setVisibility(View.GONE);
			if (mType==0) {
				holder.btn_center.setBackgroundResource(R.drawable.button_red);
			}else{
				holder.btn_center.setBackgroundResource(R.drawable.button_no);
				holder.btn_center.setText("已过期");
				holder.btn_center.setEnabled(false);
			}
		}else if(mType==2||mType==3){
			holder.btn_buttom.setVisibility(View.GONE);
			holder.btn_top.setVisibility(View.GONE);
			holder.btn_center.setVisibility(View.GONE);
			
			holder.iv_head.setVisibility(View.VISIBLE);
			holder.lin0.setVisibility(View.GONE);
			holder.lin.setVisibility(View.VISIBLE);
		}

		// Modes 0 and 1 fit the image to four fifths of the screen width at a 3.88:1 ratio.
		// Because of integer division first, a width of 1080 gives 1080/5*4 = 864 by
		// (int)(864/3.88) = 222 pixels.
		if (mType==0||mType==1) {
			Picasso.with(mContext) 
			.load(model.getCardImg()) 
			.resize(GreenFamilyApplication.screenWidth/5*4, (int)(GreenFamilyApplication.screenWidth/5*4/3.88))
			.into(holder.iv_img);
			// The "T" between date and time in the server string is replaced with a space for
			// display. A null end time throws here.
			holder.tv_haveDate.setText("有效日期："+model.getEndUseTime().replace("T", " "));
		}else if (mType==2) {
			holder.tv_cardName.setText(model.getCardName());
			holder.tv_phone.setText("获赠方："+model.getCustomerTo());
			holder.tv_date.setText("赠送时间："+model.getCreateTime().replace("T", " "));
			// Modes 2 and 3 show the signed-in user's head image from the application singleton,
			// the same on every row, not a per-card image.
			Picasso.with(mContext).load(GreenFamilyApplication.getInstance().userInfo.getHeadImg()).into(holder.iv_head);
		}else if(mType==3){
			holder.tv_cardName.setText(model.getCardName());
			holder.tv_phone.setText("赠送方："+model.getCustomerFrom());
			Picasso.with(mContext).load(GreenFamilyApplication.getInstance().userInfo.getHeadImg()).into(holder.iv_head);
			holder.tv_date.setText("获赠时间："+model.getCreateTime().replace("T", " "));
		}else if(mType==4){
			holder.rl_btn.setVisibility(View.GONE);
			holder.iv_head.setVisibility(View.GONE);
			holder.lin.setVisibility(View.GONE);
			Picasso.with(mContext) 
			.load(model.getCardImg()) 
			.resize(GreenFamilyApplication.screenWidth, (int)(GreenFamilyApplication.screenWidth/3.88))
			.into(holder.iv_img);
			holder.tv_haveDate.setText("有效日期："+model.getEndUseTime().replace("T", " "));
		}

		// Both listeners are set for every mode, even where the centre button is hidden. btnClick
		// has to be set before a tap, since it is called without a check.
		holder.btn_center.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnClick.OnGiveLinstener(mList.get(position));
			}
		});
		holder.lin_mian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnClick.OnItemClickLintener(mList.get(position), position);
			}
		});
		return convertView;
	}

	private class ViewHolder{
		TextView tv_name;
		TextView tv_phone;
		TextView tv_date;
		TextView tv_cardName;
		TextView tv_purpose;
		TextView tv_haveDate;
		Button btn_buttom;
		Button btn_top;
		Button btn_center;
		ImageView iv_img;
		CircleImageView iv_head;
		LinearLayout lin;
		LinearLayout lin0;
		LinearLayout lin_mian;
		RelativeLayout rl_btn;
	}
}
