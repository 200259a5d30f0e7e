/* Stand-in for the GIS SDK's TransferTactic: the transit transfer analysis' preference. */
package com.torrerio.android.trafficTransferAnalyst;

public enum TransferTactic {
    LESS_TIME, LESS_TRANSFER, LESS_WALK, MIN_DISTANCE
}
