/* Stand-in for Baidu map SDK v3's SDKInitializer: the stand-in map needs no initialisation. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
