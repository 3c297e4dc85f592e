/*
 * Shows how often each lottery ball number appears in the stored draws, filtered by a draw period
 * and a bonus option, sorted as chosen, with a window of ranks highlighted. onCreate restores the
 * filter choices from the "myPref" preferences into the spinners and sequence fields, then clicks
 * the query button, so runQuery fills the list once on open. runQuery reads the controls,
 * validates them and saves them back, then binds a cursor of per-ball counts from LottoDatabase to
 * RuleNumberAdapter, which sizes each row's bar by its count over totalCount. The two rank
 * spinners open a 45-button picker dialog instead of their dropdown. A menu item starts
 * FetchWinNumbersTask, which downloads draws, inserts them and reruns runQuery; its isFetching
 * flag also tells onDestroy whether to leave the database open.
 */
package com.garrirex.lottonew;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.core.AppUtils;
import app.core.JsonHttpClient;
import app.core.LottoDatabase;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one database helper, opened in onCreate, and at most one open cursor; views are looked up
 * with findViewById when used rather than kept in fields, except queryButton.
 */
public class LtprRuleNumber extends AppCompatActivity {

    /**
     * One tap on a spinner delivers several touch events (down, then up), and each would open the
     * picker. Both rank spinners share lastPickTime, so for 1500 ms after either picker opens,
     * touches on both spinners are swallowed.
     */
    private static final long MIN_TIME_BETWEEN_CLICKS_MS = 1500;
    /**
     * Disabled while runQuery works and re-enabled on each of its return paths; onCreate also
     * clicks it programmatically.
     */
    private TextView queryButton ;
    private LottoDatabase dbHelper;
    /**
     * Result of the latest getBallCounts call, backing the list adapter; runQuery closes the
     * previous one before replacing it, and onDestroy closes the last one.
     */
    private Cursor cursor;
    /**
     * Ad currently shown in the footer; a newly loaded ad destroys and replaces it, and onDestroy
     * destroys it.
     */
    private NativeAd nativeAd;

    /**
     * Zero-based rank positions copied from the rank spinners in runQuery, only after the
     * start-not-above-end check, so rangeFrom does not exceed rangeTo; bindView highlights rows
     * whose cursor position lies in this inclusive range.
     */
    private int rangeFrom;
    private int rangeTo;

    /**
     * SystemClock.elapsedRealtime() of the last picker opening, in milliseconds since boot, so
     * wall-clock changes do not affect the debounce.
     */
    private long lastPickTime = 0;
    /**
     * True from onPreExecute until onPostExecute of the download task, both on the main thread;
     * while it is set, the menu refuses a second download.
     */
    private boolean isFetching = false;
    /**
     * Denominator of each row's bar width; runQuery sets it before creating the adapter that reads
     * it.
     */
    private int totalCount =0;
    /**
     * Sequence number of the newest stored draw, taken from the first 'm'-separated field of
     * getLatestDrawInfo, or 0 when that string holds no 'm'. The period spinner derives its preset
     * ranges from it.
     */
    private int latestSeq = 0;

