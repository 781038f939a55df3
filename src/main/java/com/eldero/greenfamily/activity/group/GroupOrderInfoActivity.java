/*
 * Shows one group order passed in the Intent extra "GroupOrderInfo" as a GroupOrderList. initView
 * must run before initData, because initData fills the views it looks up. initData maps the
 * order's status code to a label, five progress images and whether the confirm area is visible.
 * The confirm button posts the order number, user id and an MD5 token to Mall/ConfirmReceiveOrder.
 * A reply code of 1000 hides the button and sets group_order_list.BACK to true; any other code
 * leaves the button showing and sets it to false.
 */
package com.eldero.greenfamily.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.shop.IntegralMall_RulesActivity;
import com.eldero.greenfamily.model.GroupOrderList;
import com.eldero.greenfamily.util.HttpRequstUtil;
import com.eldero.greenfamily.util.MD5Util;
import com.eldero.greenfamily.util.ToastUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupOrderInfoActivity extends BaseActivity{
	private TextView tv_no;
	private TextView tv_people;
	private TextView  tv_phone;
	private TextView tv_time;
	private TextView tv_address;
	private ImageView  iv_product;
	private TextView  tv_productName;
	private TextView  tv_productCount;
	private TextView  tv_productPrice;
	private TextView tv_status;
	private Button btn_submit;
	private TextView tv_totalPrice;
	/**
	 * The five images alternate node, line, node, line, node (status01, lin01, status02, lin02,
	 * status03), forming the progress track that initData recolors.
	 */
	private ImageView iv_status1,iv_status2,iv_status3,iv_status4,iv_status5,iv_kefu;
	/**
	 * Stays null when the extra is missing; the submit click checks for this before using it.
	 */
	private GroupOrderList model;
	private LinearLayout ll,group_line_rela;
	
	@Override
	protected void initView() {
		addContent(R.layout.activity_group_orderinfo);
		// 标题栏
		initTitleView();
		tv_no = (TextView) findViewById(R.id.group_orderinfo_money_no);
		tv_people = (TextView) findViewById(R.id.group_orderinfo_money_people);
		tv_phone = (TextView) findViewById(R.id.group_orderinfo_money_phone);
		tv_time = (TextView) findViewById(R.id.group_orderinfo_money_time);
		tv_address = (TextView) findViewById(R.id.group_orderinfo_money_address);
		
		iv_product = (ImageView) findViewById(R.id.group_orderinfo_product);
		tv_productName = (TextView) findViewById(R.id.group_orderinfo_name);
		tv_productCount = (TextView) findViewById(R.id.group_orderinfo_count);
		tv_productPrice = (TextView) findViewById(R.id.group_orderinfo_price);
		
		tv_status = (TextView) findViewById(R.id.group_orderinfo_status);
		tv_totalPrice = (TextView) findViewById(R.id.group_orderinfo_money);
		
		btn_submit = (Button) findViewById(R.id.group_orderinfo_money_submit);
		iv_status1 =(ImageView) findViewById(R.id.group_orderinfo_status01);
		iv_status2 =(ImageView) findViewById(R.id.group_orderinfo_lin01);
		iv_status3 =(ImageView) findViewById(R.id.group_orderinfo_status02);
		iv_status4 =(ImageView) findViewById(R.id.group_orderinfo_lin02);
		iv_status5 =(ImageView) findViewById(R.id.group_orderinfo_status03);
		
		iv_kefu = (ImageView) findViewById(R.id.group_orderinfo_img);
		
		ll = (LinearLayout) findViewById(R.id.group_orderinfo_money_submit_ll);
		group_line_rela =(LinearLayout) findViewById(R.id.group_line_rela);
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (model!=null) {
					submitData(model.getGroupOrderNo());
				}
			}
		});
		
		group_line_rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupOrderInfoActivity.this,IntegralMall_RulesActivity.class);
				// Both this view and iv_kefu open IntegralMall_RulesActivity; only the Type value
				// differs (2 here, 3 below).
				intent.putExtra("Type", 2);
				startActivity(intent);
			}
		});
		
		// The shake_y animation is attached to the support icon.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_y);
		iv_kefu.setAnimation(animation);
		iv_kefu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupOrderInfoActivity.this,IntegralMall_RulesActivity.class);
				intent.putExtra("Type", 3);
				startActivity(intent);
			}
		});
		
	}

	public void initTitleView(){
		setTitleText("团单详情");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	@Override
	protected void initData() {
		// Without the extra, no field is filled and model stays null, so the submit button does
		// nothing.
		if (getIntent().hasExtra("GroupOrderInfo")) {
			 model = (GroupOrderList) getIntent().getSerializableExtra("GroupOrderInfo");
			 
			tv_no.setText(model.getGroupOrderNo());
			tv_people.setText(model.getUserName());
			tv_address.setText(model.getAddress());
			tv_phone.setText(model.getUserPhone());
			tv_time.setText(model.getCreateTime());
			// An empty or null image path leaves the ImageView as the layout defines it.
			if (!TextUtils.isEmpty(model.getGood().getImgPath())) {
				Picasso.with(this).load(model.getGood().getImgPath()).into(iv_product);
			} 
			tv_productName.setText(model.getGood().getName());
			tv_productPrice.setText(model.getGood().getGroupPrice());
			// Joining with an empty string turns the count into a String, so setText shows it as
			// text.
			tv_productCount.setText(model.getGood().getSum()+"");
			tv_totalPrice.setText(model.getOrderTotal());
			
			// isEmpty guards against null before equals. Only codes "10" and "20" show the confirm
			// area; for "30" it is hidden.
			if (!TextUtils.isEmpty(model.getOrderStatusID())
					&& (model.getOrderStatusID().equals("10")||model.getOrderStatusID().equals("20"))) {
				ll.setVisibility(View.VISIBLE);
				
			} else {
				ll.setVisibility(View.GONE);
			}
			
			// The constant goes first in equals so that a null status falls through to the last
			// branch. Each branch sets all five images, so no earlier state remains. Codes 40 and
			// 50 and any unknown code share one image set; 20 and 30 differ only in the last node.
			if ("10".equals(model.getOrderStatusID())) {
				tv_status.setText("提交订单");
				iv_status1.setBackgroundResource(R.drawable.cab_01);
				iv_status2.setBackgroundResource(R.drawable.cab_07);
				iv_status3.setBackgroundResource(R.drawable.cab_04);
				iv_status4.setBackgroundResource(R.drawable.cab_08);
				iv_status5.setBackgroundResource(R.drawable.cab_06);
			}else if ("20".equals(model.getOrderStatusID())) {
				tv_status.setText("配送中");
				iv_status1.setBackgroundResource(R.drawable.cab_01);
				iv_status2.setBackgroundResource(R.drawable.cab_07);
				iv_status3.setBackgroundResource(R.drawable.cab_03);
				iv_status4.setBackgroundResource(R.drawable.cab_07);
				iv_status5.setBackgroundResource(R.drawable.cab_06);
			}else if ("30".equals(model.getOrderStatusID())) {
				tv_status.setText("签收成功");
				iv_status1.setBackgroundResource(R.drawable.cab_01);
				iv_status2.setBackgroundResource(R.drawable.cab_07);
				iv_status3.setBackgroundResource(R.drawable.cab_03);
				iv_status4.setBackgroundResource(R.drawable.cab_07);
				iv_status5.setBackgroundResource(R.drawable.cab_05);
			}else if ("40".equals(model.getOrderStatusID())) {
				tv_status.setText("团单已取消");
				iv_status1.setBackgroundResource(R.drawable.cab_02);
				iv_status2.setBackgroundResource(R.drawable.cab_08);
				iv_status3.setBackgroundResource(R.drawable.cab_04);
				iv_status4.setBackgroundResource(R.drawable.cab_08);
				iv_status5.setBackgroundResource(R.drawable.cab_06);
			}else if ("50".equals(model.getOrderStatusID())) {
				tv_status.setText("已退款");
				iv_status1.setBackgroundResource(R.drawable.cab_02);
				iv_status2.setBackgroundResource(R.drawable.cab_08);
				iv_status3.setBackgroundResource(R.drawable.cab_04);
				iv_status4.setBackgroundResource(R.drawable.cab_08);
				iv_status5.setBackgroundResource(R.drawable.cab_06);
			}else {
				tv_status.setText("订单状态未知");
				iv_status1.setBackgroundResource(R.drawable.cab_02);
				iv_status2.setBackgroundResource(R.drawable.cab_08);
				iv_status3.setBackgroundResource(R.drawable.cab_04);
				iv_status4.setBackgroundResource(R.drawable.cab_08);
				iv_status5.setBackgroundResource(R.drawable.cab_06);
			}
		}
	}
	@Override
	protected void saveTemp(Bundle savedInstanceState) {
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page and the session's pause for the Umeng MobclickAgent analytics.
		MobclickAgent.onPageEnd("GroupOrderInfoActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void resumeTemp(Bundle savedInstanceState) {}

	private void submitData(String orderno) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderno", orderno);
			jsonObject.put("user_id", model.getUser_Id());
			// The token is the MD5 of a fixed prefix joined by dots with the order number and user
			// id. For order "G1" and user "7", the hashed text ends in ".G1.7".
			jsonObject.put("token", MD5Util.encryption("confirmreceiveorder.mall.lsjygf."+orderno+"."+model.getUser_Id()));
			
			StringBuffer url = new StringBuffer();
			url.append("http://203.0.113.10:8082/api/").append("Mall/ConfirmReceiveOrder");
			new HttpRequstUtil(url.toString(), jsonObject, "ConfirmReceiveOrder") {
				@Override
				public void onMySuccess(JSONObject result) {
					try {
						// Only code 1000 counts as success; the server's msg is shown as a toast
						// either way.
						if (result.getInt("code")==1000) {
							ToastUtil.showShotToast(result.getString("msg"));
							btn_submit.setVisibility(View.GONE);
							// This static flag is set on both outcomes, so it always reflects the
							// latest confirm attempt.
							group_order_list.BACK = true;
						} else {
							ToastUtil.showShotToast(result.getString("msg"));
							btn_submit.setVisibility(View.VISIBLE);
							group_order_list.BACK = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// A network failure is ignored, so the button and the flag stay as they were.
				@Override
				public void onMyFailure(VolleyError error) {
				}
			};
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
