package com.ixtavia.rest;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit instance used for ApiInterface, with Gson converting the JSON bodies.
 */
public class ApiClient {

    /**
     * The server root, ending in "/", since the ApiInterface paths have no leading slash. It
     * defaults to the server stand-in on this machine and can be set with the system property
     * ixtavia.base_url.
     */
    public static String BASE_URL = System.getProperty("ixtavia.base_url", "http://localhost:8080/");
    private static Retrofit retrofit = null;
    private static String retrofitBaseUrl = null;

    /**
     * Builds the Retrofit on first use, and again whenever BASE_URL has changed since. Callbacks
     * run on the main thread, since they update views.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null || !BASE_URL.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            retrofitBaseUrl = BASE_URL;
        }
        return retrofit;
    }
}
