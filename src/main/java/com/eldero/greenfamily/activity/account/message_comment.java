/*
 * Lists the current user's order comments in a paging list. onActivityCreated requests the first
 * ten rows, then builds the adapter and list; each result arrives in updateHandler as message 1
 * and replaces the shown rows. Reaching the list end triggers onLoad, which re-requests from the
 * start with a larger limit. Tapping a row opens PayMentActivity for that order, and onDestroy
 * cancels outstanding "tag_comment" requests.
 */
package com.eldero.greenfamily.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.eldero.greenfamily.ConstantMD5;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.shop.PayMentActivity;
import com.eldero.greenfamily.model.Msg_CommentModel;
import com.eldero.greenfamily.util.LoadListView;
import com.eldero.greenfamily.util.MessageImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class message_comment extends Fragment implements
		LoadListView.ILoadListener {

	private Activity activity;
	private RequestQueue volleyRequestQueue;
	private List<Msg_CommentModel> comment_LsitData = new ArrayList<>();
	private MessageImpl impl;
	private LoadListView comment_ListView;
	private CommentAdapter comAdapter;

	public message_comment() {

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_message_comment,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		volleyRequestQueue = GreenFamilyApplication.getRequestQueue();
		impl = new MessageImpl();
		initData(0,10);
		InitView();
	}

	/**
	 * Builds the request body from the singleton's user id as text, the paging window and a fixed
	 * token, and hands MessageImpl a fresh list to fill plus updateHandler for the reply.
	 */
	private void initData(int start,int limit) {
		JSONObject params = new JSONObject();
		try {
			params.put("user_id",
					String.valueOf(GreenFamilyApplication.getInstance().userInfo.userId));
			params.put("limit", limit);
			params.put("start", start);
			params.put("token", ConstantMD5.getCommentMsg);
			impl.GetUserOrderComment(activity, volleyRequestQueue, params,
					new ArrayList<Msg_CommentModel>(), updateHandler, "tag_comment");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	Handler updateHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is handled; it calls comAdapter, so InitView must have run before a
			// reply is processed.
			switch (msg.what) {
			case 1:
				// 显示的列表换成这次请求到的行（加载更多时含新的一页）
				comment_LsitData.clear();
				comment_LsitData.addAll((List<Msg_CommentModel>) msg.obj);
				Log.e("TGA", "jinlaile" + comment_LsitData.size());
				comAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private void InitView() {
		comAdapter = new CommentAdapter(activity, comment_LsitData);
		comment_ListView = (LoadListView) activity
				.findViewById(R.id.comment_ListView);
		// Registers this fragment as the list's load listener so reaching the end calls onLoad.
		comment_ListView.setInterface(this);
		comment_ListView.setAdapter(comAdapter);
		comment_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GoPlay( position);
			}
		});

	}

	@Override
	public void onLoad() {
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Each load re-fetches from row 0 with limit loadtempNum*10+9, e.g. 1 gives 19
				// rows and 2 gives 29; loadComplete runs right after the request is issued, not
				// when its reply arrives.
				initData(0,comment_ListView.getLoadtempNum()*10+9);
				comment_ListView.loadComplete();
			}
		}, 2000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		volleyRequestQueue.cancelAll("tag_comment");
	}
	
	private void GoPlay(int position){
		Intent  intent =new Intent();
		intent.setClass(getActivity(), PayMentActivity.class);
		// The tapped position indexes the current rows directly; the order id goes as text under
		// "orderno" with "mark" set to 1.
		intent.putExtra("orderno", String.valueOf(comment_LsitData.get(position).getOrderId()));
		intent.putExtra("mark", 1);
		
		startActivity(intent);
	}
}
