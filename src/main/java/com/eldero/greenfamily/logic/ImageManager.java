/*
 * Loads bitmaps by URL through three tiers: an in-memory map of soft references, image files on
 * local storage, and a background download. getBitmap and getADBitmap follow the same steps and
 * differ only in which ImageDisk decoder reads the file. Both hold the shared lock for the whole
 * lookup, and addBitmap takes the same lock to fill the map. A bitmap available now is returned
 * directly. On the download path the method returns null at once and delivers the result later
 * through ImageCallback.
 */
package com.eldero.greenfamily.logic;

import android.graphics.Bitmap;

import com.eldero.greenfamily.Constant;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.listener.OnLoadListener;
import com.eldero.greenfamily.logic.model.LoadItem;
import com.eldero.greenfamily.util.ImageDisk;
import com.eldero.greenfamily.util.Util;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageManager {
	/**
	 * Keyed by the requested URL. Soft references let the system reclaim bitmaps under memory
	 * pressure, so a key that is present does not guarantee a usable bitmap.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private static ImageManager instance = null;
	/**
	 * Empty array used only as a monitor, shared by both getters and addBitmap.
	 */
	private static byte[] lock = new byte[0];

	private ImageManager() {
	}

	/**
	 * Lazy creation without synchronization; the private constructor makes this the only way to
	 * get the object.
	 */
	public static ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	/**
	 * 获取图片
	 * 
	 * @param url
	 * @param imageCallback
	 * @return
	 */
	public Bitmap getBitmap(final String url,
			final ImageCallback imageCallback) {

		Bitmap bitmap = null;

		synchronized (lock) {
			if (imageCache.containsKey(url)) {
				SoftReference<Bitmap> temp = imageCache.get(url);
				// A null here means the reference was cleared, or a null bitmap was cached. The
				// file is then decoded again from disk, but the result is not put back into the
				// map. Every later call for this URL repeats the disk read until addBitmap is
				// called.
				bitmap = temp.get();
				if (bitmap == null) {
					// 如果缓存中有这个图片，但是这个时候在内存中找不到
					String md5_name = Util.getImgFileName(url);
					// The storage root depends on sdCardIsExist. With external storage the path is
					// SD_PATH + IMG_PATH + file name; otherwise it is IMG_APP_PATH + file name.
					// The same rule picks the path in onEndLoad.
					if (GreenFamilyApplication.getInstance().sdCardIsExist) {
						bitmap = ImageDisk.getIntance().getBitmap(
								GreenFamilyApplication.getInstance().SD_PATH
										+ Constant.IMG_PATH + md5_name);
					} else {
						bitmap = ImageDisk.getIntance().getBitmap(
								Constant.IMG_APP_PATH + md5_name);
					}
				}
			} else {
				// 内存中没有，判断这个图片是不是已经在本地
				String md5_name = Util.getImgFileName(url);
				if (ImageDisk.getIntance().contains(md5_name)) {
					// 在本地
					if (GreenFamilyApplication.getInstance().sdCardIsExist) {
						bitmap = ImageDisk.getIntance().getBitmap(
								GreenFamilyApplication.getInstance().SD_PATH
										+ Constant.IMG_PATH + md5_name);
					} else {
						bitmap = ImageDisk.getIntance().getBitmap(
								Constant.IMG_APP_PATH + md5_name);
					}
					// Only this disk-hit path fills the cache. Downloaded images are decoded in
					// onEndLoad and handed to the callback without being cached.
					this.addBitmap(url, bitmap);
				} else {
					// 不在本地
					if(url == null){
						bitmap =null ;
					}else{
						LoadItem downloadItem = new LoadItem();
						downloadItem.setFileName(Util.getImgFileName(url));
						downloadItem.setFilePath(GreenFamilyApplication
								.getInstance().getImagePath());
						// 2－图片
						downloadItem.setFileType(2);
						downloadItem.getDownLoadHandler().setOnLoadListener(
								new OnLoadListener() {
									
									@Override
									public void onStartLoad(LoadItem loaditem) {
									}
									
									@Override
									public void onLoading(LoadItem loaditem) {
									}
									
									@Override
									public void onFailureLoad(LoadItem loaditem) {
										// On failure the callback gets a null bitmap together with
										// the original url, so a null bitmap is the only failure
										// signal callers receive.
										imageCallback.imageLoaded(null, url);
									}
									
									@Override
									public void onEndLoad(LoadItem loaditem) {
										String md5_name = Util.getImgFileName(url);
										Bitmap map = null;
										if (GreenFamilyApplication.getInstance().sdCardIsExist) {
											map = ImageDisk
													.getIntance()
													.getBitmap(
															GreenFamilyApplication
																	.getInstance().SD_PATH
																	+ Constant.IMG_PATH
																	+ md5_name);
										} else {
											map = ImageDisk
													.getIntance()
													.getBitmap(
															Constant.IMG_APP_PATH
																	+ md5_name);
										}
										
										imageCallback.imageLoaded(map, url);
									}
								});
						// The download is only handed to DownLoadManager here. This path returns
						// null, so the caller gets the image only through imageCallback.
						DownLoadManager.getInstance().downLoad(downloadItem);
					}

				}

			}

			// The return happens inside the synchronized block, so disk decoding and download
			// setup both run while the lock is held.
			return bitmap;
		}
	}



	/**
	 * 获取图片（通过getAdBitmap解码）
	 *
	 * @param url
	 * @param imageCallback
	 * @return
	 */
	public Bitmap getADBitmap(final String url,
			final ImageCallback imageCallback) {

		// Same three-tier lookup as getBitmap, but every disk read, including the one after a
		// download, goes through ImageDisk.getAdBitmap. Both methods share one map, so a URL
		// cached by one of them is returned by the other without decoding again.
		Bitmap bitmap = null;

		synchronized (lock) {
			if (imageCache.containsKey(url)) {
				SoftReference<Bitmap> temp = imageCache.get(url);
				bitmap = temp.get();
				if (bitmap == null) {
					// 如果缓存中有这个图片，但是这个时候在内存中找不到
					String md5_name = Util.getImgFileName(url);
					if (GreenFamilyApplication.getInstance().sdCardIsExist) {
						bitmap = ImageDisk.getIntance().getAdBitmap(
								GreenFamilyApplication.getInstance().SD_PATH
										+ Constant.IMG_PATH + md5_name);
					} else {
						bitmap = ImageDisk.getIntance().getAdBitmap(
                                Constant.IMG_APP_PATH + md5_name);
					}
				}
			} else {
				// 内存中没有，判断这个图片是不是已经在本地
				String md5_name = Util.getImgFileName(url);
				if (ImageDisk.getIntance().contains(md5_name)) {
					// 在本地
					if (GreenFamilyApplication.getInstance().sdCardIsExist) {
						bitmap = ImageDisk.getIntance().getAdBitmap(
								GreenFamilyApplication.getInstance().SD_PATH
										+ Constant.IMG_PATH + md5_name);
					} else {
						bitmap = ImageDisk.getIntance().getAdBitmap(
                                Constant.IMG_APP_PATH + md5_name);
					}
					this.addBitmap(url, bitmap);
				} else {
					// 不在本地
					if(url == null){
						bitmap =null ;
					}else{
						LoadItem downloadItem = new LoadItem();
						downloadItem.setFileName(Util.getImgFileName(url));
						downloadItem.setFilePath(GreenFamilyApplication
								.getInstance().getImagePath());
						// 2－图片
						downloadItem.setFileType(2);
						downloadItem.getDownLoadHandler().setOnLoadListener(
								new OnLoadListener() {

									@Override
									public void onStartLoad(LoadItem loaditem) {
									}

									@Override
									public void onLoading(LoadItem loaditem) {
									}

									@Override
									public void onFailureLoad(LoadItem loaditem) {
										imageCallback.imageLoaded(null, url);
									}

									@Override
									public void onEndLoad(LoadItem loaditem) {
										String md5_name = Util.getImgFileName(url);
										Bitmap map = null;
										if (GreenFamilyApplication.getInstance().sdCardIsExist) {
											map = ImageDisk
													.getIntance()
													.getAdBitmap(
															GreenFamilyApplication
																	.getInstance().SD_PATH
																	+ Constant.IMG_PATH
																	+ md5_name);
										} else {
											map = ImageDisk
													.getIntance()
													.getAdBitmap(
                                                            Constant.IMG_APP_PATH
																	+ md5_name);
										}

										imageCallback.imageLoaded(map, url);
									}
								});
						DownLoadManager.getInstance().downLoad(downloadItem);
					}

				}

			}

			return bitmap;
		}
	}

	/**
	 * 添加图片到内存
	 * 
	 * @param url
	 * @param bitmap
	 */
	public void addBitmap(String url, Bitmap bitmap) {
		synchronized (lock) {
			// The SoftReference means the map never keeps a bitmap alive on its own. Putting an
			// existing URL replaces its entry. Caching null makes later lookups fall through to a
			// disk reload.
			SoftReference<Bitmap> temp = new SoftReference<Bitmap>(bitmap);
			imageCache.put(url, temp);
		}
	}

	/**
	 * 获取图片时回调接口
	 */
	public interface ImageCallback {
		/**
		 * Called with a null bitmap when a download fails, and with the bitmap decoded from the
		 * saved file when the download ends.
		 */
		void imageLoaded(final Bitmap bitmap, final String url);
	}

}
