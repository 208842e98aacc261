/*
 * Keeps the one running Application in a static field when the platform calls onCreate, and lazily
 * builds a single Volley request queue on the application context that every request shares.
 * getInstance returns null until onCreate has run.
 */
package com.fensabex.live.marathilivenews.comman;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    // A piece of the API path that SplashActivity assembles.
    public static String tags = "_live";

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so every request carries some tag to cancel it
        // by.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    // The package name as the API's token3 field carries it.
    public static String formatted(String packageName) {
        // Example: a name a.b.c becomes a_b_c; a null name throws NullPointerException.
        return packageName.replace('.', '_');
    }
}
