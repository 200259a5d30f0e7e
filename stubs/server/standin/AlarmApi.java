/*
 * Stand-in for the bus arrival check of the get-on alarms (service/AlarmGetonManager's
 * https://bus.example/WifiBusInterface/transfer/bus!getBusCome.action), answered from CityData's
 * bus model (CityData.running at CityData.clock()).
 */
package standin;

import java.io.IOException;

public class AlarmApi {

    static void register(StandInServer s) {
        s.route("bus.example/WifiBusInterface/transfer/bus!getBusCome.action", AlarmApi::busCome);
    }

    /**
     * POST lineName, isUpDown, stationNum, len: "1" when a bus of that line is at one of the stations
     * stationNum-len .. stationNum (one-based, in the direction's own order; both directions run the
     * same timetable), else "0". An unknown line is "0".
     */
    private static void busCome(StandInServer.Request req) throws IOException {
        String num = req.param("stationNum"), len = req.param("len");
        if (req.param("isUpDown") == null || num == null || len == null) {
            req.respond(400, "text/plain;charset=UTF-8", "lineName, isUpDown, stationNum and len required");
            return;
        }
        int last = Integer.parseInt(num), first = last - Integer.parseInt(len);
        String come = "0";
        CityData.Line line = CityData.get().line(String.valueOf(req.param("lineName")));
        if (line != null) {
            for (CityData.Running r : CityData.get().running(line, CityData.clock())) {
                if (r.station >= first && r.station <= last) {
                    come = "1";
                }
            }
        }
        req.respond(200, "text/plain;charset=UTF-8", come);
    }
}
