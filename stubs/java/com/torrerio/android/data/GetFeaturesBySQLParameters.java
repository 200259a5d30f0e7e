/* Stand-in for the GIS SDK's GetFeaturesBySQLParameters: datasets ("datasource:dataset"), a QueryParameter and a cap. */
package com.torrerio.android.data;

import com.torrerio.services.components.commontypes.QueryParameter;

public class GetFeaturesBySQLParameters {
    public String[] datasetNames;
    public QueryParameter queryParameter;
    public int maxFeatures;
}
