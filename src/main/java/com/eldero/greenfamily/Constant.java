/*
 * Application-wide constants: device and system strings sent with requests, SMS gateway settings,
 * storage folders under the sdcard or the app's own files directory, and share text that screens
 * set before sharing. Its one method, serverUrl, is applied to a request URL before sending. When
 * the greenfamily.server system property is set, it swaps the scheme, host and port of any known
 * server for that value. Paths, queries and fragments are kept, and any other URL passes through
 * unchanged.
 */
package com.eldero.greenfamily;

/**
 * 全局常量
 */
public class Constant {
	/** 设备类型，登录/验证码接口的 deviceType */
	public static final String DeviceType = "Android";
	/** 请求包装中的 "system" 字段 */
	public static final String sendParam = "android";

	/** 短信/语音验证码网关（凭据不在代码中，这里是占位值） */
	public static final String ACCOUNT_SID = "SMS_ACCOUNT_SID";
	public static final String AUTH_TOKEN = "SMS_AUTH_TOKEN";
	public static final String CODE_APPID = "SMS_APP_ID";
	/**
	 * The trailing slash matters: SERVER_HOSTS strips it so every entry there is scheme+host+port
	 * with no slash.
	 */
	public static final String CODE_URL = "https://sms.gateway.example:8883/";

	/** 百度地图 web 接口 ak（占位值） */
	public static final String POI_AK = "BAIDU_POI_AK";

	/** sdcard 下的目录，接在 SD_PATH 之后 */
	public static final String IMG_PATH = "/greenfamily/img/";
	public static final String LOG_PATH = "/greenfamily/log/";
	public static final String MP4_PATH = "/greenfamily/mp4/";
	public static final String SOUND_PATH = "/greenfamily/sound/";

	/** 没有 sdcard 时程序自己的目录 */
	private static final String APP_PATH = "/data/data/com.eldero.greenfamily/files";
	/**
	 * Each app path is APP_PATH followed by the sdcard subfolder, so IMG_APP_PATH ends in
	 * "/files/greenfamily/img/" with the trailing slash kept.
	 */
	public static final String IMG_APP_PATH = APP_PATH + IMG_PATH;
	public static final String LOG_APP_PATH = APP_PATH + LOG_PATH;
	public static final String MP4_APP_PATH = APP_PATH + MP4_PATH;
	public static final String SOUND_APP_PATH = APP_PATH + SOUND_PATH;

	/** 拼团分享内容，分享前设置 */
	public static String GROUP_TITLE = "";
	/**
	 * These are mutable statics shared by every screen; whatever was set last is what the next
	 * share uses.
	 */
	public static String GROUP_CONTENT = "";
	public static String GROUP_IMAGE = "";

	/** 指向服务器的设置（系统属性），未设置时地址不变 */
	private static final String SERVER_PROPERTY = "greenfamily.server";

	/** 程序写死的服务器地址（scheme+host+port） */
	private static final String[] SERVER_HOSTS = { "http://203.0.113.10:8082",
			"http://203.0.113.1:8082", "http://203.0.113.10:8085",
			"http://203.0.113.10",
			CODE_URL.substring(0, CODE_URL.length() - 1),
			"http://api.map.baidu.com" };

	/**
	 * 请求发出前调用：设置了 greenfamily.server（如 http://127.0.0.1:40123）时，
	 * 把上面这些服务器的 scheme+host+port 换成它，路径和参数不变；否则原样返回。
	 */
	public static String serverUrl(String url) {
		// The property is read on every call, so setting or clearing it at runtime affects the
		// next request.
		String server = System.getProperty(SERVER_PROPERTY);
		if (url == null || server == null || server.length() == 0) {
			return url;
		}
		// Trailing slashes are dropped so that server + rest never doubles the slash; for example
		// "S/" and a rest of "/a?b" give "S/a?b".
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		// Entries are tried in array order and the first valid match wins.
		for (String host : SERVER_HOSTS) {
			if (url.startsWith(host)) {
				String rest = url.substring(host.length());
				// The character after the host must be end of string, '/', '?' or '#'. The
				// portless entry is a prefix of the entries with ports, but for those URLs the
				// rest begins with ':', so this check rejects it.
				if (rest.length() == 0 || "/?#".indexOf(rest.charAt(0)) >= 0) {
					return ascii(server + rest);
				}
			}
		}
		return url;
	}

	/** 像 Android 的 HTTP 栈那样，把地址里的非 ASCII 字符按 UTF-8 百分号编码 */
	private static String ascii(String url) {
		try {
			// The one-argument URI constructor accepts non-ASCII characters, and toASCIIString
			// percent-encodes them as UTF-8. A URL the parser rejects, such as one containing a
			// raw space, is returned unencoded.
			return new java.net.URI(url).toASCIIString();
		} catch (java.net.URISyntaxException e) {
			return url;
		}
	}
}
