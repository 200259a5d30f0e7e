/* Stand-in for the GIS SDK's REST HttpException: an error to answer with the given HTTP status. */
package com.torrerio.services.rest;

import org.restlet.data.Status;

public class HttpException extends RuntimeException {
    public final Status status;

    public HttpException(Status status, String message, Throwable cause) {
        super(message, cause);
        this.status = status;
    }
}
