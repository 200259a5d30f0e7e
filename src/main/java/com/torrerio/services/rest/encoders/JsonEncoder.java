/*
 * Turns Java values into JSON output in two ways: as a Restlet Encoder that builds
 * Representations, and as a JAX-RS MessageBodyWriter that writes to the response stream. Both
 * paths first normalise the value through toFormatedObject. That method keeps JSONObject and
 * JSONArray values as they are, tries to parse strings as JSON, and otherwise asks the
 * JsonConverter. writeTo renders the normalised value with toFormatedString, while
 * toRepresentation picks a representation class from the normalised value's type. Indentation is
 * controlled by isindent, which subclasses can override.
 */
package com.torrerio.services.rest.encoders;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.torrerio.services.rest.util.JsonConverter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.data.CharacterSet;
import org.restlet.ext.json.JsonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;

/**
 * Json编码器
 */
@Produces(MediaType.APPLICATION_JSON)
@Provider
public class JsonEncoder extends Encoder implements MessageBodyWriter<Object> {
    /**
     * Used by every toFormatedObject call on this encoder whose input is not already JSON.
     */
    private JsonConverter converter = new JsonConverter();

    public JsonEncoder() {
    }

    @Override
    public boolean isWriteable(Class<?> type, Type genericType,
                               Annotation[] annotations, javax.ws.rs.core.MediaType mediaType) {
        // Only a media type equal to APPLICATION_JSON_TYPE is writable; type, genericType and
        // annotations are not consulted.
        return MediaType.APPLICATION_JSON_TYPE.equals(mediaType);
    }

    @Override
    public long getSize(Object t, Class<?> type, Type genericType,
                        Annotation[] annotations, javax.ws.rs.core.MediaType mediaType) {
        // Returning -1 tells JAX-RS the length is not known in advance, since the body is only
        // rendered inside writeTo.
        return -1;
    }

    @Override
    public void writeTo(Object t, Class<?> type, Type genericType,
                        Annotation[] annotations, javax.ws.rs.core.MediaType mediaType,
                        MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream)
            throws IOException, WebApplicationException {
        // A null entity, or one that toFormatedObject turns into null, leaves the stream untouched
        // and sets no Content-Type header.
        if (null != t) {
            Object obj = toFormatedObject(t);
            if (null != obj) {
                // The charset parameter is appended to the negotiated type's string form, so
                // application/json becomes application/json;charset=UTF-8, matching the UTF-8
                // writer below.
                httpHeaders.putSingle("Content-Type", mediaType.toString() + ";charset=UTF-8");
                String result = toFormatedString(obj);
                Writer writer = new BufferedWriter(new OutputStreamWriter(entityStream, "utf-8"));
                // A null rendering still reaches the close call, leaving an empty body.
                if (result != null) {
                    writer.write(result, 0, result.length());
                }
                // Closing flushes the buffered writer; without it the text could stay in the
                // buffer. Closing also closes entityStream.
                writer.close();
            }
        }
    }

    @Override
    protected List<org.restlet.data.MediaType> createSupportedMediaTypes() {
        List<org.restlet.data.MediaType> resultMediaTypes = new ArrayList<org.restlet.data.MediaType>();
        // Only application/json is listed here, unlike the decoder, which also lists
        // application/jsonp.
        resultMediaTypes.add(org.restlet.data.MediaType.APPLICATION_JSON);
        return resultMediaTypes;
    }

    @Override
    public Representation toRepresentation(org.restlet.data.MediaType sourceMediaType, Object source) {
        org.restlet.data.MediaType mediaType = sourceMediaType;
        // Returns null for a null source, or for a media type that isEncodeAllow rejects, before
        // any conversion work is done.
        if (null == source || !isEncodeAllow(mediaType)) {
            return null;
        }
        Object obj = toFormatedObject(source);
        if (null == obj) {
            return null;
        }

        Representation representation = null;
        if (obj instanceof JSONArray) {
            // 如果转换内容为jsonArray,需要返回jsonArray
            JSONArray jsonArray = (JSONArray) obj;
            representation = new JsonRepresentation(jsonArray);
        } else if (obj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) obj;
            representation = new JsonRepresentation(jsonObject);
        } else if (obj.getClass().isPrimitive() || obj instanceof String) {
            String strValue = obj.toString();
            representation = new StringRepresentation(strValue);
            representation.setCharacterSet(CharacterSet.UTF_8);
        } else if (JsonConverter.isEncapsulation(source.getClass())) {
            representation = new StringRepresentation(source.toString());
            representation.setCharacterSet(CharacterSet.UTF_8);
        }
        // When no branch matched, null is returned with no media type set. Otherwise the caller's
        // media type is applied to whichever representation was built.
        if (null != representation) {
            representation.setMediaType(mediaType);
        }
        return representation;
    }

    /**
     * 把一个java对象转换为对应的json对象
     */
    protected Object toFormatedObject(Object obj) {
        Object result = null;
        if (obj instanceof JSONArray || obj instanceof JSONObject) {
            result = obj;
        } else if (obj instanceof String) {
            // A string is tried first as a JSON object and then as a JSON array. For example,
            // "[1,2]" fails the object parse and becomes a two-element JSONArray, while "hello"
            // fails both parses and falls through to the converter as the original string.
            try {
                result = NBSJSONObjectInstrumentation.init((String) obj);
            } catch (JSONException e) {
                try {
                    result = NBSJSONArrayInstrumentation.init((String) obj);
                } catch (JSONException ex) {
                    result = null;
                }
            }

        }
        if (result == null) {
            // Also reached for every input that is neither a String nor a JSON value, so the
            // converter handles plain Java objects.
            result = converter.toFormatedObject(obj);
        }
        return result;

    }

    protected String toFormatedString(Object obj) {
        try {
            String result = null;
            // Because isindent returns false by default, every value goes through its own
            // toString, giving compact JSON for JSONObject and JSONArray.
            boolean isindent = isindent();
            if (isindent) {
                if (obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    // Indented output uses two spaces per nesting level.
                    result = !(json instanceof JSONObject) ? json.toString(2) : NBSJSONObjectInstrumentation.toString((JSONObject) json, 2);
                } else if (obj instanceof JSONArray) {
                    JSONArray json = (JSONArray) obj;
                    result = !(json instanceof JSONArray) ? json.toString(2) : NBSJSONArrayInstrumentation.toString((JSONArray) json, 2);
                } else {
                    result = obj.toString();
                }
            } else {
                result = obj.toString();
            }

            return result;
        } catch (JSONException e) {
            // A JSONException raised while rendering is rethrown as an unchecked
            // WebApplicationException, which writeTo declares.
            throw new WebApplicationException(e);
        }
    }

    /**
     * Hook for subclasses: returning true makes toFormatedString indent JSONObject and JSONArray
     * output by two spaces.
     */
    protected boolean isindent() {
        return false;
    }
}
