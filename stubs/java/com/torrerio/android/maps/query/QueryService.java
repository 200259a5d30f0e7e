/*
 * Stand-in for the GIS SDK's map QueryService: POSTs the parameters as JSON to
 * <map URL>/queryResults.json?queryMode=<mode> and hands the QueryResult (null on failure) to the
 * listener on the worker thread.
 */
package com.torrerio.android.maps.query;

import com.torrerio.android.commons.GisHttp;

public abstract class QueryService {
    private final String url, mode;

    QueryService(String url, String mode) {
        this.url = url;
        this.mode = mode;
    }

    public void process(QueryParameters params, final QueryEventListener listener) {
        GisHttp.post(url + "/queryResults.json?queryMode=" + mode, params, QueryResult.QueryResultInfo.class,
                (info, status) -> {
                    QueryResult result = null;
                    if (info != null) {
                        result = new QueryResult();
                        result.quertyResultInfo = (QueryResult.QueryResultInfo) info;
                    }
                    listener.onQueryStatusChanged(result, status);
                });
    }
}
