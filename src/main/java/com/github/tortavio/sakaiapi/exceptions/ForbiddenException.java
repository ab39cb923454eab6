/*
 * Thrown by AbstractSakaiController when a request returns 403. Every constructor fixes that code
 * and leaves any omitted text null in HttpCodeException's fields.
 */
package com.github.tortavio.sakaiapi.exceptions;

import java.net.HttpURLConnection;

import org.jetbrains.annotations.Nullable;

public class ForbiddenException extends HttpCodeException {

    public ForbiddenException() {
        this(null);
    }

    public ForbiddenException(@Nullable final String message) {
        this(message, null);
    }

    public ForbiddenException(@Nullable final String message, @Nullable final String description) {
        super(HttpURLConnection.HTTP_FORBIDDEN, message, description);
    }

}
