/* Stand-in for Baidu map SDK v2's MKSearchListener: MKSearch's answers, on the main thread. */
package com.baidu.mapapi.search;

public interface MKSearchListener {

    void onGetPoiResult(MKPoiResult res, int type, int error);

    void onGetTransitRouteResult(MKTransitRouteResult res, int error);

    void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

    /**
     * Never called here, since this stub's MKSearch has no walkingSearch, unlike the SDK's.
     */
    void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

    void onGetAddrResult(MKAddrInfo res, int error);

    void onGetBusDetailResult(MKBusLineResult res, int error);

    void onGetSuggestionResult(MKSuggestionResult res, int error);

    void onGetPoiDetailSearchResult(int type, int error);

    void onGetShareUrlResult(MKShareUrlResult res, int type, int error);
}
