/*
 * Runs form POSTs on a shared cached thread pool and tracks each running request under the Context
 * that started it. post registers a RequestTask and submits it; the task sends the RequestParams,
 * lets the handler read the body on the worker thread, then posts success or failure to the main
 * thread unless cancelled. Every task removes itself through finished when done, while
 * cancelRequests and removeRequest take tasks out early and mark them cancelled.
 */
package com.eldero.greenfamily.util.http.model;

import android.content.Context;

import com.eldero.greenfamily.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 异步 HTTP 客户端：表单 POST 在后台线程池执行，结果由 AsyncHttpResponseHandler 在主线程交出。
 * 请求按发起的 Context 记录，可整体或按回调取消。
 */
public class AsyncHttpClient {
	private static final int TIMEOUT = 20 * 1000;

	private final ExecutorService threadPool = Executors
			.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "AsyncHttpClient");
					thread.setDaemon(true);
					return thread;
				}
			});
	/**
	 * Weak keys let a context be collected once nothing else holds it; every access happens under
	 * a lock on this map.
	 */
	private final Map<Context, List<RequestTask>> requestMap = new WeakHashMap<Context, List<RequestTask>>();

	/** 以表单 POST 发送 params，url 先经 Constant.serverUrl */
	public void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		RequestTask task = new RequestTask(context, Constant.serverUrl(url),
				params, responseHandler);
		synchronized (requestMap) {
			List<RequestTask> tasks = requestMap.get(context);
			if (tasks == null) {
				tasks = new ArrayList<RequestTask>();
				requestMap.put(context, tasks);
			}
			tasks.add(task);
			// Submitting inside the lock means finished, which needs the same lock, cannot run
			// before the task is in the list and its future is set.
			task.future = threadPool.submit(task);
		}
	}

	/** 取消 context 发起的全部请求，取消后不再回调 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		List<RequestTask> tasks;
		synchronized (requestMap) {
			// The list is taken out under the lock and cancelled outside it; tasks still running
			// later call finished, find no list and do nothing.
			tasks = requestMap.remove(context);
		}
		if (tasks != null) {
			for (RequestTask task : tasks) {
				task.cancel(mayInterruptIfRunning);
			}
		}
	}

	/** 取消 context 发起的、使用 responseHandler 的请求 */
	public void removeRequest(Context context, boolean mayInterruptIfRunning,
			AsyncHttpResponseHandler responseHandler) {
		List<RequestTask> removed = new ArrayList<RequestTask>();
		synchronized (requestMap) {
			List<RequestTask> tasks = requestMap.get(context);
			if (tasks != null) {
				Iterator<RequestTask> iter = tasks.iterator();
				while (iter.hasNext()) {
					RequestTask task = iter.next();
					if (task.handler == responseHandler) {
						iter.remove();
						removed.add(task);
					}
				}
			}
		}
		for (RequestTask task : removed) {
			task.cancel(mayInterruptIfRunning);
		}
	}

	private void finished(RequestTask task) {
		synchronized (requestMap) {
			List<RequestTask> tasks = requestMap.get(task.context);
			if (tasks != null) {
				tasks.remove(task);
				if (tasks.isEmpty()) {
					requestMap.remove(task.context);
				}
			}
		}
	}

	private class RequestTask implements Runnable {
		final Context context;
		final String url;
		final RequestParams params;
		final AsyncHttpResponseHandler handler;
		Future<?> future;
		volatile boolean cancelled = false;

		RequestTask(Context context, String url, RequestParams params,
				AsyncHttpResponseHandler handler) {
			this.context = context;
			this.url = url;
			this.params = params;
			this.handler = handler;
		}

		void cancel(boolean mayInterruptIfRunning) {
			// The flag is set first because future.cancel(false) does not stop a task that is
			// already running; the flag is what keeps its callback from being delivered.
			cancelled = true;
			if (future != null) {
				future.cancel(mayInterruptIfRunning);
			}
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", params.getContentType());
				OutputStream out = conn.getOutputStream();
				try {
					params.writeTo(out);
				} finally {
					out.close();
				}
				int statusCode = conn.getResponseCode();
				// Status 400 and up is read from the error stream, which may be null; readResponse
				// then gets null.
				InputStream in = statusCode >= 400 ? conn.getErrorStream()
						: conn.getInputStream();
				byte[] body;
				try {
					body = handler.readResponse(statusCode, in,
							conn.getContentLength());
				} finally {
					if (in != null) {
						in.close();
					}
				}
				if (!cancelled) {
					// Only 2xx counts as success; other codes, 3xx included, go to sendFailure
					// with the body read above, for example a 500 gives an IOException "HTTP 500 "
					// followed by the server's message.
					if (statusCode >= 200 && statusCode < 300) {
						handler.sendSuccess(statusCode, body);
					} else {
						handler.sendFailure(new IOException("HTTP " + statusCode
								+ " " + conn.getResponseMessage()), body);
					}
				}
			} catch (Exception e) {
				// Any exception, including one thrown by readResponse, becomes a failure with no
				// body unless the task was cancelled.
				if (!cancelled) {
					handler.sendFailure(e, null);
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				// Runs on every outcome so the task leaves requestMap; an emptied list also
				// removes its context key.
				finished(this);
			}
		}
	}
}
