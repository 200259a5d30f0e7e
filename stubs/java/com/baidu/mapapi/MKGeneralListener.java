/* Stand-in for Baidu map SDK v2's MKGeneralListener (given to BMapManager.init; the stand-in reports no error). */
package com.baidu.mapapi;

public interface MKGeneralListener {

    void onGetNetworkState(int iError);

    void onGetPermissionState(int iError);
}
