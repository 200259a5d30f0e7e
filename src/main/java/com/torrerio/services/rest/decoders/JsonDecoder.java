/*
 * Turns JSON text into Java objects in two ways: as a Decoder with typed helpers for an object,
 * map, list, set or array, and as a JAX-RS MessageBodyReader for request bodies. Each typed helper
 * checks its arguments and then delegates to the JsonConverter held in the converter field.
 * readFrom reads the whole entity stream into one string and decodes it with a fresh
 * JsonConverter, turning parse failures into a 400 response. Resolvers are registered through a
 * static JsonConverter method rather than on this instance's converter.
 */
package com.torrerio.services.rest.decoders;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.torrerio.services.rest.HttpException;
import com.torrerio.services.rest.util.JsonConverter;
import com.torrerio.services.rest.util.JsonDecoderResolver;
import com.torrerio.services.util.ResourceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.Provider;

import org.json.JSONArray;
import org.json.JSONException;
import org.restlet.data.MediaType;
import org.restlet.data.Status;

@Consumes("application/json")
@Provider
public class JsonDecoder extends Decoder implements MessageBodyReader<Object> {

    /**
     * Supplies the localized text for every argument and request error raised below, looked up by
     * message key.
     */
    private ResourceManager resourceManager = new ResourceManager("resource/CommonsUtilsRest");
    private JsonConverter converter;

    public JsonDecoder() {
        converter = new JsonConverter();
    }

    /**
     * A null text yields null rather than an error. Once text is present, a null target class is
     * rejected before any parsing. The converter does the decoding and may throw JSONException on
     * malformed text.
     */
    @Override
    public <T> T toObject(String text, Class<T> targetClass) throws JSONException {
        if (text == null) {
            return null;
        } else if (targetClass == null) {
            // targetClass 不能为空
            throw new IllegalArgumentException(resourceManager.getMessage("JsonDecoder.toObject.argument.targetClass.null"));
        }

        T result = converter.<T>toObject(text, targetClass);
        return result;
    }

    /**
     * Same null rules as toObject: null text gives null, and a null mapping is rejected. The
     * mapping is handed to the converter together with the text.
     */
    @Override
    public Map<String, Object> toMap(String text, Map<String, Class> nameClassMapping) {
        if (text == null) {
            return null;
        } else if (nameClassMapping == null) {
            // nameClassMapping 不能为空
            throw new IllegalArgumentException(resourceManager.getMessage("JsonDecoder.argument.nameClassMapping.null"));
        }

        return converter.toMap(text, nameClassMapping);
    }

    /**
     * Unlike toObject and toMap, a null text is an error here rather than a null result, so
     * callers that allow an absent body must check the text themselves.
     */
    @Override
    public <T> List<T> toList(String text, Class<T> elementClass) throws JSONException {
        if (text == null) {
            throw new IllegalArgumentException(resourceManager.getMessage("JsonDecoder.argument.text.null"));
        } else if (elementClass == null) {
            throw new IllegalArgumentException(resourceManager.getMessage("JsonDecoder.argument.elementClass.null"));
        }
        List list = converter.toList(text, elementClass);
        return list;
    }

    /**
     * Follows the same argument rules as toList before handing the text and element class to the
     * converter.
     */
    @Override
    public Set toSet(String text, Class elementClass) throws JSONException {
        if (text == null) {
            throw new IllegalArgumentException(resourceManager.getMessage("JsonDecoder.argument.text.null"));
        } else if (elementClass == null) {
            throw new IllegalArgumentException(resourceManager.getMessage("JsonDecoder.argument.elementClass.null"));
        }
        Set set = converter.toSet(text, elementClass);
        return set;
    }

    @Override
    protected List<MediaType> createSupportedMediaTypes() {
        // The returned list holds application/json and a media type built from the string
        // application/jsonp.
        List<MediaType> resultMediaTypes = new ArrayList<MediaType>();
        resultMediaTypes.add(MediaType.APPLICATION_JSON);
        resultMediaTypes.add(new MediaType("application/jsonp"));
        return resultMediaTypes;
    }

    public Object toArray(JSONArray jsonArray, Class arrayElementType) throws JSONException {
        // The element type is checked first, so a null type fails even when the array is null. A
        // null array with a valid type then yields null.
        if (arrayElementType == null) {
            throw new IllegalArgumentException(resourceManager.getMessage("JsonDecoder.argument.arrayElementType.null"));
        }

        return jsonArray == null ? null : converter.toArray(jsonArray, arrayElementType);
    }

    public Object toArray(String jsonArrayText, Class arrayElementType) throws JSONException {
        // The text is parsed into a JSONArray before the other overload checks the element type,
        // so malformed text with a null type fails with JSONException. Null text returns null
        // without the type being checked at all.
        return jsonArrayText == null ? null : this.toArray(NBSJSONArrayInstrumentation.init(jsonArrayText), arrayElementType);
    }

    /**
     * 将给定的 resolver 注册到 JsonConverter（静态注册）。
     */
    public void addResolvers(List<JsonDecoderResolver> resolvers) {
        if (resolvers != null) {
            for (JsonDecoderResolver decoderResolver : resolvers) {
                JsonConverter.addDecoderResolver(decoderResolver);
            }
        }
    }

    public void addTypeRestrict(Class objectType, String fieldName, JsonConverter.FieldInfo fieldTypeInfo) {
        converter.addTypeRestrict(objectType, fieldName, fieldTypeInfo);
    }

    @Override
    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, javax.ws.rs.core.MediaType mediaType) {
        // Returns true for any type, generic type and media type without inspecting any argument.
        return true;
    }

    @Override
    public Object readFrom(Class<Object> type, Type genericType, Annotation[] annotations, javax.ws.rs.core.MediaType mediaType,
                           MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException, WebApplicationException {
        // The body is decoded as UTF-8 whatever charset mediaType or the headers carry.
        BufferedReader br = new BufferedReader(new InputStreamReader(entityStream,
                "utf-8"));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // readLine strips line terminators and the lines are appended with no separator, so a body
        // whose two lines are {"a": and 1} becomes {"a":1}.
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        JsonConverter jsonDecoder = new JsonConverter();
        String json = sb.toString();
        Object result = null;
        try {
            // Decodes into the raw class only; genericType is not used.
            result = jsonDecoder.to(json, type);
        } catch (JSONException e) {
            // A JSONException becomes an HttpException with status 400 and the localized
            // requestEntity.notValid message, keeping the parse error as its cause. Other
            // exceptions from the converter propagate unchanged.
            throw new HttpException(Status.CLIENT_ERROR_BAD_REQUEST, resourceManager.getMessage("requestEntity.notValid"), e);
        }
        return result;
    }
}
