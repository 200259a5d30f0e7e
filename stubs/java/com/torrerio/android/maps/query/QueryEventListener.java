/* Stand-in for the GIS SDK's QueryEventListener: gets a query's QueryResult (or null) with its status, on the service's worker thread. */
package com.torrerio.android.maps.query;

import com.torrerio.android.commons.EventStatus;

public abstract class QueryEventListener {
    public abstract void onQueryStatusChanged(Object sourceObject, EventStatus status);
}
