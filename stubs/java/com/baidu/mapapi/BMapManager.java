/* Stand-in for Baidu map SDK v2's BMapManager: the stand-in map engine needs no key nor start-up. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        return true;
    }
}
