/*
 * Acts as the app's hub: each button click either starts another screen or runs a shared helper.
 * Any "msg" extra on the launching intent or a later one is shown as a toast. Coming back to this
 * screen after it was stopped asks the application's app-open ad manager to show an ad.
 */
package com.garrirex.lottonew;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.core.AppUtils;

/**
 * Main screen: opens the win list, the three statistics screens and the policy page, offers share
 * and notification settings, and shows a notification's "msg" extra.
 */
public class LtprGen extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_gen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        int[] buttons = {R.id.btnListWin, R.id.btnRuleShow, R.id.btnRuleNumber, R.id.btnRuleNotshow,
                R.id.btnPolicy, R.id.btnShare, R.id.btnNotiSetting};
        // All seven buttons route to the single onClick below, which dispatches on view id.
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        showMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this intent rather than the launching
        // one.
        setIntent(intent);
        showMessage(intent);
    }

    @Override
    protected void onRestart() {
        // onRestart runs only when the activity comes back after being stopped, never on first
        // launch.
        super.onRestart();
        ((MyApplication) getApplication()).getAppOpenAdManager().showAdIfAvailable();
    }

    private void showMessage(Intent intent) {
        String msg = intent.getStringExtra("msg");
        // A missing, empty or whitespace-only message shows nothing.
        if (msg != null && !msg.trim().isEmpty()) {
            AppUtils.showCenterToast(this, msg);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnListWin) {
            startActivity(new Intent(this, LtprListWin.class));
        } else if (id == R.id.btnRuleShow) {
            startActivity(new Intent(this, LtprRuleShow.class));
        } else if (id == R.id.btnRuleNumber) {
            startActivity(new Intent(this, LtprRuleNumber.class));
        } else if (id == R.id.btnRuleNotshow) {
            startActivity(new Intent(this, LtprRuleNotshow.class));
        } else if (id == R.id.btnPolicy) {
            // commit writes goWebUrl synchronously before the policy screen starts, and that
            // screen loads its page from this key.
            SharedPreferences.Editor editor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
            editor.putString("goWebUrl", "https://app.example/policy/privacy.html");
            editor.commit();
            startActivity(new Intent(this, LtprWeb.class));
        } else if (id == R.id.btnShare) {
            AppUtils.shareApp(this);
        } else if (id == R.id.btnNotiSetting) {
            AppUtils.showNotificationSettingsDialog(this);
        }
    }
}
