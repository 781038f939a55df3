/*
 * Sends JSON requests to a fixed API base for callers that relay data to web pages, and keeps one
 * loading dialog per request. The first getInstance call creates the shared instance and a static
 * AsyncHttpClient together. getDetailData posts through that client and then replaces the stored
 * dialog. closeDialog dismisses whichever dialog is current.
 */
package com.eldero.greenfamily.logic;

import android.app.Activity;
import android.util.Log;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.components.ElderoLoadingDialog;
import com.eldero.greenfamily.util.JsonUtil;
import com.eldero.greenfamily.util.http.model.AsyncHttpClient;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：转接H5页接口
 */
public class Html5Manager {
    private static final String TAG = "Html5Manager";
    private ElderoLoadingDialog dialog;
    private static Html5Manager instance;
    private static AsyncHttpClient client;

    /**
     * Not synchronized; the static client is set only here, once, in the same branch that creates
     * the instance.
     */
    public static Html5Manager getInstance() {
        if (instance == null) {
            instance = new Html5Manager();
            client = new AsyncHttpClient();

        }
        return instance;
    }

    /**
     * @param act
     * @param url  接口地址
     * @param par  参数
     * @param jsonHttpResponseHandler 网络请求回调
     */
    public void getDetailData(Activity act, String url, String par, JsonHttpResponseHandler jsonHttpResponseHandler) {

        System.out.println("url = " + url );

        StringBuffer urlBuffer = new StringBuffer();

        urlBuffer.append("http://203.0.113.10:8082/api/").append(url);

        if (GreenFamilyApplication.getInstance().isShowLog()) {
            Log.e("ma_li", urlBuffer.toString());
        }

        // par must be JSON object text. If it fails to parse, the exception is only printed, no
        // request is sent, and the dialog below is still prepared.
        try {
            client.post(act, urlBuffer.toString(), JsonUtil.zuZhuang(act, new JSONObject(par)), jsonHttpResponseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog is created here but not shown; nothing in this method calls show.
        initLoadingDialog(act);
    }

    public void initLoadingDialog(Activity act) {
        if (act != null) {
            // An old dialog still on screen is dismissed before the field is overwritten, because
            // closeDialog can only reach the dialog currently stored. A null act keeps the
            // previous dialog.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new ElderoLoadingDialog(act, R.style.CustomProgressDialog);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    public void closeDialog(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
