/*
 * Loads the user's VIP cards, keeps those with CardFlag 1 and lists them through CardUseAdpater.
 * onActivityCreated picks the mode from the opening intent. initView then adds the optional
 * no-card header, and initData wires the adapter to mList before getData starts the request.
 * analysisJson writes the reply into that same list. In choosing mode, both adapter callbacks
 * close the activity with result 60 and the tapped card; otherwise a tap does nothing here.
 */
package com.eldero.greenfamily.fragment;

import android.content.Intent;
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
 * 卡券包界面---可使用的身份卡。从结算页打开（card_type为CountAcitvity）时，点击一张卡以结果码60
 * 和cardUse返回该卡；点击"不使用身份卡"返回60且不带cardUse。
 */
public class CardOne extends Fragment {

	private View view;
	private CardActivity activity;
	private RelativeLayout lin_nolist;
	private ImageView iv_nolist;
	private TextView tv_nolist;
	private ListView listView;
	private List<CardUseModel> mList;
	private CardUseAdpater adpater;
	private LoginInfo user;
	// 是否为结算页选择身份卡
	private boolean isChoose = false;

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
		isChoose = "CountAcitvity".equals(activity.getIntent().getStringExtra("card_type"));
		// initView must run first, because initData needs listView and the header has to be added
		// before setAdapter on older ListView versions.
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
		iv_nolist.setBackgroundResource(R.drawable.datecard);
		tv_nolist.setText("暂无可用的身份卡");
		if (isChoose) {
			// 不使用身份卡
			TextView none = new TextView(activity);
			none.setText("不使用身份卡");
			none.setPadding(30, 30, 30, 30);
			none.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An Intent with no cardUse extra is how the caller tells "no card" from a
					// chosen card; both use result code 60.
					activity.setResult(60, new Intent());
					activity.finish();
				}
			});
			// The header shifts item positions by one, but the adapter callbacks pass the card
			// itself, so useCard does not depend on positions.
			listView.addHeaderView(none);
		}
	}

	private void initData() {
		mList = new ArrayList<CardUseModel>();
		// 选择时只显示卡面（类型4），否则显示带按钮的卡（类型0）
		adpater = new CardUseAdpater(mList, activity, isChoose ? 4 : 0);
		// The adapter is built over mList, and analysisJson only changes mList in place before
		// calling notifyDataSetChanged.
		listView.setAdapter(adpater);
		adpater.setBtnClick(new CardUseAdpater.OnBtnClick() {

			@Override
			public void OnItemClickLintener(CardUseModel cuModel, int position) {
				useCard(cuModel);
			}

			@Override
			public void OnGiveLinstener(CardUseModel cuModel) {
				useCard(cuModel);
			}
		});
		user = GreenFamilyApplication.getInstance().userInfo;
		getData();
	}

	/**
	 * 结算页选择身份卡时返回所选卡，其他情况不做处理。
	 */
	private void useCard(CardUseModel cuModel) {
		if (isChoose) {
			Intent intent = new Intent();
			intent.putExtra("cardUse", cuModel);
			activity.setResult(60, intent);
			activity.finish();
		}
	}

	private void getData() {
		JSONObject params = new JSONObject();

		try {
			// ask_time is the current time from TimeUtil. The token is the MD5 of the method,
			// module, the literal APP_ID and the user id joined with dots; for user 7 that is the
			// MD5 of "getcustomervipcard.user.APP_ID.7".
			params.put("ask_time", TimeUtil.getNowTimeNoType());
			params.put("user_id", user.userId);
			params.put("token", MD5Util.encryption("getcustomervipcard."
					+ "user." + "APP_ID" + "." + user.userId));
			StringBuffer url = new StringBuffer();
			url.append("http://203.0.113.10:8082/api/");
			url.append("User/GetCustomerVIPCard");
			// Only the constructor is called, and the reply comes back through onMySuccess or
			// onMyFailure; a failure changes nothing on screen.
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
			// Clearing first keeps a second reply from adding the same cards twice.
			mList.clear();
			JSONArray jsarry = result.getJSONArray("data");
			Gson gson = new Gson();
			for (int i = 0; i < jsarry.length(); i++) {
				CardUseModel model = gson.fromJson(jsarry.getJSONObject(i)
						.toString(), CardUseModel.class);
				// CardFlag为1的卡可以使用
				if (model.getCardFlag() == 1)
					mList.add(model);
			}
			// With no usable cards the empty placeholder shows. In choosing mode the list stays
			// visible so the no-card header can still be tapped.
			if (mList.size() == 0) {
				lin_nolist.setVisibility(View.VISIBLE);
				if (!isChoose) {
					listView.setVisibility(View.GONE);
				}
			}
			adpater.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
