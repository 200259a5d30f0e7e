package com.belmedor.transportsystems.adapter;

/**
 * 高速路况 list adapter: TrafficReportActivity declares a field of this type for HighWayEntity rows;
 * the highway page shows HTML, so none is ever made.
 */
public class HighWayReportAdapter {
}
