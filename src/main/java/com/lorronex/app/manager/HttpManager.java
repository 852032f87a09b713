/*
 * Lazily creates one Retrofit client with a Gson converter and keeps the ApiService proxy that
 * Retrofit generates, so every caller shares a single service.
 */
package com.lorronex.app.manager;

import android.content.Context;

import com.lorronex.app.R;
import com.lorronex.app.manager.http.ApiService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService once; the server's base URL is the api_url setting.
 */
public class HttpManager {

    private static HttpManager instance;
    private Context mContext;
    private ApiService service;

    public static HttpManager getInstance() {
        // The instance is built on the first call only; later calls return the same HttpManager
        // and service.
        if (HttpManager.instance == null) {
            HttpManager.instance = new HttpManager();
        }
        return HttpManager.instance;
    }

    private HttpManager() {
        // Contextor must already hold a context, which MainApplication sets in onCreate; otherwise
        // mContext is null and the getString call below throws.
        mContext = Contextor.getInstance().getContext();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.api_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(ApiService.class);
    }

    public ApiService getService() {
        return service;
    }

}
