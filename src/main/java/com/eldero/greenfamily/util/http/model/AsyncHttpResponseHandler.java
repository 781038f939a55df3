/*
 * Base callback for AsyncHttpClient with a fixed order: readResponse runs on the worker thread,
 * then sendSuccess or sendFailure posts handleSuccess or handleFailure to the main thread, always
 * followed by onFinish. Subclasses decode the bytes in the handle methods and pass them on to
 * their own onSuccess and onFailure overloads.
 */
package com.eldero.greenfamily.util.http.model;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * AsyncHttpClient 的回调基类：请求在后台线程执行，结果在主线程交给子类。
 */
public abstract class AsyncHttpResponseHandler {

	/**
	 * Bound to the main looper, so the handler can be created on any thread and still delivers on
	 * the main one.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 2xx 响应，主线程 */
	protected abstract void handleSuccess(int statusCode, byte[] responseBody);

	/** 非 2xx 响应（带响应体）或网络错误（responseBody 为 null），主线程 */
	protected abstract void handleFailure(Throwable error, byte[] responseBody);

	/** 请求结束（成功或失败之后），主线程 */
	public void onFinish() {
	}

	/** 失败时的通用回调 */
	public void onFailure(Throwable error) {
	}

	/** 失败时带响应文本（网络错误时为异常信息）的回调，默认转给 onFailure(Throwable) */
	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	/** 后台线程读取响应体，默认全部读入内存 */
	protected byte[] readResponse(int statusCode, InputStream in,
			long contentLength) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null stream, as from an error response with no body, yields an empty array rather than
		// null.
		if (in != null) {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		}
		return out.toByteArray();
	}

	/** 把 runnable 放到主线程执行 */
	protected void runOnMainThread(Runnable runnable) {
		mainHandler.post(runnable);
	}

	void sendSuccess(final int statusCode, final byte[] responseBody) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					handleSuccess(statusCode, responseBody);
				} finally {
					// onFinish runs even if the subclass callback throws.
					onFinish();
				}
			}
		});
	}

	void sendFailure(final Throwable error, final byte[] responseBody) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					handleFailure(error, responseBody);
				} finally {
					onFinish();
				}
			}
		});
	}
}
