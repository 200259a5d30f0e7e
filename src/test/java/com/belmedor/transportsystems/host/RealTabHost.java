package com.belmedor.transportsystems.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets Android's own TabHost run (Robolectric's built-in shadow fakes it). */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
