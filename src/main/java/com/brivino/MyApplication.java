package com.brivino;

import android.app.Application;
import android.content.Context;

/**
 * The application (named in AndroidManifest.xml); keeps its context for the support SDK.
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
