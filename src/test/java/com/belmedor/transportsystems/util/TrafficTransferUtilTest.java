package com.belmedor.transportsystems.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belmedor.transportsystems.info.TrafficInfo;
import com.belmedor.transportsystems.util.TrafficTransferUtil.SinglePath;
import com.belmedor.transportsystems.util.TrafficTransferUtil.SolutionsResult;
import com.torrerio.android.trafficTransferAnalyst.TransferTactic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

import standin.BaiduStandIn;
import standin.StandInServer;

/** The transfer analysis: each tactic orders the plans by its measure; bad points fail. */
@RunWith(RobolectricTestRunner.class)
public class TrafficTransferUtilTest {

    private static TrafficInfo at(String name, double lng, double lat) {
        double[] gcj = BaiduStandIn.toGcj(lng, lat); // the app sends GCJ-02
        TrafficInfo info = new TrafficInfo();
        info.setName(name);
        info.setLng(gcj[0] + "");
        info.setLat(gcj[1] + "");
        return info;
    }

    /** The plans in the tactic's order, checked: each one's measure is no less than the one before. */
    private static List<String> ordered(TransferTactic tactic, ToDoubleFunction<SinglePath> measure) {
        SolutionsResult r = TrafficTransferUtil.excuteTransferAnalyst(ServerURL.url_mapTraffic, tactic,
                at("郑州火车站", 113.658, 34.745), at("金水河宾馆", 113.679, 34.769));
        assertTrue(r.groupNames.size() > 2);
        assertEquals(r.groupNames.size(), r.pathsResults.size());
        List<Double> out = new ArrayList<Double>();
        for (String name : r.groupNames) {
            double sum = 0;
            for (SinglePath p : r.pathsResults.get(name).paths) {
                sum += measure.applyAsDouble(p);
            }
            assertTrue(out.isEmpty() || sum >= out.get(out.size() - 1) - 2); // metres are rounded per leg
            out.add(sum);
        }
        return r.groupNames;
    }

    @Test
    public void tacticsOrderThePlansAndBadPointsFail() throws Exception {
        StandInServer.start();
        List<String> rides = ordered(TransferTactic.LESS_TRANSFER, p -> p.isWalking ? 0 : 1);
        List<String> walks = ordered(TransferTactic.LESS_WALK, p -> p.isWalking ? p.distance : 0);
        List<String> metres = ordered(TransferTactic.MIN_DISTANCE, p -> p.distance);
        assertNotEquals(rides, walks);
        assertNotEquals(walks, metres);
        assertNotEquals(metres, rides);

        TrafficInfo bad = at("二七广场", 113.668, 34.753);
        bad.setLng("东经113度");
        assertNull(TrafficTransferUtil.excuteTransferAnalyst(ServerURL.url_mapTraffic, TransferTactic.LESS_TIME,
                bad, at("会展中心", 113.7235, 34.769)));
    }
}
