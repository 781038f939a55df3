// Stand-in for ShareSDK: a platform's stored sign-in (empty: nobody signs in through the stand-in).
package cn.sharesdk.framework;

public class PlatformDb {
	String token;
	String userId;

	/**
	 * Always null here, whereas ShareSDK gives the token stored at sign-in.
	 */
	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
