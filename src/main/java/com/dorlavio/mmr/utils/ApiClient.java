/*
 * Keeps one Retrofit instance and rebuilds it whenever the configured base URL changes, after
 * adding the trailing slash Retrofit needs. The OkHttp interceptor reads the authentication header
 * from the settings on each request, so a new token takes effect without a rebuild.
 */
package com.dorlavio.mmr.utils;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
 * Retrofit for the app's REST server: base URL from the settings (prefs key baseUrl),
 * "Authorization" header on every request, callbacks on the main thread.
 */
public class ApiClient {

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    /**
     * synchronized because the cached instance and its URL are two static fields updated together.
     */
    public static synchronized Retrofit getClient() {
        String baseUrl = AppSettingsUsingSharedPrefs.getInstance().getApiBaseUrl();
        // e.g. "/api" at the end of the setting becomes "/api/"; Retrofit's builder rejects a base
        // URL without the trailing slash.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        // Compares the normalized URL, so settings with and without the slash share one instance.
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder();
                        AppSettingsUsingSharedPrefs prefs = AppSettingsUsingSharedPrefs.getInstance();
                        // Without settings, the request goes out with no Authorization header
                        // rather than failing.
                        if (prefs != null) {
                            request.header("Authorization", prefs.getAuthenticationHeader());
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }

    public static ApiInterface getApiService() {
        // create() builds a new service proxy on each call; the Retrofit underneath is shared.
        return getClient().create(ApiInterface.class);
    }

    // for @GET @Url downloads of media by their full URL
    public static ApiInterface getResourceApiService() {
        return getApiService();
    }
}
