/*
 * Decodes JSON into a GeoRelationResult, whose source and result fields can each hold either
 * integers or Feature objects. The JsonConverter's common decoder fills every other field, with
 * source and result excluded. The raw JSON object is then inspected to choose the type for those
 * two fields. canDecoder accepts GeoRelationResult and its subclasses, and the two-argument
 * toObject delegates with no decoder setting.
 */
package com.torrerio.services.rest.util;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.torrerio.services.components.commontypes.Feature;
import com.torrerio.services.components.commontypes.GeoRelationResult;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GRRJsonDecoderResolver implements JsonDecoderResolver {
    private static final String SOURCE_KEY = "source";
    private static final String RESULT_KEY = "result";
    JsonConverter converter = new JsonConverter();

    @Override
    public boolean canDecoder(Class targetClass) {
        return GeoRelationResult.class.isAssignableFrom(targetClass);
    }

    @Override
    public Object toObject(String jsonText, Class objectType) throws JSONException {
        return this.toObject(jsonText, objectType, null);
    }

    @Override
    public Object toObject(String jsonText, Class objectType, DecoderSetting decoderSetting) throws JSONException {
        Object result = null;
        // Null text, or a target outside the GeoRelationResult hierarchy, gives null rather than
        // an error.
        if (jsonText != null && GeoRelationResult.class.isAssignableFrom(objectType)) {
            // Parsed into a JSONObject so the raw values under source and result can be inspected
            // directly.
            JSONObject jsonObj = NBSJSONObjectInstrumentation.init(jsonText);
            Set excludeFields = new HashSet();
            excludeFields.addAll(Arrays.asList(RESULT_KEY, SOURCE_KEY));
            // Passes GeoRelationResult.class rather than objectType to the common decoder.
            result = converter.commonObjectDecoder(jsonText, GeoRelationResult.class, excludeFields, decoderSetting);
            if (jsonObj.has(SOURCE_KEY)) {
                Object value = jsonObj.get(SOURCE_KEY);
                // An absent key or an explicit JSON null leaves source as the common decoder
                // produced it.
                if (!JSONObject.NULL.equals(value)) {
                    // Only an Integer or a JSON object is accepted. {"source":5} stores 5, and a
                    // nested object is decoded as a Feature. A string, or a decimal such as 5.5,
                    // throws IllegalArgumentException.
                    if (value instanceof Integer) {
                        ((GeoRelationResult) result).source = (Integer) value;
                    } else if (value instanceof JSONObject) {
                        ((GeoRelationResult) result).source = converter.to(value.toString(), Feature.class);
                    } else {
                        throw new IllegalArgumentException("field " + SOURCE_KEY + "'s value is not valid ");
                    }
                }
            }

            if (jsonObj.has(RESULT_KEY)) {
                Object value = jsonObj.get(RESULT_KEY);
                if (!JSONObject.NULL.equals(value)) {
                    if (value instanceof JSONArray) {
                        JSONArray arr = (JSONArray) value;
                        // An empty array sets result to null rather than to an empty array.
                        if (arr.length() == 0) {
                            ((GeoRelationResult) result).result = null;
                        } else {
                            // The first element decides the element type for the whole array:
                            // [1,2] becomes an Integer array, [{...}] becomes a Feature array, and
                            // ["a"] throws.
                            Object elem = arr.get(0);
                            if (elem instanceof Integer) {
                                ((GeoRelationResult) result).result = (Object[]) converter.toArray(arr, Integer.class);
                            } else if (elem instanceof JSONObject) {
                                ((GeoRelationResult) result).result = (Object[]) converter.toArray(arr, Feature.class);
                            } else {
                                throw new IllegalArgumentException("field " + RESULT_KEY + "'s value is not valid ");
                            }
                        }
                    } else {
                        // A value that is not an array, such as a single number, is rejected.
                        throw new IllegalArgumentException("field " + RESULT_KEY + "'s value is not valid ");
                    }
                }
            }
        }
        return result;
    }

}
