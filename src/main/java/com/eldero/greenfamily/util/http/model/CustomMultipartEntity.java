/*
 * Writes a multipart/form-data body: each text field as a part, then each file as a streamed part,
 * then the closing boundary. A volatile interrupt flag, set from another thread, is checked before
 * every part and every file chunk, so a cancelled upload stops mid-stream with
 * InterruptedIOException.
 */
package com.eldero.greenfamily.util.http.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * multipart/form-data 请求体，写出过程中可以被中断（上传取消）。
 */
public class CustomMultipartEntity {

	/** 上传进度监听，num 为已写出的字节数 */
	public interface ProgressListener {
		void transferred(long num);
	}

	private static final String LINE_END = "\r\n";

	private volatile boolean interrupt = false;

	/** 设为 true 后，正在写出的请求体抛出 InterruptedIOException */
	public void setInterrupt(boolean interrupt) {
		this.interrupt = interrupt;
	}

	/** 按 multipart/form-data 写出文本字段和文件 */
	protected void writeMultipart(OutputStream out, String boundary,
			Map<String, String> fields, List<Map.Entry<String, File>> files)
			throws IOException {
		// Fields always come before files, whatever order they were put in.
		for (Map.Entry<String, String> field : fields.entrySet()) {
			checkInterrupt();
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"")
					.append(field.getKey()).append("\"").append(LINE_END);
			sb.append("Content-Type: text/plain; charset=UTF-8")
					.append(LINE_END).append(LINE_END);
			sb.append(field.getValue()).append(LINE_END);
			out.write(sb.toString().getBytes("UTF-8"));
		}
		byte[] buffer = new byte[4096];
		for (Map.Entry<String, File> part : files) {
			checkInterrupt();
			File file = part.getValue();
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"")
					.append(part.getKey()).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream")
					.append(LINE_END).append(LINE_END);
			out.write(sb.toString().getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				int len;
				while ((len = in.read(buffer)) != -1) {
					// Checked once per 4096-byte chunk, so an interrupt takes effect within one
					// buffer of the file.
					checkInterrupt();
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// This CRLF ends the file data so the next boundary starts on its own line.
			out.write(LINE_END.getBytes("UTF-8"));
		}
		// The closing delimiter is the boundary followed by "--"; with no fields and no files only
		// this line is written.
		out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
	}

	private void checkInterrupt() throws InterruptedIOException {
		if (interrupt) {
			throw new InterruptedIOException("upload interrupted");
		}
	}
}
