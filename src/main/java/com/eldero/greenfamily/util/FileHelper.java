/*
 * Sets up and manages the app's files. makeDir picks a base path, creates four folders and then
 * copies two database files out of the assets; each copy happens only once, because cpAssets
 * returns early when the target already exists. delAllFile and getDirSize walk folders recursively
 * and treat a missing or unlistable folder as empty. The Bitmap overload of cpAssets writes a PNG
 * and creates its parent folders first.
 */
package com.eldero.greenfamily.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.eldero.greenfamily.Constant;
import com.eldero.greenfamily.GreenFamilyApplication;

/**
 * Files of the app: the sdcard check, the app's folders (images, logs, videos, sounds) and the
 * region database copied from the assets, clearing and measuring them, and saving a bitmap.
 */
public class FileHelper {

	/** 是否有可写的sd卡 */
	public static boolean isExistSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 创建程序目录（并放好城市库city.db）. With an sdcard the application's SD_PATH is set to the sdcard root and the
	 * folders are made under it, otherwise the app's own folders are made.
	 */
	public static void makeDir() {
		GreenFamilyApplication app = GreenFamilyApplication.getInstance();
		String[] dirs;
		if (isExistSD()) {
			// SD_PATH on the shared application object is written only on this branch. Code that
			// reads it therefore relies on makeDir having run with an sdcard present; without one,
			// SD_PATH keeps whatever value it had.
			app.SD_PATH = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			dirs = new String[] { app.SD_PATH + Constant.IMG_PATH,
					app.SD_PATH + Constant.LOG_PATH,
					app.SD_PATH + Constant.MP4_PATH,
					app.SD_PATH + Constant.SOUND_PATH };
		} else {
			dirs = new String[] { Constant.IMG_APP_PATH, Constant.LOG_APP_PATH,
					Constant.MP4_APP_PATH, Constant.SOUND_APP_PATH };
		}
		for (String dir : dirs) {
			File file = new File(dir);
			// Existing folders are left as they are. The result of mkdirs is not checked, so a
			// folder that fails to be created is not reported.
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		// 省市区数据库，NewAddressActivity 从 getFilesDir()+"data_china.db" 打开
		cpAssets(app, "data_china.db", app.getFilesDir() + "data_china.db");
		// 城市库，选择城市时从files目录打开
		cpAssets(app, "city.db", new File(app.getFilesDir(), "city.db").getPath());
	}

	/** 把assets中的文件复制到path（已存在则不复制） */
	public static void cpAssets(Context context, String name, String path) {
		File file = new File(path);
		// An existing file is never replaced, so a newer asset does not reach a device that
		// already holds a copy.
		if (file.exists()) {
			return;
		}
		// try-with-resources closes both streams even when opening, reading or writing fails.
		try (InputStream in = context.getAssets().open(name);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the asset, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 删除目录下的所有文件（目录本身保留） */
	public static void delAllFile(String path) {
		if (path == null) {
			return;
		}
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Subfolders are emptied first because File.delete removes only empty folders. The
		// subfolders themselves are then deleted too; only the top folder stays.
		for (File file : files) {
			if (file.isDirectory()) {
				delAllFile(file.getAbsolutePath());
			}
			file.delete();
		}
	}

	/** 删除一个文件 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		// A folder or a missing path returns false and nothing is deleted.
		return file.isFile() && file.delete();
	}

	/** 目录（含子目录）中文件的总字节数 */
	public static long getDirSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			// A path that is not a folder, or that cannot be listed, counts as 0 bytes.
			return 0;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				size += getDirSize(file);
			} else {
				size += file.length();
			}
		}
		return size;
	}

	/** 把图片以PNG保存到path，需要时先建目录 */
	public static void cpAssets(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally so it is released even when writing fails.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
