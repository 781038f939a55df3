/*
 * Pull-event listener whose constructor and methods all have empty bodies, so it plays nothing.
 * onPullEvent is final, so subclasses cannot change its handling.
 */
package com.eldero.greenfamily.view.fresh;

import android.content.Context;
import android.view.View;

public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {

	public SoundPullEventListener(Context context) {

	}

	@Override
	final public void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State event, PullToRefreshBase.Mode direction) {

	}

	public void addSoundEvent(PullToRefreshBase.State event, int resId) {

	}

	public void clearSounds() {

	}

}
