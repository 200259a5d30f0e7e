/* Stand-in for the GIS SDK's EventStatus: how a service's request ended, as handed to its listener. */
package com.torrerio.android.commons;

public enum EventStatus {
    PROCESS_COMPLETE, PROCESS_FAILED
}
