/*
 * Robolectric tests for the rule screens LtprRuleShow, LtprRuleNumber and LtprRuleNotshow over a
 * fixed set of three stored draws. Before each test, storeDraws writes rounds 1 to 3 into
 * LottoDatabase. Each test then sets the period, sort and bonus spinners through query(), presses
 * the query button, and reads list rows as text with row() or reads the latest toast with toast().
 * The LtprRuleNumber tests also drive the rank dialog, check bar weights, highlight colours and
 * cursor closing, and check the snackbar after a failed download.
 */
package com.garrirex.lottonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.LottoDatabase;

@RunWith(RobolectricTestRunner.class)
public class RuleScreensTest {

    @Before
    public void storeDraws() {
        // Each insert holds a round number, six winning numbers and a bonus, then a date and one
        // more string; every expected row below is derived from these three rounds.
        LottoDatabase db = new LottoDatabase(RuntimeEnvironment.getApplication());
        db.open();
        // The bonuses are 2, 9 and 4. With bonus out, band 1 ~ 5 gets 1, 3 and 5 from round 1, 3
        // from round 2 and 1 from round 3, which makes five hits.
        db.insertWinNumbers(1, 1, 3, 5, 12, 40, 45, 2, "20240106", "1");
        db.insertWinNumbers(2, 3, 7, 20, 33, 41, 44, 9, "20240113", "2");
        db.insertWinNumbers(3, 1, 8, 21, 30, 36, 42, 4, "20240120", "3");
        db.close();
    }

    /** Job 5: bands of five, whole period, count ascending (ties by band), bonus out. */
    @Test
    public void ruleShowListsBands() {
        // Clicking the second section option gives bands of five; ruleShowCustomRange skips this
        // click and gets bands of ten.
        Activity a = Robolectric.buildActivity(LtprRuleShow.class).setup().get();
        ((RadioGroup) a.findViewById(R.id.radGrpSect)).getChildAt(1).performClick();
        // Sort position 2 orders rows by count ascending; nine bands of five cover numbers 1 to
        // 45.
        query(a, 0, 2, 1);
        assertEquals(9, list(a).getCount());
        assertEquals("11 ~ 15번|1|12", row(a, 0));
        // Five bands from 11 ~ 15 to 31 ~ 35 tie at one hit and fill rows 0 to 4, so row 5 is the
        // first band with two hits; 6 ~ 10 comes before 36 ~ 40 because ties keep band order.
        assertEquals("6 ~ 10번|2|7,8", row(a, 5));
        assertEquals("1 ~ 5번|5|1,3,5", row(a, 8));
    }

    /** Job 5: custom round range fr..to (bands of ten, bonus in); an empty or 0 bound gives the toast. */
    @Test
    public void ruleShowCustomRange() {
        Activity a = Robolectric.buildActivity(LtprRuleShow.class).setup().get();
        ((EditText) a.findViewById(R.id.edtGrpSeqFr)).setText("2");
        ((EditText) a.findViewById(R.id.edtGrpSeqTo)).setText("3");
        query(a, 5, 0, 0);
        // Round 1 lies outside 2..3. Round 2 gives 3, 7 and bonus 9, and round 3 gives 1, 8 and
        // bonus 4, so band 1 ~ 10 has six hits with bonus in.
        assertEquals("1 ~ 10번|6|1,3,4,7,8,9", row(a, 0));
        // Sort position 0 keeps band order, so the fifth row is the short band 41 ~ 45, holding 41
        // and 44 from round 2 and 42 from round 3.
        assertEquals("41 ~ 45번|3|41,42,44", row(a, 4));
        ((EditText) a.findViewById(R.id.edtGrpSeqTo)).setText("0");
        // A to bound of 0 is refused in the same way as an empty one, so the press shows the
        // period toast.
        a.findViewById(R.id.btnQuery).performClick();
        assertEquals("기간이 입력되지 않았거나 옳지 않습니다.\n\n입력한 기간을 확인하세요.", toast());
    }

