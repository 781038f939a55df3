/*
 * Describes one upload or download job: a single local file path or a list of keyed file paths,
 * the file kind, the URL, the form key/value pairs to send, and the progress counters. Most
 * constructors preset one upload shape: a single video, an image with sound, a video with an
 * image, or any list of keyed paths, optionally with an Android Handler that receives the server
 * reply. Each item lazily owns one DownLoadHandler and one UpLoadHandler. These inner handlers get
 * HTTP callbacks, update the item's progress and forward start, progress, end and failure events
 * to a registered OnLoadListener.
 */
package com.eldero.greenfamily.logic.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.greenfamily.listener.OnLoadListener;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.http.model.BinaryHttpResponseHandler;
import com.eldero.greenfamily.util.http.model.CustomMultipartEntity;
import com.eldero.greenfamily.util.http.model.FileHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>上传下载的文件实体类
 */
public class LoadItem implements Serializable {

	private static final long serialVersionUID = 5513266331543779668L;
	private String filePath;
	private String fileName;
	/**
	 * Items start as FILE_IMG and DOWNLOAD until a constructor or setter changes them.
	 */
	private int fileType = FILE_IMG;
	/**
	 * Percent from 0 to 100; UpLoadHandler sets -1 when an upload fails.
	 */
	private double progress;
	private long fileSize;    
	private long loadSize;
	private String url;
	private ArrayList<String[]> sendData;
	private ArrayList<String[]> imagePaths;
	
	public final static int DOWNLOAD = 0;
	public final static int UPLOAD = 1;
	
	public final static int FILE_IMG = 2;
	public final static int FILE_MP4 = 3;
	public final static int FILE_SOUND = 4;
	public final static int FILE_OTHER = 5;
	public final static int FILE_FILES = 6;
	/**
	 * Form field names that UpLoadManager uses for files in multi-file uploads.
	 */
	public static final String KEY_IMG = "img[]";
	public static final String KEY_MP4 = "video";
	public static final String KEY_SOUND = "radio";
	private int type = DOWNLOAD;
	private DownLoadHandler downloadHandler;
	private UpLoadHandler uploadHandler;
	private Handler resultHandler;
	
	private static final String TAG = "LoadItem_";
	private static final Boolean SHOW_LOG = true;
	
	/**
	 * Needs an array of at least three entries. The first two are always appended, even when null,
	 * and the third only when it is non-empty. For example {"a.jpg", "b.amr", ""} adds two pairs.
	 * It appends and never clears earlier pairs.
	 */
	public void setTuShuoPath(String[] tuShuoPath) {
		if(imagePaths == null){
			imagePaths = new ArrayList<String[]>();
		}
		imagePaths.add(new String[]{KEY_IMG, tuShuoPath[0]});
		imagePaths.add(new String[]{KEY_SOUND, tuShuoPath[1]});
		if(tuShuoPath[2] != null && !"".equals(tuShuoPath[2])){
			imagePaths.add(new String[]{"keyword_img", tuShuoPath[2]});
		}
	}
	
	/**
	 * Returns the same list as getImagePaths but may be null, since it doesn't create one.
	 */
	public ArrayList<String[]> getTuShuoPath(){
		return imagePaths;
	}

	public LoadItem(){}
	public LoadItem(String filePath, int loadType, String fileName, String url, int fileType, double progress, long fileSize, long loadSize, ArrayList<String[]> sendData){
		setFilePath(filePath);
		setFileName(fileName);
		setFileType(fileType);
		setProgress(progress);
		setLoadSize(loadSize);
		setFileSize(fileSize);
		setUrl(url);
		setType(loadType);
		setSendData(sendData);
	}
	/**
	 * 视屏上传专用
	 * @param sendData
	 * @param url
	 * @param vedioPath
	 * @param fileSize
	 * @param progress
	 * @param loadSize
	 */
	public LoadItem(ArrayList<String[]> sendData, String url, String vedioPath, long fileSize, double progress, long loadSize) {
		// Leaves fileName unset, so it is null.
		setFilePath(vedioPath);
		setFileType(FILE_MP4);
		setProgress(progress);
		setLoadSize(loadSize);
		setFileSize(fileSize);
		setUrl(url);
		setType(UPLOAD);
		setSendData(sendData);
	}
	/**
	 * 图说上传专用
	 * @param sendData
	 * @param url
	 * @param imagePath
	 * @param radioPath
	 * @param progress
	 * @param loadSize
	 */
	public LoadItem(ArrayList<String[]> sendData, String url, String imagePath, String radioPath, String keyword_img, double progress, long loadSize){
		// Never sets fileSize, so it stays 0 and the upload listener stores no progress for this
		// item.
		setTuShuoPath(new String[]{imagePath,radioPath,keyword_img});
		setType(UPLOAD);
		setFileType(FILE_FILES);
		setSendData(sendData);
		setUrl(url);
		setProgress(progress);
		setLoadSize(loadSize);
	}
	/**
	 * 帖子上传专用
	 * @param sendData
	 * @param url
	 * @param vedioPath
	 * @param img
	 * @param fileSize
	 * @param progress
	 * @param loadSize
	 */
	public LoadItem(ArrayList<String[]> sendData, String url, String vedioPath, String img, String keyword_img, long fileSize, double progress, long loadSize){
		// A local list that shadows the field. The video pair always comes first and the image
		// pair second, even if either path is null.
		ArrayList<String[]> imagePaths = new ArrayList<String[]>();
		imagePaths.add(new String[] {KEY_MP4, vedioPath});
		imagePaths.add(new String[]{KEY_IMG, img});
		if(keyword_img != null && !"".equals(keyword_img)){
			imagePaths.add(new String[]{"keyword_img", keyword_img});
		}
		setImagePaths(imagePaths);
		setFileType(FILE_FILES);
		setProgress(progress);
		setLoadSize(loadSize);
		setFileSize(fileSize);
		setUrl(url);
		setType(UPLOAD);
		setSendData(sendData);
	}
	/**
	 * Keeps the caller's list object as it is; fileSize stays 0 here as well.
	 */
	public LoadItem(ArrayList<String[]> sendData, String url, ArrayList<String[]> imagePaths, double progress, long loadSize){
		setFileType(FILE_FILES);
		setImagePaths(imagePaths);
		setUrl(url);
		setType(UPLOAD);
		setSendData(sendData);
		setProgress(progress);
		setLoadSize(loadSize);
	}
	
