/*
 * Holds the process-wide Application. onCreate stores the instance for the static getInstance and
 * initialises the Facebook SDK and app-event logging. A single Volley RequestQueue is created on
 * first use and shared. getInstance returns null until onCreate has run.
 */
package com.torvobex.kids;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class MyApplication extends Application {

    public static final String LOG_TAG = MyApplication.class
            .getSimpleName();

    private static MyApplication instance;
    private static Context appContext;

    private RequestQueue requestQueue;

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * Every request gets the same tag, so calling Volley's cancelAll with LOG_TAG cancels all
     * queued requests at once.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(LOG_TAG);
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {

            requestQueue = Volley.newRequestQueue(getApplicationContext());

        }

        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }
}
