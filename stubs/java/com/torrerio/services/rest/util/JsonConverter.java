/*
 * Stand-in for the GIS SDK's JsonConverter: JSON text <-> Java objects (Gson underneath), asking the
 * registered JsonDecoderResolvers first for the types they claim.
 */
package com.torrerio.services.rest.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonConverter {
    private static final Gson GSON = new Gson();
    private static final List<JsonDecoderResolver> RESOLVERS = new CopyOnWriteArrayList<JsonDecoderResolver>();

    /** The type a field is decoded as, whatever its declared type. */
    public static class FieldInfo {
        public Class<?> type;
    }

    /** "class name.field name" -> its restricted type. */
    private final Map<String, FieldInfo> restricts = new HashMap<String, FieldInfo>();

    public static void addDecoderResolver(JsonDecoderResolver resolver) {
        RESOLVERS.add(resolver);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static boolean isEncapsulation(Class<?> type) {
        return type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class
                || type == Character.class || type == String.class;
    }

    public void addTypeRestrict(Class objectType, String fieldName, FieldInfo fieldTypeInfo) {
        restricts.put(objectType.getName() + "." + fieldName, fieldTypeInfo);
    }

    public <T> T to(String json, Class<T> type) throws JSONException {
        for (JsonDecoderResolver r : RESOLVERS) {
            if (r.canDecoder(type)) {
                return (T) r.toObject(json, type);
            }
        }
        return (T) commonObjectDecoder(json, type, Collections.emptySet(), null);
    }

    public <T> T toObject(String json, Class<T> type) throws JSONException {
        return to(json, type);
    }

    /** Decodes with Gson, leaving out the excluded fields and applying the type restricts. */
    public Object commonObjectDecoder(String json, Class type, Set excludeFields,
            JsonDecoderResolver.DecoderSetting setting) throws JSONException {
        try {
            JsonElement e = JsonParser.parseString(json);
            if (!e.isJsonObject()) {
                return GSON.fromJson(e, type);
            }
            JsonObject o = e.getAsJsonObject();
            for (Object f : excludeFields) {
                o.remove((String) f);
            }
            Map<String, JsonElement> restricted = new HashMap<String, JsonElement>();
            for (String f : new ArrayList<String>(o.keySet())) {
                if (restricts.containsKey(type.getName() + "." + f)) {
                    restricted.put(f, o.remove(f));
                }
            }
            Object result = GSON.fromJson(o, type);
            for (Map.Entry<String, JsonElement> r : restricted.entrySet()) {
                Class<?> t = restricts.get(type.getName() + "." + r.getKey()).type;
                type.getField(r.getKey()).set(result, to(r.getValue().toString(), t));
            }
            return result;
        } catch (JsonParseException | ReflectiveOperationException ex) {
            throw new JSONException(String.valueOf(ex));
        }
    }

    public Map<String, Object> toMap(String json, Map<String, Class> nameClassMapping) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                Class<?> t = nameClassMapping.get(e.getKey());
                map.put(e.getKey(), t == null ? GSON.fromJson(e.getValue(), Object.class) : to(e.getValue().toString(), t));
            }
        } catch (JSONException | RuntimeException e) {
            throw new IllegalArgumentException(e);
        }
        return map;
    }

    public List toList(String json, Class elementClass) throws JSONException {
        List list = new ArrayList();
        Collections.addAll(list, (Object[]) toArray(new JSONArray(json), elementClass));
        return list;
    }

    public Set toSet(String json, Class elementClass) throws JSONException {
        return new LinkedHashSet(toList(json, elementClass));
    }

    /** A typed array (elementType[]) of the decoded elements. */
    public Object toArray(JSONArray json, Class elementType) throws JSONException {
        Object array = Array.newInstance(elementType, json.length());
        for (int i = 0; i < json.length(); i++) {
            Object v = json.get(i);
            Array.set(array, i, json.isNull(i) ? null
                    : to(v instanceof String ? JSONObject.quote((String) v) : v.toString(), elementType));
        }
        return array;
    }

    /** A JSONObject or JSONArray for a Java object; wrappers and strings as they are. */
    public Object toFormatedObject(Object o) {
        if (o == null || isEncapsulation(o.getClass())) {
            return o;
        }
        try {
            return new JSONTokener(GSON.toJson(o)).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
