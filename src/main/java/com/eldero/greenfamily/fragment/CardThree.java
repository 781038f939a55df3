/*
 * Shows the logged-in user's card transfer records in a fragment hosted by CardActivity. Once the
 * activity exists, initView binds the list and empty-state views, and initData attaches an adapter
 * over mList and reads the user. getData then posts a signed request for presentType. analysisJson
 * refills mList in place from the response's "data" array, because the adapter keeps that same
 * list object.
 */
package com.eldero.greenfamily.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.shop.CardActivity;
import com.eldero.greenfamily.adapter.CardUseAdpater;
import com.eldero.greenfamily.logic.model.LoginInfo;
import com.eldero.greenfamily.model.CardUseModel;
import com.eldero.greenfamily.util.HttpRequstUtil;
import com.eldero.greenfamily.util.MD5Util;
import com.eldero.greenfamily.util.TimeUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡券包界面---赠送记录
 */
public class CardThree extends Fragment {

	private View view;
	private CardActivity activity;
	private RelativeLayout lin_nolist;
	private ImageView iv_nolist;
	private TextView tv_nolist;
	private ListView listView;
	private List<CardUseModel> mList;
	private CardUseAdpater adpater;
	private LoginInfo user;
	/** 记录类型：s 赠送记录（列表类型2），r 获赠记录（列表类型3，CardFour） */
	protected String presentType = "s";
	/**
	 * listType goes to CardUseAdpater's constructor, while presentType goes into both the request
	 * body and the token, so a subclass sets the two together before onActivityCreated runs.
	 */
	protected int listType = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_card_one, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (CardActivity) getActivity();
		// initView must come first, because initData attaches the adapter to listView and
		// analysisJson toggles lin_nolist, and initView finds both.
		initView();
		initData();
	}

	private void initView() {
		listView = (ListView) getView().findViewById(R.id.card_list);
		lin_nolist = (RelativeLayout) getView()
				.findViewById(R.id.card_nolist);
		iv_nolist = (ImageView) getView()
				.findViewById(R.id.card_nolist_iv);
		tv_nolist = (TextView) getView()
				.findViewById(R.id.card_nolist_tv);
		iv_nolist.setBackgroundResource(R.drawable.tocard);
		tv_nolist.setText("水瓶座是空心的，看来的确如此");
	}

	private void initData() {
		mList = new ArrayList<CardUseModel>();
		adpater = new CardUseAdpater(mList, activity, listType);
		listView.setAdapter(adpater);
		adpater.setBtnClick(new CardUseAdpater.OnBtnClick() {

			@Override
			public void OnItemClickLintener(CardUseModel cuModel, int position) {

			}

			@Override
			public void OnGiveLinstener(CardUseModel cuModel) {

			}
		});
		// getData reads user.userId, so userInfo must already be set when this fragment starts.
		user = GreenFamilyApplication.getInstance().userInfo;
		getData();
	}

	private void getData() {
		JSONObject params = new JSONObject();

		try {
			params.put("ask_time", TimeUtil.getNowTimeNoType());
			params.put("user_id", user.userId);
			params.put("type", presentType);
			// The token is a hash of a dotted string made from the method name, "user", the
			// literal APP_ID, the user id and the type. For user 12 and type s the input is
			// getvipcardpresenthistory.user.APP_ID.12.s, so the user_id and type fields must carry
			// the same values.
			params.put("token", MD5Util.encryption("getvipcardpresenthistory."
					+ "user." + "APP_ID" + "." + user.userId+"."+presentType));
			StringBuffer url = new StringBuffer();
			url.append("http://203.0.113.10:8082/api/");
			url.append("User/GetVIPCardPresentHistory");
			// The anonymous HttpRequstUtil is never stored: constructing it with the URL, body and
			// tag is relied on to send the request, and the reply arrives through onMySuccess.
			new HttpRequstUtil(url.toString(), params, "GetCustomerVIPCard") {
				@Override
				public void onMySuccess(JSONObject result) {
					analysisJson(result);
				}

				@Override
				public void onMyFailure(VolleyError arg0) {
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void analysisJson(JSONObject result) {
		try {
			// Clearing first makes a reply replace the rows instead of appending to them. If
			// "data" is missing, getJSONArray throws, and the list is left empty without
			// notifyDataSetChanged being called.
			mList.clear();
			JSONArray jsarry = result.getJSONArray("data");
			Gson gson = new Gson();
			for (int i = 0; i < jsarry.length(); i++) {
				CardUseModel model = gson.fromJson(jsarry.getJSONObject(i)
						.toString(), CardUseModel.class);
				mList.add(model);
			}
			// With zero records the empty-state panel replaces the list, and no code here switches
			// them back.
			if (mList.size() == 0) {
				lin_nolist.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			adpater.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
