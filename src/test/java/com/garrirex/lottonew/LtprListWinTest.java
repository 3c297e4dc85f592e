/*
 * Drives the win-list screen end to end under Robolectric. Rows are seeded through LottoDatabase,
 * which shares the database file the screen reads, and picked numbers persist in the
 * WinSelectNumber preference. Row views are built straight from the list adapter, and ball styles
 * are checked by the drawable resource each background was created from. The download test uses an
 * HTTPS server started by WinServerRunner and polls until the screen's progress message hides.
 */
package com.garrirex.lottonew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.LottoDatabase;

@RunWith(RobolectricTestRunner.class)
public class LtprListWinTest {

    /**
     * Each call opens another helper on the same file, so the rows it writes are visible to the
     * activity and to later checks.
     */
    private static LottoDatabase db() {
        LottoDatabase db = new LottoDatabase(RuntimeEnvironment.getApplication());
        db.open();
        return db;
    }

    private static void store1001and1003() {
        LottoDatabase db = db();
        db.insertWinNumbers(1001, 3, 11, 17, 24, 38, 42, 7, "20240106", "1");
        db.insertWinNumbers(1003, 5, 8, 19, 27, 33, 41, 12, "20240120", "3");
    }

    /**
     * null means no selection was ever stored, while "" means it was cleared.
     */
    private static String pref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myPref", 0)
                .getString("WinSelectNumber", null);
    }

    private static View row(LtprListWin a, int i) {
        ListView list = a.findViewById(android.R.id.list);
        // Builds the row view directly from the adapter, so it reflects the current selection
        // without a layout pass.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int ball(View row, int id) {
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static AlertDialog openPicker(LtprListWin a) {
        a.findViewById(R.id.btnQueryNum).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static View mark(AlertDialog d, int n) {
        // Looks up btnMarkN by resource name, because there is one numbered id per ball.
        return d.findViewById(d.getContext().getResources()
                .getIdentifier("btnMark" + n, "id", d.getContext().getPackageName()));
    }

    /** Job 3: newest first; picked numbers highlight only exact matches and are restored on restart; cancel drops picks. */
    @Test
    public void pickerHighlightsMatchesAndSelectionIsRestored() {
        store1001and1003();
        db().insertWinNumbers(1002, 1, 9, 15, 22, 30, 44, 27, "20240113", "2");
        LtprListWin a = Robolectric.buildActivity(LtprListWin.class).setup().get();
        // The rounds were inserted out of order, yet row 0 must be the newest one.
        assertEquals(3, ((ListView) a.findViewById(android.R.id.list)).getAdapter().getCount());
        assertEquals("1003", text(row(a, 0), R.id.txtLotSeq));
        // The stored date comes back split with dots.
        assertEquals("2024.01.20", text(row(a, 0), R.id.txtLotDate));
        assertEquals(View.GONE, a.findViewById(R.id.layNotEntered).getVisibility());
        // With nothing picked, every ball keeps its coloured style.
        assertEquals(R.drawable.rect2_button_lottoball1, ball(row(a, 0), R.id.num1));

        AlertDialog d = openPicker(a);
        // Tapping 42 twice toggles it back off; a tag of 1 marks a picked ball and 0 an unpicked
        // one.
        for (int n : new int[]{17, 3, 42, 42}) mark(d, n).performClick();
        assertEquals(0, mark(d, 42).getTag());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The label lists the picks in ascending order joined by U+318D, while the preference
        // joins them with dots.
        assertEquals("3\u318d17", text(a.getWindow().getDecorView(), R.id.txtSelectNumber));
        assertEquals("3.17", pref());
        // Row 2 is round 1001, which holds 3 and 17 but none of its other numbers were picked.
        View r = row(a, 2);
        assertEquals(R.drawable.rect2_button_lottoball1, ball(r, R.id.num1));
        assertEquals(R.drawable.rect2_button_lottoball2, ball(r, R.id.num3));
        // The bonus 7 was not picked, so it is blanked like any other unmatched ball.
        assertEquals(R.drawable.result_lottoball_blank, ball(r, R.id.num7));
        assertEquals(R.drawable.result_lottoball_blank, ball(r, R.id.num2));
        // Unmatched balls also get gray text.
        assertEquals(Color.parseColor("#757575"), ((TextView) r.findViewById(R.id.num2)).getCurrentTextColor());
        // Round 1003 contains neither pick, so even its first ball is blank.
        assertEquals(R.drawable.result_lottoball_blank, ball(row(a, 0), R.id.num1));

        // A new activity restores the selection from the preference, both in the label and as
        // pre-marked balls.
        LtprListWin b = Robolectric.buildActivity(LtprListWin.class).setup().get();
        assertEquals("3\u318d17", text(b.getWindow().getDecorView(), R.id.txtSelectNumber));
        d = openPicker(b);
        assertEquals(1, mark(d, 3).getTag());
        assertEquals(1, mark(d, 17).getTag());
        assertEquals(0, mark(d, 7).getTag());
        mark(d, 7).performClick();
        // Cancel drops the tap on 7, while the stored picks are still marked when the picker
        // reopens.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        d = openPicker(b);
        assertEquals(0, mark(d, 7).getTag());
        assertEquals(1, mark(d, 3).getTag());
    }

    /** Job 3: a row's select button takes its draw; "show all" clears, but not twice within 1.5 s. */
    @Test
    public void rowSelectTakesDrawAndShowAllClears() {
        store1001and1003();
        LtprListWin a = Robolectric.buildActivity(LtprListWin.class).setup().get();
        // Selecting row 0 takes all seven numbers of round 1003, including bonus 12, sorted and
        // headed by the round number.
        row(a, 0).findViewById(R.id.btnSelect).performClick();
        View top = a.getWindow().getDecorView();
        assertEquals("제 1003 회\n5\u318d8\u318d12\u318d19\u318d27\u318d33\u318d41", text(top, R.id.txtSelectNumber));
        assertEquals("5.8.12.19.27.33.41", pref());
        // The bonus ball of the selected round keeps its colour because it is part of the
        // selection.
        assertEquals(R.drawable.rect2_button_lottoball2, ball(row(a, 0), R.id.num7));
        assertEquals(R.drawable.result_lottoball_blank, ball(row(a, 1), R.id.num1));

        // Advancing the clock 1.5 s puts the first show-all outside the blocking window.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        a.findViewById(R.id.btnQueryAll).performClick();
        assertEquals("", text(top, R.id.txtSelectNumber));
        assertEquals("", pref());
        assertEquals(R.drawable.rect2_button_lottoball1, ball(row(a, 1), R.id.num1));
        row(a, 1).findViewById(R.id.btnSelect).performClick();
        // This second show-all comes right after the first and is ignored, so round 1001's draw
        // stays stored.
        a.findViewById(R.id.btnQueryAll).performClick();
        assertEquals("3.7.11.17.24.38.42", pref());
    }

    static void awaitDownload(Activity a) throws InterruptedException {
        View msg = a.findViewById(R.id.txtTransWinMsg);
        // Each pass idles the main looper so posted results are applied, and the real sleep lets
        // background work progress; the loop waits about 10 s at most (500 × 20 ms).
        for (int i = 0; i < 500 && msg.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, msg.getVisibility());
    }

    /** Job 4: menu download asks for draws after the stored version, stores and lists them; a second tap only toasts. */
    @Test
    public void downloadStoresDrawsAfterStoredVersion() throws Exception {
        // Stored version 3 is the version the request starts after.
        db().insertWinNumbers(1003, 5, 8, 19, 27, 33, 41, 12, "20240120", "3");
        HttpsServer server = WinServerRunner.start();
        try {
            LtprListWin a = Robolectric.buildActivity(LtprListWin.class).setup().get();
            shadowOf(a).clickMenuItem(R.id.action_listwin);
            // The progress message is visible while the download runs, so the second tap only
            // shows the busy toast.
            assertEquals(View.VISIBLE, a.findViewById(R.id.txtTransWinMsg).getVisibility());
            shadowOf(a).clickMenuItem(R.id.action_listwin);
            assertEquals("최근 당첨번호를 받고 있는 중입니다.",
                    text(ShadowToast.getLatestToast().getView(), R.id.text));
            awaitDownload(a);
            ListView list = a.findViewById(android.R.id.list);
            // Six rows with 1008 first mean five rounds were added to the one stored round.
            assertEquals(6, list.getAdapter().getCount());
            assertEquals("1008", text(row(a, 0), R.id.txtLotSeq));

            // A repeat download adds no rows and leaves the stored version at "8".
            shadowOf(a).clickMenuItem(R.id.action_listwin);
            awaitDownload(a);
            assertEquals(6, db().getWinNumberCount());
            assertEquals("8", db().getTransactionVersion());
        } finally {
            server.stop(0);
        }
    }
}