    /**
     * Releases the ad, then the cursor, then the database, so the cursor is closed before the
     * connection it reads from.
     */
    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (cursor != null) cursor.close();
        // A download still running stores its draws after this, so the database stays open then.
        if (!isFetching) dbHelper.close();
        // A failure while clearing the cache is only printed, so super.onDestroy() still runs,
        // which Android requires of every onDestroy override.
        try { AppUtils.clearCache(this); } catch(Exception e) { e.printStackTrace(); }
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        // The cache is also cleared each time the activity leaves the foreground, again swallowing
        // errors so super.onPause() is reached.
        try { AppUtils.clearCache(this); } catch(Exception e) { e.printStackTrace(); }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The toolbar's up arrow takes the same path as the back key.
     */
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_rulenumber);


        // Records adSecondActivityShowed = 1 in myPref; commit() writes synchronously on the main
        // thread before the screen is set up.
        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("adSecondActivityShowed", 1);
        editor.commit();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose taps reach onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Only starts the request; the ad arrives later through the loader callback on the main
        // thread.
        loadAd();
        dbHelper = new LottoDatabase(this);

        // The connection stays open for the activity's life and is used by runQuery,
        // showLastWinNumbers and the download task.
        dbHelper.open();

        //Query Button
        queryButton = (TextView) findViewById(R.id.btnQuery);
        // Moving focus to a dummy layout takes it off the sequence fields, and the keyboard is
        // hidden through the button's window token, before the query reads the controls.
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LinearLayout ll = (LinearLayout) findViewById(R.id.layDummyWordedit);
                ll.requestFocus();

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(queryButton.getWindowToken(), 0);

                runQuery();
            }
        });

        LinearLayout tblTitle = (LinearLayout) findViewById(R.id.layTableTitle);
        tblTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.layMiddle);

                // Each tap on the table title toggles the middle section between VISIBLE and GONE,
                // so the hidden section takes no space.
                rl.setVisibility( rl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        /***** EXTRACT SAVED PREFERENCE FLAGS ****/
        pref = getSharedPreferences("myPref",MODE_PRIVATE);

        // Defaults when nothing is saved: period 0, sort 1, bonus 0, ranks 0 to 9 (shown as 1 to
        // 10), sequence from 1 and sequence to 0.
        int rnperiodVal     = pref.getInt("RuleNumberPeriod",0);
        int rnsortVal     = pref.getInt("RuleNumberSort",1);
        int rnbonusVal = pref.getInt("RuleNumberBonus",0);
        int rncntfrVal = pref.getInt("RuleNumberCntfr",0);
        int rncnttoVal = pref.getInt("RuleNumberCntto",9);
        int rnseqfrVal = pref.getInt("RuleNumberSeqfr",1);
        int rnseqtoVal = pref.getInt("RuleNumberSeqto",0);

        // Fields in this string are separated by runs of 'm', and field 0 is the draw sequence;
        // for a value starting "105m", latestSeq becomes 105. Integer.parseInt throws if that
        // field is not a number.
        String wn = dbHelper.getLatestDrawInfo();
        latestSeq = 0;
        if ( wn.contains("m") ) {
            latestSeq = Integer.parseInt((wn.split("[m]+"))[0]);      //SEQ
            // A stored end sequence of 0 is shown as the newest draw instead. runQuery saves 0
            // after any preset period, so the next open again shows the latest sequence.
            if ( rnseqtoVal == 0 ) {
                rnseqtoVal = latestSeq;
            }
        }

        // These saved values remain only for the custom period; for the other periods the period
        // listener below overwrites both fields.
        EditText edtSeqFr = (EditText) findViewById(R.id.edtGrpSeqFr);
        edtSeqFr.setText(String.valueOf(rnseqfrVal));
        edtSeqFr.invalidate();

        EditText edtSeqTo = (EditText) findViewById(R.id.edtGrpSeqTo);
        edtSeqTo.setText(String.valueOf(rnseqtoVal));
        edtSeqTo.invalidate();


        /**** 기간 초기화 ****/
        Spinner spnGrpPeriod = (Spinner) findViewById(R.id.spnGrpPeriod);
        spnGrpPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner's child 0 is the view showing the current choice, which may not exist
            // yet when the listener fires, hence the null checks before restyling.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Change the selected item's text color
                if ( parent!=null && parent.getChildAt(0) !=null) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#FF787878"));
                    ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                EditText edtSeqFr = (EditText) findViewById(R.id.edtGrpSeqFr);
                EditText edtSeqTo = (EditText) findViewById(R.id.edtGrpSeqTo);
                // Position 4 is the custom range, the only one where the user types both sequence
                // numbers.
                if ( position == 4 ) {
                    edtSeqFr.setEnabled(true);
                    edtSeqTo.setEnabled(true);
                    edtSeqFr.setTextColor(Color.parseColor("#FF787878"));
                    edtSeqTo.setTextColor(Color.parseColor("#FF787878"));
                } else {
                    edtSeqFr.setEnabled(false);
                    edtSeqTo.setEnabled(false);
                    edtSeqFr.setTextColor(Color.parseColor("#BDBDBD"));
                    edtSeqTo.setTextColor(Color.parseColor("#BDBDBD"));
                    edtSeqTo.setText(String.valueOf(latestSeq));
                    // Presets end at latestSeq and start 4, 9 or 14 earlier, giving 5, 10 or 15
                    // draws; with latestSeq 100, position 2 fills 91 to 100 and position 0 fills 1
                    // to 100. Any other position writes "0".
                    edtSeqFr.setText(position == 0 ? "1" : position == 1 ? String.valueOf(latestSeq - 4) : position == 2 ? String.valueOf(latestSeq - 9) : position == 3 ? String.valueOf(latestSeq - 14) : "0");

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Restores the saved period; the listener then fills or unlocks the sequence fields to
        // match.
        spnGrpPeriod.setSelection(rnperiodVal);

        Spinner spnGrpSort = (Spinner) findViewById(R.id.spnGrpSort);
        spnGrpSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Change the selected item's text color
                if ( parent!=null && parent.getChildAt(0) !=null) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#FF787878"));
                    ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Restores the saved sort; its listener only restyles the shown text.
        spnGrpSort.setSelection(rnsortVal);

        Spinner spnGrpBonus = (Spinner) findViewById(R.id.spnGrpBonus);
        spnGrpBonus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Change the selected item's text color
                if ( parent!=null && parent.getChildAt(0) !=null) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#FF787878"));
                    ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnGrpBonus.setSelection(rnbonusVal);


        Spinner spnGrpCntFr = (Spinner) findViewById(R.id.spnGrpCntFr);
        // Returning true consumes every touch, so the spinner's own dropdown never opens; the ball
        // picker for the start rank is shown instead, and the selection changes only through that
        // dialog.
        spnGrpCntFr.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch within 1500 ms of the last opening is swallowed without opening a new
                // picker.
                if (SystemClock.elapsedRealtime() - lastPickTime < MIN_TIME_BETWEEN_CLICKS_MS) {
                    return true;
                }

                lastPickTime = SystemClock.elapsedRealtime();
                showBallPicker(1);
                return true;
            }
        });
        spnGrpCntFr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Change the selected item's text color
                if ( parent!=null && parent.getChildAt(0) !=null) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#FF787878"));
                    ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnGrpCntFr.setSelection(rncntfrVal);


        Spinner spnGrpCntTo = (Spinner) findViewById(R.id.spnGrpCntTo);
        // Same touch handling as the start rank, but opens the picker for the end rank.
        spnGrpCntTo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (SystemClock.elapsedRealtime() - lastPickTime < MIN_TIME_BETWEEN_CLICKS_MS) {
                    return true;
                }

                lastPickTime = SystemClock.elapsedRealtime();
                showBallPicker(2);
                return true;
            }
        });
        spnGrpCntTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Change the selected item's text color
                if ( parent!=null && parent.getChildAt(0) !=null) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#FF787878"));
                    ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnGrpCntTo.setSelection(rncnttoVal);

        SharedPreferences.Editor s_editor;
        s_editor = pref.edit();
        // Resets SyncStart to 0 in myPref; nothing in this activity reads it back.
        s_editor.putInt("SyncStart", 0);
        s_editor.commit();


        // performClick runs the click listener synchronously, so the list is filled with the
        // restored settings before onCreate returns. The period listener fires later, on layout,
        // but runQuery reads the selected position, which setSelection has already set.
        queryButton.performClick();


    }

    /**
     * Fills the header with the newest draw: field 0 of the 'm'-separated info is the sequence,
     * fields 2 to 7 are the six numbers and field 8 is the bonus, so the string needs at least
     * nine fields; field 1 is not read. Without any 'm', a fixed placeholder draw is shown.
     */
    private void showLastWinNumbers() {
        TextView lastWinSeq = (TextView) findViewById(R.id.txtLottoSeq);
        TextView lastWinDate = (TextView) findViewById(R.id.txtLottoDate);
        Button lastWinNum1 = (Button) findViewById(R.id.btnN1);
        Button lastWinNum2 = (Button) findViewById(R.id.btnN2);
        Button lastWinNum3 = (Button) findViewById(R.id.btnN3);
        Button lastWinNum4 = (Button) findViewById(R.id.btnN4);
        Button lastWinNum5 = (Button) findViewById(R.id.btnN5);
        Button lastWinNum6 = (Button) findViewById(R.id.btnN6);
        Button lastWinB1 = (Button) findViewById(R.id.btnB1);

        String winNumbers = dbHelper.getLatestDrawInfo();

        if ( winNumbers.contains("m") ) {

            String[] winNumberSet = winNumbers.split("[m]+");

            lastWinSeq.setText(winNumberSet[0]);
            lastWinNum1.setText(winNumberSet[2]);
            lastWinNum2.setText(winNumberSet[3]);
            lastWinNum3.setText(winNumberSet[4]);
            lastWinNum4.setText(winNumberSet[5]);
            lastWinNum5.setText(winNumberSet[6]);
            lastWinNum6.setText(winNumberSet[7]);
            lastWinB1.setText(winNumberSet[8]);

        } else {
            lastWinSeq.setText("000");
            lastWinDate.setText("0000.00.00");
            lastWinNum1.setText("1");
            lastWinNum2.setText("12");
            lastWinNum3.setText("23");
            lastWinNum4.setText("34");
            lastWinNum5.setText("41");
            lastWinNum6.setText("42");
            lastWinB1.setText("7");
        }


        // Colors come from the text just set in either branch; Integer.parseInt throws if a field
        // is not a plain integer.
        setBallBackground(lastWinNum1, Integer.parseInt(lastWinNum1.getText().toString()));
        setBallBackground(lastWinNum2, Integer.parseInt(lastWinNum2.getText().toString()));
        setBallBackground(lastWinNum3, Integer.parseInt(lastWinNum3.getText().toString()));
        setBallBackground(lastWinNum4, Integer.parseInt(lastWinNum4.getText().toString()));
        setBallBackground(lastWinNum5, Integer.parseInt(lastWinNum5.getText().toString()));
        setBallBackground(lastWinNum6, Integer.parseInt(lastWinNum6.getText().toString()));
        setBallBackground(lastWinB1,  Integer.parseInt(lastWinB1.getText().toString()));
    }


    /**
     * Reads the current controls, validates and saves them, then rebuilds the header, the summary
     * line and the list.
     */
    private void runQuery() {
        queryButton.setEnabled(false);

        // Each value is the zero-based position of the chosen spinner entry, the same numbers
        // stored in and restored from preferences.
        int rnperiodVal = ((Spinner)findViewById(R.id.spnGrpPeriod)).getSelectedItemPosition();
        int rnsortVal = ((Spinner)findViewById(R.id.spnGrpSort)).getSelectedItemPosition();
        int rnbonusVal = ((Spinner)findViewById(R.id.spnGrpBonus)).getSelectedItemPosition();
        int rncntfrVal = ((Spinner)findViewById(R.id.spnGrpCntFr)).getSelectedItemPosition();
        int rncnttoVal = ((Spinner)findViewById(R.id.spnGrpCntTo)).getSelectedItemPosition();

        // Equal start and end ranks are accepted. A start above the end shows a toast saying the
        // start must be smaller, then returns with the button re-enabled.
        if ( rncntfrVal > rncnttoVal ) {
            AppUtils.showBottomToast(getApplicationContext(), "순위가 잘 못 입력되었습니다.\n시작값은 종료값보다 더 작아야 합니다.");
            queryButton.setEnabled(true);
            return;
        }

        rangeFrom = rncntfrVal;
        rangeTo = rncnttoVal;

        // These stay "0" for the preset periods, so the database calls below get 0 and 0, and the
        // period code alone selects the range.
        String rnseqfrVal = "0";
        String rnseqtoVal = "0";

        // The summary joins period, sort, rank and bonus parts with "/". Ranks are shown
        // one-based, so spinner positions 0 and 9 read as 1~10, and the custom period shows its
        // typed sequence numbers.
        String textRange = "";


        // Each custom field must be non-empty, not "0" and all digits after trimming; " 30 "
        // passes as "30", while "3a" or an empty field shows a toast and returns.
        if ( rnperiodVal == 4 ) {
            EditText edtSeqfr = (EditText) findViewById(R.id.edtGrpSeqFr);
            rnseqfrVal = edtSeqfr.getText().toString().trim();
            if (rnseqfrVal.isEmpty() || rnseqfrVal.equals("") || rnseqfrVal.equals("0") ||
                    !TextUtils.isDigitsOnly(rnseqfrVal) ) {
                AppUtils.showBottomToast(getApplicationContext(),"기간이 입력되지 않았거나 옳지 않습니다.\n\n입력한 기간을 확인하세요.");
                queryButton.setEnabled(true);
                return;
            }

            EditText edtSeqto = (EditText) findViewById(R.id.edtGrpSeqTo);
            rnseqtoVal = edtSeqto.getText().toString().trim();
            if (rnseqtoVal.isEmpty() || rnseqtoVal.equals("") || rnseqtoVal.equals("0") ||
                    !TextUtils.isDigitsOnly(rnseqtoVal) ) {
                AppUtils.showBottomToast(getApplicationContext(),"기간이 입력되지 않았거나 옳지 않습니다.\n\n입력한 기간을 확인하세요.");
                queryButton.setEnabled(true);
                return;
            }
        }

        /**** SAVE CHECK FLAGS ****/
        SharedPreferences pref = getSharedPreferences("myPref",MODE_PRIVATE);
        // Only this point writes these keys, and only after validation; the sequence strings are
        // already checked to be digits before parseInt.
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("RuleNumberPeriod", rnperiodVal);
        editor.putInt("RuleNumberSort", rnsortVal);
        editor.putInt("RuleNumberBonus", rnbonusVal);
        editor.putInt("RuleNumberCntfr", rncntfrVal);
        editor.putInt("RuleNumberCntto", rncnttoVal);
        editor.putInt("RuleNumberSeqfr", Integer.parseInt(rnseqfrVal) );
        editor.putInt("RuleNumberSeqto", Integer.parseInt(rnseqtoVal));
        editor.commit();

        //기간
        if (rnperiodVal == 0 ) {
            textRange = textRange + "전체기간" + "/";
        } else if (rnperiodVal == 1 ) {
            textRange = textRange + "최근 5주간" + "/";
        } else if (rnperiodVal == 2 ) {
            textRange = textRange + "최근 10주간" + "/";
        } else if (rnperiodVal == 3 ) {
            textRange = textRange + "최근 15주간" + "/";
        } else if (rnperiodVal == 4 ) {
            textRange = textRange + "기간 " + rnseqfrVal + "~" + rnseqtoVal + "회 / ";
        }


        //정렬
        if ( rnsortVal == 0 ) {
            textRange = textRange + "번호순" + "/" ;
        } else if ( rnsortVal == 1 ) {
            textRange = textRange + "당첨횟수 상위/" ;
        } else if ( rnsortVal == 2 ) {
            textRange = textRange + "당첨횟수 하위/" ;
        }

        //순위
        textRange = textRange + "순위 " + String.valueOf(rncntfrVal+1) + "~" + String.valueOf(rncnttoVal+1) +"/";


        //보너스
        if ( rnbonusVal == 0) {
            textRange = textRange + "보너스 포함" ;
        } else if ( rnbonusVal == 1) {
            textRange = textRange + "보너스 미포함" ;
        }

        TextView rrMsg = (TextView) findViewById(R.id.txtMsg);
        rrMsg.setText(textRange);

        // The header is refreshed on every query, so after a download it shows the newly stored
        // draw.
        showLastWinNumbers();


        // totalCount takes the same period, bonus and sequence arguments as getBallCounts. It must
        // be set before the adapter binds rows, because bindView divides by it.
        totalCount = dbHelper.getTotalCount(rnperiodVal, rnbonusVal,Integer.parseInt(rnseqfrVal),Integer.parseInt(rnseqtoVal));
        if (cursor != null) cursor.close();
        cursor = dbHelper.getBallCounts(rnperiodVal, rnsortVal, rnbonusVal,Integer.parseInt(rnseqfrVal),Integer.parseInt(rnseqtoVal) );


        // A new adapter and cursor are built on every query. The cursor field always holds the
        // latest one; the one it replaces is closed.
        RuleNumberAdapter adapter = new RuleNumberAdapter(LtprRuleNumber.this, cursor);
        // The list uses the framework id android.R.id.list from the layout.
        ListView lv = (ListView) findViewById(android.R.id.list);
        lv.setAdapter(adapter);

        //결과 없을때 메세지 표시
        LinearLayout layWinNumEmpty = (LinearLayout) findViewById(R.id.layNotEntered);
        // The empty notice depends only on whether any draw is stored at all, not on the current
        // filters.
        layWinNumEmpty.setVisibility(dbHelper.getWinNumberCount() > 0 ? View.GONE : View.VISIBLE );

        queryButton.setEnabled(true);
    }

    /**
     * Turns each cursor row of BALL_NUM and CNT into a numbered ball, a count and a proportional
     * bar, reading totalCount and the rank range from the activity.
     */
    private class RuleNumberAdapter extends CursorAdapter {

        public RuleNumberAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        /**
         * newView binds the row itself, and CursorAdapter calls bindView again on the same view
         * right after, so binding must give the same result when repeated.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.ltpr_rulenumber_row, parent, false);
            bindView(view, context, cursor);
            view.setLongClickable(true);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor)  {

            // Share of all counted balls: CNT 18 with totalCount 120 gives 0.15, so the bar gets
            // weight 0.15 and the blank gets 0.85, and the bar takes that share of the row's
            // leftover width.
            float rowCntf = ((float)cursor.getInt(cursor.getColumnIndex("CNT")) / (float)totalCount);
            TextView txtBar = (TextView) view.findViewById(R.id.txtBarLine);
            TextView txtBarBlank = (TextView) view.findViewById(R.id.txtBarLineBlank);


            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, rowCntf);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, ((float)1.0 - rowCntf));

            txtBar.setLayoutParams(lp1);
            txtBarBlank.setLayoutParams(lp2);

            // The ball number is stored as an Integer tag because setRankBackground reads the tag,
            // not the text, so this line must come before that call.
            txtBar.setTag(cursor.getInt(cursor.getColumnIndex("BALL_NUM")));


            TextView txtNum = (TextView) view.findViewById(R.id.txtWinNum);
            TextView txtCnt = (TextView) view.findViewById(R.id.txtWinCnt);
            txtNum.setText(cursor.getString(cursor.getColumnIndex("BALL_NUM")));
            txtCnt.setText(cursor.getString(cursor.getColumnIndex("CNT")));

            setWinBallBackground(txtNum);
            setRankBackground(txtBar);


            //set position active
            LinearLayout llr = (LinearLayout) view.findViewById(R.id.layBack);
            // Positions are zero-based rows in the current sort order, so with ranks 0 to 9 the
            // first ten rows get the active style. Both branches set a background and a color
            // because rows are reused and must not keep another row's style.
            if (cursor.getPosition() >= rangeFrom && cursor.getPosition() <= rangeTo) {
                llr.setBackgroundResource(R.drawable.list_item_selector);
                txtCnt.setTextColor(Color.parseColor("#FF7043"));
            } else {
                llr.setBackgroundResource(R.drawable.list_item_selector_inactive);
                txtCnt.setTextColor(Color.parseColor("#546E7A"));
            }

        }
    }

    /**
     * Colors a ball by its text: 1–10, 11–20, 21–30, 31–40 and 41–45 map to ball drawables 1 to 5,
     * and any other value, such as 0 or 46, maps to drawable 6. The text must parse as an integer,
     * or NumberFormatException is thrown.
     */
    private void setWinBallBackground(TextView numbtn) {
        int btnNum = Integer.parseInt(numbtn.getText().toString());
        if (btnNum >= 1 && btnNum <= 10) {
            numbtn.setBackgroundResource(R.drawable.circle_button_lottoball1);
        } else if (btnNum >= 11 && btnNum <= 20) {
            numbtn.setBackgroundResource(R.drawable.circle_button_lottoball2);
        } else if (btnNum >= 21 && btnNum <= 30) {
            numbtn.setBackgroundResource(R.drawable.circle_button_lottoball3);
        } else if (btnNum >= 31 && btnNum <= 40) {
            numbtn.setBackgroundResource(R.drawable.circle_button_lottoball4);
        } else if (btnNum >= 41 && btnNum <= 45) {
            numbtn.setBackgroundResource(R.drawable.circle_button_lottoball5);
        } else {
            numbtn.setBackgroundResource(R.drawable.circle_button_lottoball6);
        }
    }

    /**
     * Same bands as setWinBallBackground, but takes the number directly instead of parsing text.
     */
    private void setBallBackground(Button numbtn, int btnNum) {
        if (btnNum >= 1 && btnNum <= 10) {
            numbtn.setBackgroundResource(R.drawable.circle_button_lottoball1);
        } else if (btnNum >= 11 && btnNum <= 20) {
            numbtn.setBackgroundResource(R.drawable.circle_button_lottoball2);
        } else if (btnNum >= 21 && btnNum <= 30) {
            numbtn.setBackgroundResource(R.drawable.circle_button_lottoball3);
        } else if (btnNum >= 31 && btnNum <= 40) {
            numbtn.setBackgroundResource(R.drawable.circle_button_lottoball4);
        } else if (btnNum >= 41 && btnNum <= 45) {
            numbtn.setBackgroundResource(R.drawable.circle_button_lottoball5);
        } else {
            numbtn.setBackgroundResource(R.drawable.circle_button_lottoball6);
        }
    }

    /**
     * Same bands with the rectangular bar drawables; the number comes from the view's tag, which
     * must hold an Integer.
     */
    private void setRankBackground(TextView numbtn) {
        int btnNum = (Integer) numbtn.getTag();
        if (btnNum >= 1 && btnNum <= 10) {
            numbtn.setBackgroundResource(R.drawable.rect2_button_lottoball1);
        } else if (btnNum >= 11 && btnNum <= 20) {
            numbtn.setBackgroundResource(R.drawable.rect2_button_lottoball2);
        } else if (btnNum >= 21 && btnNum <= 30) {
            numbtn.setBackgroundResource(R.drawable.rect2_button_lottoball3);
        } else if (btnNum >= 31 && btnNum <= 40) {
            numbtn.setBackgroundResource(R.drawable.rect2_button_lottoball4);
        } else if (btnNum >= 41 && btnNum <= 45) {
            numbtn.setBackgroundResource(R.drawable.rect2_button_lottoball5);
        } else {
            numbtn.setBackgroundResource(R.drawable.rect2_button_lottoball6);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ltpr_rulenumber, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The download item; any other item goes to the default handling.
        if (id == R.id.action_rulenumber_down) {

            // Only one fetch at a time is started from the menu.
            if ( isFetching ) {
               AppUtils.showBottomToast(getApplicationContext(),"최근 당첨번호를 받고 있는 중입니다.");
            } else {
                new FetchWinNumbersTask().execute();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the download: doInBackground on a worker thread, with onPreExecute before it and
     * onPostExecute after it on the main thread.
     */
    private class FetchWinNumbersTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... strings) {
            JsonHttpClient jsonHttpClient = new JsonHttpClient();
            // The stored transaction version is sent as the "tr" parameter of a GET request, and
            // the parsed JSONObject is handed to onPostExecute.
            String trver = dbHelper.getTransactionVersion();

            HashMap<String, String> httpParam = new HashMap<String, String>();
            httpParam.put( "tr", trver );
            return jsonHttpClient.makeRequest( "https://api.example/calgrp/lottonewwin.php", "GET", httpParam);
        }

        /**
         * Inserts each downloaded draw, reruns runQuery and reports the outcome; a null result
         * skips the parsing entirely.
         */
        @Override
        protected void onPostExecute(JSONObject json) {

            String doneMsg = "당첨번호 받기에 실패했습니다.";
            if ( json != null ) {

                try {
                    // A JSONException partway through leaves earlier rows inserted, skips runQuery
                    // and keeps the failure message.
                    JSONArray jsonArray = json.getJSONArray("lottonewwin");

                    // An empty array still counts as success: nothing is inserted, the query
                    // reruns and the completion message is shown.
                    for (int b = 0; b < jsonArray.length(); b++) {
                        JSONObject c = jsonArray.getJSONObject(b);

                        // getInt and getString throw JSONException when a field is missing, and
                        // getInt also throws when the value is not numeric.
                        int lotseqint = c.getInt("lotseq");
                        String lotdatechar = c.getString("lotdate");
                        int n1int = c.getInt("n1");
                        int n2int = c.getInt("n2");
                        int n3int = c.getInt("n3");
                        int n4int = c.getInt("n4");
                        int n5int = c.getInt("n5");
                        int n6int = c.getInt("n6");
                        int b1int = c.getInt("b1");
                        String transactionChar = c.getString("trver");

                        // The argument order differs from the JSON order: sequence, six numbers
                        // and bonus come first, then date and transaction version.
                        dbHelper.insertWinNumbers(
                                lotseqint,
                                n1int,
                                n2int,
                                n3int,
                                n4int,
                                n5int,
                                n6int,
                                b1int,
                                lotdatechar,
                                transactionChar
                        );
                    }

                    // Reruns with whatever the controls hold now, so the list, the header and the
                    // empty notice take in the new draws.
                    runQuery();
                    doneMsg = "당첨번호 받기가 완료 되었습니다.";

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The flag and the progress message are cleared on every path; the snackbar tells of a
            // null or unparsable response as a failure.
            isFetching = false;
            TextView winMessage = (TextView) findViewById(R.id.txtTransWinMsg);
            winMessage.setVisibility(View.GONE);

            Snackbar.make(findViewById(android.R.id.content), doneMsg, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }

        /**
         * execute() calls this synchronously on the main thread, so isFetching is already true
         * when the next menu tap is handled, and the progress message shows before the request
         * starts.
         */
        @Override
        protected void onPreExecute() {
            isFetching = true;
            TextView winMessage = (TextView) findViewById(R.id.txtTransWinMsg);
            winMessage.setVisibility(View.VISIBLE);
            winMessage.invalidate();
            super.onPreExecute();
        }

    }


    /**
     * A rankField of 1 edits the start-rank spinner; any other value edits the end-rank spinner.
     * The button numbered position+1 is preselected, and a tag of 1 marks the single chosen button.
     */
    private void showBallPicker(final int rankField) {

        // The picker starts on the button for the spinner's current position plus one, so an
        // end-rank position of 9 preselects button 10.
        int cntSel = 0;
        if ( rankField == 1)  cntSel = ((Spinner)findViewById(R.id.spnGrpCntFr)).getSelectedItemPosition();
        else                cntSel = ((Spinner)findViewById(R.id.spnGrpCntTo)).getSelectedItemPosition();

        String cntPos = String.valueOf(cntSel+1);

        LayoutInflater factory = LayoutInflater.from(this);
        final View dialogView = factory.inflate(R.layout.gnwd_ball_dialog45, (ViewGroup) findViewById(R.id.layout_root));


        for (int i = 1; i <= 45; i++) {
            // Buttons are found by resource name, btnMark1 to btnMark45, so the dialog layout must
            // define all 45 ids.
            final int btnDigitID = getResources().getIdentifier("btnMark"+String.valueOf(i), "id", getPackageName());
            final Button btnDigit = (Button) dialogView.findViewById(btnDigitID);
            if ( cntPos.equals(String.valueOf(i)) ) {
                btnDigit.setTag(1);
                btnDigit.setTextColor(Color.parseColor("#FFFFFF")); // white
                btnDigit.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
            } else {
                btnDigit.setTag(0);
                btnDigit.setTextColor(Color.parseColor("#000000")); // black
                btnDigit.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
            }

            btnDigit.invalidate();

            // Set digit onclick handlers
            btnDigit.setOnClickListener(new View.OnClickListener() {
                // Clears all 45 buttons, then marks the tapped one, leaving exactly one button
                // with tag 1.
                public void onClick(View v) {

                    //Clear all digits
                    for (int i = 1; i <= 45; i++) {
                        // This inner loop counter hides the outer i; the handler does not use the
                        // outer value.
                        final int btnDigitID = getResources().getIdentifier("btnMark" + String.valueOf(i), "id", getPackageName());
                        final Button btnDigit = (Button) dialogView.findViewById(btnDigitID);

                        btnDigit.setTag(0);
                        btnDigit.setTextColor(Color.parseColor("#000000")); // black
                        btnDigit.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
                        btnDigit.invalidate();
                    }

                    v.setTag(1);
                    Button thisButton = (Button) v;

                    thisButton.setTextColor(Color.parseColor("#FFFFFF")); // white
                    thisButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);

                }
            });
        }


        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(this);

        alertdialogbuilder
                .setTitle(rankField == 1 ? "순서: 시작번호" : "순서: 끝번호")
                .setIcon(R.drawable.pushtop_blue);

        alertdialogbuilder.setView(dialogView);
        // On save, the first button tagged 1, numbered i, becomes spinner position i - 1; if
        // setSelection throws, the start rank falls back to position 0 and the end rank to
        // position 4. No query runs here, and the start-versus-end check waits for runQuery.
        alertdialogbuilder.setPositiveButton("저장", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                for (int i = 1; i <= 45; i++) {
                    final int btnDigitID = getResources().getIdentifier("btnMark" + String.valueOf(i), "id", getPackageName());
                    final Button btnDigit = (Button) dialogView.findViewById(btnDigitID);

                    int btnValue = (Integer)btnDigit.getTag();
                    if ( btnValue == 1) {
                        //Set selection to clicked position
                        if ( rankField == 1 ) {
                            Spinner spnGrpCntFr = (Spinner) findViewById(R.id.spnGrpCntFr);
                            try {
                                spnGrpCntFr.setSelection(i - 1);
                            } catch(Exception e){
                                spnGrpCntFr.setSelection(0);
                            }
                        } else {
                            Spinner spnGrpCntTo = (Spinner) findViewById(R.id.spnGrpCntTo);
                            try {
                                spnGrpCntTo.setSelection(i - 1);
                            } catch(Exception e){
                                spnGrpCntTo.setSelection(4);
                            }
                        }
                        break;
                    }
                }
            }
        });

        // Cancel leaves the spinner unchanged.
        alertdialogbuilder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        Dialog aldialog = alertdialogbuilder.create();
        // Touches outside the dialog do not close it, so only its two buttons dismiss it;
        // Gravity.TOP places it at the top of the screen.
        aldialog.setCanceledOnTouchOutside(false);
        aldialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        aldialog.getWindow().getAttributes().gravity= Gravity.TOP;
        aldialog.show();
    }

    /**
     * Requests one native ad per onCreate for the footer; a failed load is ignored and leaves the
     * footer unchanged.
     */
    private void loadAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");
        // Runs on the main thread. An ad that arrives after the activity began finishing, was
        // destroyed or is being recreated is destroyed at once; otherwise the previous ad is
        // destroyed and the new one is stored and shown.
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                     @Override
                     public void onNativeAdLoaded(NativeAd nativeAd) {
                         // Destroy the ad if the activity is going away.
                         boolean isDestroyed = false;
                         // isDestroyed() exists from API 17, so older devices check only
                         // isFinishing() and isChangingConfigurations().
                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                             isDestroyed = isDestroyed();
                         }

                         if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                             nativeAd.destroy();
                             return;
                         }
                         // Destroy the previous ad before replacing it.
                         if (LtprRuleNumber.this.nativeAd != null) {
                             LtprRuleNumber.this.nativeAd.destroy();
                         }

                         LtprRuleNumber.this.nativeAd = nativeAd;

                         FrameLayout frameLayout =
                                 findViewById(R.id.footerAds);
                         NativeAdView adView = (NativeAdView) LtprRuleNumber.this.getLayoutInflater()
                                 .inflate(R.layout.ad_unified_rule, null);
                         populateNativeAdViewRuleNumber(nativeAd, adView);
                         // The footer holds only the latest ad view.
                         frameLayout.removeAllViews();
                         frameLayout.addView(adView);
                     }
                 }
        );

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view with the NativeAdView so the SDK can handle clicks and impressions
     * on them, fills in text and media, and hides unused assets before handing the ad to the view.
     */
    private void populateNativeAdViewRuleNumber(NativeAd nativeAd, NativeAdView adView) {

        // Set the media view.
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Images added to the media view adjust their bounds to keep their aspect ratio.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }
            @Override
            public void onChildViewRemoved(View parent, View child) {}
        });

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Zero-width spaces let the text wrap anywhere
        String headline_word = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200B");
        ((TextView) adView.getHeadlineView()).setText(headline_word);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());


        // A missing body is made INVISIBLE and keeps its space, while a missing advertiser is made
        // GONE and frees its space.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

            // The regex puts a zero-width space after every character except the last, so "Ad"
            // becomes A, zero-width space, d; this text replaces the one set just above.
            String body_word = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");
            ((TextView) adView.getBodyView()).setText(body_word);
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }

        // A missing call to action is hidden the same way as the body, keeping its space.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        nativeAd.getMediaContent();
        // Icon, price and star rating are hidden whatever the ad holds.
        adView.getIconView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.GONE);

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);

    }
}
