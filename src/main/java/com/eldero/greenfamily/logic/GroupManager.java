/*
 * Sends circle and channel API requests through one shared static async client, building each body
 * with JsonUtil.zuZhuang from caller-supplied JSON and showing a new loading dialog per request.
 * The parse methods read fixed JSON paths from responses into model lists with Gson, returning an
 * empty list if a path is missing. pingServer checks host reachability by running ping on a
 * background thread and reports the exit code through a Handler, while doPeople reads a disabled
 * flag. The private constructor forces use of getInstance, which also creates the client, and the
 * single dialog field is replaced by each request and dismissed by closeDialog.
 */
package com.eldero.greenfamily.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.components.ElderoLoadingDialog;
import com.eldero.greenfamily.model.AdModel;
import com.eldero.greenfamily.model.ChannelModel;
import com.eldero.greenfamily.model.CircleDetailModel;
import com.eldero.greenfamily.model.CircleModel;
import com.eldero.greenfamily.model.ResultModel;
import com.eldero.greenfamily.util.JsonUtil;
import com.eldero.greenfamily.util.http.model.AsyncHttpClient;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子 频道一级页 管理类
 * 
 * 
 */
public class GroupManager {

	/**
	 * Log tag prefix. getGroup appends the caller's own tag to it.
	 */
	private static final String TAG = "GroupManager";
	private static GroupManager instance;
	private static AsyncHttpClient client = null;
	private ElderoLoadingDialog dialog;

	/**
	 * Private so every instance comes from getInstance, which guarantees the static client is
	 * created first.
	 */
	private GroupManager() {
	}

