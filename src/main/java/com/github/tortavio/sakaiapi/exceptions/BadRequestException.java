/*
 * Thrown by AbstractSakaiController when a request returns 400. Every constructor fixes that code
 * and leaves any omitted text null in HttpCodeException's fields.
 */
package com.github.tortavio.sakaiapi.exceptions;

import java.net.HttpURLConnection;

import org.jetbrains.annotations.Nullable;

public class BadRequestException extends HttpCodeException {

    public BadRequestException() {
        this(null);
    }

    public BadRequestException(@Nullable final String message) {
        this(message, null);
    }

    public BadRequestException(@Nullable final String message, @Nullable final String description) {
        super(HttpURLConnection.HTTP_BAD_REQUEST, message, description);
    }

}
