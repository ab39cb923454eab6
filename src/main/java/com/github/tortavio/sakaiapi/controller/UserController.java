package com.github.tortavio.sakaiapi.controller;

import com.github.tortavio.sakaiapi.SakaiApi;
import com.github.tortavio.sakaiapi.SakaiCredential;
import com.github.tortavio.sakaiapi.controller.abstracts.AbstractSakaiController;
import com.github.tortavio.sakaiapi.exceptions.HttpCodeException;
import com.github.tortavio.sakaiapi.exceptions.NotImplementedException;
import com.github.tortavio.sakaiapi.models.User;
import com.github.tortavio.threading.Task;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps the Sakai "direct" user endpoints. Each call returns a Task that runs the request when the
 * Task executes, not when the method is called.
 */
public class UserController extends AbstractSakaiController {

    public UserController(@NotNull SakaiCredential credential) {
        super(credential);
    }

    /**
     * GET - http://host/direct/user.json - this lists all users in the
     * system as a json object with the array stored within "user_collection"
     */
    @NotNull
    public Task<User[]> get() throws IOException {
        return new Task<>(new Callable<User[]>() {
            @Override
            public User[] call() throws Exception {
                // The user list arrives wrapped in an object, so it is read into UserCollection
                // and only the inner array is returned.
                User.UserCollection userColection = gson.fromJson(getJson("user.json"), User.UserCollection.class);

                return userColection.user_collection;
            }
        });
    }

    /**
     * GET - http://host/direct/user/{eId}.json - this gets the
     * user object data as a json object.
     *
     * @param eId User id (not the user internal sakai id) or username.
     */
    @NotNull
    public Task<User> get(@NotNull final String eId) throws IOException {
        return new Task<>(new Callable<User>() {
            @Override
            public User call() throws Exception {
                // eId goes into the path without encoding, so it must already be safe to use in a
                // URL path.
                return gson.fromJson(getJson("user/" + eId + ".json"), User.class);
            }
        });
    }

    /**
     * Creating a user is not implemented.
     */
    @NotNull
    public Task<Object> post() {
        // Throws at call time rather than returning a Task that fails later.
        throw new NotImplementedException();
    }

    /**
     * Updating a user is not implemented.
     */
    @NotNull
    public Task<Object> put() {
        throw new NotImplementedException();
    }

    /**
     * Deleting a user is not implemented.
     */
    @NotNull
    public Task<Object> delete() {
        throw new NotImplementedException();
    }

    /**
     * This allows you to validate the password for a user directly via a web service.
     * The request is always sent over https; any network error counts as an invalid password.
     *
     * @param username User id or username.
     * @param password User password.
     */
    public Task<Boolean> validatePassword(@NotNull final String username, @NotNull final String password) {
        return new Task<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                URL httpsURL = null;

                try {
                    httpsURL = new URL("https", credential.host.getHost(), credential.host.getPort(), credential.host.getFile());
                } catch (MalformedURLException e) {
                    throw new RuntimeException(e);
                }

                Request.Builder requestBuilder = new Request.Builder()
                        .url(httpsURL.toString() + "direct/user/validatePassword?username="
                                + URLEncoder.encode(String.valueOf(username), "UTF-8"))
                        // The password goes in the form body, kept out of the URL and so out of logs.
                        .post(new FormBody.Builder().add("password", String.valueOf(password)).build());

                try {
                    // This calls the client directly, bypassing executeRequestSync, so 401 or 404
                    // gives false here instead of an HttpCodeException.
                    Response response = SakaiApi.okHttpClient.newCall(requestBuilder.build()).execute();

                    boolean successful = response.isSuccessful();

                    // Closing the response releases the connection. Only the status code is
                    // needed, not the body.
                    response.close();

                    return successful;
                } catch (IOException e) {
                    return false;
                }
            }
        });
    }

    /**
     * Check if a user exists.
     *
     * @param eId User id or username.
     */
    public Task<Boolean> exists(@NotNull final String eId) {
        return new Task<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    // getCode throws for 400/401/403/404/406/501, and those become false. Any
                    // other code except 200, such as 204 or 500, is also false.
                    int code = getCode("user/" + eId + "/exists");

                    return code == HttpURLConnection.HTTP_OK;
                } catch (IOException e) {
                    return false;
                } catch (HttpCodeException e) {
                    return false;
                }
            }
        });
    }

    /**
     * This allows you to get a reference to the currently logged in user.
     */
    @NotNull
    public Task<User> current() throws IOException {
        return new Task<>(new Callable<User>() {
            @Override
            public User call() throws Exception {
                return gson.fromJson(getJson("user/current.json"), User.class);
            }
        });
    }

}
