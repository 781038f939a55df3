/*
 * Download callback that swaps the in-memory read for one that streams a 2xx body into
 * dir/fileName while also keeping a copy in memory for onSuccess. Progress is computed on the
 * worker thread and posted to the main thread as bytes arrive; an interrupt or any read error
 * deletes the partial file.
 */
package com.eldero.greenfamily.util.http.model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;

/**
 * 下载回调：2xx 响应体写入 dir/fileName，边写边在主线程报告进度；可中断。
 */
public class FileHttpResponseHandler extends AsyncHttpResponseHandler {

	private final File file;
	private volatile boolean interrupt = false;

	public FileHttpResponseHandler(String dir, String fileName) {
		file = new File(dir, fileName);
	}

	/** 设为 true 后，正在进行的下载停止并删除未写完的文件 */
	public void setInterrupt(boolean interrupt) {
		this.interrupt = interrupt;
	}

	/** 下载完成，binaryData 为已写入文件的内容 */
	public void onSuccess(byte[] binaryData) {
	}

	/** speed 为字节/秒；长度未知时只在读完后报告一次 */
	public void onProgress(long totalSize, long currentSize, long speed) {
	}

	@Override
	protected byte[] readResponse(int statusCode, InputStream in,
			long contentLength) throws IOException {
		// Error bodies are never written to the file; they go through the base read so
		// handleFailure can turn them into text.
		if (statusCode < 200 || statusCode >= 300) {
			return super.readResponse(statusCode, in, contentLength);
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		long total = contentLength;
		long current = 0;
		long start = System.currentTimeMillis();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		FileOutputStream out = new FileOutputStream(file);
		boolean complete = false;
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				// The flag is checked only after a read returns, so a blocked read delays the stop
				// until data arrives or the read times out.
				if (interrupt) {
					throw new InterruptedIOException("download interrupted");
				}
				out.write(buffer, 0, len);
				data.write(buffer, 0, len);
				current += len;
				if (total > 0) {
					postProgress(total, current, start);
				}
			}
			if (total <= 0) {
				// 长度未知时，读完才知道总大小
				postProgress(current, current, start);
			}
			complete = true;
		} finally {
			out.close();
			if (!complete) {
				file.delete();
			}
		}
		return data.toByteArray();
	}

	private void postProgress(final long total, final long current, long start) {
		long elapsed = System.currentTimeMillis() - start;
		// Average speed since the start: 2048000 bytes after 4000 ms gives 512000 bytes per
		// second; within the first millisecond the byte count itself is reported.
		final long speed = elapsed > 0 ? current * 1000 / elapsed : current;
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				onProgress(total, current, speed);
			}
		});
	}

	@Override
	protected void handleSuccess(int statusCode, byte[] responseBody) {
		onSuccess(responseBody);
	}

	@Override
	protected void handleFailure(Throwable error, byte[] responseBody) {
		String content;
		// With no body, the error's string form stands in as the content; otherwise the body is
		// decoded as UTF-8.
		if (responseBody == null) {
			content = String.valueOf(error);
		} else {
			try {
				content = new String(responseBody, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				content = new String(responseBody);
			}
		}
		onFailure(error, content);
	}
}
