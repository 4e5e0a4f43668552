/*
 * Checks for a connected network through the system ConnectivityManager each time isOnline is
 * called. getInstance builds a new object on every call.
 */
package com.bralavio.worldnewspapers.Adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, from ConnectivityManager.
 */
public class InternetStatusAdapter {

    private final Context context;

    private InternetStatusAdapter(Context context) {
        // The application context is kept, so the object never holds an activity alive.
        this.context = context.getApplicationContext();
    }

    public static InternetStatusAdapter getInstance(Context context) {
        return new InternetStatusAdapter(context);
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
