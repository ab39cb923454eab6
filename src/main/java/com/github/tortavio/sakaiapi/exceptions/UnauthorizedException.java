/*
 * Thrown by AbstractSakaiController when a request returns 401. Every constructor fixes that code
 * and leaves any omitted text null in HttpCodeException's fields.
 */
package com.github.tortavio.sakaiapi.exceptions;

import java.net.HttpURLConnection;

import org.jetbrains.annotations.Nullable;

public class UnauthorizedException extends HttpCodeException {

    public UnauthorizedException() {
        this(null);
    }

    public UnauthorizedException(@Nullable final String message) {
        this(message, null);
    }

    public UnauthorizedException(@Nullable final String message, @Nullable final String description) {
        super(HttpURLConnection.HTTP_UNAUTHORIZED, message, description);
    }

}