    /** Job 6: 45 rows with bars, rank range picked in the 45-button dialog is highlighted; from > to gives a toast. */
    @Test
    public void ruleNumberBarsAndRankRange() {
        Activity a = Robolectric.buildActivity(LtprRuleNumber.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // past the 1.5 s touch guard
        Spinner to = a.findViewById(R.id.spnGrpCntTo);
        // A touch down on the to spinner opens the dialog of 45 rank buttons rather than a
        // dropdown.
        to.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Rank 3 becomes spinner position 2 after OK, so ranks are one-based while positions are
        // zero-based.
        dialog.findViewById(R.id.btnMark3).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any main-thread work queued by the dialog finish before the selection is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, to.getSelectedItemPosition());
        // Bonus position 1 leaves bonus numbers out, which gives 45 rows, one for each number.
        query(a, 0, 0, 1);
        assertEquals(45, list(a).getCount());
        View first = list(a).getAdapter().getView(0, null, list(a));
        assertEquals("1", ((TextView) first.findViewById(R.id.txtWinNum)).getText().toString());
        // Number 1 is drawn in rounds 1 and 3, so its weight is 2/18, which is two hits over the
        // 18 winning numbers of three rounds.
        assertEquals(2f / 18, ((LinearLayout.LayoutParams) first.findViewById(R.id.txtBarLine).getLayoutParams()).weight, 1e-6);
        // Rows 0 to 2 get the orange count and the active background, and row 3 gets the grey
        // pair, which matches the rank range ending at 3.
        for (int i = 0; i < 4; i++) {
            View r = list(a).getAdapter().getView(i, null, list(a));
            TextView cnt = r.findViewById(R.id.txtWinCnt);
            assertEquals(Color.parseColor(i < 3 ? "#FF7043" : "#546E7A"), cnt.getCurrentTextColor());
            assertEquals(i < 3 ? R.drawable.list_item_selector : R.drawable.list_item_selector_inactive,
                    shadowOf(r.findViewById(R.id.layBack).getBackground()).getCreatedFromResId());
        }
        ((Spinner) a.findViewById(R.id.spnGrpCntFr)).setSelection(3);
        // From position 3 (rank 4) is now past the to position 2 (rank 3), so the query is refused
        // with the rank toast.
        a.findViewById(R.id.btnQuery).performClick();
        assertEquals("순위가 잘 못 입력되었습니다.\n시작값은 종료값보다 더 작아야 합니다.", toast());
    }

    /** Job 6: a new query closes the cursor it replaces, and leaving the screen closes the last. */
    @Test
    public void ruleNumberClosesItsCursors() {
        ActivityController<LtprRuleNumber> c = Robolectric.buildActivity(LtprRuleNumber.class).setup();
        // This is the cursor shown right after setup, before any button press.
        Cursor first = ((CursorAdapter) list(c.get()).getAdapter()).getCursor();
        c.get().findViewById(R.id.btnQuery).performClick();
        Cursor last = ((CursorAdapter) list(c.get()).getAdapter()).getCursor();
        // The button press swapped a new cursor into the adapter and closed the one it replaced.
        assertTrue(first.isClosed());
        // Running the activity through pause, stop and destroy closes the cursor still held by the
        // adapter.
        c.pause().stop().destroy();
        assertTrue(last.isClosed());
    }

    /** Job 4 on LtprRuleNumber: with the server unreachable, the snackbar does not say the download completed. */
    @Test
    public void ruleNumberDownloadFailureIsNotShownAsDone() throws Exception {
        // No win-number server is started in this test, so the menu's download cannot succeed.
        Activity a = Robolectric.buildActivity(LtprRuleNumber.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.action_rulenumber_down);
        LtprListWinTest.awaitDownload(a);
        // Runs the main-thread work left by the download before the snackbar text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("당첨번호 받기에 실패했습니다.",
                ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString());
    }

    /** Job 7: not-appeared numbers by band of ten, whole period, number order, bonus out. */
    @Test
    public void ruleNotshowListsBands() {
        Activity a = Robolectric.buildActivity(LtprRuleNotshow.class).setup().get();
        query(a, 0, 0, 1);
        assertEquals(5, list(a).getCount());
        // With bonus out, 2, 4 and 9 count as not shown even though they were drawn as bonuses; 6
        // and 10 were never drawn, which gives five numbers.
        assertEquals("1 ~ 10번|5|2,4,6,9,10", row(a, 0));
        assertEquals("41 ~ 45번|1|43", row(a, 4));
    }

    /**
     * The arguments are spinner positions. In these tests, period 0 is the whole period and 5 is a
     * custom round range, sort 0 keeps band order and 2 sorts by count ascending, and bonus 0
     * counts bonus numbers while 1 leaves them out.
     */
    private static void query(Activity a, int period, int sort, int bonus) {
        ((Spinner) a.findViewById(R.id.spnGrpPeriod)).setSelection(period);
        ((Spinner) a.findViewById(R.id.spnGrpSort)).setSelection(sort);
        ((Spinner) a.findViewById(R.id.spnGrpBonus)).setSelection(bonus);
        a.findViewById(R.id.btnQuery).performClick();
    }

    private static ListView list(Activity a) {
        return a.findViewById(android.R.id.list);
    }

    /**
     * Returns band|count|balls, appending the text of each visible ball from num1 to num10, with a
     * comma before every ball after num1; for example, "1 ~ 5번|5|1,3,5".
     */
    private static String row(Activity a, int i) {
        View v = list(a).getAdapter().getView(i, null, list(a));
        StringBuilder s = new StringBuilder(((TextView) v.findViewById(R.id.txtWinNum)).getText() + "|"
                + ((TextView) v.findViewById(R.id.txtWinCnt)).getText() + "|");
        for (int n = 1; n <= 10; n++) {
            // The ids num1 to num10 are built from the loop counter, so each one is looked up by
            // name at run time.
            TextView ball = v.findViewById(a.getResources().getIdentifier("num" + n, "id", a.getPackageName()));
            if (ball.getVisibility() == View.VISIBLE) s.append(n > 1 ? "," : "").append(ball.getText());
        }
        return s.toString();
    }

    /**
     * Reads R.id.text inside the toast's own view, so this only works for toasts whose layout has
     * that id.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }
}
