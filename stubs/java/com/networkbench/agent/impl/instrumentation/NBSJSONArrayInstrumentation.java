/* Stand-in for networkbench's (Tingyun APM) JSONArray wrapper: hands on to org.json. */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {
    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }

    public static String toString(JSONArray json, int indentSpaces) throws JSONException {
        return json.toString(indentSpaces);
    }
}
