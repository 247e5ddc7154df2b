/*
 * Lazily creates one shared Gson. The volatile field with a check on each side of the lock ensures
 * that only one instance is ever published.
 */
package com.alretra.alretra.retrofit;

import com.google.gson.Gson;

public class GsonSingleton {
    private static volatile GsonSingleton instance;

    private Gson gson = new Gson();

    private GsonSingleton() {
    }

    private static GsonSingleton getInstance() {
        if (instance == null) {
            synchronized (GsonSingleton.class) {
                if (instance == null) {
                    instance = new GsonSingleton();
                }
            }
        }
        return instance;
    }

    public static Gson get() {
        return getInstance().gson;
    }
}
