/*
 * Checks the two ad paths under Robolectric. One is the native ad placed in LtprWeb's footer; the
 * other is the app-open ad driven by LtprGen restarts and read through the adRestartedStatus
 * preference.
 */
package com.garrirex.lottonew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** The footer shows the placeholder native ad, filled by LtprWeb's populate code. */
    @Test
    public void footerShowsNativeAd() {
        LtprWeb web = Robolectric.buildActivity(LtprWeb.class).setup().get();
        // Idling lets posted ad loading finish before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        View ad = web.findViewById(R.id.footerAds);
        // The expected texts include zero-width spaces between characters and must match exactly.
        assertEquals("광\u200B고", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("광\u200B고\u200B \u200B자\u200B리",
                ((TextView) ad.findViewById(R.id.ad_body)).getText().toString());
        assertEquals(View.GONE, ad.findViewById(R.id.ad_advertiser).getVisibility());
    }

    /** The app-open ad is loaded on the first restart, shown on the next and reloaded after. */
    @Test
    public void appOpenAdLoadsThenShowsAndReloads() {
        ActivityController<LtprGen> c = Robolectric.buildActivity(LtprGen.class).setup();
        SharedPreferences pref = c.get().getSharedPreferences("myPref", 0);
        restart(c);
        assertEquals(0, pref.getInt("adRestartedStatus", 0));
        restart(c);
        assertEquals(1, pref.getInt("adRestartedStatus", 0));
        // Clearing the preferences resets the status to 0, so the 1 seen after the next restart
        // comes from that restart alone.
        pref.edit().clear().commit();
        restart(c);
        assertEquals(1, pref.getInt("adRestartedStatus", 0));
    }

    private static void restart(ActivityController<LtprGen> c) {
        // Going through stop and restart makes onRestart run, which is where the ad manager is
        // called.
        c.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
