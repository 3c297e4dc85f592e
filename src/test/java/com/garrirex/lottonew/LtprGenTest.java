/*
 * Checks the main screen's navigation, its message toasts and one statistics screen's menu.
 * Started activities are read from the activity shadow, and toasts from their custom view.
 */
package com.garrirex.lottonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LtprGenTest {

    /** Each button opens its screen; the policy button stores goWebUrl, which LtprWeb loads. */
    @Test
    public void buttonsOpenScreensAndPolicyPage() {
        LtprGen gen = Robolectric.buildActivity(LtprGen.class).setup().get();
        int[] ids = {R.id.btnListWin, R.id.btnRuleShow, R.id.btnRuleNumber, R.id.btnRuleNotshow, R.id.btnPolicy};
        Class<?>[] screens = {LtprListWin.class, LtprRuleShow.class, LtprRuleNumber.class, LtprRuleNotshow.class, LtprWeb.class};
        for (int i = 0; i < ids.length; i++) {
            // getNextStartedActivity removes each intent it returns, so every pass of the loop
            // sees the intent from its own click.
            gen.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(gen).getNextStartedActivity().getComponent().getClassName());
        }
        String url = gen.getSharedPreferences("myPref", 0).getString("goWebUrl", "");
        assertTrue(url.startsWith("https://app.example/policy/"));
        // A fresh LtprWeb reads goWebUrl from the same preferences, and the WebView shadow records
        // the URL it was asked to load.
        LtprWeb web = Robolectric.buildActivity(LtprWeb.class).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** A "msg" extra, at start or in a new intent, shows as a centre toast. */
    @Test
    public void msgExtraShowsToast() {
        ActivityController<LtprGen> c = Robolectric.buildActivity(LtprGen.class,
                new Intent().putExtra("msg", "첫 소식")).setup();
        assertEquals("첫 소식", toastText());
        // newIntent goes through onNewIntent, so the second message must replace the first toast.
        c.newIntent(new Intent().putExtra("msg", "둘째 소식"));
        assertEquals("둘째 소식", toastText());
    }

    /** LtprRuleShow's menu offers the download action. */
    @Test
    public void ruleShowMenuHasDownload() {
        LtprRuleShow show = Robolectric.buildActivity(LtprRuleShow.class).setup().get();
        // Idling lets the toolbar menu be inflated before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = show.findViewById(R.id.toolbar);
        assertNotNull(bar.getMenu().findItem(R.id.action_rulenotshow_down));
    }

    static String toastText() {
        // These toasts use a custom layout, so the text comes from its R.id.text view rather than
        // from getTextOfLatestToast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }
}
