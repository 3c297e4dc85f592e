/*
 * Keeps at most one app open ad loaded and shows it over the activity most recently resumed. The
 * constructor registers the manager for activity lifecycle callbacks, which keep currentActivity
 * current, and the manager is also the load callback, so onAdLoaded stores the ad and its load
 * time. showAdIfAvailableWithListener either starts a load when no fresh ad is held, or shows the
 * held ad and forwards its full screen events to an optional listener. Once the ad is dismissed it
 * writes a preference flag and loads the next ad, so a call that finds no ad only prepares one for
 * a later call.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenAdManager extends AppOpenAd.AppOpenAdLoadCallback
        implements Application.ActivityLifecycleCallbacks {

    /**
     * Null until onAdLoaded runs, and set back to null once the ad is dismissed or fails to show.
     */
    private AppOpenAd appOpenAd;
    /**
     * Set only in onActivityResumed; none of the shown callbacks clear it.
     */
    private Activity currentActivity;
    private final Application application;
    private boolean isShowingAd = false;
    /**
     * Wall-clock milliseconds of the last successful load; while it is 0, isAdExpired is true.
     */
    private long loadTime = 0;

    public AppOpenAdManager(Application application) {
        this.application = application;
        // Registering here is what lets onActivityResumed keep currentActivity updated.
        this.application.registerActivityLifecycleCallbacks(this);
    }

    private void loadAd() {
        // Only a held, unexpired ad stops a load; a load still in flight is not tracked, so each
        // call made before onAdLoaded starts another request.
        if (isAdAvailable()) {
            return;
        }
        AdRequest request = new AdRequest.Builder().build();
        // Passing this as the callback sends the result to onAdLoaded or onAdFailedToLoad.
        AppOpenAd.load(
                this.application,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                request,
                1,
                this);
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        appOpenAd = ad;
        // Starts the four-hour validity window that isAdExpired measures.
        loadTime = System.currentTimeMillis();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) { }

    private boolean isAdAvailable() {
        return appOpenAd != null && !isAdExpired();
    }

    // A loaded ad is treated as expired after four hours.
    private boolean isAdExpired() {
        // 4 * 3600000 = 14,400,000 ms, which fits in an int; an ad loaded at time t counts as
        // expired from t + 14,400,001 onward.
        return System.currentTimeMillis() - loadTime > (4 * 3600000);
    }

    public void showAdIfAvailable() {
        showAdIfAvailableWithListener(null);
    }


    public void showAdIfAvailableWithListener(FullScreenContentCallback listener) {
        // Ignores calls while an ad is showing; the flag is set in onAdShowedFullScreenContent()
        // and cleared in onAdDismissedFullScreenContent().
        if (isShowingAd) {
            return;
        }

        if (!isAdAvailable()) {
            // With no fresh ad, a load is started and nothing is shown on this call.
            loadAd();
            return;
        }

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (listener != null) listener.onAdDismissedFullScreenContent();
                        // The flag is written only when an activity has been resumed since
                        // registration; commit writes synchronously.
                        if (currentActivity != null) {
                            SharedPreferences myPref =
                                    currentActivity.getSharedPreferences("myPref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor prefEditor = myPref.edit();
                            prefEditor.putInt("adRestartedStatus", 1);
                            prefEditor.commit();
                        }
                        isShowingAd = false;
                        // Clearing the ad first matters, because loadAd returns at once while a
                        // fresh ad is still held.
                        appOpenAd = null;
                        loadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        if (listener != null) listener.onAdFailedToShowFullScreenContent(adError);
                        // The ad that failed is dropped and a fresh one loaded.
                        appOpenAd = null;
                        loadAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (listener != null) listener.onAdShowedFullScreenContent();
                        // The flag is set only once the ad is on screen, so calls made between
                        // show() and this callback are not blocked.
                        isShowingAd = true;
                    }
                };
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // Shown over whatever activity onActivityResumed last reported.
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
