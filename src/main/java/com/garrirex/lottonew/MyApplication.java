/*
 * Initializes the Mobile Ads SDK when the process starts, then creates the AppOpenAdManager handed
 * out by getAppOpenAdManager(), which returns null until onCreate has run.
 */
package com.garrirex.lottonew;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

import app.core.AppOpenAdManager;

public class MyApplication extends Application {

    private AppOpenAdManager adManager;

    public AppOpenAdManager getAppOpenAdManager(){
        return this.adManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this);

        // Created once per process; SplashActivity reaches it through getAppOpenAdManager().
        adManager = new AppOpenAdManager(this);

    }
}
