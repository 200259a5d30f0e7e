/*
 * Stand-in for the bus service (util/ServerURL's IP_zhezhouxing, .../WifiBusInterface/transfer/...),
 * answered from CityData's bus lines and stations.
 */
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BusApi {
    private static final String TRANSFER = "wifibus.example/WifiBusInterface/transfer/";

    static void register(StandInServer s) {
        s.route(TRANSFER + "line!getAllLines.action", BusApi::allLines);
    }

    /** Every line's name: [{"line_name": "1路"}, ...]. */
    private static void allLines(StandInServer.Request req) throws IOException {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (CityData.Line line : CityData.get().lines) {
            out.add(Collections.singletonMap("line_name", line.name));
        }
        req.json(new Gson().toJson(out));
    }
}
