/* Stand-in for the GIS SDK's REST Decoder base: text to Java objects in the media types it supports. */
package com.torrerio.services.rest.decoders;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.restlet.data.MediaType;

public abstract class Decoder {
    public abstract <T> T toObject(String text, Class<T> targetClass) throws JSONException;

    public abstract Map<String, Object> toMap(String text, Map<String, Class> nameClassMapping);

    public abstract <T> List<T> toList(String text, Class<T> elementClass) throws JSONException;

    public abstract Set toSet(String text, Class elementClass) throws JSONException;

    protected abstract List<MediaType> createSupportedMediaTypes();
}
