// Stand-in for the Alipay SDK (billing): there is no Alipay here. pay() answers at once, in
// Alipay's "key={value};" form, resultStatus={6001} (user cancelled: unpaid).
// Test-only hook: setNextPaid(true) makes the next answer only resultStatus={9000} (paid); only a
// test's own call may use it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean nextPaid;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** For tests only: whether the next pay() answers paid. */
	public static synchronized void setNextPaid(boolean paid) {
		nextPaid = paid;
	}

	private static synchronized boolean takePaid() {
		boolean paid = nextPaid;
		nextPaid = false;
		return paid;
	}

	public String pay(String orderInfo) {
		if (takePaid()) {
			return "resultStatus={9000};memo={支付成功};result={}";
		}
		return "resultStatus={6001};memo={用户取消支付};result={}";
	}

	/**
	 * showLoading is ignored, so no loading view appears, unlike Alipay's PayTask when it is true.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		return pay(orderInfo);
	}
}
