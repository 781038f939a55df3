/*
 * Displays one delivery address passed in as the serializable "address" extra, in seven read-only
 * TextViews. initView binds the views and sets the title with a back button, and initData then
 * fills them. If the extra is absent, the fields keep their layout defaults. onResume and onPause
 * report page start and end to MobclickAgent.
 */
package com.eldero.greenfamily.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.model.ReceiveAddress;
import com.umeng.analytics.MobclickAgent;

/**
 * 地址详情
 *
 */
public class AddressInfoActivity extends BaseActivity{
	private TextView t_name,t_province,t_city,t_area,t_address,t_postalcode,t_tel;
	private ReceiveAddress address;
	@Override
	protected void initView() {
		addContent(R.layout.activity_address_info);
		t_name=(TextView) findViewById(R.id.t_name);
		t_province=(TextView) findViewById(R.id.t_province);
		t_city=(TextView) findViewById(R.id.t_city);
		t_area=(TextView) findViewById(R.id.t_area);
		t_address=(TextView) findViewById(R.id.t_address);
		t_postalcode=(TextView) findViewById(R.id.t_postalcode);
		t_tel=(TextView) findViewById(R.id.t_tel);
		initTitleView();
	}
	public void onResume() {//页面开始（友盟统计）
		super.onResume();
		MobclickAgent.onPageStart("AddressInfoActivity");//统计页面
		MobclickAgent.onResume(this);
	}
	public void onPause(){//页面结束（友盟统计）
		super.onPause();
		MobclickAgent.onPageEnd("AddressInfoActivity");//保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
	@Override
	protected void initData() {
		// The extra must be a ReceiveAddress, or the cast throws. A null extra simply skips the
		// fill.
		address=(ReceiveAddress)getIntent().getSerializableExtra("address");
		if(address!=null){
			t_name.setText(address.getName());
			t_province.setText(address.getProvince());
			t_city.setText(address.getCity());
			t_area.setText(address.getArea());
			t_address.setText(address.getAddress());
			t_postalcode.setText(address.getPostalcode());
			t_tel.setText(address.getTel());
		}
	}
	@Override
	protected void saveTemp(Bundle bundle) {
		
	}
	@Override
	protected void resumeTemp(Bundle bundle) {
		
	}
	/**
	 * 初始化标题按钮
	 */
	public void initTitleView() {
		setTitleText("收货地址详情");
		// The back button only finishes this activity and returns no result.
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
}
