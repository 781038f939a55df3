/*
 * Opens the ShareSDK one-key share sheet for three kinds of content (a general item, a red-packet
 * promotion and a group listing) and reports finished shares to the server. Each share method
 * initialises ShareSDK, hides Sina Weibo and QQ, and fills in the title, text, image and link. It
 * then attaches a listener that toasts the outcome. The item and red-packet listeners also call
 * SendShareOk, which posts the user id, eid, type and an MD5 token built by encryption. StartShare
 * begins the red-packet flow: tapping the image in its dialog launches RedshareWeb.
 */
package com.eldero.greenfamily.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldero.greenfamily.Constant;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil {
	/**
	 * Title link for every share sheet here, and the page link for shareWeb.
	 */
	static String url = "http://203.0.113.10:8085/promotion.aspx";
	/**
	 * Page link used only by RedshareWeb.
	 */
	static String RED_URL = "http://www.shop.example/share/share.htm";

	/**
	 * Holds the service from the latest StartShare call; each call replaces it.
	 */
	public static Vibrator vibrator;
	
	/**
	 * Not set at class load; SendShareOk reassigns it from the application's shared queue each
	 * time it runs.
	 */
	public static RequestQueue volleyRequestQueue;

	/**
	 * 分享
	 * 
	 * @param context
	 * @param title 标题
	 * @param content 内容
	 * @param webImg 图片地址
	 * @param handle  未用到
	 */
	public static void shareWeb(final Context context, String title,
			String content, String webImg, Handler handle, final String eid,
			final String type) {
		// ShareSDK is initialised on every share, so callers need no setup, and a fresh
		// OnekeyShare is configured for each call.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 隐藏sina，QQ平台
		oks.addHiddenPlatform(SinaWeibo.NAME);
		oks.addHiddenPlatform(QQ.NAME);
		// The content string serves as both the sheet title and the body text, and the image comes
		// from webImg.
		oks.setTitle(content);
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(content);
		// imageUrl是图片的网络地址
		oks.setImageUrl(webImg);
		oks.setUrl(url);
		oks.setComment("");
		// 设置回调
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				// Only a completed share is reported to the server; error and cancel just show a
				// toast.
				SendShareOk(eid, type);
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
			}
		});
		oks.show(context);
	}

	/**
	 * 红包分享对话框
	 * @param context
	 * @param id
	 * @param type
	 */
	public static void StartShare(final Context context, final String id,
			final String type) {
		// The sharedialog layout must contain red_share and red_share_close, since both are looked
		// up by id and used at once.
		final Dialog dialog = new Dialog(context, R.style.AlertDialog1);
		dialog.setContentView(R.layout.sharedialog);
		ImageView red_share = (ImageView) dialog.findViewById(R.id.red_share);
		TextView red_share_close = (TextView) dialog
				.findViewById(R.id.red_share_close);
		red_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap starts another thread and opens another share sheet, and the dialog
				// stays open.
				new Thread(new Runnable() {
					@Override
					public void run() {
						RedshareWeb(context, id, type, null);
					}
				}).start();
			}
		});
		red_share_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// The shake animation and the one-second vibration start right after show, while the share
		// image is visible.
		dialog.show();
		Animation shakeAnim = AnimationUtils.loadAnimation(context,
				R.anim.shake_y);
		red_share.startAnimation(shakeAnim);
		// 震动
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(1000);
	}

	/**
	 * 发送分享成功信息
	 * @param eid
	 * @param type
	 */
	public static void SendShareOk(final String eid, final String type) {
		// Queues a POST to the User/RewardForShare API on the application's Volley queue; it is
		// asynchronous, so this method returns before any reply.
		volleyRequestQueue = GreenFamilyApplication.getRequestQueue();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append("User/RewardForShare");
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				urlBuffer.toString(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A non-empty reply must be a JSON object with a msg field, whose text is
						// toasted through ToastUtil; a parse failure is only logged.
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject obj = new JSONObject(response);
								ToastUtil.showShotToast(obj.getString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					// Network and server errors are dropped without any feedback to the user.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls getParams when it sends the request, so the user id is read from
				// the application instance at send time, not when the request is queued.
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("user_id", String.valueOf(GreenFamilyApplication
						.getInstance().userInfo.userId));
				// The token is the MD5 hex of a fixed prefix followed by user id, eid and type in
				// that order; changing the order or the prefix changes every token sent.
				String tokenStr = "SHARE_TOKEN_SALT_PLACEHOLDER"
						+ String.valueOf(GreenFamilyApplication.getInstance().userInfo.userId)
						+ eid + type;
				tokenStr = encryption(tokenStr);
				paramsMap.put("token", tokenStr);
				paramsMap.put("eid", eid);
				paramsMap.put("type", type);
				return paramsMap;
			}
		};
		// The tag lets a caller cancel pending share reports with the queue's cancelAll.
		stringRequest.setTag("SendShareOk");
		volleyRequestQueue.add(stringRequest);
	}

	

	public static void RedshareWeb(final Context context, final String id,
			final String type, Handler handle) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 隐藏sina，QQ平台
		oks.addHiddenPlatform(SinaWeibo.NAME);
		oks.addHiddenPlatform(QQ.NAME);

		// Title, text and image are fixed promotional values; id and type do not affect the sheet
		// and are passed only to SendShareOk on completion.
		oks.setTitle("现金红包，随机领取，下单即享！");
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText("现金红包，随机领取，下单即享！");
		// imageUrl是图片的网络地址
		oks.setImageUrl("http://www.shop.example/logo.png");
		oks.setUrl(RED_URL);

		oks.setComment("");
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				SendShareOk(id, type);
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
			}
		});
		oks.show(context);

	}

	/**
	 * Returns the 32-character lowercase hex MD5 of the text's bytes in the platform default
	 * charset, or an empty string if MD5 is unavailable.
	 */
	public static String encryption(String plainText) {
		String re_md5 = new String();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Bytes are signed, so negatives are shifted into 0–255, and values below 16 get a
				// leading zero to keep two digits: byte -1 becomes 255 and "ff", and byte 10
				// becomes "0a".
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			re_md5 = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return re_md5;
	}

	/**
	 * Instance entry point that shares a group with no handler.
	 */
	public void GroupShare(Context context, String GroupNo) {
		GroupshareWeb(context, null, GroupNo);
	}

	public static void GroupshareWeb(final Context context, final Handler handle,
			final String GroupNo) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 隐藏sina，QQ平台
		oks.addHiddenPlatform(SinaWeibo.NAME);
		oks.addHiddenPlatform(QQ.NAME);

		oks.setTitle(Constant.GROUP_TITLE);
		oks.setTitleUrl(url);
		oks.setText(Constant.GROUP_CONTENT);
		oks.setImageUrl(Constant.GROUP_IMAGE);
		// The link carries the group number as its id query parameter.
		oks.setUrl("http://www.shop.example/wgy/tgshow.aspx?id=" + GroupNo);

		oks.setComment("");
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				// On error, the static Constant.GROUP_IMAGE is replaced with the site logo and the
				// sheet reopens, so this share and all later group shares in the process use the
				// logo image.
				Constant.GROUP_IMAGE = "http://www.shop.example/logo.png";
				GroupshareWeb(context, handle, GroupNo);
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {

				// Unlike the other two share flows, a completed group share is not reported to the
				// server.
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
			}
		});
		oks.show(context);
	}

}
