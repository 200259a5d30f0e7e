/* Stand-in for the GIS SDK's JsonDecoderResolver: decodes the JSON of the types it claims, for JsonConverter. */
package com.torrerio.services.rest.util;

import org.json.JSONException;

public interface JsonDecoderResolver {
    boolean canDecoder(Class targetClass);

    Object toObject(String jsonText, Class objectType) throws JSONException;

    Object toObject(String jsonText, Class objectType, DecoderSetting decoderSetting) throws JSONException;

    /** Decoding options handed through to a resolver (none are used here). */
    class DecoderSetting {
    }
}
