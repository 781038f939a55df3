/*
 * Tracks in-flight file downloads in a map keyed by request URL, capped at MAX_DOWNLOADING_COUNT.
 * Each download is started by posting a JSON envelope built from the item's send data, with the
 * item's DownLoadHandler receiving the response. Additions and removals are passed on to one
 * optional listener through this class's own OnLoadQueueChangeListener methods. Items leave the
 * map through removeDownload (interrupt, cancel, notify), removeEndItem (map only) or
 * clearAllDownloadS (interrupt and cancel everything, no notification). Separately, the class
 * deletes or measures the cached video and image directories, on the SD card when one is present
 * and in app storage otherwise.
 */
package com.eldero.greenfamily.logic;

import android.util.Log;

import com.eldero.greenfamily.Constant;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.listener.OnLoadQueueChangeListener;
import com.eldero.greenfamily.logic.model.LoadItem;
import com.eldero.greenfamily.util.FileHelper;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.Util;
import com.eldero.greenfamily.util.http.model.AsyncHttpClient;
import com.eldero.greenfamily.util.http.model.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DownLoadManager implements OnLoadQueueChangeListener {

	/**
	 * Because downLoad rejects when the map size is already at this value, at most 100 downloads
	 * are tracked at once.
	 */
	public static final int MAX_DOWNLOADING_COUNT = 100;

	private static final String TAG = "DownLoadManager";

	private static DownLoadManager instance;

	/**
	 * Only one listener is kept: setting a new one replaces the old, and null turns notifications
	 * off.
	 */
	private OnLoadQueueChangeListener loadQueueChangeListener;
	/**
	 * 设置队列改变监听器
	 * @param loadQueueChangeListener
	 */
	public void setOnLoadQueueChangeListener(OnLoadQueueChangeListener loadQueueChangeListener) {
		this.loadQueueChangeListener = loadQueueChangeListener;
	}
	/* 正在下载的请求集合 */
	private HashMap<String, LoadItem> downloadQueue = new HashMap<String, LoadItem>();

	private static AsyncHttpClient client;

	/**
	 * Private so that getInstance is the only way to obtain the object and its client.
	 */
	private DownLoadManager() {
	}
	/**
	 * 获取DownLoadManager实例对象
	 */
	public static DownLoadManager getInstance() {
		if (null == instance) {
			instance = new DownLoadManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}
	/**
	 * 开始下载
	 * @param item
	 */
	public void downLoad(LoadItem item) {
		// Capacity is checked before duplicates, so a full queue reports the limit even for a URL
		// already downloading.
		if (downloadQueue.size() >= MAX_DOWNLOADING_COUNT) {
			ToastUtil.showShotToast(R.string.downloading_max);
			return;
		} else if (downloadQueue.containsKey(item.getUrl())) {
			ToastUtil.showShotToast(R.string.downloading_file);
			return;
		} else {
			String fileName = item.getFileName();
			// A name wrapped in a bracket prefix keeps only the text after the last closing
			// marker; for example "{'[x]'}a.mp4" gives index 4, plus 3 is 7, leaving "a.mp4".
			if (fileName.startsWith("{'[")) {
				fileName = fileName.substring(fileName.lastIndexOf("]'}") + 3);
			}
			// Any existing file of that name in the video directory is deleted before the new
			// download starts.
			FileHelper.deleteFile(Util.getMP4Dir() + fileName);
			JSONObject data = new JSONObject();
			JSONObject sendData = new JSONObject();
			// 时间戳
			try {
				ArrayList<String[]> datas = item.getSendData();
				if (datas != null && datas.size() != 0) {
					for (int i = 0; i < datas.size(); i++) {
						// Each entry's first element becomes the key and its second the value.
						// Extra elements are ignored, and a repeated key keeps the later value.
						String[] temp = datas.get(i);
						data.put(temp[0], temp[1]);
						
					}
				} else {
					Log.e(TAG, "sendData is null");
				}
				sendData.put("time", System.currentTimeMillis() / 1000);
				sendData.put("system", Constant.sendParam);
				sendData.put("data", data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LoadItem.DownLoadHandler downLoadHandler = item.getDownLoadHandler();
			// The item is registered and the listener told before the post, so the queue already
			// shows it when the request starts.
			downloadQueue.put(item.getUrl(), item);
			onAddItem(item);
			// Posting with the application context is what lets clearAllDownloadS cancel every
			// download through that same context.
			client.post(GreenFamilyApplication.getInstance().getApplicationContext(), item.getUrl(),
					new RequestParams("data", sendData.toString()), downLoadHandler);
		}
	}
	/**
	 * 清除下载
	 */
	public void clearAllDownloadS() {
		// The loop walks a copy of the map, then the real map is cleared at the end.
		HashMap<String, LoadItem> tempQueue = new HashMap<String, LoadItem>(downloadQueue);
		Iterator<?> iter = tempQueue.entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, LoadItem> entry = (Map.Entry<String, LoadItem>) iter.next();
			Object val = entry.getValue();
			LoadItem.DownLoadHandler downLoadHandler = ((LoadItem) val).getDownLoadHandler();
			// Each handler is flagged as interrupted before the HTTP requests are cancelled.
			downLoadHandler.setInterrupt(true);
		}
		
		client.cancelRequests(GreenFamilyApplication.getInstance().getApplicationContext(), true);
		// Cleared items are dropped without onDeleteItem, so the listener is not told about them.
		downloadQueue.clear();
	}
	/**
	 * 移除下载
	 * @param loadItem
	 */
	public void removeDownload(LoadItem loadItem) {

		// A null item or a URL not in the queue is ignored, with no cancel and no callback.
		if (loadItem != null && downloadQueue.containsKey(loadItem.getUrl())) {
			LoadItem.DownLoadHandler downLoadHandler = loadItem.getDownLoadHandler();
			downLoadHandler.setInterrupt(true);
			client.removeRequest(GreenFamilyApplication.getInstance().getApplicationContext(), true,
					downLoadHandler);
			downloadQueue.remove(loadItem.getUrl());
			onDeleteItem(loadItem);
		}

	}
	/**
	 * 移除已结束的下载项
	 * @param loadItem
	 */
	public void removeEndItem(LoadItem loadItem) {
		// Only removes the map entry, with no interrupt, cancel or listener call, which suits a
		// download that has already ended.
		if (loadItem != null) {
			downloadQueue.remove(loadItem.getUrl());
		}
	}
	/**
	 * 获取下载列表
	 * @return
	 */
	public ArrayList<LoadItem> getDownloadList() {
		// Returns a new list, so changing it does not touch the queue; its order follows the
		// HashMap, not the order items were added.
		ArrayList<LoadItem> downloadList = new ArrayList<LoadItem>(downloadQueue.values());
		return downloadList;
	}
	/**
	 * 清除文件
	 */
	public void clearFile() {
		// The SD card directories are cleared when a card is present, otherwise the app storage
		// directories.
		if (GreenFamilyApplication.getInstance().sdCardIsExist) {
			FileHelper.delAllFile(GreenFamilyApplication.getInstance().SD_PATH + Constant.MP4_PATH);
			FileHelper.delAllFile(GreenFamilyApplication.getInstance().SD_PATH + Constant.IMG_PATH);
		} else {
			FileHelper.delAllFile(Constant.MP4_APP_PATH);
			FileHelper.delAllFile(Constant.IMG_APP_PATH);
		}
	}
	/**
	 * 获取文件的大小
	 * @return
	 */
	public long getFilesSize() {
		// Stays 0 if either size lookup throws, even when the other directory was measured
		// successfully.
		long temp_size = 0;
		if (GreenFamilyApplication.getInstance().sdCardIsExist) {
			try {
				temp_size = FileHelper.getDirSize(new File(GreenFamilyApplication.getInstance().SD_PATH
						+ Constant.MP4_PATH))
						+ FileHelper.getDirSize(new File(GreenFamilyApplication.getInstance().SD_PATH
								+ Constant.IMG_PATH));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				temp_size = FileHelper.getDirSize(new File(Constant.MP4_APP_PATH))
						+ FileHelper.getDirSize(new File(Constant.IMG_APP_PATH));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return temp_size;
	}

	@Override
	public void onAddItem(LoadItem loadItem) {
		if (loadQueueChangeListener != null) {
			loadQueueChangeListener.onAddItem(loadItem);
		}
	}

	@Override
	public void onStopItem(LoadItem loadItem) {
		if (loadQueueChangeListener != null) {
			loadQueueChangeListener.onStopItem(loadItem);
		}
	}

	@Override
	public void onDeleteItem(LoadItem loadItem) {
		if (loadQueueChangeListener != null) {
			loadQueueChangeListener.onDeleteItem(loadItem);
		}
	}
}
