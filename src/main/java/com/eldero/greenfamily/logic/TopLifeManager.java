/*
 * Wraps every call this app makes to its HTTP API in one lazily created manager, together with the
 * Gson-based parsers that turn the JSON replies into model objects. Request methods append an
 * endpoint path to a fixed base URL and copy fields from their arguments into form parameters.
 * They post these through one shared AsyncHttpClient, using a JsonHttpResponseHandler the caller
 * supplies. Most of them also rebuild and show the shared loading dialog, which the caller later
 * dismisses with closeDialog, and most posts happen only while GreenFamilyApplication reports
 * isShowLog as true. The two upload methods run on their own threads; upload2 returns its result
 * through the handler field to the ResponseI stored in response, and the parsers read a fixed key
 * path, print any JSONException and return what they had built so far.
 */
package com.eldero.greenfamily.logic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.components.ElderoLoadingDialog;
import com.eldero.greenfamily.listener.ResponseI;
import com.eldero.greenfamily.model.AdModel;
import com.eldero.greenfamily.model.AskModel;
import com.eldero.greenfamily.model.AtModel;
import com.eldero.greenfamily.model.CategoryListModel;
import com.eldero.greenfamily.model.ChannelModel;
import com.eldero.greenfamily.model.DrModel;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.GoodsDetailModel;
import com.eldero.greenfamily.model.GoodsListByCategoryModel;
import com.eldero.greenfamily.model.ImgModel;
import com.eldero.greenfamily.model.Lottery;
import com.eldero.greenfamily.model.MasterChannel;
import com.eldero.greenfamily.model.MasterModel;
import com.eldero.greenfamily.model.MyzanModel;
import com.eldero.greenfamily.model.Order;
import com.eldero.greenfamily.model.PermissionModel;
import com.eldero.greenfamily.model.Post;
import com.eldero.greenfamily.model.ResultModel;
import com.eldero.greenfamily.model.SubjectGood;
import com.eldero.greenfamily.model.TnModel;
import com.eldero.greenfamily.model.VipModel;
import com.eldero.greenfamily.model.ZanModel;
import com.eldero.greenfamily.util.JsonUtil;
import com.eldero.greenfamily.util.PostFile;
import com.eldero.greenfamily.util.http.model.AsyncHttpClient;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.util.http.model.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared manager: the constructor is private, so getInstance is the only way to obtain it,
 * and the static client is created there too.
 */
public class TopLifeManager {
	/**
	 * Set lazily by getInstance and null until the first call.
	 */
	private static TopLifeManager instance;
	/**
	 * The one loading dialog this manager controls; each initLoadingDialog call replaces it, and
	 * closeDialog and every show() call act on whatever it holds at that moment.
	 */
	private ElderoLoadingDialog dialog;

	/**
	 * Static, yet assigned only inside getInstance together with instance, so every post goes
	 * through the client created on that first call.
	 */
	private static AsyncHttpClient client;

	private TopLifeManager() {

	}

	/**
	 * Creates the manager and the shared client on the first call and returns the same instance
	 * after that; the handler field is built during this construction too, so it binds to the
	 * looper of the thread making the first call.
	 */
	public static TopLifeManager getInstance() {
		if (instance == null) {
			instance = new TopLifeManager();
			// 单个共享的异步客户端
			client = new AsyncHttpClient();
		}
		return instance;
	}

