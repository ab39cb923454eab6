/*
 * Base for controllers that call a server's endpoints under "direct/" relative to the credential's
 * host, through the shared OkHttp client held by SakaiApi. The GET and POST helpers read the whole
 * response body as text and close the response, and the JSON variants parse that text with Gson's
 * JsonParser. The PUT and DELETE helpers throw NotImplementedException. getStream fetches any
 * absolute URL and hands its body stream to the caller.
 */
package com.github.tortavio.sakaiapi.controller.abstracts;

import com.github.tortavio.sakaiapi.SakaiApi;
import com.github.tortavio.sakaiapi.SakaiCredential;
import com.github.tortavio.sakaiapi.exceptions.HttpCodeException;
import com.github.tortavio.sakaiapi.exceptions.NotImplementedException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public abstract class AbstractController {

    @NotNull
    protected final SakaiCredential credential;
    @NotNull
    protected final Gson gson = SakaiApi.getGSON();

    protected AbstractController(@NotNull final SakaiCredential credential) {
        this.credential = credential;
    }

    @NotNull
    protected String bodyPost(@NotNull final String path) throws HttpCodeException, IOException {
        // The URL is plain string concatenation, so the host must end with a slash: host "H/" and
        // path "site.json" give "H/direct/site.json".
        final Request.Builder requestBuilder = new Request.Builder()
                .url(credential.host.toString() + "direct/" + path)
                .post(RequestBody.create(null, new byte[0]));

        final Response response = SakaiApi.okHttpClient.newCall(requestBuilder.build()).execute();
        // The body is read fully into a string before the response is closed, since closing
        // releases the body's stream.
        final String responseBody = response.body().string();

        //TODO check response
        response.close();

        return responseBody;
    }


    protected JsonElement jsonGet(@NotNull final String path) throws HttpCodeException, IOException {
        final Request.Builder requestBuilder = new Request.Builder()
                .url(credential.host.toString() + "direct/" + path)
                .get();

        final Response response = SakaiApi.okHttpClient.newCall(requestBuilder.build()).execute();
        final String responseBody = response.body().string();

        //TODO check response
        response.close();

        return new JsonParser().parse(responseBody);
    }

    protected JsonElement jsonPost(@NotNull final String path) throws HttpCodeException, IOException {
        // Reuses bodyPost, then parses its text as JSON.
        return new JsonParser().parse(bodyPost(path));
    }

    protected JsonElement jsonPut(@NotNull final String path) throws HttpCodeException {
        throw new NotImplementedException();
    }

    protected JsonElement jsonDelete(@NotNull final String path) throws HttpCodeException {
        throw new NotImplementedException();
    }

    protected InputStream getStream(@NotNull final String url) throws IOException {
        // A malformed string makes the URL constructor throw MalformedURLException, which is an
        // IOException.
        return getStream(new URL(url));
    }

    protected InputStream getStream(@NotNull final URL url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        Response response = SakaiApi.okHttpClient.newCall(request).execute();
        
        // The response is left open so the stream stays readable, so the caller must close the
        // returned stream.
        return  response.body().byteStream();
    }

}
