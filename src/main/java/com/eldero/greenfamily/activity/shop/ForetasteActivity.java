/*
 * Shows a list of goods fetched once from the mall API and opens FreeFruitActivity for the tapped
 * item. initView builds the list and its adapter first. initData then sends a Volley POST whose
 * reply is parsed into that same list, so the adapter shows the new rows after
 * notifyDataSetChanged. The shop id saved in the "locationInfo" preferences goes with the request,
 * and the back button resets the "tab" preference before closing.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.eldero.greenfamily.adapter.ForetasteAdpater;
import com.eldero.greenfamily.model.ForetasteModel;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForetasteActivity extends BaseActivity{
	
	private ListView listView;
	private List<ForetasteModel> list ;
	private SharedPreferences sharedPreferences;
	
	private ForetasteAdpater adpater;
	
	@Override
	protected void initView() {
		addContent(R.layout.activity_foretaste);
		
		initTitleView();
		// The adapter and the click handler both hold this one list instance, so parseJson must
		// add to it rather than replace it.
		list = new ArrayList<ForetasteModel>();
		sharedPreferences = getSharedPreferences("locationInfo", MODE_PRIVATE);
		
		listView = (ListView) findViewById(R.id.foretaste_list);
		adpater = new ForetasteAdpater(list, ForetasteActivity.this);
		listView.setAdapter(adpater);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent();
				intent.setClass(ForetasteActivity.this, FreeFruitActivity.class);
				// position indexes straight into list, which matches the adapter rows because both
				// share the same instance.
				intent.putExtra("goods_Id", list.get(position).getId());
				startActivity(intent);
			}
		});
	}

    /**
     * 进入页面
     */
    public void onResume() {
        super.onResume();
        // Page timing starts under the same name that onPause ends, so the two strings have to
        // stay equal.
        MobclickAgent.onPageStart("ForetasteActivity");
        MobclickAgent.onResume(this);
    }
    
    /**
     * 离开页面
     */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForetasteActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData() {
		GetData();
	}

	@Override
	protected void saveTemp(Bundle outState) {
		
	}

	@Override
	protected void resumeTemp(Bundle state) {
		
	}
	private void GetData() {
		
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.1:8082/api/").append(
				"Mall/GetGoodsList");
		
		try {
			JSONObject params = new JSONObject();
			// Offset 0 with a limit of 999 asks for the whole list in one call, so this screen has
			// no paging.
			params.put("type", 5);
			params.put("limit", 999);
			params.put("start", 0);
			params.put("user_id", GreenFamilyApplication.getInstance().userInfo.userId);
			// Falls back to 0 when no shop id has been saved.
			params.put("extractingShopId",sharedPreferences.getInt("shopId", 0));
			Log.e("TGA", params.toString());
			
			 JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
						Request.Method.POST,urlBuffer.toString(), params,
					  new Response.Listener<JSONObject>() {
				   @Override
				   public void onResponse(JSONObject response) {
					   parseJson(response);
				   }
			  }, new Response.ErrorListener() {
				  @Override
				   public void onErrorResponse(VolleyError error) {
				       Log.e("TGA",error.getMessage()+"------------->");
				   }
				  }) {
				 @Override
				 protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
					 Response<JSONObject> res;
				       try {
				            String jsonString =new String(response.data,"UTF-8");
				            JSONObject jsonObject = new JSONObject(jsonString);  
				            res = Response.success(jsonObject,
				            HttpHeaderParser.parseCacheHeaders(response));
				        } catch (UnsupportedEncodingException e) {
				            res = Response.error(new ParseError(e));
				        }catch (Exception je) {
				             res = Response.error(new ParseError(je));
				        }
					return res;
				   }
				};
			 // The tag lets the shared queue find and cancel this request by name.
			 jsonObjectRequest.setTag("ForetasteActivity");
			 GreenFamilyApplication.volleyRequestQueue.add(jsonObjectRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Appends every entry of data.list to the shared list without clearing it first. If data or
	 * list is missing, or an entry fails, the JSONException stops the loop, the items already
	 * added stay in the list and notifyDataSetChanged is skipped.
	 */
	private void parseJson(JSONObject jsonObject) {
		Gson gson = new Gson();
		try {
			JSONObject data = jsonObject.getJSONObject("data");
			JSONArray array = data.getJSONArray("list");
			for(int i = 0;i<array.length();i++){
				ForetasteModel model = gson.fromJson(array.getJSONObject(i).toString(), ForetasteModel.class);
				list.add(model);
			}
			adpater.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initTitleView() {
		setTitleText("试吃");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes tab 0 to the "TabHost" preferences with a synchronous commit, so the
				// value is stored before the screen finishes.
				SharedPreferences preferences = getSharedPreferences("TabHost", MODE_PRIVATE);
				preferences.edit().putInt("tab", 0).commit();
				finish();
			}
		});
	}
}
