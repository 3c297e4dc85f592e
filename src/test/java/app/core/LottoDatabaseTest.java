/*
 * Exercises LottoDatabase against a real SQLite file under Robolectric, with each test starting
 * from an empty table. Inputs are chosen so the expected strings can be read off directly. t(fr,
 * to) builds the "#n#" run for a range, counted() turns a count cursor into the same form, and
 * rows() prints BALL_NUM:CNT pairs in cursor order.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LottoDatabaseTest {
    private LottoDatabase db;

    @Before
    public void open() {
        db = new LottoDatabase(RuntimeEnvironment.getApplication());
        db.open();
    }

    @After
    public void close() {
        // Closing the helper releases the database handle between tests.
        db.close();
    }

    /** Presets count back from the newest round inclusive (both schemes), custom is fr..to, bonus in or out. */
    @Test
    public void periodsAndBonus() {
        // Round r has number r (1..20) only in that round, so the drawn numbers up to 20 name the rounds counted.
        for (int r = 1; r <= 20; r++) db.insertWinNumbers(r, r, 21, 22, 23, 24, 25, 26, "20240101", "1");
        // With newest round 20, the SHOW_LASTS presets all, 3, 5, 10 and 15 start at rounds 1, 18,
        // 16, 11 and 6. Bonus 1 leaves out the bonus 26, so each run ends at 25.
        int[] show = {1, 18, 16, 11, 6};
        for (int p = 0; p < 5; p++) assertEquals("show " + p, t(show[p], 25), db.getDrawnNumbers(p, 1, 0, 0));
        // Period 5 lies past the presets, so rounds 3..7 come from fr and to.
        assertEquals(t(3, 7) + t(21, 25), db.getDrawnNumbers(5, 1, 3, 7));
        // Bonus 0 counts 26 as well.
        assertEquals(t(18, 26), db.getDrawnNumbers(1, 0, 0, 0));
        assertEquals(t(1, 17) + t(26, 45), db.getNotShownNumbers(1, 1, 0, 0));
        // The NUMBER_LASTS presets all, 5, 10 and 15 start at rounds 1, 16, 11 and 6, and period 4
        // is already custom there.
        int[] number = {1, 16, 11, 6};
        for (int p = 0; p < 4; p++) assertEquals("number " + p, t(number[p], 25), counted(db.getBallCounts(p, 0, 1, 0, 0)));
        assertEquals(t(3, 7) + t(21, 25), counted(db.getBallCounts(4, 0, 1, 3, 7)));
        // Five rounds give seven numbers each with the bonus and six each without.
        assertEquals(35, db.getTotalCount(1, 0, 0, 0));
        assertEquals(30, db.getTotalCount(1, 1, 0, 0));
    }

    /** Band edges 5/6, 10/11, 40/41 and 45, bonus in the band counts, not-shown counts, ties by BALL_NUM. */
    @Test
    public void bandsAndSortTies() {
        db.insertWinNumbers(1, 5, 10, 11, 40, 41, 45, 6, "20240101", "1");
        // Ten-bands with bonus 6: 1..10 holds 5, 6 and 10 for a count of 3, 11..20 holds 11,
        // 31..40 holds 40, and 41..45 holds 41 and 45.
        assertEquals("1:3 11:1 21:0 31:1 41:2", rows(db.queryStatistics(0, 0, 0, 0, 0, 0)));
        assertEquals("1:2 11:1 21:0 31:1 41:2", rows(db.queryStatistics(0, 0, 0, 1, 0, 0)));
        assertEquals("1:1 6:2 11:1 16:0 21:0 26:0 31:0 36:1 41:2", rows(db.queryStatistics(1, 0, 0, 0, 0, 0)));
        // Descending order gives 1:3, then 41:2, then the tied 11 and 31 in BALL_NUM order.
        assertEquals("1:3 41:2 11:1 31:1 21:0", rows(db.queryStatistics(0, 0, 1, 0, 0, 0)));
        assertEquals("21:0 11:1 31:1 41:2 1:3", rows(db.queryStatistics(0, 0, 2, 0, 0, 0)));
        // Each band's not-shown count is its size minus the drawn numbers in it: 10-3, 10-1, 10,
        // 10-1, 5-2.
        assertEquals("1:7 11:9 21:10 31:9 41:3", rows(db.queryNotShownGroups(0, 0, 0, 0, 0, 0)));
        // The count-descending sort puts the seven drawn numbers first, then the zeros from 1
        // upward.
        assertTrue(rows(db.getBallCounts(0, 1, 0, 0, 0)).startsWith("5:1 6:1 10:1 11:1 40:1 41:1 45:1 1:0 2:0 "));
    }

    /** Empty answers, insert replacing a round, numeric version max, 'm'-joined draw strings, newest first. */
    @Test
    public void storedDraws() {
        assertEquals("0", db.getTransactionVersion());
        assertEquals("", db.getLatestDrawInfo());
        assertEquals("", db.getWinNumbers(1));
        db.insertWinNumbers(2, 7, 8, 9, 10, 11, 12, 13, "20240108", "9");
        db.insertWinNumbers(3, 1, 2, 3, 4, 5, 6, 7, "20240115", "8");
        // Round 1 is inserted twice, and the second insert replaces the first, so three rows
        // remain.
        db.insertWinNumbers(1, 1, 2, 3, 4, 5, 6, 7, "20240101", "1");
        db.insertWinNumbers(1, 14, 15, 16, 17, 18, 19, 20, "20240102", "10");
        assertEquals(3, db.getWinNumberCount());
        // "10" wins over "9" only because the comparison is numeric.
        assertEquals("10", db.getTransactionVersion());
        // The latest draw is chosen by round number, not by insertion order.
        assertEquals("3m20240115m1m2m3m4m5m6m7", db.getLatestDrawInfo());
        assertEquals("1m20240102m14m15m16m17m18m19m20", db.getWinNumbers(1));
        StringBuilder seqs = new StringBuilder();
        try (Cursor c = db.getWinList()) {
            while (c.moveToNext()) seqs.append(c.getInt(c.getColumnIndex("wlotseq")));
        }
        assertEquals("321", seqs.toString());
    }

    private static String t(int fr, int to) {
        StringBuilder s = new StringBuilder();
        for (int n = fr; n <= to; n++) s.append('#').append(n).append('#');
        return s.toString();
    }

    private static String counted(Cursor c) {
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) if (c.getInt(2) > 0) s.append('#').append(c.getInt(1)).append('#');
        c.close();
        return s.toString();
    }

    private static String rows(Cursor c) {
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) s.append(s.length() > 0 ? " " : "").append(c.getInt(1)).append(':').append(c.getInt(2));
        c.close();
        return s.toString();
    }
}
