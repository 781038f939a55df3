package com.eldero.greenfamily.wxapi;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 用服务端（User/WxPay）返回的预支付信息调起微信支付，结果回到 WXPayEntryActivity。
 */
public class WXPayUtil {
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";
	private static final String PACKAGE_VALUE = "Sign=WXPay";

	private final Activity activity;
	private final String prepayId;
	private final String appsign;
	private final String noncestr;
	private final String timeStamp;

	public WXPayUtil(Activity activity, String prepayId, String appsign,
			String noncestr, String timeStamp) {
		this.activity = activity;
		this.prepayId = prepayId;
		this.appsign = appsign;
		this.noncestr = noncestr;
		this.timeStamp = timeStamp;
	}

	/** 发起支付 */
	public void startPay() {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = prepayId;
		req.nonceStr = noncestr;
		req.timeStamp = timeStamp;
		req.packageValue = PACKAGE_VALUE;
		req.sign = appsign;
		api.sendReq(req);
	}
}
