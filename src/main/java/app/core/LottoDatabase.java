/*
 * Keeps one row per lottery round in a SQLite table and turns it into the strings and cursors the
 * screens read. Callers call open() once, and every later query uses that shared handle. All the
 * statistics methods start from counts(), which tallies how often each number 1..45 came up in a
 * round range. From there, tokens() turns the tallies into "#n#" strings, bands() groups them into
 * runs of five or ten, and toCursor() sorts the rows into a three-column MatrixCursor. Draws are
 * upserted by round number, so storing a round again overwrites it.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored winning draws (six numbers 1..45 and a bonus) and the counts the rule screens show.
 * Period presets count back from the newest round; the index after the presets is rounds fr..to.
 */
public class LottoDatabase extends SQLiteOpenHelper {
    /**
     * This column order fixes both the 'm'-joined draw string and the cursor columns after _id.
     */
    private static final String COLS = "wlotseq, wlotdate, w1, w2, w3, w4, w5, w6, wb";
    /**
     * Indexed by period for the show and not-show screens, so period 5 or higher falls through to
     * the custom fr..to range.
     */
    private static final int[] SHOW_LASTS = {0, 3, 5, 10, 15};
    /**
     * Same scheme for the number screen, where period 4 or higher is already the custom range.
     */
    private static final int[] NUMBER_LASTS = {0, 5, 10, 15};
    /**
     * Stays null until open() runs, and every other public method dereferences it, so open() must
     * come first.
     */
    private SQLiteDatabase db;

