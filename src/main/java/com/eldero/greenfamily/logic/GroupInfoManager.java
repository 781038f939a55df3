/*
 * Builds JSON request envelopes for circle-post actions and posts each one through a shared static
 * async HTTP client, then swaps in a new loading dialog and usually shows it. The caller's
 * JsonHttpResponseHandler receives the reply, and the parse methods turn that reply JSON into
 * models with Gson. getInstance creates both the instance and the client, so it has to run before
 * any request method. The dialog field holds only the most recent dialog, and closeDialog
 * dismisses that one. getPostInfo and getPermissionModel store their results in fields, so a
 * failed parse returns whatever the previous call left there.
 */
package com.eldero.greenfamily.logic;

import android.app.Activity;
import android.util.Log;

import com.eldero.greenfamily.Constant;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.components.ElderoLoadingDialog;
import com.eldero.greenfamily.model.PermissionModel;
import com.eldero.greenfamily.model.Post;
import com.eldero.greenfamily.model.ResultModel;
import com.eldero.greenfamily.model.SubjectGood;
import com.eldero.greenfamily.util.http.model.AsyncHttpClient;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.util.http.model.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子帖子信息管理
 * 
 */
public class GroupInfoManager {

	private static final String TAG = "AddressManager";
	/**
	 * The singleton and the static client are created together in getInstance. The client stays
	 * null until getInstance has run once, even for an instance built directly with new.
	 */
	private static GroupInfoManager instance;
	private static AsyncHttpClient client = null;
	// 显示loading区域
	private ElderoLoadingDialog dialog;
	/**
	 * Last Post built by getPostInfo. It is returned unchanged when a later parse throws, so a
	 * failed call yields the previous post, or null if none was ever parsed.
	 */
	Post model;
	/**
	 * Last result of getPermissionModel, kept for the same reason: on failure that method returns
	 * this older value.
	 */
	PermissionModel permissionModel;

