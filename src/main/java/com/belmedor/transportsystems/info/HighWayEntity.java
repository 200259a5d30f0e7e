package com.belmedor.transportsystems.info;

/**
 * 高速路况: TrafficReportActivity keeps a list of these beside its city reports; the highway page
 * shows the server's HTML instead, so no row is ever made.
 */
public class HighWayEntity {
}
