/*
 * Singleton that turns LoadItem objects into multipart POSTs sent through one shared HTTP client.
 * upLoad queues the item and tells the queue-change listener first. It then packs the item's
 * key/value pairs, a timestamp and system parameters into JSON, attaches the item's file or files,
 * and posts to the fixed API base plus the given path; the item's UpLoadHandler receives the
 * result. clearAllUploadS cancels requests and empties the queue, and removeEndItem drops one
 * item.
 */
package com.eldero.greenfamily.logic;

import android.util.Log;

import com.eldero.greenfamily.Constant;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.listener.OnLoadQueueChangeListener;
import com.eldero.greenfamily.logic.model.LoadItem;
import com.eldero.greenfamily.util.http.model.AsyncHttpClient;
import com.eldero.greenfamily.util.http.model.CustomMultipartEntity;
import com.eldero.greenfamily.util.http.model.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>上传文件管理单例，读取图片和视频等到文件上传功能
 */
public class UpLoadManager implements OnLoadQueueChangeListener {
	
	private static final String TAG = "UpLoadManager";
	private static final Boolean SHOW_LOG = true;
	private static UpLoadManager instance;
	// 禁止中文件命名规则
	public final static String INVALID_NAME_REGEX = "(.*[\\\"\\*\\\\\\>\\<\\?\\/\\:\\|\\%]+.*)|(.*[\\.]?.*[\\.]+$)|(.*[ ]+$)";
	/**
	 * Keys are LoadItem objects, which don't override equals or hashCode, so they match by
	 * identity. Uploading the same object twice replaces its entry.
	 */
	private HashMap<LoadItem, RequestParams> uploadQueue = new HashMap<LoadItem, RequestParams>();
	public final static int MAX_UPLOADING_COUNT = 100;
	private static AsyncHttpClient client;
	private OnLoadQueueChangeListener loadQueueChangeListener;
	
	/**
	 * <--方法说明：设置上传改变监听器-->
	 * @param loadQueueChangeListener
	 */
	public void setOnLoadQueueChangeListener(OnLoadQueueChangeListener loadQueueChangeListener){
		this.loadQueueChangeListener = loadQueueChangeListener;
	}
	
	private UpLoadManager() {
		
	}
	
	/**
	 * <--方法说明：初始化-->
	 * @return 返回对象
	 */
	public static UpLoadManager getInstance() {
		// Creates the instance and the static client together on the first call only, so client
		// stays null until getInstance has run once.
		if (instance == null) {
			instance = new UpLoadManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}
	
	/**
	 * <--方法说明：上传接口-->
	 * @param loadItem
	 * @param urlUp
	 */
	public void upLoad(LoadItem loadItem,String urlUp){
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.1:8082/api/").append(urlUp);
		LoadItem.UpLoadHandler handler = loadItem.getUpLoadHandler();
		JSONObject data = new JSONObject();
		JSONObject sendData = new JSONObject();
		RequestParams params = new RequestParams();
		// The item is queued and announced before the payload is built, so it stays queued even
		// when the checks below return early.
		uploadQueue.put(loadItem, params);
		onAddItem(loadItem);
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);// s
			sendData.put("system", Constant.sendParam);
			ArrayList<String[]> datas = loadItem.getSendData();
			// With no pairs it logs and returns without posting and without calling the item's
			// handler.
			if (datas == null || datas.size() == 0) {
				Log.e(TAG, "sendData is null");
				return;
			}

			for (int i = 0; i < datas.size(); i++) {
				String[] temp = datas.get(i);
				data.put(temp[0], temp[1]);
			}
			
			// FILE_IMG attaches its file under plain "img", not KEY_IMG. FILE_MP4 uses KEY_MP4 and
			// FILE_SOUND uses KEY_SOUND. Any other single-file type attaches nothing.
			if(loadItem.getFileType() != LoadItem.FILE_FILES){
				File file = new File(loadItem.getFilePath());
				if(file != null){
					if (loadItem.getFileType() == LoadItem.FILE_IMG ) {
						params.put("img", file);
					} else if(loadItem.getFileType() == LoadItem.FILE_MP4){
						params.put(LoadItem.KEY_MP4, file);
					} else if(loadItem.getFileType() == LoadItem.FILE_SOUND){
						params.put(LoadItem.KEY_SOUND, file);
					}
				} else {
					Log.e(TAG, "file is null");
				}
			} else {
				// Each entry is a pair of form key and path; keys may repeat, such as several
				// img[] entries.
				ArrayList<String[]> files = loadItem.getImagePaths();
				for(int i = 0; i < files.size(); i++){
					String[] temp = files.get(i);
					File file = new File(temp[1]);
					if(file != null){
						params.put(temp[0], file);
					}
				}
			}
			sendData.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
			// A bad send-data entry or file path fails the upload here, and nothing is sent.
			handler.onFailure(e, (byte[]) null);
			return;
		}
		// The JSON holding time, system and data travels as one form field named data beside the
		// files.
		params.put("data", sendData.toString());
		if(SHOW_LOG){
			Log.i("上传文件接口", params.toString());
		}
		client.post(GreenFamilyApplication.getInstance()
				.getApplicationContext(), urlBuffer.toString(), params, handler);
	}

	public void clearAllUploadS() {
		// 2. 防止在遍历过程中修改原来的列表，新建一个临时map对象，面向新的map对象遍历
		HashMap<LoadItem, RequestParams> tempQueue = new HashMap<LoadItem, RequestParams>(
				uploadQueue);
		Iterator<Map.Entry<LoadItem, RequestParams>> iter = tempQueue.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			LoadItem key = (LoadItem) entry.getKey();
			CustomMultipartEntity upLoadEntity = (CustomMultipartEntity) entry
					.getValue();
			upLoadEntity.setInterrupt(true);
		}
		// Uses the same application context that upLoad posts with, so it reaches the requests
		// started there.
		client.cancelRequests(GreenFamilyApplication.getInstance()
				.getApplicationContext(), true);
		// 1.清空map
		uploadQueue.clear();
	}
	
	public void removeEndItem(LoadItem loadItem) {
		uploadQueue.remove(loadItem);
	}

	public ArrayList<LoadItem> getUploadList(){
		// Returns a fresh list in HashMap iteration order, not in upload order.
		ArrayList<LoadItem> uploadList = new ArrayList<LoadItem>(uploadQueue.keySet());
		return uploadList;
	}
	@Override
	public void onAddItem(LoadItem loadItem) {
		if(loadQueueChangeListener != null){
			loadQueueChangeListener.onAddItem(loadItem);
		}
	}

	@Override
	public void onStopItem(LoadItem loadItem) {
		if(loadQueueChangeListener != null){
			loadQueueChangeListener.onStopItem(loadItem);
		}
	}

	@Override
	public void onDeleteItem(LoadItem loadItem) {
		if(loadQueueChangeListener != null){
			loadQueueChangeListener.onDeleteItem(loadItem);
		}
	}
	
}
