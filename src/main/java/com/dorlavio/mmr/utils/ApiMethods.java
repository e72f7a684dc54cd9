/*
 * Holds an ApiInterface obtained from ApiClient when each instance is created.
 */
package com.dorlavio.mmr.utils;

public class ApiMethods {
    private static final String LOG_TAG = "Apis";
    private ApiInterface mAPIService = ApiClient.getApiService();

    public void showResponse(String response) {

    }
}
