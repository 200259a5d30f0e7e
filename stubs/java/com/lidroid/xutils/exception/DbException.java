/* Stand-in for xUtils 2's DbException: wraps an SQLite or mapping failure. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
