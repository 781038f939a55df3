/*
 * Receives WeChat payment results and turns them into server reports and on-screen follow-up.
 * onCreate and onNewIntent both hand the launching intent to the IWXAPI, which calls back onResp;
 * onReq does nothing. onResp reads the pending order from the "ORDERPAY" preferences, reports a
 * successful payment through IsPayok and wipes those preferences. It then shows a toast and
 * closes, or sends the user to a group-buy result screen or an order-list prompt. A stored eid of
 * "PT" marks a group-buy order. createN builds a local success notification from two other
 * preference files.
 */
package com.eldero.greenfamily.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.shop.OrderActivity;
import com.eldero.greenfamily.activity.shop.SpellGroupSuccessActivity;
import com.eldero.greenfamily.util.IsPayok;
import com.eldero.greenfamily.util.MyDialog;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.view.NotiDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;

@SuppressWarnings("deprecation")
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent uses it without a null check, so it depends on onCreate
     * having run first.
     */
    private IWXAPI api;
    private static final String TAG = "WXPayEntryActivity";

    MyDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Passes the intent to the SDK, which calls onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this payment result, not the one
        // that first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Mode 0 is Context.MODE_PRIVATE; any of the three keys may be missing, which gives null.
        SharedPreferences sharedPreferences = getSharedPreferences("ORDERPAY", 0);
        String ordernoString = sharedPreferences.getString("orderno", null);
        String GroupNo = sharedPreferences.getString("GroupNo",
                null);
        String eid = sharedPreferences.getString("eid", null);
        // Only errCode 0 (success) reports to the server. A group-buy order is reported even with
        // an empty orderno, while a normal order needs a non-empty orderno and passes eid along.
        if (resp.errCode == 0) {
            if (!TextUtils.isEmpty(eid) && eid.trim().equals("PT")) {// 处理拼团订单逻辑
                IsPayok.sendPayOkGroup(ordernoString, this);
            } else {
                if (!TextUtils.isEmpty(ordernoString)) {
                    IsPayok.sendPayOk(ordernoString, this, eid);
                }
            }
        } else if (resp.errCode == -1) {
            // -1 only logs and -2 does nothing here; both still reach the clear and the toasts
            // below.
            Log.e("TGA",
                    resp.openId + resp.transaction + resp.errStr);
        } else if (resp.errCode == -2) {
        }

        // The values were already copied into locals, so the rest of the method can still use
        // them. A repeated callback finds no eid or orderno and reports nothing again.
        sharedPreferences.edit().clear().commit();

        // Only pay-type responses get feedback; any other type returns here without finish(),
        // which leaves the activity open.
        if (resp.getType() == 5) {// 微信支付
            // Example: -2 shows the cancellation toast, while -1 or any other non-zero code shows
            // the failure toast; both close the activity.
            if (resp.errCode == -2) {
                ToastUtil.showShotToast("您已经取消了支付");
                finish();
            } else if (resp.errCode != 0) {
                ToastUtil.showShotToast("支付失败");
                finish();
            } else {
                // Group-buy success opens the result screen with the saved group number, which is
                // null if none was stored.
                if (!TextUtils.isEmpty(eid) && eid.trim().equals("PT")) {// 处理拼团订单逻辑
                    Intent miIntent = new Intent(this,
                            SpellGroupSuccessActivity.class);
                    miIntent.putExtra("GroupNo", GroupNo);
                    miIntent.putExtra("SaleStatus", "0");
                    startActivity(miIntent);
                    finish();
                } else {
                    String stringExtra = "微信支付成功是否跳转到订单页面?";
                    // The dialog is shown before its title and buttons are set, and the activity
                    // stays open until a button is pressed.
                    NotiDialog notidialog = new NotiDialog(this, stringExtra);
                    notidialog.show();
                    notidialog.setTitleStr("微信支付成功");
                    notidialog.setOkButtonText("确定");
                    notidialog.setCancelButtonText("取消");

                    // Both buttons open OrderActivity with flag 1 and close this activity; only
                    // the confirm button also sets the application's isPay to true.
                    notidialog.setPositiveListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(WXPayEntryActivity.this,
                                    OrderActivity.class);
                            intent.putExtra("flag", 1);
                            startActivity(intent);
                            GreenFamilyApplication.getInstance().isPay = true;
                            finish();
                        }
                    }).setNegativeListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent xintent = new Intent(WXPayEntryActivity.this,
                                    OrderActivity.class);
                            xintent.putExtra("flag", 1);
                            startActivity(xintent);
                            finish();
                        }
                    });
                }


            }

        }
    }

    /**
     * 支付成功通知
     */
    private void createN() {
        // The message depends on delivery mode. "mendianziti", also the default when no pay_way is
        // saved, names the pickup shop from locationInfo and prints "null" if shopTitle is
        // missing. Any other value promises home delivery.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SharedPreferences pSzi = getSharedPreferences("locationInfo", 0);
        String ziti = pSzi.getString("shopTitle", null);
        SharedPreferences spf = getSharedPreferences("pay_spf", 0);
        String pay_way = spf.getString("pay_way", "mendianziti");
        String str_ziti = "";
        if (pay_way.equals("mendianziti")) {
            str_ziti = "亲，下单次日营业时间内至" + ziti + "领取您的果品喔~";
        } else {
            str_ziti = "亲，下单次日营业时间内我们会联系您送货上门喔~";
        }
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(WXPayEntryActivity.this);

        Notification notification = mBuilder
                .setContentTitle("支付成功")
                .setContentText(str_ziti)
                .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
                .setTicker("支付成功，请及时领取您的果品！")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.icon2)
                .setVibrate(new long[]{0, 300, 500, 700}).setLights(Color.BLUE, 300, 0).build();
        // Assigning rather than OR-ing leaves FLAG_AUTO_CANCEL as the only flag.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The id is always 0, so each new notification replaces the previous one instead of
        // stacking.
        mNotificationManager.notify(0, notification);
    }

    //获取PendingIntent
    @SuppressWarnings("deprecation")
    public PendingIntent getDefalutIntent(int flags) {
        // Uses request code 1 and an empty Intent; the caller's flags go straight to
        // PendingIntent.getActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(), flags);
        return pendingIntent;
    }

}
