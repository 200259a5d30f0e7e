package com.belmedor.transportsystems.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets Android's own TabHost.TabSpec run (Robolectric's built-in shadow fakes it). */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
