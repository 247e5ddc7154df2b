/*
 * Lazily builds one SpeakaService against NetUrl.HomeUrl on the shared OkHttp client. reset drops
 * it, so the next get builds a new Retrofit instance. Callers that still hold the old service keep
 * using it.
 */
package com.alretra.alretra.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.alretra.alretra.utiles.NetUrl;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitSingleton {
    private static RetrofitSingleton singleton;

    private SpeakaService speakaService;

    public static void reset() {
        singleton = null;
    }

    private RetrofitSingleton() {
        speakaService = createRetrofit(NetUrl.HomeUrl, OkHttpSingleton.getClient())
                .create(SpeakaService.class);
    }

    private static RetrofitSingleton getSingleton() {
        if (singleton == null) {
            synchronized (RetrofitSingleton.class) {
                if (singleton == null) {
                    singleton = new RetrofitSingleton();
                }
            }
        }
        return singleton;
    }

    public static SpeakaService get() {
        return getSingleton().getSpeakaService();
    }

    private Retrofit createRetrofit(String baseUrl, OkHttpClient okHttpClient) {
        // Converter order matters here. The envelope factory is asked first and passes parsing to
        // the Gson factory through nextResponseBodyConverter. With the order swapped, Gson would
        // parse bodies directly and nothing would be unwrapped.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new EnvelopeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(GsonSingleton.get()))
                .client(okHttpClient)
                // Retrofit does this itself on a device; named here so callbacks reach the main
                // thread under Robolectric as well.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    private SpeakaService getSpeakaService() {
        return speakaService;
    }
}
