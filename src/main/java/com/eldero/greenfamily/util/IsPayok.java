/*
 * Confirms a payment by posting the order number to the OrderPayIng endpoint. sendPayOk then
 * starts a share through ShareUtil and shows a local notification, while sendPayOkGroup sends the
 * same request with no follow-up. A failed or unparseable request shows a toast in both. The
 * notification text depends on the pickup mode and shop title stored in SharedPreferences.
 */
package com.eldero.greenfamily.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

//支付成功 推送 分享判断
public class IsPayok {


    /**
     * onResponse runs for any reply that parses as JSON; the body, including any code field, is
     * not inspected before sharing and notifying.
     */
    public static  void sendPayOk(String orderId,final Context context,final String eid){

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append("http://203.0.113.10:8082/api/").append("Mall/OrderPayIng");
        JSONObject params = new JSONObject();
        try {
            params.put("orderNo",orderId);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlBuffer.toString() , params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                   //给服务器 发送分享和通知
                    ShareUtil.StartShare(context,eid,"O");
                    // Runs after the share call on the same response, so both happen once per
                    // confirmed order.
                    IsPayok.createN(context);


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Also reached when the body is not valid JSON, because parseNetworkResponse
                    // turns that into a ParseError.
                    Toast.makeText(context, "支付确认失败，请稍后重试", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
                    Response<JSONObject> responses;
                    try {
                        String jsonString = new String(networkResponse.data, "UTF-8");
                        JSONObject jsonObject = new JSONObject(jsonString);
                        responses = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(networkResponse));
                    } catch (UnsupportedEncodingException e) {
                        responses = Response.error(new ParseError(e));
                    } catch (Exception je) {
                        responses = Response.error(new ParseError(je));
                    }
                    return responses;
                }
            };
            // The tag begins with a tab character, so cancelAll must be given exactly that string
            // to cancel this request.
            jsonObjectRequest.setTag("\tPayMentActivity");
            GreenFamilyApplication.getRequestQueue().add(jsonObjectRequest);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Same confirmation request as sendPayOk, but success triggers nothing.
     */
    public static  void sendPayOkGroup(String orderId,final Context context){

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append("http://203.0.113.10:8082/api/").append("Mall/OrderPayIng");
        JSONObject params = new JSONObject();
        try {
            params.put("orderNo",orderId);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlBuffer.toString() , params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, "支付确认失败，请稍后重试", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
                    Response<JSONObject> responses;
                    try {
                        String jsonString = new String(networkResponse.data, "UTF-8");
                        JSONObject jsonObject = new JSONObject(jsonString);
                        responses = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(networkResponse));
                    } catch (UnsupportedEncodingException e) {
                        responses = Response.error(new ParseError(e));
                    } catch (Exception je) {
                        responses = Response.error(new ParseError(je));
                    }
                    return responses;
                }
            };
            jsonObjectRequest.setTag("sendPayOkGroup");
            GreenFamilyApplication.getRequestQueue().add(jsonObjectRequest);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @SuppressWarnings("deprecation")
    private static void createN(Context context) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        SharedPreferences shopTitleSPF = context.getSharedPreferences("locationInfo",Context.MODE_PRIVATE);
        // With no stored title the default is null, and the concatenation below then writes "null"
        // into the text.
        String ziti = shopTitleSPF.getString("shopTitle",null);
        String str_ziti;
        SharedPreferences pay_way_spf = context.getSharedPreferences("pay_spf",
                Context.MODE_PRIVATE);
        // With no stored pay_way the default "mendianziti" applies, so the pickup text is chosen.
        String pay_way = pay_way_spf.getString("pay_way", "mendianziti");
        if (pay_way.equals("mendianziti")) {
            str_ziti = "亲，下单次日营业时间内至"+ ziti +"领取您的果品喔~";
        } else {
            str_ziti = "亲，下单次日营业时间内我们会联系您送货上门喔~";
        }
        // Vibration pattern in milliseconds: start at once, vibrate 300, pause 500, vibrate 700.
        long[] l = {0, 300, 500, 700};
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        PendingIntent intent = getDefalutIntent(Notification.FLAG_AUTO_CANCEL,context);
        mBuilder.setContentTitle("支付成功").setContentText(str_ziti)
                .setContentIntent(intent)
                .setTicker("支付成功，请及时领取您的果品！").setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT).setAutoCancel(true)
                .setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.icon2).setVibrate(l)
                .setLights(Color.BLUE, 300, 0);
        Notification notify2 = mBuilder.build();
        // Assigning flags replaces every flag the builder set with just FLAG_AUTO_CANCEL.
        notify2.flags = Notification.FLAG_AUTO_CANCEL;
        // Id 0 is fixed, so each later payment notification replaces the one still shown.
        mNotificationManager.notify(0, notify2);
    }

    /**
     * Wraps an empty Intent with request code 1 and the given flags as an activity PendingIntent.
     */
    public static PendingIntent getDefalutIntent(int flags,Context context) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                1, new Intent(), flags);
        return pendingIntent;
    }

}
