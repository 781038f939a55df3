/*
 * Wraps one ProgressDialog whose key handling the constructor flags decide. permitClose decides
 * whether Back may close it. forceCloseWiddow additionally calls ActivityManager.restartPackage on
 * this app's package when Back is pressed. Every method checks pd for null, and show and dismiss
 * swallow any RuntimeException so a failed call does not reach the caller.
 */
package com.eldero.greenfamily.util;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 自定义进度条
 * 
 */
public class ProgressDialogUtil {

	private ProgressDialog pd = null;

	public ProgressDialogUtil(final Context context, String title,
			String res, final boolean permitClose,
			final boolean forceCloseWiddow,
			final DialogInterface.OnCancelListener cancle_listener) {

		pd = new ProgressDialog(context) {

			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {

				// Only key-down events are filtered. Back passes through only when permitClose is
				// true, Home always passes, and every other key is consumed; key-up events all
				// pass through.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						if (permitClose) {
							if (forceCloseWiddow) {
								String name = context.getPackageName();
								ActivityManager am = (ActivityManager) context
										.getSystemService(Context.ACTIVITY_SERVICE);
								am.restartPackage(name); // 结束整个应用
							}
							return super.dispatchKeyEvent(event);
						} else {
							return true;
						}

					} else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
						return super.dispatchKeyEvent(event);
					} else {
						return true;
					}
				} else {
					return super.dispatchKeyEvent(event);
				}
			}
		};

		pd.setTitle(title);
		pd.setMessage(res);
		// A dialog that may not close is also made non-cancelable, which matches Back being
		// consumed above. The cancel listener is attached only when closing is allowed, and only
		// if it is non-null.
		if (!permitClose) {
			pd.setCancelable(false);
		} else {
			if (cancle_listener != null) {
				pd.setOnCancelListener(cancle_listener);
			}
		}

	}

	public void setMessage(String message) {
		if (pd != null) {
			pd.setMessage(message);
		}
	}

	public void setTitle(String title) {
		if (pd != null) {
			pd.setTitle(title);
		}
	}

	/**
	 * 开启进度条
	 */
	public void showProgress() {
		if (pd != null) {
			// The isShowing check keeps repeated showProgress calls from calling show again on a
			// dialog already visible.
			if (!pd.isShowing()) {
				try {
					pd.show();
				} catch (RuntimeException re) {
				}
			}
		}

	}

	/**
	 * 关闭进度条
	 */
	public void closeProgress() {
		if (pd != null && pd.isShowing()) {
			try {
				pd.dismiss();
			} catch (RuntimeException re) {
			}
		}
	}

	public boolean isShowing() {
		return pd != null && pd.isShowing();
	}

}
