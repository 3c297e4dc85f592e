package com.garrirex.lottonew;

import android.app.Application;

import g2.m_2;

import app.core.AppOpenAdManager;

public class MyApplication extends Application {

    private AppOpenAdManager adManager;

    public AppOpenAdManager a(){
        return this.adManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        m_2.a(this);

        // Created once per process; SplashActivity reaches it through a().
        adManager = new AppOpenAdManager(this);

    }
}
