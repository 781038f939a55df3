// Stand-in for the WeChat SDK (billing): there is no WeChat here. sendReq(PayReq) answers at once
// by starting the app's <package>.wxapi.WXPayEntryActivity; handleIntent turns that intent into a
// PayResp with errCode -2 (user cancelled: unpaid).
// Test-only hook: setNextPayResult(errCode) sets the errCode of the next payment answer only
// (0 = paid); only a test's own call may use it.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final int CANCELLED = -2;
	private static final String EXTRA_TYPE = "wxstandin.type";
	private static final String EXTRA_ERR_CODE = "wxstandin.errCode";
	private static final String EXTRA_TRANSACTION = "wxstandin.transaction";
	private static int nextPayResult = CANCELLED;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context, appId);
	}

	/** For tests only: the errCode of the next payment answer (0 = paid). */
	public static synchronized void setNextPayResult(int errCode) {
		nextPayResult = errCode;
	}

	private static synchronized int takePayResult() {
		int result = nextPayResult;
		nextPayResult = CANCELLED;
		return result;
	}

	private static class StandInApi implements IWXAPI {
		private final Context context;
		private String appId;

		StandInApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(), context
					.getPackageName() + ".wxapi.WXPayEntryActivity"));
			intent.putExtra(EXTRA_TYPE, req.getType());
			intent.putExtra(EXTRA_ERR_CODE, takePayResult());
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, CANCELLED);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
