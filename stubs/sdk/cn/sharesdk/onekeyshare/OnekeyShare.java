// Stand-in for ShareSDK's share sheet: show() shares nothing; it keeps this OnekeyShare so a run
// can read what would be shared and answer for the user.
// Hooks for a run: OnekeyShare.last() is the last one shown (null if none); get(key) reads
// "title", "titleUrl", "text", "imageUrl", "url", "comment"; complete() / cancel() report the
// share as done / cancelled through the callback (onComplete / onCancel), on the calling thread.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnekeyShare {
	/** The platform a run's answer comes from. */
	private static final String SHARED_TO = "Wechat";
	private static volatile OnekeyShare last;

	private final Map<String, String> content = new HashMap<String, String>();
	private final List<String> hiddenPlatforms = new ArrayList<String>();
	private boolean sso = true;
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
		sso = false;
	}

	public void addHiddenPlatform(String platform) {
		hiddenPlatforms.add(platform);
	}

	public void setTitle(String title) {
		content.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		content.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		content.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		content.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		content.put("url", url);
	}

	public void setComment(String comment) {
		content.put("comment", comment);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Opens no menu, whereas OnekeyShare's show lists the platforms, shares to the one picked and
	 * then calls the callback; here only complete() or cancel() reach the callback.
	 */
	public void show(Context context) {
		last = this;
	}

	/** For a run: the last share sheet shown. */
	public static OnekeyShare last() {
		return last;
	}

	/** For a run: a field of what would be shared. */
	public String get(String key) {
		return content.get(key);
	}

	/** For a run: the user shared it. */
	public void complete() {
		if (callback != null) {
			callback.onComplete(new Platform(SHARED_TO), Platform.ACTION_SHARE,
					new HashMap<String, Object>());
		}
	}

	/** For a run: the user cancelled. */
	public void cancel() {
		if (callback != null) {
			callback.onCancel(new Platform(SHARED_TO), Platform.ACTION_SHARE);
		}
	}
}
