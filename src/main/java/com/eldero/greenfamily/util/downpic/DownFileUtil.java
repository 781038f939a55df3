/*
 * Downloads one file synchronously into a directory, naming it after the last path segment of the
 * URL. The caller learns of success only by checking whether the returned file exists, because
 * every failure path deletes it.
 */
package com.eldero.greenfamily.util.downpic;

import com.eldero.greenfamily.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载单个文件，须在后台线程调用
 */
public class DownFileUtil {
	private static final int TIMEOUT = 30 * 1000;

	/**
	 * GET url（先经 Constant.serverUrl），保存为 dir 下同名文件（url 最后一个 '/' 之后的部分）。
	 * @return 目标文件；下载失败时文件不存在
	 */
	public static File downloadSoleFile(String url, String dir) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// For url "pics/a.jpg" the file is dir/a.jpg; a url with no '/' is used whole as the name.
		File file = new File(folder, url.substring(url.lastIndexOf("/") + 1));
		HttpURLConnection conn = null;
		boolean complete = false;
		try {
			conn = (HttpURLConnection) new URL(Constant.serverUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Returning here still passes through the finally block, where complete is false, so
			// an earlier file of the same name is deleted too.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return file;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				complete = true;
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (!complete) {
				file.delete();
			}
		}
		return file;
	}
}
