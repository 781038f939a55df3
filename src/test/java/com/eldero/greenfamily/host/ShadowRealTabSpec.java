package com.eldero.greenfamily.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host setup: lets the real TabHost.TabSpec code run. */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
