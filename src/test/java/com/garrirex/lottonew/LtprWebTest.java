/*
 * Robolectric tests for LtprWeb that store a goWebUrl value in the myPref shared preferences and
 * then build the activity. One test checks that a whitespace-only value leaves the WebView with no
 * loaded URL. The other takes the WebViewClient the activity installed and checks which links it
 * keeps in the view and which it hands to another app through a started intent.
 */
package com.garrirex.lottonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LtprWebTest {

    /** A blank goWebUrl loads nothing. */
    @Test
    public void blankUrlLoadsNothing() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The value is written before the activity is built, because setup() runs create, start
        // and resume in a single call.
        ctx.getSharedPreferences("myPref", 0).edit().putString("goWebUrl", "  ").commit();
        LtprWeb web = Robolectric.buildActivity(LtprWeb.class).setup().get();
        assertNull(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Policy links stay in the WebView; other links go to an ACTION_VIEW app. */
    @Test
    public void policyLinksStayOthersLeave() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("myPref", 0).edit().putString("goWebUrl", "https://app.example/policy/a.html").commit();
        LtprWeb web = Robolectric.buildActivity(LtprWeb.class).setup().get();
        WebView view = web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // False means the WebView loads the link itself, so no intent may be started; the next
        // assertion checks that.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://app.example/policy/b.html"));
        assertNull(shadowOf(web).getNextStartedActivity());
        // True means the client took the link itself, here by starting an ACTION_VIEW intent that
        // carries the same URL string.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://other.example/x"));
        Intent sent = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("https://other.example/x", sent.getDataString());
    }
}
