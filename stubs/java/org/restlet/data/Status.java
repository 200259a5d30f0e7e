/* Stand-in for Restlet's Status: an HTTP status code. */
package org.restlet.data;

public class Status {
    public static final Status CLIENT_ERROR_BAD_REQUEST = new Status(400);

    public final int code;

    public Status(int code) {
        this.code = code;
    }
}