	/**
	 * 获取Instance
	 */
	public static GroupManager getInstance() {
		if (instance == null) {
			instance = new GroupManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}

	/**
	 * 根据圈子获取频道列表详细
	 */
	public void getCircleList(Context context, JSONObject object,
			JsonHttpResponseHandler subHttpResponseHandler) {
		// The request body comes from JsonUtil.zuZhuang, which wraps the caller's object. The
		// dialog is always shown, and its owner must later call closeDialog.
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.1:8082/api/").append("Circle/getCircleList");
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.i(TAG + "根据圈子获取频道列表", urlBuffer.toString() + "\n");
		client.post(context, urlBuffer.toString(),
				JsonUtil.zuZhuang(context, object), subHttpResponseHandler);
		initLoadingDialog(context);
		dialog.show();
	}

	/**
	 * 获取圈子详情
	 */
	public void getCircle(Context context, JSONObject object,
			JsonHttpResponseHandler subHttpResponseHandler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.1:8082/api/").append("Circle/getCircle");
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.i(TAG + "获取圈子详情", urlBuffer.toString() + "\n");
		client.post(context, urlBuffer.toString(),
				JsonUtil.zuZhuang(context, object), subHttpResponseHandler);
		initLoadingDialog(context);
		dialog.show();
	}

	/**
	 * 按给定接口地址获取圈子数据
	 */
	public void getGroup(Context context, JSONObject object, String url,
			String TAG, JsonHttpResponseHandler subHttpResponseHandler) {
		StringBuffer urlBuffer = new StringBuffer();
		// url is appended to the fixed API base, so callers pass a relative path such as
		// "Circle/getCircle".
		urlBuffer.append("http://203.0.113.1:8082/api/").append(url);
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.i(GroupManager.TAG + TAG, urlBuffer.toString() + "\n");
		client.post(context, urlBuffer.toString(),
				JsonUtil.zuZhuang(context, object), subHttpResponseHandler);
		initLoadingDialog(context);
		dialog.show();
	}

	/**
	 * 获取频道列表
	 */
	public void getChannel(Context context, JSONObject object,
			JsonHttpResponseHandler subHttpResponseHandler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.1:8082/api/").append("Circle/getChannelList");
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.i(TAG + "获取频道列表", urlBuffer.toString() + "\n");
		client.post(context, urlBuffer.toString(),
				JsonUtil.zuZhuang(context, object), subHttpResponseHandler);
		initLoadingDialog(context);
		dialog.show();
	}

	/**
	 * 删除贴子
	 */
	public void delPost(Context context, JSONObject object,
			JsonHttpResponseHandler subHttpResponseHandler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.1:8082/api/").append("Circle/deleteSubject");
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.i(TAG + "删除帖子", urlBuffer.toString() + "\n");
		client.post(context, urlBuffer.toString(),
				JsonUtil.zuZhuang(context, object), subHttpResponseHandler);
		initLoadingDialog(context);
		dialog.show();
	}

	/**
	 * 置顶贴子
	 */
	public void topPost(Context context, JSONObject object,
			JsonHttpResponseHandler subHttpResponseHandler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.1:8082/api/").append("Circle/deleteSubject");
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.i(TAG + "删除帖子", urlBuffer.toString() + "\n");
		client.post(context, urlBuffer.toString(),
				JsonUtil.zuZhuang(context, object), subHttpResponseHandler);
		initLoadingDialog(context);
		dialog.show();
	}

	/**
	 * 获取关注列表
	 */

	public void getAttention(Context context, JSONObject object,
			JsonHttpResponseHandler subHttpResponseHandler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.1:8082/api/").append("Circle/getChannelList");
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.i(TAG + "获取关注列表", urlBuffer.toString() + "\n");
		client.post(context, urlBuffer.toString(),
				JsonUtil.zuZhuang(context, object), subHttpResponseHandler);
		initLoadingDialog(context);
		dialog.show();
	}

	/**
	 * 服务器检测
	 */
	public void pingServer(final Activity act, final String serverUrl,
			final Handler handler) {
		// ping runs on a separate thread because waitFor blocks until the process exits, which can
		// take about five seconds here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Runtime run = Runtime.getRuntime();
				Process proc = null;
				try {
					// 去掉 "http://" 前缀后 ping 主机
					String str = "ping -c 1 -W 5 " + serverUrl.substring(7);
					proc = run.exec(str);
					int result = proc.waitFor();
					if (GreenFamilyApplication.getInstance().isShowLog())
						System.out.println(str + "---result=" + result);
					// msg.what carries ping's exit code, which is 0 when a reply came back and
					// non-zero otherwise. On IOException or interruption no message is sent at
					// all.
					Message msg = new Message();
					msg.what = result;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// The process is destroyed on every path, including after an exception.
					if (proc != null)
						proc.destroy();
				}
			}
		}).start();
		// The dialog is built and shown on the calling thread. The worker never touches it, so
		// closing it is left to whoever handles the message.
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * 获取用户状态
	 */
	public Boolean doPeople(Object object, Context context) {
		// Returns true unless "disabled" is present with a value other than exactly "No". For
		// example {"disabled":"Yes"} gives false, {} gives true, and a non-JSONObject argument
		// throws ClassCastException, which is caught and gives true.
		Boolean isUsering = true;
		try {
			JSONObject json = (JSONObject) object;
			if (json.has("disabled"))
				if (json.getString("disabled").equals("No"))
					isUsering = true;
				else
					isUsering = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUsering;
	}

	/**
	 * 获取频道列表
	 */

	public List<ChannelModel> parseChannleList(JSONObject object) {
		// Reads data.list.list. A missing key is caught and the empty list created here is
		// returned.
		List<ChannelModel> list = new ArrayList<ChannelModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			list = gson.fromJson(
					object.getJSONObject("data").getJSONObject("list")
							.getJSONArray("list").toString(),
					new TypeToken<ArrayList<ChannelModel>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取广告列表
	 */

	public List<AdModel> parseAdList(JSONObject object) {
		// The ads are the hostList array beside list under data.list, in the same response parsed
		// by parseChannleList.
		List<AdModel> list = new ArrayList<AdModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			list = gson.fromJson(
					object.getJSONObject("data").getJSONObject("list")
							.getJSONArray("hostList").toString(),
					new TypeToken<ArrayList<AdModel>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取圈子列表
	 */

	public ArrayList<CircleModel> parseCircleList(JSONObject object) {
		ArrayList<CircleModel> list = new ArrayList<CircleModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// The circles are read from data.result.subject_list.list.
			list = gson.fromJson(object.getJSONObject("data")
					.getJSONObject("result").getJSONObject("subject_list")
					.getJSONArray("list").toString(),
					new TypeToken<ArrayList<CircleModel>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取圈子帖子
	 */

	public ArrayList<CircleDetailModel> parseCircleposts(JSONObject object) {
		ArrayList<CircleDetailModel> list = new ArrayList<CircleDetailModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// Same path as parseCircleList, but each element is mapped to CircleDetailModel.
			list = gson.fromJson(object.getJSONObject("data")
					.getJSONObject("result").getJSONObject("subject_list")
					.getJSONArray("list").toString(),
					new TypeToken<ArrayList<CircleDetailModel>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取结果
	 */
	public ResultModel getResult(JSONObject json) {
		// Any exception, including a null json, yields null rather than a model.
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
	 * 设置联网等待对话框 主线程调用，子线程没有界面
	 */
	public void initLoadingDialog(Context context) {
		// Must run on the main thread, because creating and showing an Android dialog requires the
		// UI thread. A null context keeps the previous dialog.
		if (null != context) {
			if (null != dialog && dialog.isShowing())
				dialog.dismiss();
			dialog = new ElderoLoadingDialog(context,
					R.style.CustomProgressDialog);
		}
	}

	/**
	 * dialog 关闭
	 */
	public void closeDialog() {
		// Does nothing when no dialog exists or it is already hidden.
		if (null != dialog && dialog.isShowing())
			dialog.dismiss();

	}
}
