/* Stand-in for xUtils 2's HttpException: an HTTP error status or an I/O failure. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(int status, String reason) {
        super(status + " " + reason);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
