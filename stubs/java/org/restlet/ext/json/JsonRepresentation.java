/* Stand-in for Restlet's JSON extension JsonRepresentation: a JSON object or array as an application/json entity. */
package org.restlet.ext.json;

import org.json.JSONArray;
import org.json.JSONObject;
import org.restlet.data.MediaType;
import org.restlet.representation.StringRepresentation;

public class JsonRepresentation extends StringRepresentation {
    public JsonRepresentation(JSONObject json) {
        super(json.toString());
        setMediaType(MediaType.APPLICATION_JSON);
    }

    public JsonRepresentation(JSONArray json) {
        super(json.toString());
        setMediaType(MediaType.APPLICATION_JSON);
    }
}
