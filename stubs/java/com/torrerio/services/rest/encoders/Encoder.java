/* Stand-in for the GIS SDK's REST Encoder base: Java objects to representations in the media types it supports. */
package com.torrerio.services.rest.encoders;

import java.util.List;

import org.restlet.data.MediaType;
import org.restlet.representation.Representation;

public abstract class Encoder {
    protected abstract List<MediaType> createSupportedMediaTypes();

    public abstract Representation toRepresentation(MediaType mediaType, Object source);

    protected boolean isEncodeAllow(MediaType mediaType) {
        return createSupportedMediaTypes().contains(mediaType);
    }
}
