/*
 * Robolectric shadow for the SDK sandbox check that LocalActivityManager makes. It answers no for
 * every intent, so the tab activities that HomeActivity hosts start as ordinary activities.
 */
package com.eldero.greenfamily.host;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host setup: LocalActivityManager (HomeActivity's tabs) asks this, which Robolectric can't answer. */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSandboxAuthority {
	/**
	 * The shadow keeps the static signature so Robolectric can match it. The context and intent
	 * are ignored.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
