/* Stand-in for Baidu map SDK v2's MKOfflineMapListener: offline package events, on the main thread. */
package com.baidu.mapapi.map;

public interface MKOfflineMapListener {

    void onGetOfflineMapState(int type, int state);
}