	/**
	 * Same as the constructor above, plus a Handler that UpLoadHandler.onSuccess sends the reply
	 * text to.
	 */
	public LoadItem(ArrayList<String[]> sendData, String url, ArrayList<String[]> imagePaths, double progress, long loadSize, Handler handler){
		setFileType(FILE_FILES);
		setImagePaths(imagePaths);
		setUrl(url);
		setType(UPLOAD);
		setSendData(sendData);
		setProgress(progress);
		setLoadSize(loadSize);
		resultHandler = handler;
	}
	
	public void setSendData(ArrayList<String[]> sendData) {
		this.sendData = sendData;
	}

	public ArrayList<String[]> getSendData() {
		return sendData;
	}

	public void setImagePaths(ArrayList<String[]> imagePaths){
		this.imagePaths = imagePaths;
	}
	
	/**
	 * Never returns null: it stores and returns an empty list when none was set.
	 */
	public ArrayList<String[]> getImagePaths(){
		if(imagePaths == null){
			imagePaths = new ArrayList<String[]>();
		}
		return imagePaths;
	}
	
	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}
	/**
	 * @param filePath the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * @return the fileType
	 */
	public int getFileType() {
		return fileType;
	}
	/**
	 * @param fileType the fileType to set
	 */
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	/**
	 * @return the progress
	 */
	public double getProgress() {
		return progress;
	}
	/**
	 * @param progress the progress to set
	 */
	public void setProgress(double progress) {
		this.progress = progress;
	}
	/**
	 * @return the fileSize
	 */
	public long getFileSize() {
		return fileSize;
	}
	/**
	 * @param fileSize the fileSize to set
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	/**
	 * @return the loadSize
	 */
	public long getLoadSize() {
		return loadSize;
	}
	/**
	 * @param loadSize the loadSize to set
	 */
	public void setLoadSize(long loadSize) {
		this.loadSize = loadSize;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Built once per item from filePath and fileName as they are at this first call; later setter
	 * changes aren't passed to it.
	 */
	public DownLoadHandler getDownLoadHandler(){
		if(downloadHandler == null){
			downloadHandler = new DownLoadHandler();
		}
		return downloadHandler;
	}
	public UpLoadHandler getUpLoadHandler(){
		if(uploadHandler == null){
			uploadHandler = new UpLoadHandler();
		}
		return uploadHandler;
	}
	
	
	public Handler getResultHandler() {
		return resultHandler;
	}

	public void setResultHandler(Handler resultHandler) {
		this.resultHandler = resultHandler;
	}

	public class DownLoadHandler extends FileHttpResponseHandler implements OnLoadListener{

		OnLoadListener loadListener;
		/**
		 * Last reported percent, used to throttle onLoading.
		 */
		double thisProgress;
		public DownLoadHandler() {
			super(getFilePath(), getFileName());
		}
		
		public DownLoadHandler(String rootFile, String fileName) {
			super(rootFile, fileName);
		}

		@Override
		public void onSuccess(byte[] binaryData) {
			// Reports a start event and resets the throttle when the transfer succeeds.
			onStartLoad(LoadItem.this);
			
			thisProgress = 0;
		}
		
		@Override
		public void onProgress(long totalSize, long currentSize, long speed) {
			// For example, 512 of 1024 bytes gives 50.0.
			double progress = (double)currentSize/(double)totalSize * 100f;
			if(SHOW_LOG){
				Log.i(TAG+"当前进度:", progress+"");
			}
			// If 10.0 was last reported, 10.6 is skipped and 11.0 fires. Any value of 99.5 or more
			// always fires.
			if(progress - thisProgress >= 1f || progress >= 99.5f){
				thisProgress = progress;
				onLoading(LoadItem.this);
			}
			// At 100, onLoading and then onEndLoad both fire.
			if(progress >= 100){
				onEndLoad(LoadItem.this);
			}
		}
		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onFailure(Throwable error, String arg1) {
			if(SHOW_LOG){
				Log.e(TAG+"onFailure", error.toString());
			}
			onFailureLoad(LoadItem.this);
		}

		@Override
		public void onStartLoad(LoadItem loadItem) {
			if(loadListener != null){
				loadListener.onStartLoad(loadItem);
			}
		}

		@Override
		public void onEndLoad(LoadItem loadItem) {
			if(loadListener != null){
				loadListener.onEndLoad(loadItem);
			}
		}

		public void setOnLoadListener(OnLoadListener loadListener){
			// A null argument is ignored and the previous listener is kept, unlike the
			// UpLoadHandler setter.
			if (loadListener != null){
				this.loadListener = loadListener;
			}
		}

		@Override
		public void onLoading(LoadItem loadItem) {
			if(loadListener != null){
				loadListener.onLoading(loadItem);
			}
		}

		@Override
		public void onFailureLoad(LoadItem loadItem) {
			if(loadListener != null){
				loadListener.onFailureLoad(loadItem);
			}
		}
		
	}
	
	/**
	 * Receives the upload's HTTP outcome, keeps the item's progress field current and forwards
	 * events to its own OnLoadListener.
	 */
	public class UpLoadHandler extends BinaryHttpResponseHandler implements OnLoadListener {
		
		OnLoadListener loadListener;
		/**
		 * Unlike DownLoadHandler, this holds a fraction from 0 to 1, not a percent.
		 */
		double thisProgress = 0f;
		
		@Override
		public void onFailure(Throwable error, byte[] arg1) {
			// The order is: mark failure, notify the listener, then show a toast.
			setProgress(-1);//失败
			onFailureLoad(LoadItem.this);
			if(SHOW_LOG){
				Log.e(TAG + "上传失败:", getFileName());
			}
			ToastUtil.showShotToast("发送失败");
		}

		@Override
		public void onSuccess(byte[] binaryData) {
			// Progress is set to 100 before onEndLoad, so the listener sees a finished item.
			setProgress(100d);
			onEndLoad(LoadItem.this);
			// Decodes the reply with the platform default charset.
			final String str = new String(binaryData);
			if(resultHandler != null) {
				Message msg = new Message();
				// Receivers match on what and read the reply text from the bundle key msg.
				msg.what = 385;
				Bundle bundle = new Bundle();
				bundle.putString("msg", str);
				msg.setData(bundle);
				resultHandler.sendMessage(msg);
			}
		}
		
		CustomMultipartEntity.ProgressListener listener = new CustomMultipartEntity.ProgressListener() {
			@Override
			public void transferred(long num) {
				// A fraction of fileSize from 0 to 1, e.g. 500000 of 2000000 bytes gives 0.25,
				// stored as 25. Constructors that don't set fileSize leave it at 0, and then
				// no progress is stored or reported.
				if (getFileSize() <= 0) {
					return;
				}
				double progress = (double) num / (double) getFileSize();
				if (SHOW_LOG) {
					Log.i(TAG, "上传进度：" + num + "/" + getFileSize() + "  =  "
							+ progress);
				}
				// 防止咯线程和消耗事件，只有变化大于1%才发送通知
				if (progress - thisProgress >= 0.01d || progress >= 0.995d) {
					// For example, if 0.25 was stored, 0.257 is skipped and 0.26 is stored as
					// progress 26.
					thisProgress = progress;
					setProgress(progress * 100);
					onLoading(LoadItem.this);
				}
			}
		};

		/**
		 * Exposes the byte-count callback so a CustomMultipartEntity can report bytes written.
		 */
		public CustomMultipartEntity.ProgressListener getListener() {
			return listener;
		}

		@Override
		public void onStartLoad(LoadItem loadItem) {
			if(loadListener != null){
				loadListener.onStartLoad(loadItem);
			}
		}

		@Override
		public void onLoading(LoadItem loadItem) {
			if(loadListener != null){
				loadListener.onLoading(loadItem);
			}
		}

		@Override
		public void onEndLoad(LoadItem loadItem) {
			if(loadListener != null){
				loadListener.onEndLoad(loadItem);
			}
		}

		@Override
		public void onFailureLoad(LoadItem loadItem) {
			if(loadListener != null){
				loadListener.onFailureLoad(loadItem);
			}
		}

		/**
		 * Accepts null, which clears the listener.
		 */
		public void setOnLoadListener(OnLoadListener loadListener){
			this.loadListener = loadListener;
		}
	}
	
}
