/*
 * Shows a star-rating and text comment dialog and posts it to the mall API, either as system
 * feedback or as a review of one order. CreateDialog builds the dialog, stores it in a shared
 * static field and wires its buttons. The confirm button builds form fields and passes them to
 * SendMsg, which queues a Volley POST. On a successful reply SendMsg closes the stored dialog and
 * notifies the caller's handler, so CreateDialog must run before SendMsg.
 */
package com.eldero.greenfamily.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论对话框
 */
public class CommentDialog {
	/**
	 * Static so the Volley callback in SendMsg can dismiss it; each CreateDialog call replaces it,
	 * so only the most recently created dialog is closed.
	 */
	private static Dialog dialog;

	/*
	 * OrderId:订单ID，为-1时提交系统评论（意见反馈）
	 * OrderNo：订单编号，OrderId为-1时不使用
	 */
	public static void CreateDialog(Context context, String Title,
			final String OrderId, final String OrderNo,
			final RequestQueue volleyRequestQueue, final String tag,
			final Handler handler) {
		dialog = new Dialog(context, R.style.AlertDialog);
		dialog.setContentView(R.layout.comment_dialog);

		final TextView comment_enter = (TextView) dialog
				.findViewById(R.id.comment_enter);
		final TextView comment_title = (TextView) dialog
				.findViewById(R.id.comment_star);
		comment_title.setText(Title);
		final TextView comment_cancel = (TextView) dialog
				.findViewById(R.id.comment_cancel);
		final EditText comment_content = (EditText) dialog
				.findViewById(R.id.comment_content);
		final RatingBar comment_starnum = (RatingBar) dialog
				.findViewById(R.id.comment_starnum);
		comment_enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String URL = null;
				Map<String, String> map = new HashMap<String, String>();
				StringBuffer buffer = new StringBuffer();

				// Only emptiness is checked, so text made only of spaces passes.
				if (comment_content.getText().length() <= 0) {
					ToastUtil.showShotToast("评论内容不能为空！");
				} else {
					// Compared as a string, so OrderId must not be null; "-1" selects SysComment,
					// and any other value makes an order review that also sends order_id and
					// order_code.
					if (OrderId.equals("-1")) {
						buffer.append("http://203.0.113.10:8082/api/").append(
								"Mall/SysComment");
						URL = buffer.toString();
						map.put("user_id", String.valueOf(GreenFamilyApplication
								.getInstance().userInfo.userId));
						map.put("comment", comment_content.getText().toString());
						// The cast truncates the rating: 3.5 stars is sent as "3".
						map.put("commentLevel",
								String.valueOf((int) comment_starnum.getRating()));
					} else {
						buffer.append("http://203.0.113.10:8082/api/").append(
								"Mall/OrderComment");
						URL = buffer.toString();
						map.put("user_id", String.valueOf(GreenFamilyApplication
								.getInstance().userInfo.userId));
						map.put("order_id", OrderId);
						map.put("order_code", OrderNo);
						map.put("comment", comment_content.getText().toString());
						map.put("commentLevel",
								String.valueOf((int) comment_starnum.getRating()));
					}
					// The dialog stays open here; it closes only when the server replies with code
					// 1000.
					SendMsg(URL, map, volleyRequestQueue, tag, handler);
				}

			}
		});

		comment_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	public static void SendMsg(String URL, final Map<String, String> paramsMap,
			RequestQueue volleyRequestQueue, final String tag,
			final Handler handler) {
		Log.e("TGA", "星星：" + paramsMap.get("commentLevel"));
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				URL.toString(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject jsObject = new JSONObject(response);
								// Replies with any other code, non-JSON bodies and network errors
								// leave the dialog open and the handler without a message.
								if (jsObject.getInt("code") == 1000) {
									ToastUtil.showShotToast(jsObject
											.getString("msg"));
									dialog.dismiss();
									if (handler != null) {
										// Sends what 0; with a null handler only the toast and the
										// dismissal happen.
										handler.sendEmptyMessage(0);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley sends this map as a form-encoded POST body.
				return paramsMap;
			}
		};

		// The tag lets the caller cancel pending requests with cancelAll(tag) on the same queue.
		stringRequest.setTag(tag);
		volleyRequestQueue.add(stringRequest);
	}
}
