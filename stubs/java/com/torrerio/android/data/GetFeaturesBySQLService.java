/*
 * Stand-in for the GIS SDK's GetFeaturesBySQLService: POSTs the parameters as JSON to
 * <data URL>/featureResults.json and hands the GetFeaturesResult (null on failure) to the listener
 * on the worker thread.
 */
package com.torrerio.android.data;

import com.torrerio.android.commons.GisHttp;

public class GetFeaturesBySQLService {
    private final String url;

    public GetFeaturesBySQLService(String url) {
        this.url = url;
    }

    public void process(GetFeaturesBySQLParameters params, final GetFeaturesByGeometryService.GetFeaturesEventListener listener) {
        GisHttp.post(url + "/featureResults.json", params, GetFeaturesResult.class, listener::done);
    }
}
