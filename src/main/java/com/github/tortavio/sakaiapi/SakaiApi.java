package com.github.tortavio.sakaiapi;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

/**
 * What every controller and model shares: one OkHttp client and one Gson. The client is not final,
 * so a caller can put in one of its own, such as a client that trusts a server's certificate.
 */
public class SakaiApi {

    @NotNull
    public static OkHttpClient okHttpClient = new OkHttpClient();

    @NotNull
    private static final Gson GSON = new Gson();

    @NotNull
    public static Gson getGSON() {
        return GSON;
    }

}
