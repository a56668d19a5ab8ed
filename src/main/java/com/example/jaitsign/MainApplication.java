package com.example.jaitsign;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MainApplication extends Application {

    private static Context appContext;
    // hos_logo of the last login, handed from LoginActivity to MainActivity
    public static String pendingHosLogo = "";

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Called on the UI thread before a form is opened, so it can only look at the network; the
     * server itself is checked off the UI thread by ServerCheckTask.
     */
    public static boolean isServerAvailable() {
        return isNetworkAvailable();
    }
}
