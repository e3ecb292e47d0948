/*
 * Holds process-wide objects behind static getters for code that has no Context: the instance
 * itself, set in onCreate, and through it the application context. It also creates an analytics
 * tracker at startup and builds a Volley request queue on first use.
 */
package evrivan.timboict.com.wifimap.Service;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import evrivan.timboict.com.wifimap.WifiApplication;

/**
 * The app's Application: holds the Volley request queue and the analytics tracker that the
 * screens share.
 */
public class ApplicationController extends WifiApplication {

    private static ApplicationController instance;
    private static Tracker mTracker;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, since getInstance and getAppContext return nothing useful until onCreate has
        // run.
        instance = this;
        mTracker = GoogleAnalytics.getInstance(this).newTracker("WifiHaritasi");
    }

    public static ApplicationController getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Tracker tracker() {
        return mTracker;
    }

    /**
     * synchronized, so two threads asking at once still share one queue. It is built on the
     * application context, so it is not tied to any activity.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        return mRequestQueue;
    }
}
