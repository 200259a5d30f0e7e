/* Stand-in for the GIS SDK's GetFeaturesByGeometryService: here only its listener, which the data services report to. */
package com.torrerio.android.data;

import com.torrerio.android.commons.EventStatus;

import java.util.concurrent.CountDownLatch;

public class GetFeaturesByGeometryService {

    /** Gets a data query's GetFeaturesResult (or null) with its status, on the service's worker thread. */
    public abstract static class GetFeaturesEventListener {
        private final CountDownLatch processed = new CountDownLatch(1);

        public abstract void onGetFeaturesStatusChanged(Object sourceObject, EventStatus status);

        /** Blocks until the listener has been told the outcome. */
        public void waitUntilProcessed() throws InterruptedException {
            processed.await();
        }

        void done(Object result, EventStatus status) {
            try {
                onGetFeaturesStatusChanged(result, status);
            } finally {
                processed.countDown();
            }
        }
    }
}
