package com.garrirex.lottonew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.sun.net.httpserver.HttpsServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: the host starts the app as a phone would (MyApplication, the
 * manifest's FirebaseInitProvider, then the launcher SplashActivity) with the win-number stand-in
 * running, lets the splash timer pass, follows the start and prints the screen in front.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpsServer server = WinServerRunner.start();
        try {
            Robolectric.setupContentProvider(FirebaseInitProvider.class,
                    "com.garrirex.lottonew.firebaseinitprovider");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity front = Robolectric.buildActivity(LtprGen.class, next).setup().get();
            System.out.println("Screen in front: " + front.getClass().getSimpleName());
            print(front.getWindow().getDecorView());
        } finally {
            server.stop(0);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
