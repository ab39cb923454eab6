/*
 * Thrown by AbstractSakaiController when a request returns 404. Every constructor fixes that code
 * and leaves any omitted text null in HttpCodeException's fields.
 */
package com.github.tortavio.sakaiapi.exceptions;

import java.net.HttpURLConnection;

import org.jetbrains.annotations.Nullable;

public class NotFoundException extends HttpCodeException {

    public NotFoundException() {
        this(null);
    }

    public NotFoundException(@Nullable final String message) {
        this(message, null);
    }

    public NotFoundException(@Nullable final String message, @Nullable final String description) {
        super(HttpURLConnection.HTTP_NOT_FOUND, message, description);
    }

}
