/*
 * Builds one Retrofit ApiService on first use, with Gson for JSON bodies and RxJava 2 Observables
 * as call results, and hands it out through a synchronized getInstance. The base URL is read only
 * once, so setting api.base.url after the first call has no effect.
 */
package com.dormetro.booklibrary.a;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService once. The server is the setting api.base.url, a system property.
 */
public class ApiHelper {
    private static ApiHelper instance;
    public final ApiService apiService;

    private ApiHelper() {
        // Retrofit rejects a base URL whose path does not end in a slash, so the property value
        // must end in /.
        apiService = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "http://127.0.0.1:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized ApiHelper getInstance() {
        if (instance == null) {
            instance = new ApiHelper();
        }
        return instance;
    }
}
