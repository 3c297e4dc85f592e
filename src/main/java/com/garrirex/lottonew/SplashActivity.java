package com.garrirex.lottonew;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.FullScreenContentCallback;

import app.core.AppOpenAdManager;

public class SplashActivity extends AppCompatActivity {

    /**
     * Created with the activity on the main thread, so the timer and the flags share one thread.
     */
    private Handler handler = new Handler();
    private boolean adShown = false;
    private boolean adDismissed = false;

    private boolean timerElapsed = false;

    private void startDelayTimer() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timerElapsed = true;

                // After 400 ms the app continues unless onAdShowedFullScreenContent() already ran
                // and onAdDismissedFullScreenContent() never did. In that case the splash stays.
                if (!adShown || adDismissed) goToMain();
            }
        }, 400);
    }

    private void goToMain() {

        ActivityCompat.finishAffinity(SplashActivity.this);

        Intent intent = new Intent(this, LtprGen.class);
        startActivity(intent);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);


        AppOpenAdManager adManager = ((MyApplication) getApplication()).getAppOpenAdManager();


        startDelayTimer();

        adManager.showAdIfAvailableWithListener(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                adDismissed = true;
                // Before the timer elapses, this only sets the flag and the timer callback moves
                // on. If the timer already went on, the splash is finishing and nothing opens.
                if (timerElapsed && !isFinishing()) {
                    SharedPreferences sharedPref = getSharedPreferences("myPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("adRestartedStatus", 1);
                    editor.commit();

                    goToMain();
                }

            }


            @Override
            public void onAdShowedFullScreenContent() {
                adShown = true;
            }
        });


    }
}
