/*
 * Runs DataUtil.excute_geoSQL against StandInServer, which is started once per class. It checks
 * the names of the matching features, the point of the first feature, and that a quote in the
 * search text cannot widen the query.
 */
package com.belmedor.transportsystems.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrerio.android.data.GetFeaturesResult;
import com.torrerio.android.maps.Point2D;
import com.torrerio.services.components.commontypes.Feature;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The GIS POI query that the search screens run, answered by the stand-in GIS server. */
@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static List<String> names(GetFeaturesResult result) {
        List<String> names = new ArrayList<String>();
        for (Feature f : result.features) {
            // Takes field 0 of each feature as its name.
            names.add(f.fieldValues[0]);
        }
        return names;
    }

    @Test
    public void poiQueryFindsTheNamesThatMatch() {
        GetFeaturesResult result = DataUtil.excute_geoSQL("停车场");
        List<String> names = names(result);
        assertTrue(names.contains("二七广场停车场"));
        assertTrue(names.contains("会展中心地下停车场"));
        for (String name : names) {
            assertTrue(name, name.contains("停车场"));
        }
        Feature first = result.features[0];
        List<Point2D> points = DataUtil.getPiontsFromGeometry(first.geometry);
        assertEquals(1, points.size());
        // The point must fall between 113 and 115 east and between 34 and 35 north, so its
        // coordinates are in degrees, not in projected units.
        assertTrue(points.get(0).x > 113 && points.get(0).x < 115 && points.get(0).y > 34 && points.get(0).y < 35);
    }

    @Test
    public void quoteInTheNameIsEscapedNotInjected() {
        // If the quote reached the query unescaped, the added clause would match every name. Zero
        // features shows that it was searched for as text.
        assertEquals(0, DataUtil.excute_geoSQL("x' or NAME like '%").features.length);
    }
}