	public void initLoadingDialog(Context context) {
		// A null context leaves the previous dialog in place, so a later show() displays that
		// older dialog.
		if (context == null)
			return;
		// Dismissing first keeps the dialog being replaced from staying on screen with no
		// reference left to close it.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// Built but not shown; each caller decides whether to call show.
		dialog = new ElderoLoadingDialog(context,
				R.style.CustomProgressDialog);
	}
	/**
	 * Pings the host of serverUrl once on a worker thread and reports the ping exit status to
	 * handler as Message.what, while the loading dialog is shown at once on the calling thread;
	 * nothing here dismisses the dialog, so closeDialog has to be called when the message arrives.
	 */
	public void pingServer(final Activity act,final String serverUrl,final Handler handler)
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Runtime run = Runtime.getRuntime();
				Process proc = null;
				try {
					// 去掉 "http://" 前缀后 ping 主机
					String str = "ping -c 1 -W 5 "+serverUrl.substring(7);
					// Runs the ping binary with one probe (-c 1) and a five-second reply wait (-W
					// 5); a serverUrl shorter than seven characters makes substring throw inside
					// the worker thread before any message is sent.
					proc = run.exec(str);
					// waitFor blocks this worker thread until ping exits; its exit code, 0 when a
					// reply came back, becomes the message value.
					int result = proc.waitFor();
					if (GreenFamilyApplication.getInstance()
							.isShowLog()) {
					System.out.println(str + "---result=" + result);
					}
					// Sent only on the success path; on IOException or InterruptedException the
					// stack trace is printed and handler never hears back.
					Message msg = new Message();
					msg.what = result;
					handler.sendMessage(msg);

				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// destroy releases the child process whether or not waitFor completed.
					if (proc != null) {
						proc.destroy();
					}
				}
			}
		}).start();
		// act has the static type Activity, so Java picks the initLoadingDialog(Activity)
		// overload; a null act leaves the previous dialog to be shown.
		initLoadingDialog(act);
		dialog.show();
	}
	/**
	 * Posts to the base URL plus url. Without a goods_id key, every key of object is forwarded;
	 * with one, a fixed goods request is built from four integer fields. The dialog is only
	 * rebuilt here, never shown.
	 */
	public void request(Context context, JSONObject object, final String url,
			final String tag,JsonHttpResponseHandler handler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append(url);
		if (GreenFamilyApplication.getInstance()
				.isShowLog()) {
			// The dialog is rebuilt only while isShowLog is true, but the request below is sent
			// either way.
			initLoadingDialog(context);
		}
		try {
			if (!object.has("goods_id")) {
				// 非商品请求：按调用方给的字段发送
				RequestParams params = new RequestParams();
				// Each value is read with getString, so numbers and booleans in object go out in
				// their text form.
				for (Iterator<String> keys = object.keys(); keys.hasNext();) {
					String key = keys.next();
					params.put(key, object.getString(key));
				}
				client.post(context, urlBuffer.toString(), params, handler);
				return;
			}
			// The goods path needs goods_id, user_id, minPicIndex and ExtractingShopId as
			// integers; a missing or non-numeric one throws JSONException, which is printed, and
			// nothing is posted.
			int goosid = object.getInt("goods_id");
			int user_id = object.getInt("user_id");
			int minPicIndex = object.getInt("minPicIndex");
			String ExtractingShopId =String.valueOf( object.getInt("ExtractingShopId"));
			// An ExtractingShopId of -1 leaves that parameter out. For example, goods_id 12,
			// user_id 3, minPicIndex 0 and ExtractingShopId -1 post only goods_id, minPicIndex and
			// user_id, while ExtractingShopId 5 adds ExtractingShopId=5.
			if(object.getInt("ExtractingShopId")==-1)
			{
				client.post(
						 context,
						 urlBuffer.toString(),new RequestParams("goods_id",String.valueOf(goosid),"minPicIndex",minPicIndex
								 ,"user_id",user_id), handler);
			}else
			{
				client.post(
						context,
						urlBuffer.toString(),new RequestParams("goods_id",String.valueOf(goosid),"user_id",user_id,"minPicIndex",minPicIndex,"ExtractingShopId",ExtractingShopId), handler);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posts only goods_id, taken from the Goods object, and shows the dialog whatever isShowLog
	 * says.
	 */
	public void requestInfo(Context context, Goods object, final String url,
			final String tag,JsonHttpResponseHandler handler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append(url);
		if (GreenFamilyApplication.getInstance()
				.isShowLog()) {
			initLoadingDialog(context);
			
		}
		// When isShowLog is false the dialog is not rebuilt here, so this shows the one left by
		// the last initLoadingDialog call, which must already exist.
		dialog.show();
		int goosid = object.getId();
			client.post(
					context,
					urlBuffer.toString(),
					new RequestParams("goods_id",String.valueOf(goosid)), handler);
	}
	/**
	 * Posts goods_id with the user id from the application's userInfo. Type 1 also sends a fixed
	 * minPicIndex of 5; any other type sends just user_id and goods_id.
	 */
	public void requestFreeAndTry(Context context, JSONObject object,int type, final String url,
			final String tag,JsonHttpResponseHandler handler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append(url);
		if (GreenFamilyApplication.getInstance()
				.isShowLog()) {
			String goosid;
			try {
				// goods_id is read as a string, so a number is sent in its text form; if it is
				// missing, nothing is posted but the dialog below is still shown.
				goosid = object.getString("goods_id");
			
			if(type==1)
			{
				client.post(
						 context,
						 urlBuffer.toString(),new RequestParams("goods_id",goosid,"user_id",GreenFamilyApplication.getInstance().userInfo.getUserId(),"minPicIndex",5), handler);
			}else {
				 client.post(
						 context,
						 urlBuffer.toString(),new RequestParams("user_id",GreenFamilyApplication.getInstance().userInfo.getUserId(),"goods_id",goosid), handler);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This sits outside the isShowLog check, so the dialog appears even when no request was
		// sent.
		initLoadingDialog(context);
		dialog.show();
	}
	/**
	 * Builds an order form from object. All fields are read before any post, so one missing key
	 * throws JSONException and neither the post nor the dialog happens.
	 */
	public void requestCreateOrder(Context context, JSONObject object, final String url,
			final String tag,JsonHttpResponseHandler handler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append(url);
		if (GreenFamilyApplication.getInstance()
				.isShowLog()) {
			int user_id;
			try {
				// user_id, ExtractingShopId and addressId are read as integers and sent back as
				// text; the other fields are read as strings and sent unchanged.
				user_id = object.getInt("user_id");
				String pay_type=object.getString("pay_type");
				String post_type=object.getString("post_type");
				String postprice=object.getString("postprice");
				String storeid=object.getString("storeid");
				String type=object.getString("type");
				String goods_num_list=object.getString("goods_num_list");
				String goods_id_list=object.getString("goods_id_list");
				String ordernote=object.getString("ordernote");
				String DeliveryTime=object.getString("DeliveryTime");
				int mch_id = object.getInt("ExtractingShopId");
				int addressId = object.getInt("addressId");
				String DiscountType = object.getString("DiscountType");
				String Coupontype = object.getString("coupontype");
				// Case-sensitive match on DiscountType: VIP adds VIPCardID, Coupon adds CouponID,
				// and any other value sends CouponID with an empty value. The card or coupon id is
				// read only on its own branch, so it may be absent otherwise. Unlike request,
				// ExtractingShopId is always sent here, even -1.
				if(DiscountType.equals("VIP"))
				{
					String VIPCardID = object.getString("VIPCardID");
					client.post(
							context,
							urlBuffer.toString(),new RequestParams(new String[]{"user_id",String.valueOf(user_id),"pay_type",pay_type
									,"post_type",post_type,"postprice",postprice,"storeid",storeid,"type",type,"addressId",String.valueOf(addressId),
									"goods_num_list",goods_num_list,"goods_id_list",goods_id_list,"ordernote",ordernote,"ExtractingShopId",String.valueOf(mch_id),
									"DeliveryTime",DeliveryTime,"VIPCardID",VIPCardID,"coupontype",Coupontype,"DiscountType",DiscountType}), handler);
				}else if(DiscountType.equals("Coupon"))
				{
					String CouponID = object.getString("CouponID");
					client.post(
							context,
							urlBuffer.toString(),new RequestParams(new String[]{"user_id",String.valueOf(user_id),"pay_type",pay_type
									,"post_type",post_type,"postprice",postprice,"storeid",storeid,"type",type,"addressId",String.valueOf(addressId),
									"goods_num_list",goods_num_list,"goods_id_list",goods_id_list,"ordernote",ordernote,"ExtractingShopId",String.valueOf(mch_id),
									"DeliveryTime",DeliveryTime,"CouponID",CouponID,"coupontype",Coupontype,"DiscountType",DiscountType}), handler);
				}else
				{
					client.post(
							context,
							urlBuffer.toString(),new RequestParams(new String[]{"user_id",String.valueOf(user_id),"pay_type",pay_type
									,"post_type",post_type,"postprice",postprice,"storeid",storeid,"type",type,"addressId",String.valueOf(addressId),
									"goods_num_list",goods_num_list,"goods_id_list",goods_id_list,"ordernote",ordernote,"ExtractingShopId",String.valueOf(mch_id),
									"DeliveryTime",DeliveryTime,"CouponID","","coupontype",Coupontype,"DiscountType",DiscountType}), handler);
				}
				
				// Reached only after a post, so the dialog shows only when an order was actually
				// sent.
				initLoadingDialog(context);
				dialog.show();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Posts the address to the fixed Mall/LBSExtractingShopByAddress endpoint; the post and the
	 * dialog both happen only while isShowLog is true.
	 */
	public void requestZTStoreByAddress(Context context,String address, final String tag,JsonHttpResponseHandler handler)
	{
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		String url = "Mall/LBSExtractingShopByAddress";
		urlBuffer.append(url);
		if (GreenFamilyApplication.getInstance()
				.isShowLog()) {
			// Any exception from the post or the dialog is printed and swallowed, so the handler
			// may never be called.
			try {
				client.post(context, urlBuffer.toString(),new RequestParams(new String[]{"address",address}), handler);
				initLoadingDialog(context);
				dialog.show();
				} catch (Exception e) {
				 e.printStackTrace();
				}
			}
		
	}
	/**
	 * Same form as requestZTStoreByAddress, sent to Mall/LBSGetExtractingShopArea, but the rebuilt
	 * dialog is never shown here.
	 */
	public void requestShopArea(Context context,String address,final String tag,JsonHttpResponseHandler handler)
	{
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		String url = "Mall/LBSGetExtractingShopArea";
		urlBuffer.append(url);
		if (GreenFamilyApplication.getInstance()
				.isShowLog()) {
			try {
				client.post(context, urlBuffer.toString(),new RequestParams(new String[]{"address",address}), handler);
				initLoadingDialog(context);
				} catch (Exception e) {
				 e.printStackTrace();
				}
			}
	}
	/**
	 * Same address-only form as requestZTStoreByAddress, but sent to an endpoint the caller
	 * supplies.
	 */
	public void requestRecentStore(Context context,String address,final String url,final String tag,JsonHttpResponseHandler handler)
	{
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append(url);
		if (GreenFamilyApplication.getInstance()
				.isShowLog()) {
			try {
				client.post(context, urlBuffer.toString(),new RequestParams(new String[]{"address",address}), handler);
				initLoadingDialog(context);
				dialog.show();
				} catch (Exception e) {
				 e.printStackTrace();
				}
			}
	}
	
	/**
	 * Sends the caller's string as the single data parameter; it is passed through exactly as
	 * given.
	 */
	public void requestGetCategory(Context context, String data, final String url,final String tag,JsonHttpResponseHandler handler)	{
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append(url);
		if (GreenFamilyApplication.getInstance()
				.isShowLog()) {
			try {
				client.post(context,urlBuffer.toString(),new RequestParams(new String[]{"data",data}), handler);
				initLoadingDialog(context);
				dialog.show();
				} catch (Exception e) {
				 e.printStackTrace();
				}
			}
	}
	
	/**
	 * newobject is the same JSONObject as object, not a copy. user_id and goods_id are read with
	 * getString, and a missing one is caught by the broad Exception handler before anything is
	 * posted.
	 */
	public void requestGetIsNewUser(Context context, JSONObject object, String url, String tag, JsonHttpResponseHandler handler) {
		StringBuffer urlBuffer = new StringBuffer();
		JSONObject newobject = object;
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append(url);
	
		if(GreenFamilyApplication.getInstance().isShowLog()){
			try {
				client.post(context, urlBuffer.toString(), new RequestParams(
						new String[]{"user_id", newobject.getString("user_id"),
								"goods_id", newobject.getString("goods_id")}
				), handler);
				initLoadingDialog(context);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Paged goods request. start and limit must be integers, while type and user_id are taken with
	 * get and String.valueOf, so any JSON type is accepted and sent as text.
	 */
	public void requestGetCategorySecond(Context context, JSONObject jsObject,
			final String url, final String tag,
			JsonHttpResponseHandler handler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append(url);
		if (GreenFamilyApplication.getInstance().isShowLog()) 
		{
			try {
				String ExtractingShopId = String.valueOf(jsObject
						.getInt("ExtractingShopId"));
				String start = String.valueOf(jsObject.getInt("start"));
				String limit = String.valueOf(jsObject.getInt("limit"));
				String type = String.valueOf(jsObject.get("type"));
				String user_id = String.valueOf(jsObject.get("user_id"));
				
				// Worked case: {ExtractingShopId:-1, start:0, limit:20, type:2, user_id:7} posts
				// start=0, limit=20, type=2 and user_id=7 with no shop, while ExtractingShopId 4
				// adds ExtractingShopId=4.
				if(jsObject.getInt("ExtractingShopId")==-1)
				{
					client.post(context,
							urlBuffer.toString(), new RequestParams(new String[] { "start",start,
									"limit",limit,"type",type,"user_id",user_id }), handler);
				}else{
					client.post(context,
					urlBuffer.toString(),
					new RequestParams(new String[] { "start",start,
							"limit",limit,"type",type,"user_id",user_id,"ExtractingShopId",ExtractingShopId }),
					handler);
				}
				
				
				initLoadingDialog(context);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * The orderno argument is sent under the key order_id. The dialog is built and shown even when
	 * isShowLog is false and nothing was posted.
	 */
	public void requestOrderDetail(Context context, String orderno,
			final String url, final String tag,
			JsonHttpResponseHandler handler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append(url);
		if (GreenFamilyApplication.getInstance().isShowLog() )  {
			client.post(context, urlBuffer.toString(), new RequestParams(
					"order_id", orderno), handler);			
		}
		initLoadingDialog(context);
		dialog.show();
	}
	

	/**
	 * Posts orderno to the fixed User/WxPay endpoint, and separately stores orderno and eid in the
	 * private ORDERPAY preferences so they outlive this call.
	 */
	public void requestWX(Context context, String orderno, final String tag,
			JsonHttpResponseHandler handler,String eid) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		String url = "User/WxPay";
		urlBuffer.append(url);
		if(GreenFamilyApplication.getInstance().isShowLog()){
			client.post(context, urlBuffer.toString(), new RequestParams("orderno", orderno), handler);
		}
		// Runs regardless of isShowLog. context must be non-null here, unlike initLoadingDialog,
		// which just returns on null.
		SharedPreferences sharedPreferences = context.getSharedPreferences("ORDERPAY", Context.MODE_PRIVATE);
		// Two separate edits, each committed synchronously before the next line runs.
		sharedPreferences.edit().putString("orderno", orderno).commit();
		sharedPreferences.edit().putString("eid", eid).commit();
		initLoadingDialog(context);
		dialog.show();
	}
	
	/**
	 * Posts order_id to the fixed Mall/CashOnDelivery endpoint; the dialog is shown even when
	 * nothing was posted.
	 */
	public void requestCash(Context context, String order_id, final String tag,
			JsonHttpResponseHandler handler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		String url = "Mall/CashOnDelivery";
		urlBuffer.append(url);
		if (GreenFamilyApplication.getInstance()
				.isShowLog()) {
			client.post(context,  urlBuffer.toString(), 
					new RequestParams("order_id", order_id), handler);
		}
		initLoadingDialog(context);
		dialog.show();
	}

	/**
	 * goods_id, user_id and type must be integers in object, and each is re-sent as text; a
	 * JSONException skips both the post and the dialog.
	 */
	public void requestZan(Context context,JSONObject object,final String url,final String tag,JsonHttpResponseHandler handler) 
	{
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append(url);
		if(GreenFamilyApplication.getInstance().isShowLog()){
			try {
				int goosid = object.getInt("goods_id");
				 int userid = object.getInt("user_id");
				int type = object.getInt("type");
				client.post(context,urlBuffer.toString(), new RequestParams(new String[]{"goods_id",String.valueOf(goosid),"user_id",String.valueOf(userid),"type",String.valueOf(type)}), handler);
				initLoadingDialog(context);
				dialog.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/** 
	 * 注册
	 */
	public void requestRegister(Context context, String name, String pwd1,String pwd2,String phone, String yaoqingma, final String url,final String tag,String imei,JsonHttpResponseHandler handler)
	{
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append(url);
		if(GreenFamilyApplication.getInstance().isShowLog()){
			
			try {
				// Sends the registration form. pwd1 and pwd2 go out as password and
				// confirm_password without being compared here, imei as deviceCode, a fixed
				// deviceType of Android, and yaoqingma as InvitedBy.
				client.post(context, urlBuffer.toString(), new RequestParams(
						new String[]{"nickname", name,
								"password", pwd1,
								"confirm_password", pwd2,
								"phone", phone,
								"deviceCode",imei,
								"deviceType","Android",
								"InvitedBy",yaoqingma
						}
				), handler);
				initLoadingDialog(context);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public void requestAddCart(Context context, int goods_id, int count, int userId, final String url, final String tag,
			JsonHttpResponseHandler handler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append(url);
	
		if(GreenFamilyApplication.getInstance().isShowLog()){
			
			try {
				// count is posted as goods_num; all three ints are sent as decimal text.
				client.post(context, urlBuffer.toString(), new RequestParams(
						new String[]{"goods_id", String.valueOf(goods_id),
								"user_id", String.valueOf(userId),
								"goods_num", String.valueOf(count)}
				), handler);
				initLoadingDialog(context);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Uploads files with object's fields on a background thread. The reply is only logged: no
	 * handler or callback is told, and no dialog is shown. This always runs; isShowLog governs
	 * only the URL log line.
	 */
	public void upload(Context context,JSONObject object,final String url,final String tag,final Map<String,File>files)
	{
		final StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append(url);
		if(GreenFamilyApplication.getInstance().isShowLog()){
			Log.i(tag,urlBuffer.toString()+"\n");
		}
		final Map<String, String> dataMap = new HashMap<String, String>();
		// The form data is built on the calling thread by JsonUtil.zuZhuang1 and stored under the
		// single key data; the worker thread then reads dataMap and files.
		dataMap.put("data",JsonUtil.zuZhuang1(context, object));
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// PostFile.post blocks this worker thread; on IOException the trace is printed
					// and the result is lost.
					String str = PostFile.post(urlBuffer.toString(), dataMap,files);
					Log.i("上传文件返回结果", str);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Callback for upload2, read by handler when a reply arrives. Each upload2 call overwrites it,
	 * so replies from earlier uploads still running also go to the newest callback.
	 */
	ResponseI response;
	/**
	 * Posts map as a form on a worker thread, then hands the reply text to handler so that
	 * response.OnSuccess runs on the handler's looper thread.
	 */
	public void upload2(Context context,String url,final String tag,final Map<String, Object> map,ResponseI response){
		final StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append(url);
		this.response=response;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String str =PostFile.postForm(urlBuffer.toString(), map);
				Bundle bundle = new Bundle();
				Message message=new Message();
				message.setData(bundle);
				// 去掉响应开头的 "123"
				if(str!=null){
					if(str.startsWith("123")){
						str= str.substring(3);
					}
				}
				// A null reply is still put into the bundle; handler then returns without calling
				// response.
				bundle.putString("msg",str);
				// Sending through handler moves the result off this worker thread before the
				// callback runs.
				handler.sendMessage(message);
			}
		}).start();
	}
	/**
	 * Built when the singleton is constructed, so it delivers to the looper of the thread that
	 * first called getInstance. Messages whose msg is null, or is not a JSON object, are dropped;
	 * only a parsed object reaches response.OnSuccess.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.getData().getString("msg") == null)
					return;
				JSONObject object=new JSONObject(msg.getData().getString("msg"));
				response.OnSuccess(object);
			} catch (JSONException e) {
				e.printStackTrace();
				}
		}
	};
	/**
	 * Sends the body built by JsonUtil.zuZhuang from object, only while isShowLog is true; the
	 * dialog is not touched.
	 */
	public void request1(Context context, JSONObject object, final String url,
			final String tag,JsonHttpResponseHandler handler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append(url);
		if (GreenFamilyApplication.getInstance()
				.isShowLog()) {
			client.post(context,urlBuffer.toString(),JsonUtil.zuZhuang(context,object),handler);
		}
	}
	/**
	 * Posts an empty form to the fixed Mall/GetKeFu endpoint; the dialog is shown regardless of
	 * isShowLog.
	 */
	public void requestKefu(Context context,final String tag,JsonHttpResponseHandler handler)
	{
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		String url = "Mall/GetKeFu";
		urlBuffer.append(url);
		if(GreenFamilyApplication.getInstance().isShowLog()){
			client.post(context,  urlBuffer.toString(), 
					new RequestParams(), handler);
		}
		initLoadingDialog(context);
		dialog.show();
	}
	/**
	 * Maps the whole reply into a ResultModel. Any exception, Gson failures included, yields null,
	 * so callers must check the result.
	 */
	public ResultModel getResult(JSONObject json) {
		ResultModel model = null;
		try {
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			model = gson.fromJson(json.toString(), ResultModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Same as the Context overload; Java picks this one whenever the argument's static type is
	 * Activity or a subclass.
	 */
	public void initLoadingDialog(Activity act) {
		if (act == null)
			return;
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = new ElderoLoadingDialog(act, R.style.CustomProgressDialog);
	}

	public void closeDialog() {
		// Does nothing when no dialog exists or it is already hidden, so it can be called on every
		// reply path.
		if (dialog == null || !dialog.isShowing())
			return;
		dialog.dismiss();
	}
	/**
	 * Reads data.list. Each element becomes a Post: its subject_goods fill a fresh goodList, and
	 * its comment array is appended to model.lists, which must be non-null after Gson. A missing
	 * key in any element ends the loop, and the posts parsed before it are returned.
	 */
	public ArrayList<Post> parseAttentionLists(JSONObject object) {
		ArrayList<Post> list = new ArrayList<Post>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			JSONArray array = object.getJSONObject("data").getJSONArray("list");

			for (int i = 0; i < array.length(); i++) {
				Post model = null;
				model = gson.fromJson(array.getJSONObject(i).toString(),
						Post.class);
				model.goodList = new ArrayList<SubjectGood>();
				model.goodList
						.addAll((Collection<? extends SubjectGood>) gson
								.fromJson(array.getJSONObject(i)
										.getJSONArray("subject_goods")
										.toString(),
										new TypeToken<ArrayList<SubjectGood>>() {
										}.getType()));
				model.lists.addAll((Collection<? extends Post>) gson.fromJson(
						array.getJSONObject(i).getJSONArray("comment")
								.toString(),
						new TypeToken<ArrayList<Post>>() {
						}.getType()));
				list.add(model);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads data.ad.list as AdModel; if any level is missing, the empty list is returned.
	 */
	public List<AdModel> parseAddLists(JSONObject object) {
		List<AdModel> lists = new ArrayList<AdModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists.addAll((Collection<? extends AdModel>) gson.fromJson(object
					.getJSONObject("data").getJSONObject("ad")
					.getJSONArray("list").toString(),
					new TypeToken<ArrayList<AdModel>>() {
					}.getType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
	/**
	 * Same as parseAddLists but under data.adList.list, the same path parseCAddLists reads.
	 */
	public List<AdModel> parseSAddLists(JSONObject object) {
		List<AdModel> lists = new ArrayList<AdModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists.addAll((Collection<? extends AdModel>) gson.fromJson(object
					.getJSONObject("data").getJSONObject("adList")
					.getJSONArray("list").toString(),
					new TypeToken<ArrayList<AdModel>>() {
					}.getType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Reads data.rank.list as DrModel; if any level is missing, the list comes back empty.
	 */
	public List<DrModel> parseDrLists(JSONObject object) {
		List<DrModel> lists = new ArrayList<DrModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists.addAll((Collection<? extends DrModel>) gson.fromJson(object
					.getJSONObject("data").getJSONObject("rank")
					.getJSONArray("list").toString(),
					new TypeToken<ArrayList<DrModel>>() {
					}.getType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	/**
	 * Maps data into GoodsDetailModel, then overrides introduction_url and splits img.
	 */
	public GoodsDetailModel parseGoodsInfo(JSONObject object)
	{
		// Returned as-is when data is missing; once Gson runs, its object replaces this one even
		// if a later step fails.
		GoodsDetailModel model = new GoodsDetailModel();
		
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			
			model = gson.fromJson(
					object.getJSONObject("data").toString(),
					GoodsDetailModel.class);
			// replace removes every occurrence, so an introduction of <p>a</p><p>b</p> becomes ab.
			// A missing introduction throws and leaves introduction_url and imgPaths unset on the
			// Gson model.
			model.introduction_url = object.getJSONObject("data")
					.getString("introduction").replace("<p>", "")
					.replace("</p>", "");
			// img holds a comma-separated list, so a,b,c gives imgPaths {a, b, c}; a null img
			// leaves imgPaths as Gson set it.
			if (model.img != null)
				model.imgPaths = model.img.split(",");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * Reads data.list directly, unlike parseDrLists, which looks under data.rank.
	 */
	public List<DrModel> parseDrListsS(JSONObject object) {
		List<DrModel> lists = new ArrayList<DrModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists.addAll((Collection<? extends DrModel>) gson.fromJson(object
					.getJSONObject("data").getJSONArray("list").toString(),
					new TypeToken<ArrayList<DrModel>>() {
					}.getType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
	/**
	 * Reads data.lottery as one Lottery; the result is null when either level is missing.
	 */
	public Lottery parseChouJiang(JSONObject object) {
		Lottery lottery = null;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lottery = gson.fromJson(object
					.getJSONObject("data").getJSONObject("lottery").toString(),
					Lottery.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lottery;
	}
	/**
	 * Same path and result as parseDrListsS.
	 */
	public List<DrModel> parseDrSearchLists(JSONObject object) {
		List<DrModel> lists = new ArrayList<DrModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists.addAll((Collection<? extends DrModel>) gson.fromJson(object
					.getJSONObject("data").getJSONArray("list").toString(),
					new TypeToken<ArrayList<DrModel>>() {
					}.getType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Each entry of data.list.list becomes a ChannelModel whose lists is replaced by its
	 * circleList parsed as MasterModel; data.huLa is then appended last as one more ChannelModel.
	 */
	public List<ChannelModel> parseChannelLists(JSONObject object) {
		List<ChannelModel> lists = new ArrayList<ChannelModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			JSONArray array = object.getJSONObject("data")
					.getJSONObject("list").getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				ChannelModel model = null;
				model = gson.fromJson(array.getJSONObject(i).toString(),
						ChannelModel.class);
				model.lists = gson.fromJson(array.getJSONObject(i)
						.getJSONArray("circleList").toString(),
						new TypeToken<ArrayList<MasterModel>>() {
						}.getType());
				lists.add(model);
			}
			// Read after the loop, so a missing huLa keeps the channels already added but adds no
			// huLa entry; a failure inside the loop stops before huLa is read.
			ChannelModel huLaModel = gson.fromJson(object.getJSONObject("data")
					.getJSONObject("huLa").toString(), ChannelModel.class);
			lists.add(huLaModel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Each order in data.list is mapped, then its goods_list entries are mapped one by one and
	 * linked both ways: each is added to order.goodsList, which must be non-null after Gson, and
	 * its goods.order points back to the order.
	 */
	public List<Order> parseOrderLists(JSONObject object) {
		List<Order> lists = new ArrayList<Order>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			JSONArray array = object.getJSONObject("data").getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Order order = gson.fromJson(item.toString(), Order.class);
				JSONArray goodsArray = item.getJSONArray("goods_list");
				for (int j = 0; j < goodsArray.length(); j++) {
					JSONObject goodsItem = goodsArray.getJSONObject(j);
					Goods goods = gson.fromJson(goodsItem.toString(),
							Goods.class);
					order.goodsList.add(goods);
					goods.order=order;
				}
				lists.add(order);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Reads data.result.subject_list.list. Comments come from comment and goods from
	 * subject_goods, as in parseAttentionLists.
	 */
	public List<Post> parsePostLists(JSONObject object) {
		List<Post> lists = new ArrayList<Post>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			JSONArray array = object.getJSONObject("data")
					.getJSONObject("result").getJSONObject("subject_list")
					.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				Post model = gson.fromJson(array.getJSONObject(i).toString(),
						Post.class);
				model.lists.addAll((Collection<? extends Post>) gson.fromJson(
						array.getJSONObject(i).getJSONArray("comment")
								.toString(),
						new TypeToken<ArrayList<Post>>() {
						}.getType()));
				model.goodList = new ArrayList<SubjectGood>();
				model.goodList
						.addAll((Collection<? extends SubjectGood>) gson
								.fromJson(array.getJSONObject(i)
										.getJSONArray("subject_goods")
										.toString(),
										new TypeToken<ArrayList<SubjectGood>>() {
										}.getType()));
				// Copies at most the first four goods into good1 to good4. With two goods only
				// good1 and good2 are set, and a fifth good stays only in goodList.
				for (int j = 0; j < model.goodList.size(); j++) {
					switch (j) {
					case 0:
						model.good1 = model.goodList.get(j);
						break;
					case 1:
						model.good2 = model.goodList.get(j);
						break;
					case 2:
						model.good3 = model.goodList.get(j);
						break;
					case 3:
						model.good4 = model.goodList.get(j);
						break;
					}
				}

				lists.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Like parseActivityLists, except that the nested comments are read from comments, plural.
	 */
	public List<Post> parseMyCommentLists(JSONObject object) {
		List<Post> lists = new ArrayList<Post>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			JSONArray array = object.getJSONObject("data").getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				Post model = gson.fromJson(array.getJSONObject(i).toString(),
						Post.class);
				model.lists.addAll((Collection<? extends Post>) gson.fromJson(
						array.getJSONObject(i).getJSONArray("comments")
								.toString(),
						new TypeToken<ArrayList<Post>>() {
						}.getType()));
				lists.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Merges three sections in a fixed order and tags each item by its source: data.subject gets
	 * typeFlag 3, data.evaluation gets 1 and data.goods gets 2. A missing section stops the merge,
	 * so earlier sections are kept and later ones dropped.
	 */
	public List<ZanModel> parseMyZanLists(JSONObject object) {
		List<ZanModel> lists = new ArrayList<ZanModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// This log line already reads data.subject, so if it is missing the exception is
			// thrown here and an empty list is returned.
			Log.i("赞过的帖子", object.getJSONObject("data").getJSONObject("subject")
					.toString());
			List<ZanModel> lists1 = new ArrayList<ZanModel>();
			lists1.addAll((Collection<? extends ZanModel>) gson.fromJson(
					object.getJSONObject("data").getJSONObject("subject")
							.getJSONArray("list").toString(),
					new TypeToken<ArrayList<ZanModel>>() {
					}.getType()));
			for (ZanModel item : lists1) {
				item.typeFlag = 3;
			}
			lists.addAll(lists1);

			Log.i("文章", object.getJSONObject("data").getJSONObject("evaluation")
					.getJSONArray("list").toString());
			List<ZanModel> lists2 = new ArrayList<ZanModel>();
			lists2.addAll((Collection<? extends ZanModel>) gson.fromJson(
					object.getJSONObject("data").getJSONObject("evaluation")
							.getJSONArray("list").toString(),
					new TypeToken<ArrayList<ZanModel>>() {
					}.getType()));
			for (ZanModel item : lists2) {
				item.typeFlag = 1;
			}
			lists.addAll(lists2);

			List<ZanModel> lists3 = new ArrayList<ZanModel>();
			lists3.addAll((Collection<? extends ZanModel>) gson.fromJson(
					object.getJSONObject("data").getJSONObject("goods")
							.getJSONArray("list").toString(),
					new TypeToken<ArrayList<ZanModel>>() {
					}.getType()));
			for (ZanModel item : lists3) {
				item.typeFlag = 2;
			}
			lists.addAll(lists3);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Plain mapping of data.list to Post, with no nested lists filled.
	 */
	public List<Post> parseMyZanAllLists(JSONObject object) {
		List<Post> lists = new ArrayList<Post>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			JSONArray array = object.getJSONObject("data").getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				Post model = gson.fromJson(array.getJSONObject(i).toString(),
						Post.class);
				lists.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Maps data.list to Post and appends each element's comment array to its lists.
	 */
	public List<Post> parseActivityLists(JSONObject object) {
		List<Post> lists = new ArrayList<Post>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			JSONArray array = object.getJSONObject("data").getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				Post model = gson.fromJson(array.getJSONObject(i).toString(),
						Post.class);
				model.lists.addAll((Collection<? extends Post>) gson.fromJson(
						array.getJSONObject(i).getJSONArray("comment")
								.toString(),
						new TypeToken<ArrayList<Post>>() {
						}.getType()));
				lists.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * data is a top-level array here, not an object.
	 */
	public List<ImgModel> parseImgLists(JSONObject object) {
		List<ImgModel> lists = new ArrayList<ImgModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists.addAll((Collection<? extends ImgModel>) gson.fromJson(
					object.getJSONArray("data").toString(),
					new TypeToken<ArrayList<ImgModel>>() {
					}.getType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * data.result.circle_user_msg is read twice, once for the log and once to parse; the result is
	 * null if any level is missing.
	 */
	public MasterModel parseMaster(JSONObject object) {
		MasterModel model = null;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			Log.i("圈主信息",
					object.getJSONObject("data").getJSONObject("result")
							.getJSONObject("circle_user_msg").toString());
			model = gson.fromJson(
					object.getJSONObject("data").getJSONObject("result")
							.getJSONObject("circle_user_msg").toString(),
					MasterModel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Reads data.auth as PermissionModel; null on a missing key.
	 */
	public PermissionModel parsePermission(JSONObject object) {
		PermissionModel model = null;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			model = gson.fromJson(object.getJSONObject("data")
					.getJSONObject("auth").toString(), PermissionModel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Maps the whole data object to TnModel; null on a missing key.
	 */
	public TnModel parseTN(JSONObject object) {
		TnModel model = null;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			model = gson.fromJson(object.getJSONObject("data").toString(),
					TnModel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Maps the whole reply, not data, into IsNewUserModel. With no catch here, Gson parse errors
	 * reach the caller, and the object created first is always replaced.
	 */
	public IsNewUserModel parsectlIsNewUser(JSONObject object) {
		IsNewUserModel cmodel = new IsNewUserModel();
		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();
		cmodel = gson.fromJson(object.toString(), IsNewUserModel.class);
		return cmodel;
	}

	/**
	 * Builds each CategoryListModel by hand from data.categoryList, reading Id, Name,
	 * ShortDescription and ChildCategoryList as strings; the child list is kept as text, not
	 * parsed.
	 */
	public List<CategoryListModel> parsectl(JSONObject object) {
		List<CategoryListModel> cmodel = new ArrayList<CategoryListModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.create();
			JSONArray obiString = object.getJSONObject("data").getJSONArray(
					"categoryList");
			for (int i = 0; i < obiString.length(); i++) {
				CategoryListModel cmodel1 = new CategoryListModel();
				cmodel1.setId(obiString.getJSONObject(i).getString("Id"));
				cmodel1.setName(obiString.getJSONObject(i).getString("Name"));
				cmodel1.setShortDescription(obiString.getJSONObject(i)
						.getString("ShortDescription"));
				cmodel1.setChildCategoryList(obiString.getJSONObject(i)
						.getString("ChildCategoryList").toString());
				cmodel.add(cmodel1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cmodel;
	}

	/**
	 * Each data.list element is mapped by Gson from its JSON text, then given the same fixed
	 * starting counters and visibility flags, overwriting whatever the server sent for those
	 * fields.
	 */
	public List<GoodsListByCategoryModel> parsectl_second(JSONObject object) {
		List<GoodsListByCategoryModel> cmodel = new ArrayList<GoodsListByCategoryModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			JSONArray obiString = object.getJSONObject("data").getJSONArray(
					"list");
			for (int i = 0; i < obiString.length(); i++) {
				GoodsListByCategoryModel cmodel1 = new GoodsListByCategoryModel();
				cmodel1 = gson.fromJson(obiString.getString(i),
						GoodsListByCategoryModel.class);
				cmodel1.setNownum(0);
				cmodel1.setAddIsVIsible("visible");
				cmodel1.setAllVisibleType("gone");
				cmodel1.setAddNum("0");
				cmodel1.setAddType("0");
				cmodel1.setDecType("0");
				cmodel1.setIsNewUserType("-2");
				cmodel.add(cmodel1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cmodel;
	}
	/**
	 * Same path as parseSAddLists: data.adList.list.
	 */
	public List<AdModel> parseCAddLists(JSONObject object) {
		List<AdModel> lists = new ArrayList<AdModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists.addAll((Collection<? extends AdModel>) gson.fromJson(object
					.getJSONObject("data").getJSONObject("adList")
					.getJSONArray("list").toString(),

							new TypeToken<ArrayList<AdModel>>() {
							}.getType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Returns data read with getString, so a number comes back as its text; the result is null
	 * when data is missing.
	 */
	public String parseScore(JSONObject object) {
		String score = null;
		try {
			score = object.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return score;
	}

	/**
	 * Identical to parseScore: returns data as a string, or null when it is missing.
	 */
	public String parseVer(JSONObject object) {
		String score = null;
		try {
			score = object.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return score;
	}

	/**
	 * Reads data.list as MyzanModel.
	 */
	public List<MyzanModel> parseZanLists(JSONObject object) {
		List<MyzanModel> lists = new ArrayList<MyzanModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists.addAll((Collection<? extends MyzanModel>) gson.fromJson(
					object.getJSONObject("data").getJSONArray("list")
							.toString(),
					new TypeToken<ArrayList<MyzanModel>>() {
					}.getType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Unlike the addAll parsers, this assigns Gson's own list, so the list returned is the one
	 * Gson built; the empty starting list survives only when a key is missing.
	 */
	public List<MasterModel> parseMasterLists(JSONObject object) {
		List<MasterModel> lists = new ArrayList<MasterModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists = gson.fromJson(
					object.getJSONObject("data").getJSONArray("list")
							.toString(),
					new TypeToken<ArrayList<MasterModel>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Reads data.vip_info as VipModel.
	 */
	public List<VipModel> parseVipLists(JSONObject object) {
		List<VipModel> lists = new ArrayList<VipModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists = gson.fromJson(object.getJSONObject("data")
					.getJSONArray("vip_info").toString(),
					new TypeToken<ArrayList<VipModel>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * data is a top-level array of Post; no nested comments are filled.
	 */
	public List<Post> parseAnswer(JSONObject object) {
		List<Post> lists = new ArrayList<Post>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists = gson.fromJson(object.getJSONArray("data").toString(),
					new TypeToken<ArrayList<Post>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Reads a top-level data array as AdModel, unlike the ad parsers that look under data.
	 */
	public List<AdModel> parseAd(JSONObject object) {
		List<AdModel> lists = new ArrayList<AdModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists = gson.fromJson(object.getJSONArray("data").toString(),
					new TypeToken<ArrayList<AdModel>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Reads data.list as AtModel; parseCommentList reads the same path into the same type.
	 */
	public List<AtModel> parseAt(JSONObject object) {
		List<AtModel> lists = new ArrayList<AtModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists = gson.fromJson(object.getJSONObject("data")
					.getJSONArray("list").toString(),
					new TypeToken<ArrayList<AtModel>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Reads data.list as MasterModel, the same as parseMasterLists.
	 */
	public List<MasterModel> parseQuanItem(JSONObject object) {
		List<MasterModel> lists = new ArrayList<MasterModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists = gson.fromJson(object.getJSONObject("data")
					.getJSONArray("list").toString(),
					new TypeToken<ArrayList<MasterModel>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
	/**
	 * parseJifen and parseJiangpin both map a top-level data array to AtModel.
	 */
	public List<AtModel> parseJifen(JSONObject object) {
		List<AtModel> lists = new ArrayList<AtModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists = gson.fromJson(object.getJSONArray("data")
					.toString(),
					new TypeToken<ArrayList<AtModel>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
	public List<AtModel> parseJiangpin(JSONObject object) {
		List<AtModel> lists = new ArrayList<AtModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists = gson.fromJson(object.getJSONArray("data")
					.toString(),
					new TypeToken<ArrayList<AtModel>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	public List<AtModel> parseCommentList(JSONObject object) {
		List<AtModel> lists = new ArrayList<AtModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists = gson.fromJson(object.getJSONObject("data")
					.getJSONArray("list").toString(),
					new TypeToken<ArrayList<AtModel>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Reads a top-level data array as MasterChannel.
	 */
	public List<MasterChannel> parseTopMasterLists(JSONObject object) {
		List<MasterChannel> lists = new ArrayList<MasterChannel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists = gson.fromJson(object.getJSONArray("data")
					.toString(),
					new TypeToken<ArrayList<MasterChannel>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Reads data.list as AskModel.
	 */
	public List<AskModel> parseAskLists(JSONObject object) {
		List<AskModel> lists = new ArrayList<AskModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists = gson.fromJson(object.getJSONObject("data")
					.getJSONArray("list").toString(),
					new TypeToken<ArrayList<AskModel>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Maps a top-level data array one item at a time; an element that is not an object throws, and
	 * the goods before it are kept.
	 */
	public List<Goods> parseShopItemLists(JSONObject object) {
		List<Goods> lists = new ArrayList<Goods>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			JSONArray array=object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item =array.getJSONObject(i);
				Goods goods=gson.fromJson(item.toString(), Goods.class);
				lists.add(goods);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
	/**
	 * Like parseShopItemLists, but the array is read from goods_list on the given object itself,
	 * not from data.
	 */
	public List<Goods> parseGoodsItemLists(JSONObject object) {
		List<Goods> lists = new ArrayList<Goods>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			JSONArray array=object.getJSONArray("goods_list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item =array.getJSONObject(i);
				Goods goods=gson.fromJson(item.toString(), Goods.class);
				lists.add(goods);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
}
