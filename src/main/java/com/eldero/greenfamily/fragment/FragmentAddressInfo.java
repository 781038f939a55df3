/*
 * Shows one shop's details taken from intent extras and lets the user call it, open it on a map,
 * or make it the current shop. Choosing the shop compares its "mch_id" with the "shopId" saved in
 * the "locationInfo" preferences. When they differ, it stores the new shop in those preferences
 * and in the application object, wipes the locally cached cart, and for logged-in users asks the
 * server to empty the cart. In every case it then opens HomeActivity and closes itself.
 */
package com.eldero.greenfamily.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.shop.ZtdLbsActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Although it sits in the fragment package, this is an activity built on BaseActivity's initView,
 * initData and title helpers.
 */
public class FragmentAddressInfo extends BaseActivity {

	private TextView tv_name,tv_ditu,tv_dianpu,tv_juli,address_info_time;
	private Button info,back;
	private String tel;
	/**
	 * The intent extras, kept so the click listeners can read them after initData returns.
	 */
	private Bundle bundle;

	@Override
	protected void initView() {
		addContent(R.layout.address_info);
		initTitleView();
		tv_name=(TextView) findViewById(R.id.address_info_name);
		tv_ditu=(TextView) findViewById(R.id.address_info_ditu);
		tv_dianpu=(TextView) findViewById(R.id.address_info_dianpu);
		tv_juli=(TextView) findViewById(R.id.address_info_juli);
		address_info_time=(TextView) findViewById(R.id.address_info_time);
	}

	/**
	 * ACTION_CALL places the call directly, so the app needs the CALL_PHONE permission, and an
	 * empty or missing number makes the button do nothing.
	 */
	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(tel)){
				Intent callDail=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
				startActivity(callDail);
			}
		}
	};


	@Override
	protected void initData() {
		// Relies on initView having already bound the text views that are filled below.
		bundle=this.getIntent().getExtras();
		info=(Button) findViewById(R.id.address_info_jinru);
		back=(Button) findViewById(R.id.address_info_firstPager);
		tv_name.setText(bundle.getString("name"));
		tv_dianpu.setText(bundle.getString("address"));
		tv_juli.setText(bundle.getString("juli"));
		address_info_time.setText(bundle.getString("businesshours"));
		tel=bundle.getString("tel");
		info.setOnClickListener(listener);
		tv_ditu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FragmentAddressInfo.this,ZtdLbsActivity.class);
				// "[0,0]" is passed when the intent carries no "jinweidu" extra.
				intent.putExtra("jinweidu", bundle.getString("jinweidu","[0,0]"));
				intent.putExtra("address", bundle.getString("address"));
				startActivity(intent);

			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SharedPreferences sp=getSharedPreferences("locationInfo", MODE_PRIVATE);
				Log.e("TGA",sp.getInt("shopId", 0)+"---->"+bundle.getInt("mch_id"));
				// A missing key reads as 0 on both sides. Example: a saved shop 3 and an mch_id of
				// 5 trigger the switch, while no saved shop and no mch_id count as the same shop.
				if(sp.getInt("shopId", 0)!=bundle.getInt("mch_id")){
					//说明不是同一店面
					SharedPreferences.Editor editor=sp.edit();
					editor.putString("shopTitle",bundle.getString("name"));
					editor.putInt("shopId",bundle.getInt("mch_id"));
					editor.putString("shopAddress",bundle.getString("address"));
					GreenFamilyApplication.getInstance().shopAddress=bundle.getString("address");
					// Keeps the in-memory shop in step with the preferences just written.
					GreenFamilyApplication.getInstance().shopAddressId=bundle.getInt("mch_id");
					editor.commit();
					SharedPreferences sp2 = getSharedPreferences("m_Product", MODE_PRIVATE);
					//清空当前的“我的”购物车缓存数据
					sp2.edit().clear().commit();
					// The marker is written after the clear, because doing it the other way round
					// would erase the marker again.
					sp2.edit().putString("m_pro_info", "清空").commit();
					//说明不是游客用户，通知服务器删除对应数据
					if (GreenFamilyApplication.getInstance().userInfo.userId != 0) {
						// A userId of 0 marks a guest, whose cart exists only locally, so only
						// logged-in users trigger the server call.
						Clear();
					}
				}
				//跳转首页
				Intent intent=new Intent(FragmentAddressInfo.this,HomeActivity.class);
				intent.putExtra("changeTitle",bundle.getString("name"));
				// These extras let HomeActivity show the chosen shop's name and tell that it was
				// opened from here.
				intent.putExtra("AddInfoBack",1);
				startActivity(intent);
				// Finishing keeps this detail page off the back stack once the home page is shown.
				finish();
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragmentAddressInfo");  //统计页面
		MobclickAgent.onResume(this); //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentAddressInfo");
		MobclickAgent.onPause(this);
	}
	//初始化标题栏
	protected void initTitleView() {
		super.initTitle();
		setTitleText("店面详情");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}



	/**
	 * Nothing is saved here, because every value is read again from the intent in initData.
	 */
	@Override
	protected void saveTemp(Bundle bundle) {

	}
	@Override
	protected void resumeTemp(Bundle bundle) {


	}
	/**
	 * 当点击更换店面地址的时候，本地缓存数据清空的同时，服务器的购物车数据也要进行同样的操作
	 */
	private void Clear(){
		StringBuffer urlBuffer= new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append("Mall/DelAllGoodsToCart");
		JSONObject params=new JSONObject();
		try {
			// The user id is sent as a string, not a number.
			params.put("user_id", String.valueOf(GreenFamilyApplication.getInstance().userInfo.userId));
			// Both listeners are empty, so the server's answer and any failure are ignored, and
			// the local cart has already been cleared either way.
			JsonObjectRequest jsonRequest=new JsonObjectRequest(Request.Method.POST, urlBuffer.toString(), params, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
				}
			}){
				@Override
				protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
					try {
						// The body is always decoded as UTF-8 whatever the headers say, and any
						// decoding or JSON error becomes a ParseError for the empty error
						// listener.
						String jsonString = new String(response.data, "UTF-8");
						JSONObject jsonObject = new JSONObject(jsonString);
						return Response.success(jsonObject,
								HttpHeaderParser.parseCacheHeaders(response));
					}catch (UnsupportedEncodingException e){
						return Response.error(new ParseError(e));
					}catch (Exception je) {
						return Response.error(new ParseError(je));
					}
				}
			};
			// The tag groups this request in the shared queue so it can be found or cancelled by
			// tag.
			jsonRequest.setTag("FragmentTwoA");
			GreenFamilyApplication.getRequestQueue().add(jsonRequest);
		}catch (JSONException e){
			e.printStackTrace();
		}
	}
}