	/**
	 * 获取Instance
	 */
	public static GroupInfoManager getInstance() {
		// The first call creates both the instance and the client. Later calls reuse both, so
		// every request shares one AsyncHttpClient.
		if (instance == null) {
			instance = new GroupInfoManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}

	/**
	 * 获取帖子
	 */
	public void getGroupInfo(Activity act, int group_id, int userId,
			JsonHttpResponseHandler subHttpResponseHandler, boolean show) {
		// The body is an envelope {time, system, data:{user_id, subject_id}}, sent as the single
		// form field "data". time is in whole seconds, so 12345678 ms becomes 12345.
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.1:8082/api/").append("Circle/getSubject");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("subject_id", group_id);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logging depends on the application's log flag, so URL and payload appear only when that
		// flag is on.
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.e("AddressManagernewAddress", urlBuffer.toString()
					+ "---------" + sendData.toString());
		// The post is asynchronous: this method returns at once and the response goes to
		// subHttpResponseHandler later.
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), subHttpResponseHandler);
		// A fresh dialog is created after the post is issued. act must not be null on the first
		// request: initLoadingDialog would then leave dialog unset, and dialog.show() would hit
		// null.
		initLoadingDialog(act);
		// With show false the dialog is still created but not shown, which lets a caller refresh
		// without a visible spinner.
		if (show) {
			dialog.show();
		}
	}

	/**
	 * 点赞
	 */
	public void zan(Activity act, int group_id, int userId,
			JsonHttpResponseHandler subHttpResponseHandler) {
		// Same envelope and fields as getGroupInfo, but the dialog is always shown.
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.1:8082/api/").append("Circle/addSubjectLike");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("subject_id", group_id);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.e("AddressManagerzan",
					urlBuffer.toString() + "---------" + sendData.toString());
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), subHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * 取消点赞
	 */
	public void noZan(Activity act, int group_id, int userId,
			JsonHttpResponseHandler subHttpResponseHandler) {
		// Same payload as zan, sent to the cancel-like endpoint.
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.1:8082/api/").append("Circle/cancelLiked");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("subject_id", group_id);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.e("AddressManagerzan",
					urlBuffer.toString() + "---------" + sendData.toString());
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), subHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * 分享
	 */
	public void share(Activity act, int group_id, int type,
			JsonHttpResponseHandler subHttpResponseHandler) {
		// type is passed through as given. user_id comes from the application's logged-in userInfo
		// rather than a parameter, so a user must be set before sharing.
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.1:8082/api/").append("Circle/addShareSubject");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("type", type);
			data.put("subject_id", group_id);
			data.put("user_id", GreenFamilyApplication.getInstance().userInfo
					.getUserId());
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.e("AddressManagerzan",
					urlBuffer.toString() + "---------" + sendData.toString());
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), subHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * 踢出
	 */
	public void tichu(Activity act, int comment_id, int userId, int ti_id,
			JsonHttpResponseHandler subHttpResponseHandler) {
		// Carries the acting user, the comment the action refers to, and the user to kick, under
		// kick_user_id.
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.1:8082/api/").append("Circle/addKick");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("comment_id", comment_id);
			data.put("kick_user_id", ti_id);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.e("AddressManagerzan",
					urlBuffer.toString() + "---------" + sendData.toString());
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), subHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * 禁言
	 */
	public void jinyan(Activity act, int comment_id, int userId, int jin_id,
			JsonHttpResponseHandler subHttpResponseHandler) {
		// Same shape as tichu, but the target user goes under quiet_user_id.
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.1:8082/api/").append("Circle/addQuiet");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("comment_id", comment_id);
			data.put("quiet_user_id", jin_id);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.e("AddressManagerzan",
					urlBuffer.toString() + "---------" + sendData.toString());
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), subHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * 删除
	 */
	public void deleteComment(Activity act, int comment_id, int userId,
			JsonHttpResponseHandler subHttpResponseHandler) {
		// The comment id is sent under subject_comment_id, unlike tichu and jinyan, which use
		// comment_id.
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.1:8082/api/")
				.append("Circle/deleteSubjectComment");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("subject_comment_id", comment_id);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.e("AddressManagerzan",
					urlBuffer.toString() + "---------" + sendData.toString());
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), subHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * 举报
	 */
	public void jubao(Activity act, int group_id, int userId,
			JsonHttpResponseHandler subHttpResponseHandler) {
		// Builds the same user_id/subject_id body as zan.
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.1:8082/api/").append("Circle/addSubjectLike");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("subject_id", group_id);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.e("AddressManagerzan",
					urlBuffer.toString() + "---------" + sendData.toString());
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), subHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * 获取结果
	 * 
	 * @return Model
	 */
	public ResultModel getResult(JSONObject json) {
		// Deserializes the whole response into ResultModel. Any exception, including a null json
		// or a type mismatch, yields null, so callers must null-check.
		ResultModel model;
		try {
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			model = gson.fromJson(json.toString(), ResultModel.class);
		} catch (Exception e) {
			model = null;
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * 获取帖子信息
	 */
	public Post getPostInfo(JSONObject object) {
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// The post sits at data.result.subject. A missing key throws JSONException, which is
			// caught, so the method returns the previous model or a partly filled new one.
			JSONObject postJson = object.getJSONObject("data")
					.getJSONObject("result").getJSONObject("subject");
			model = gson.fromJson(postJson.toString(), Post.class);
			// Comments are parsed as Post objects and appended to the Post's lists field, not
			// assigned, so that field must already be non-null after Gson builds the post.
			model.lists
					.addAll((Collection) gson.fromJson(postJson
							.getJSONArray("comments").toString(),
							new TypeToken<ArrayList<Post>>() {
							}.getType()));

			// goodList is replaced with a new list before filling, so goods from the subject_goods
			// array never mix with an earlier list.
			model.goodList = new ArrayList<SubjectGood>();
			model.goodList
					.addAll((Collection) gson.fromJson(postJson
							.getJSONArray("subject_goods").toString(),
							new TypeToken<ArrayList<SubjectGood>>() {
							}.getType()));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * 获取帖子列表信息
	 */
	public List<Post> getPostInfos(JSONArray object) {
		// Returns an empty list rather than null on any failure. A null result from Gson makes
		// addAll throw, which the broad catch also absorbs.
		List<Post> postList = new ArrayList<Post>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			postList.addAll((Collection) gson.fromJson(object.toString(),
					new TypeToken<ArrayList<Post>>() {
					}.getType()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postList;
	}

	/**
	 * 获取用户权限信息
	 */
	public PermissionModel getPermissionModel(JSONObject object) {
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// Maps the whole object, not a nested path. A failure leaves permissionModel at its
			// previous value, which is then returned.
			permissionModel = gson.fromJson(object.toString(),
					PermissionModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return permissionModel;
	}

	/**
	 * 设置联网等待对话框
	 */
	public void initLoadingDialog(Activity act) {
		// A null act leaves the existing dialog in place, so a later show() reuses the old dialog.
		if (null != act) {
			// The old dialog is dismissed before the field is overwritten; otherwise it would stay
			// on screen with no reference left to close it.
			if (null != dialog && dialog.isShowing())
				dialog.dismiss();
			dialog = new ElderoLoadingDialog(act,
					R.style.CustomProgressDialog);
		}
	}

	/**
	 * 获得评论列表
	 */
	public void getCommentList(Activity act, int userId, int subject_id,
			int start, int limit, JsonHttpResponseHandler subHttpResponseHandler, boolean show) {
		// Like getGroupInfo plus start and limit, which are passed through unchanged as paging
		// values.
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.1:8082/api/").append("Mall/GetGoodsCommentList");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("subject_id", subject_id);
			data.put("start", start);
			data.put("limit", limit);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.e("AddressManagerzan",
					urlBuffer.toString() + "---------" + sendData.toString());
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), subHttpResponseHandler);
		initLoadingDialog(act);
		if (show)
		dialog.show();
	}
	/**
	 * Dismisses only the most recent dialog, and does nothing when none exists or it is already
	 * hidden.
	 */
	public void closeDialog() {
		if (null != dialog && dialog.isShowing())
			dialog.dismiss();
	}

}
