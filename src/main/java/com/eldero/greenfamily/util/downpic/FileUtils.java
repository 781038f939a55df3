/*
 * Deletes a file or a directory tree depth-first, children first, because only an empty directory
 * can be removed; null or missing files are ignored.
 */
package com.eldero.greenfamily.util.downpic;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/** 删除文件；目录连同其中内容一起删除 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}
}