    public LottoDatabase(Context context) {
        super(context, "lottowin.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase d) {
        d.execSQL("CREATE TABLE lottowin (_id INTEGER PRIMARY KEY, wlotseq INTEGER UNIQUE, wlotdate TEXT,"
                + " w1 INTEGER, w2 INTEGER, w3 INTEGER, w4 INTEGER, w5 INTEGER, w6 INTEGER, wb INTEGER, trver TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    /**
     * The round number is UNIQUE, so CONFLICT_REPLACE deletes any old row for that round and
     * inserts this one; the row count stays the same and the newest values win.
     */
    public void insertWinNumbers(int lotseq, int n1, int n2, int n3, int n4, int n5, int n6, int bonus,
                                 String lotdate, String trver) {
        ContentValues v = new ContentValues();
        v.put("wlotseq", lotseq);
        v.put("wlotdate", lotdate);
        int[] n = {n1, n2, n3, n4, n5, n6};
        for (int i = 0; i < 6; i++) v.put("w" + (i + 1), n[i]);
        v.put("wb", bonus);
        v.put("trver", trver);
        db.insertWithOnConflict("lottowin", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int getWinNumberCount() {
        return (int) DatabaseUtils.queryNumEntries(db, "lottowin");
    }

    /**
     * Picks the highest version by numeric value, so "10" beats "9"; an empty table gives "0".
     */
    public String getTransactionVersion() {
        try (Cursor c = db.rawQuery("SELECT trver FROM lottowin ORDER BY CAST(trver AS NUMERIC) DESC LIMIT 1", null)) {
            return c.moveToFirst() ? c.getString(0) : "0";
        }
    }

    /**
     * _id is included because cursor adapters require it, and rows come newest round first.
     */
    public Cursor getWinList() {
        return db.rawQuery("SELECT _id, " + COLS + " FROM lottowin ORDER BY wlotseq DESC", null);
    }

    public String getWinNumbers(int lotseq) {
        return draw("WHERE wlotseq = ?", String.valueOf(lotseq));
    }

    public String getLatestDrawInfo() {
        return draw("ORDER BY wlotseq DESC LIMIT 1");
    }

    /**
     * Returns the first matching row as its nine columns joined with 'm' (round, date, six
     * numbers, bonus), or "" when nothing matches, as on an empty table.
     */
    private String draw(String tail, String... args) {
        try (Cursor c = db.rawQuery("SELECT " + COLS + " FROM lottowin " + tail, args)) {
            if (!c.moveToFirst()) return "";
            StringBuilder s = new StringBuilder(c.getString(0));
            for (int i = 1; i < 9; i++) s.append('m').append(c.getString(i));
            return s.toString();
        }
    }

    // LtprRuleShow
    public String getDrawnNumbers(int period, int bonus, int fr, int to) {
        return tokens(counts(SHOW_LASTS, period, bonus, fr, to), true);
    }

    /**
     * Only the row count is used, and it depends on section alone: 9 bands for section 1, 5
     * otherwise.
     */
    public int buildStatistics(int section, int period, int bonus, int fr, int to) {
        return queryStatistics(section, period, 0, bonus, fr, to).getCount();
    }

    public Cursor queryStatistics(int section, int period, int sort, int bonus, int fr, int to) {
        return toCursor(bands(section, counts(SHOW_LASTS, period, bonus, fr, to)), sort);
    }

    // LtprRuleNotshow
    public String getNotShownNumbers(int period, int bonus, int fr, int to) {
        return tokens(counts(SHOW_LASTS, period, bonus, fr, to), false);
    }

    /**
     * Counts the bands that hold at least one number absent from the period, not the absent
     * numbers themselves.
     */
    public Integer countNotShownGroups(int section, int period, int bonus, int fr, int to) {
        return (int) bands(section, notShown(period, bonus, fr, to)).stream().filter(r -> r[1] > 0).count();
    }

    public Cursor queryNotShownGroups(int section, int period, int sort, int bonus, int fr, int to) {
        return toCursor(bands(section, notShown(period, bonus, fr, to)), sort);
    }

    /**
     * Turns the counts into 0/1 flags in place, so a bands() sum is the number of absent numbers
     * per band; a ten-band with 5, 6 and 10 drawn sums to 7.
     */
    private int[] notShown(int period, int bonus, int fr, int to) {
        int[] cnt = counts(SHOW_LASTS, period, bonus, fr, to);
        for (int n = 1; n <= 45; n++) cnt[n] = cnt[n] == 0 ? 1 : 0;
        return cnt;
    }

    // LtprRuleNumber
    public Cursor getBallCounts(int period, int sort, int bonus, int fr, int to) {
        int[] cnt = counts(NUMBER_LASTS, period, bonus, fr, to);
        List<int[]> rows = new ArrayList<>();
        // Every number gets a row, including those with a count of zero.
        for (int n = 1; n <= 45; n++) rows.add(new int[]{n, cnt[n]});
        return toCursor(rows, sort);
    }

    /**
     * Sums every slot, so the total is rounds × 7 with the bonus and rounds × 6 without; five
     * rounds give 35 or 30.
     */
    public int getTotalCount(int period, int bonus, int fr, int to) {
        int total = 0;
        for (int c : counts(NUMBER_LASTS, period, bonus, fr, to)) total += c;
        return total;
    }

    // Times each number 1..45 was drawn in the period; bonus 0 counts the bonus ball too.
    private int[] counts(int[] lasts, int period, int bonus, int fr, int to) {
        // The custom range is the default, and fr and to are both inclusive, as BETWEEN is.
        int lo = fr, hi = to;
        // For a preset, hi is the newest round (0 on an empty table) and lo counts back so the
        // range holds exactly lasts[period] rounds. With newest round 20 and a lookback of 3, lo =
        // 20 - 3 + 1 = 18, covering rounds 18..20. A lookback of 0 drops lo to the smallest int,
        // so every round is in range.
        if (period < lasts.length) {
            hi = (int) DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(wlotseq), 0) FROM lottowin", null);
            lo = lasts[period] == 0 ? Integer.MIN_VALUE : hi - lasts[period] + 1;
        }
        // Slot 0 stays unused and each stored number indexes its own slot, so a stored value
        // outside 0..45 would throw ArrayIndexOutOfBoundsException.
        int[] cnt = new int[46];
        try (Cursor c = db.rawQuery("SELECT w1, w2, w3, w4, w5, w6, wb FROM lottowin WHERE wlotseq BETWEEN ? AND ?",
                new String[]{String.valueOf(lo), String.valueOf(hi)})) {
            while (c.moveToNext()) {
                // Columns 0..5 are the main numbers and column 6 is the bonus; bonus 0 reads all
                // seven.
                for (int i = 0; i < (bonus == 0 ? 7 : 6); i++) cnt[c.getInt(i)]++;
            }
        }
        return cnt;
    }

    private static String tokens(int[] cnt, boolean drawn) {
        StringBuilder s = new StringBuilder();
        // Keeps the numbers whose presence matches drawn: true lists numbers seen at least once,
        // false lists those never seen, each wrapped as #n#.
        for (int n = 1; n <= 45; n++) if ((cnt[n] > 0) == drawn) s.append('#').append(n).append('#');
        return s.toString();
    }

    // Section 0: bands of ten, 1: bands of five; BALL_NUM is a band's first number, CNT the sum of val over it.
    private static List<int[]> bands(int section, int[] val) {
        // Any section other than 1 gives a width of ten.
        int w = section == 1 ? 5 : 10;
        List<int[]> rows = new ArrayList<>();
        for (int b = 1; b <= 45; b += w) {
            int sum = 0;
            // The last band stops at 45, so with width ten it covers only 41..45.
            for (int n = b; n < b + w && n <= 45; n++) sum += val[n];
            rows.add(new int[]{b, sum});
        }
        return rows;
    }

    // Rows come in BALL_NUM order and the sort is stable, so ties stay by BALL_NUM ascending.
    private static Cursor toCursor(List<int[]> rows, int sort) {
        // Sort 1 orders counts descending and 2 ascending; any other value compares all rows as
        // equal and leaves them in BALL_NUM order.
        rows.sort((a, b) -> sort == 1 ? b[1] - a[1] : sort == 2 ? a[1] - b[1] : 0);
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "BALL_NUM", "CNT"});
        // BALL_NUM doubles as _id, which stays unique because each row has a different number or
        // band start.
        for (int[] r : rows) c.addRow(new Object[]{r[0], r[0], r[1]});
        return c;
    }
}
