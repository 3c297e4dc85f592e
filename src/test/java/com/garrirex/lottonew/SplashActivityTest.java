/*
 * Checks when SplashActivity starts LtprGen: not at once, but only after its timer runs on the
 * main looper. It also checks that LtprGen starts once even when an app-open ad is shown and
 * dismissed after the timer has fired. The second test gives the application's AppOpenAdManager a
 * fake AppOpenAd and keeps the content callback set on it, so the test decides when the ad reports
 * being shown and dismissed.
 */
package com.garrirex.lottonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashOpensMainScreenOnlyAfterTimer() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the started-activity queue untouched, so this only asserts that nothing has
        // started before any looper time passes.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Advancing 400 ms of main-looper time lets the splash timer fire.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(LtprGen.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** An ad that comes on screen after the timer went on does not open the main screen again. */
    @Test
    public void adShownAfterTimerOpensMainScreenOnce() {
        FullScreenContentCallback[] ad = new FullScreenContentCallback[1];
        ((MyApplication) RuntimeEnvironment.getApplication()).getAppOpenAdManager().onAdLoaded(new AppOpenAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                ad[0] = callback;
            }

            // show does nothing, so the ad callbacks fire only when the test calls them.
            @Override
            public void show(Activity activity) { }
        });
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // Taking the timer's start off the queue means any later start would fail the final
        // assertNull.
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        ad[0].onAdShowedFullScreenContent();
        ad[0].onAdDismissedFullScreenContent();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
