/*
 * Models an HTTP 501 response as an HttpCodeException. The three constructors chain down to one
 * super call with the fixed 501 code, and leave the message and description null when they are
 * omitted.
 */
package com.github.tortavio.sakaiapi.exceptions;

import java.net.HttpURLConnection;

import org.jetbrains.annotations.Nullable;

/**
 * Thrown for HTTP 501. AbstractSakaiController passes the response body as its message.
 */
public class NotImplementedException extends HttpCodeException {

    public NotImplementedException() {
        this(null);
    }

    public NotImplementedException(@Nullable final String message) {
        this(message, null);
    }

    public NotImplementedException(@Nullable final String message, @Nullable final String description) {
        super(HttpURLConnection.HTTP_NOT_IMPLEMENTED, message, description);
    }

}
