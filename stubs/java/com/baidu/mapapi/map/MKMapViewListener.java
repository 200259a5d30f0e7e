/*
 * Stand-in for Baidu map SDK v2's MKMapViewListener. The stand-in calls onMapMoveFinish after each
 * move and onMapLoadFinish after the first layout; it has no base-map POIs, screenshots or animations.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {

    void onMapMoveFinish();

    void onClickMapPoi(MapPoi poi);

    void onGetCurrentMap(Bitmap b);

    void onMapAnimationFinish();

    void onMapLoadFinish();
}
