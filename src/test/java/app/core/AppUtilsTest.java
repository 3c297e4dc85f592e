/*
 * Drives the shared helpers through the main screen's buttons and lifecycle under Robolectric. It
 * covers the notification-settings dialog and its stored choice, the share chooser and its package
 * filter, and cache removal on pause. Dialog results are checked through the preferences and the
 * latest toast, and started activities through the activity shadow.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrirex.lottonew.LtprGen;
import com.garrirex.lottonew.LtprWeb;
import com.garrirex.lottonew.R;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * Each call opens a fresh dialog, so the radio group shows whatever is stored at that moment.
     */
    private static RadioGroup open(LtprGen gen) {
        gen.findViewById(R.id.btnNotiSetting).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.radioGroupNew);
    }

    private static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling the main looper runs work the button handler posted, such as the toast, before
        // the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String customToast() {
        // Reads the text view of the custom toast layout, because these toasts carry a custom view
        // rather than plain text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** The dialog shows the stored choice, stores the new one with a toast, and cancel only toasts. */
    @Test
    public void notificationSettings() {
        // Registers the provider under the app's authority before the activity is built.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.garrirex.lottonew.firebaseinitprovider");
        LtprGen gen = Robolectric.buildActivity(LtprGen.class).setup().get();
        SharedPreferences pref = gen.getSharedPreferences("myPref", 0);
        RadioGroup g = open(gen);
        // With nothing stored yet, the first option is checked.
        assertEquals(g.getChildAt(0).getId(), g.getCheckedRadioButtonId());
        g.check(g.getChildAt(1).getId());
        click(DialogInterface.BUTTON_POSITIVE);
        // The second option maps to 2 and the first to 1 in PushEnabledNoti.
        assertEquals(2, pref.getInt("PushEnabledNoti", 0));
        assertEquals("알림이 차단 되었습니다.", customToast());

        g = open(gen);
        assertEquals(g.getChildAt(1).getId(), g.getCheckedRadioButtonId());
        g.check(g.getChildAt(0).getId());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, pref.getInt("PushEnabledNoti", 0));
        assertEquals("알림이 허용 되었습니다.", customToast());

        g = open(gen);
        assertEquals(g.getChildAt(0).getId(), g.getCheckedRadioButtonId());
        g.check(g.getChildAt(1).getId());
        // The negative button after a change must keep the stored 1, and its toast is a plain one,
        // read with getTextOfLatestToast.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, pref.getInt("PushEnabledNoti", 0));
        assertEquals("취소 되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    /** Share opens a chooser with the text, leaving out Samsung's browser; no target, no chooser. */
    @Test
    public void shareApp() {
        LtprGen gen = Robolectric.buildActivity(LtprGen.class).setup().get();
        gen.findViewById(R.id.btnShare).performClick();
        // No activity resolves ACTION_SEND yet, so the click starts nothing.
        assertNull(shadowOf(gen).getNextStartedActivity());

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Both packages resolve the send intent, but only the second may appear among the
        // chooser's initial intents.
        for (String pkg : new String[] {"com.sec.android.app.sbrowser", "com.example.chat"}) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            ri.activityInfo.name = pkg + ".Share";
            shadowOf(gen.getPackageManager()).addResolveInfoForIntent(send, ri);
        }
        gen.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(gen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must contain the share link, and the subject is fixed.
        assertTrue(target.getStringExtra(Intent.EXTRA_TEXT).contains("https://app-link.example/share"));
        assertEquals("로또생성 - 예측번호", target.getStringExtra(Intent.EXTRA_SUBJECT));
        Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, initial.length);
        assertEquals("com.example.chat", ((Intent) initial[0]).getPackage());
    }

    /** Pausing a screen deletes the cache folder with its files and subfolders. */
    @Test
    public void pauseClearsCache() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // The nested folder checks that removal recurses rather than stopping at a non-empty
        // directory.
        new File(cache, "sub").mkdirs();
        assertTrue(new File(cache, "sub/a.tmp").createNewFile());
        assertTrue(new File(cache, "b.tmp").createNewFile());
        Robolectric.buildActivity(LtprWeb.class).setup().pause();
        // The cache directory itself must be gone, not just emptied.
        assertFalse(cache.exists());
    }
}
