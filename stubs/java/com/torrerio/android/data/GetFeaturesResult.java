/* Stand-in for the GIS SDK's GetFeaturesResult: the features a data service query found. */
package com.torrerio.android.data;

import com.torrerio.services.components.commontypes.Feature;

public class GetFeaturesResult {
    public Feature[] features;
}
