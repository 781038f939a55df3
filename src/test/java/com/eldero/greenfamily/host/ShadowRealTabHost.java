package com.eldero.greenfamily.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host setup: lets the real TabHost code run, so HomeActivity's tab activities start. */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
