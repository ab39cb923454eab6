/*
 * Unchecked base that carries an HTTP status plus an optional message and description, so request
 * helpers can raise it without declaring it. Throwable's own detail message is never set, so
 * getMessage() returns null. The text lives only in these fields and in toString.
 */
package com.github.tortavio.sakaiapi.exceptions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HttpCodeException extends RuntimeException {

    public final int httpCode;

    @Nullable
    public final String message;

    @Nullable
    public final String description;

    public HttpCodeException(int httpCode) {
        this(httpCode, null);
    }

    public HttpCodeException(int httpCode, @Nullable String message) {
        this(httpCode, message, null);
    }

    public HttpCodeException(int httpCode, @Nullable String message, @Nullable String description) {
        this.httpCode = httpCode;
        this.message = message;
        this.description = description;
    }

    @NotNull
    @Override
    public String toString() {
        // For code 404, message x and no description, the result is HTTP CODE: 404 Message: x; a
        // null message or description is simply omitted.
        String result = "HTTP CODE: " + Integer.toString(httpCode);

        if (message != null) {
            result += " Message: " + message;
        }

        if (description != null) {
            result += " Description: " + description;
        }

        return result;
    }

}
