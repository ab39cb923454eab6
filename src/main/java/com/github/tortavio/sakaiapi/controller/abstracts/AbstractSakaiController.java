/*
 * Base for Sakai REST controllers. It turns a path under the host's direct/ prefix into a URL and
 * runs it synchronously on the static OkHttp client held by SakaiApi. Depending on the helper, it
 * hands back the status code, the body text, parsed JSON or a raw byte stream. Every request goes
 * through executeRequestSync, which turns six error statuses into HttpCodeException subclasses
 * before any caller reads the response. The string-path overloads only build the URL with
 * createURL and then delegate to the URL overloads.
 */
package com.github.tortavio.sakaiapi.controller.abstracts;

import com.github.tortavio.sakaiapi.SakaiApi;
import com.github.tortavio.sakaiapi.SakaiCredential;
import com.github.tortavio.sakaiapi.exceptions.BadRequestException;
import com.github.tortavio.sakaiapi.exceptions.ForbiddenException;
import com.github.tortavio.sakaiapi.exceptions.HttpCodeException;
import com.github.tortavio.sakaiapi.exceptions.NotAcceptableException;
import com.github.tortavio.sakaiapi.exceptions.NotFoundException;
import com.github.tortavio.sakaiapi.exceptions.NotImplementedException;
import com.github.tortavio.sakaiapi.exceptions.UnauthorizedException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractSakaiController {

    /**
     * Host settings; createURL builds every string-path URL from credential.host.
     */
    @NotNull
    protected final SakaiCredential credential;

    /**
     * Gson taken from SakaiApi, used by subclasses to map parsed JSON trees onto model classes.
     */
    @NotNull
    protected final Gson gson;

    protected AbstractSakaiController(@NotNull SakaiCredential credential) {
        this.gson = SakaiApi.getGSON();

        this.credential = credential;
    }

    /**
     * Issues a GET and returns its status. Codes that executeRequestSync maps to exceptions never
     * come back as a value, so a 404 surfaces as NotFoundException rather than as 404. A result is
     * 200, 500 or another unmapped code.
     */
    protected int getCode(@NotNull URL url) throws IOException, HttpCodeException {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        Response response = executeRequestSync(request);

        // Only the code is needed, so the response is closed to release the connection.
        response.close();

        // The code is still readable on the closed Response object; closing releases only the body
        // and connection.
        return response.code();
    }

    protected int getCode(@NotNull String path) throws IOException, HttpCodeException {
        return getCode(createURL(path));
    }

    /**
     * HttpCodeException is unchecked, so mapped error statuses escape this method even though only
     * IOException is declared.
     */
    @NotNull
    protected final String getBody(@NotNull URL url) throws IOException {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .get();

        Response response = executeRequestSync(requestBuilder.build());

        // Reads the whole body into memory as one string; getInputStream avoids that for large
        // content.
        String responseBody = response.body().string();

        response.close();

        return responseBody;
    }

    @NotNull
    protected final String getBody(@NotNull String path) throws IOException {
        return getBody(createURL(path));
    }

    @NotNull
    protected final JsonElement getJson(@NotNull URL url) throws HttpCodeException, IOException {
        // Parses the body text into a tree; callers such as UserController then map it with gson.
        return new JsonParser().parse(getBody(url));
    }

    @NotNull
    protected final JsonElement getJson(@NotNull String path) throws HttpCodeException, IOException {
        return getJson(createURL(path));
    }

    /**
     * Unlike the other readers, this leaves the response open. The caller owns the returned
     * stream, and closing it is what releases the connection.
     */
    @NotNull
    protected final InputStream getInputStream(@NotNull URL url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        Response response = executeRequestSync(request);

        return response.body().byteStream();
    }

    @NotNull
    protected final InputStream getInputStream(@NotNull String path) throws IOException {
        return getInputStream(createURL(path));
    }

    /**
     * POSTs and returns the status, with the same exception mapping and closing as getCode.
     */
    protected int postCode(@NotNull URL url, @Nullable RequestBody requestBody) throws IOException, HttpCodeException {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url);

        if (requestBody != null) {
            requestBuilder = requestBuilder.post(requestBody);
        } else {
            // OkHttp's post needs a non-null body, so a missing one becomes an empty byte body
            // with no media type.
            requestBuilder = requestBuilder.post(RequestBody.create(null, new byte[0]));
        }

        Response response = executeRequestSync(requestBuilder.build());

        response.close();

        return response.code();
    }

    protected int postCode(@NotNull URL url) throws IOException, HttpCodeException {
        return postCode(url, null);
    }

    protected int postCode(@NotNull String path, @Nullable RequestBody requestBody) throws IOException, HttpCodeException {
        return postCode(createURL(path), requestBody);
    }

    protected int postCode(@NotNull String path) throws IOException, HttpCodeException {
        return postCode(path, null);
    }

    @NotNull
    protected final String postBody(@NotNull URL url, @Nullable RequestBody requestBody) throws IOException, HttpCodeException {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url);

        if (requestBody != null) {
            requestBuilder = requestBuilder.post(requestBody);
        } else {
            requestBuilder = requestBuilder.post(RequestBody.create(null, new byte[0]));
        }

        Response response = executeRequestSync(requestBuilder.build());

        String responseBody = response.body().string();

        response.close();

        return responseBody;
    }

    @NotNull
    protected final String postBody(@NotNull URL url) throws IOException, HttpCodeException {
        return postBody(url, null);
    }

    @NotNull
    protected final String postBody(@NotNull String path, @Nullable RequestBody requestBody) throws IOException, HttpCodeException {
        return postBody(createURL(path), requestBody);
    }

    @NotNull
    protected final String postBody(@NotNull String path) throws IOException, HttpCodeException {
        return postBody(path, null);
    }

    @NotNull
    protected final JsonElement jsonPost(@NotNull URL url, @Nullable RequestBody requestBody) throws IOException, HttpCodeException {
        // Parses the text returned by postBody as JSON; the one-argument URL overload below does
        // the same with a null body.
        return new JsonParser().parse(postBody(url, requestBody));
    }

    @NotNull
    protected final JsonElement jsonPost(@NotNull URL url) throws IOException, HttpCodeException {
        return new JsonParser().parse(postBody(url, null));
    }

    @NotNull
    protected final JsonElement jsonPost(@NotNull String path, @Nullable RequestBody requestBody) throws HttpCodeException, IOException {
        return jsonPost(createURL(path), requestBody);
    }

    @NotNull
    protected final JsonElement jsonPost(@NotNull String path) throws HttpCodeException, IOException {
        return jsonPost(path, null);
    }

    /**
     * Every helper sends through here. Codes 400, 401, 403, 404, 406 and 501 throw the matching
     * exception, with the response body text as its message. Any other code, including 500,
     * returns the still-open response, which the caller must close.
     */
    @NotNull
    private final Response executeRequestSync(@NotNull Request request) throws IOException, HttpCodeException {
        Response response = SakaiApi.okHttpClient.newCall(request).execute();

        switch (response.code()) {
            case HttpURLConnection.HTTP_BAD_REQUEST: throw new BadRequestException(response.body().string());
            case HttpURLConnection.HTTP_UNAUTHORIZED: throw new UnauthorizedException(response.body().string());
            case HttpURLConnection.HTTP_FORBIDDEN: throw new ForbiddenException(response.body().string());
            case HttpURLConnection.HTTP_NOT_FOUND: throw new NotFoundException(response.body().string());
            case HttpURLConnection.HTTP_NOT_ACCEPTABLE: throw new NotAcceptableException(response.body().string());
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED: throw new NotImplementedException(response.body().string());
        }

        return response;
    }

    @NotNull
    private final URL createURL(@NotNull String path) throws MalformedURLException {
        return new URL(credential.host.toString() + "direct/" + path);
    }

}
