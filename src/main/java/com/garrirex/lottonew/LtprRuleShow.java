/*
 * Shows how often lottery numbers were drawn, grouped in bands of ten or five, together with the
 * latest draw and a native ad in the footer. onCreate restores the saved filter choices from the
 * "myPref" preferences into a radio group and three spinners, then clicks the query button so
 * runQuery runs once at start. runQuery checks the round range, saves the choices back, gets the
 * drawn-number string and a statistics cursor from LottoDatabase, and gives the cursor to
 * RuleResultAdapter, which reads drawnNumbers and selectedSection as it binds each row. A menu
 * action starts FetchWinNumbersTask, which downloads new draws, inserts them and reruns runQuery;
 * while it runs, fetchingWinNumbers blocks a second download and keeps the database open past
 * onDestroy.
 */
package com.garrirex.lottonew;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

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

import app.core.AppUtils;
import app.core.JsonHttpClient;
import app.core.LottoDatabase;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LtprRuleShow extends AppCompatActivity {

    /**
     * Opened in onCreate before any query and used by runQuery, showLatestDraw and the download
     * task; onDestroy closes it only when no download is running.
     */
    private LottoDatabase lottoDb;
    /**
     * Backs the list adapter; runQuery closes the previous cursor before it replaces it, and
     * onDestroy closes the last one.
     */
    private Cursor resultCursor;
    /**
     * A TextView used as the query button; runQuery disables it while it works and enables it
     * again after either failed range check and at the end.
     */
    private TextView queryButton;
    /**
     * Latest round number, taken from the text before the first run of 'm' in getLatestDrawInfo;
     * it stays 0 when that text has no 'm'. The period spinner uses it to fill the preset round
     * ranges.
     */
    private int maxRound;
    /**
     * The ad now on screen; a newly loaded ad destroys this one before taking its place, and
     * onDestroy destroys the last one.
     */
    private NativeAd nativeAd;
    /**
     * True from onPreExecute until onPostExecute of FetchWinNumbersTask; it is only read and
     * written on the main thread.
     */
    private boolean fetchingWinNumbers = false;
    /**
     * Drawn numbers for the chosen period as getDrawnNumbers returns them, each number wrapped in
     * '#'. The wrapping lets a search for "#1#" miss "#11#" and "#21#". It must be set before the
     * adapter binds any row.
     */
    private String drawnNumbers = "";
    /**
     * Radio index copied by runQuery; bindView treats 1 as five-number bands and any other value
     * as ten-number bands.
     */
    private int selectedSection;

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves exactly like the back key.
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
        setContentView(R.layout.ltpr_ruleshow);

        // Stores 1 under "adSecondActivityShowed". commit writes synchronously on the main thread,
        // and its boolean result is ignored.
        SharedPreferences settings = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor toggle = settings.edit();
        toggle.putInt("adSecondActivityShowed", 1);
        toggle.commit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The ad request starts before the database is opened. Its callback comes later on the
        // main thread and only fills the footer, so the query code does not wait for it.
        loadNativeAd();

        lottoDb = new LottoDatabase(this);

        // Must be opened before getLatestDrawInfo below and before the performClick at the end of
        // onCreate, which runs a database query.
        lottoDb.open();
        queryButton = (TextView) findViewById(R.id.btnQuery);
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* 키보드 숨기기 */
                LinearLayout dummylinear = (LinearLayout) findViewById(R.id.layDummyWordedit);
                // Moves focus onto a dummy layout so the round fields lose the cursor before the
                // keyboard is hidden.
                dummylinear.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the button's window token because any view in this window works to close
                // the soft keyboard.
                imm.hideSoftInputFromWindow(queryButton.getWindowToken(), 0);

                runQuery();
            }
        });

        /* 테이블 타이틀을 클릭하면 중간 영역을 숨기거나 다시 보여준다 */
        LinearLayout layTableTitle = (LinearLayout) findViewById(R.id.layTableTitle);
        layTableTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout layMiddle = (RelativeLayout) findViewById(R.id.layMiddle);
                // Toggles the filter area between VISIBLE and GONE; GONE also frees its layout
                // space, so the list moves up.
                layMiddle.setVisibility(layMiddle.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        SharedPreferences options = getSharedPreferences("myPref", MODE_PRIVATE);

        // These defaults apply on first launch: ten-number bands (0), the three-round period (1),
        // the "갯수 상위" sort (1) and bonus included (0), as mapped by the label code in runQuery.
        int sechIndex = options.getInt("RuleShowSect", 0);     // 통계 범위
        int perdIndex = options.getInt("RuleShowPeriod", 1);    // 통계 기간
        int sortIndex = options.getInt("RuleShowSort", 1);      // 정렬순
        int ballbIndex = options.getInt("RuleShowBonus", 0);    // 보너스 포함 여부
        int cntfrNum = options.getInt("RuleShowCntfr", 0);
        int cnttoNum = options.getInt("RuleShowCntto", 1);
        int seqfrNum = options.getInt("RuleShowSeqfr", 0);  // 회차번호
        int seqtoNum = options.getInt("RuleShowSeqto", 0);  // 회차번호

        // The draw info is split on runs of 'm' and its first field is read as the round number;
        // if the string has no 'm', maxRound stays 0.
        String lottoString = lottoDb.getLatestDrawInfo();
        maxRound = 0;

        if (lottoString.contains("m") == true) {
            String[] rValText = lottoString.split("[m]+");

            maxRound = Integer.parseInt(rValText[0]);
        }

        EditText edtGrpSeqFr = (EditText) findViewById(R.id.edtGrpSeqFr);
        // Shows the last saved custom range; for preset periods the spinner listener writes over
        // both fields.
        edtGrpSeqFr.setText(String.valueOf(seqfrNum));
        edtGrpSeqFr.invalidate();

        EditText edtGrpSeqTo = (EditText) findViewById(R.id.edtGrpSeqTo);
        edtGrpSeqTo.setText(String.valueOf(seqtoNum));
        edtGrpSeqTo.invalidate();

        RadioGroup radGrpSect = (RadioGroup) findViewById(R.id.radGrpSect);
        // The saved index must be a valid child position: getChildAt returns null for an index
        // past the last child, and setChecked would then throw.
        RadioButton rb = (RadioButton) radGrpSect.getChildAt(sechIndex);
        rb.setChecked(true);

        /* 1. 통계기간 */
        Spinner spnGrpPeriod = (Spinner) findViewById(R.id.spnGrpPeriod);
        spnGrpPeriod.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The spinner's first child is the view of the selected item; it is recolored and
                // set to 14sp. The null check covers the case where the spinner has no child view
                // yet.
                if (parent != null && parent.getChildAt(0) != null) {
                    ((TextView)parent.getChildAt(0)).setTextColor(Color.parseColor("#FF787878"));
                    ((TextView)parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }

                EditText edtGrpSeqFr = (EditText) findViewById(R.id.edtGrpSeqFr);
                EditText edtGrpSeqTo = (EditText) findViewById(R.id.edtGrpSeqTo);

                // Position 5 is the custom range, so both fields become editable. Every other
                // position disables them, greys them and writes a preset range that ends at
                // maxRound.
                if (position == 5) {
                    edtGrpSeqFr.setEnabled(true);
                    edtGrpSeqTo.setEnabled(true);
                    edtGrpSeqFr.setTextColor(Color.parseColor("#787878"));
                    edtGrpSeqTo.setTextColor(Color.parseColor("#787878"));
                } else {
                    int frDrwNo = 0;
                    edtGrpSeqFr.setEnabled(false);
                    edtGrpSeqTo.setEnabled(false);
                    edtGrpSeqFr.setTextColor(Color.parseColor("#BDBDBD"));
                    edtGrpSeqTo.setTextColor(Color.parseColor("#BDBDBD"));
                    // Every preset range ends at the latest round.
                    edtGrpSeqTo.setText(String.valueOf(maxRound));
                    if (position == 0) {
                        frDrwNo = 1;
                        edtGrpSeqFr.setText(String.valueOf(frDrwNo));
                    } else if (position == 1) {
                        // With maxRound 1000, position 1 starts at 998, giving three rounds (998
                        // to 1000). Positions 2, 3 and 4 start at 996, 991 and 986, giving five,
                        // ten and fifteen rounds. These match the labels runQuery builds.
                        frDrwNo = maxRound - 2;
                        edtGrpSeqFr.setText(String.valueOf(frDrwNo));
                    } else if (position == 2) {
                        frDrwNo = maxRound - 4;
                        edtGrpSeqFr.setText(String.valueOf(frDrwNo));
                    } else if (position == 3) {
                        frDrwNo = maxRound - 9;
                        edtGrpSeqFr.setText(String.valueOf(frDrwNo));
                    } else if (position == 4) {
                        frDrwNo = maxRound - 14;
                        edtGrpSeqFr.setText(String.valueOf(frDrwNo));
                    } else {
                        // Any position other than 0 to 5 shows 0 as the start round.
                        edtGrpSeqFr.setText("0");
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The saved position is restored here. The listener fills the round fields for it when the
        // spinner reports the selection.
        spnGrpPeriod.setSelection(perdIndex);

        /* 2. 정렬순 */
        Spinner spnGrpSort = (Spinner) findViewById(R.id.spnGrpSort);
        spnGrpSort.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (parent != null && parent.getChildAt(0) != null) {
                    ((TextView)parent.getChildAt(0)).setTextColor(Color.parseColor("#FF787878"));
                    ((TextView)parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The sort and bonus listeners only restyle the shown item; runQuery reads their positions
        // directly.
        spnGrpSort.setSelection(sortIndex);

        /* 3. 보너스 */
        Spinner spnGrpBonus = (Spinner) findViewById(R.id.spnGrpBonus);
        spnGrpBonus.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (parent != null && parent.getChildAt(0) != null) {
                    ((TextView)parent.getChildAt(0)).setTextColor(Color.parseColor("#FF787878"));
                    ((TextView)parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnGrpBonus.setSelection(ballbIndex);

        // SyncStart 를 0 으로 초기화한다.
        SharedPreferences.Editor setting = settings.edit();
        // Resets "SyncStart" to 0 each time this screen is created.
        setting.putInt("SyncStart", 0);
        setting.commit();

        // Runs the first query through the same click handler, so the keyboard is hidden and
        // runQuery uses the restored choices.
        queryButton.performClick();
    }

    /**
     * Runs in full on the main thread: it reads the filters, checks a custom range, saves the
     * choices, builds the summary texts, refreshes the latest draw, then replaces the list cursor
     * and adapter. The download task calls it again after it inserts new rows.
     */
    private void runQuery() {
        // Disabled while the query runs; both early returns and the normal end enable it again.
        queryButton.setEnabled(false);

        RadioGroup radGrpSect = (RadioGroup) findViewById(R.id.radGrpSect);
        RadioButton rb = (RadioButton) radGrpSect.findViewById(radGrpSect.getCheckedRadioButtonId());
        // The section is the checked button's position among the group's children, not its id.
        // This matches getChildAt in onCreate, so the saved index brings back the same button.
        int sechIndex = radGrpSect.indexOfChild(rb);
        String sechName = "";

        Spinner spnGrpPeriod = (Spinner) findViewById(R.id.spnGrpPeriod);
        int perdIndex = spnGrpPeriod.getSelectedItemPosition();
        // For periods 0 to 4 these stay "0", so the database gets a 0 to 0 round range together
        // with the preset period index.
        String perdName = "", frDrwNo = "0", toDrwNo = "0";

        Spinner spnGrpSort = (Spinner) findViewById(R.id.spnGrpSort);
        int sortIndex = spnGrpSort.getSelectedItemPosition();
        String sortName = "";

        Spinner spnGrpBonus = (Spinner) findViewById(R.id.spnGrpBonus);
        int ballbIndex = spnGrpBonus.getSelectedItemPosition();
        String ballbName = "";

        /* 회차번호 기간에 대한 부분 */
        if (perdIndex == 5) {
            EditText edtGrpSeqFr = (EditText) findViewById(R.id.edtGrpSeqFr);
            frDrwNo = edtGrpSeqFr.getText().toString().trim();

            // The isEmpty test is needed because TextUtils.isDigitsOnly returns true for an empty
            // string.
            if (frDrwNo.isEmpty() || frDrwNo.equals("") || frDrwNo.equals("0") || !TextUtils.isDigitsOnly(frDrwNo)) {
                AppUtils.showBottomToast(getApplicationContext(), "기간이 입력되지 않았거나 옳지 않습니다.\n\n입력한 기간을 확인하세요.");
                queryButton.setEnabled(true);
                return;
            }

            EditText edtGrpSeqTo = (EditText) findViewById(R.id.edtGrpSeqTo);
            toDrwNo = edtGrpSeqTo.getText().toString().trim();

            if (toDrwNo.isEmpty() || toDrwNo.equals("") || toDrwNo.equals("0") || !TextUtils.isDigitsOnly(toDrwNo)) {
                AppUtils.showBottomToast(getApplicationContext(), "기간이 입력되지 않았거나 옳지 않습니다.\n\n입력한 기간을 확인하세요.");
                queryButton.setEnabled(true);
                return;
            }
        }

        /* 설정 옵션값 저장 */
        SharedPreferences options = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor optionsEdit = options.edit();

        optionsEdit.putInt("RuleShowSect", sechIndex);
        optionsEdit.putInt("RuleShowPeriod", perdIndex);
        optionsEdit.putInt("RuleShowSort", sortIndex);
        optionsEdit.putInt("RuleShowBonus", ballbIndex);
        optionsEdit.putInt("RuleShowSeqfr", Integer.parseInt(frDrwNo));
        optionsEdit.putInt("RuleShowSeqto", Integer.parseInt(toDrwNo));
        // onCreate restores these values next time. For preset periods both round values are saved
        // as 0.
        optionsEdit.commit();

        // Set before the adapter is created, so every row this query binds uses the section of
        // this query.
        selectedSection = sechIndex;

        /* TextView txtMsg: 항목 문구가 설정된경우 선택 결과를 보여 준다. */
        if (sechIndex == 0)
            sechName += "10번대/";
        else if (sechIndex == 1)
            sechName += "5번대/";
        else
            sechName = "";

        // The summary is built by appending a label with a trailing '/' for section, period, sort
        // and bonus in that order. Section 2 or higher adds no section label.
        if (perdIndex == 0)
        {
            perdName += "전체기간/";
            sechName += perdName;
        }
        else if (perdIndex == 1)
        {
            perdName += "최근 3주간/";
            sechName += perdName;
        }
        else if (perdIndex == 2)
        {
            perdName += "최근 5주간/";
            sechName += perdName;
        }
        else if (perdIndex == 3)
        {
            perdName += "최근 10주간/";
            sechName += perdName;
        }
        else if (perdIndex == 4)
        {
            perdName += "최근 15주간/";
            sechName += perdName;
        }
        else if (perdIndex == 5)
        {
            perdName = "";
            // The custom label shows the round text exactly as typed, after trimming.
            perdName += "기간 " + frDrwNo + "~" + toDrwNo + "회/";
            sechName += perdName;
        }

        // Uses the same period labels without the trailing '/' for the list title.
        String msgPrefix = "";
        if (perdIndex == 0)  msgPrefix = "전체기간";
        else if (perdIndex == 1)    msgPrefix = "최근 3주간";
        else if (perdIndex == 2)    msgPrefix = "최근 5주간";
        else if (perdIndex == 3)    msgPrefix = "최근 10주간";
        else if (perdIndex == 4)    msgPrefix = "최근 15주간";
        else if (perdIndex == 5)    msgPrefix = "기간 " + frDrwNo + "~" + toDrwNo + "회";

        TextView msgBall = (TextView) findViewById(R.id.txtTitle2Msg);
        msgBall.setText(msgPrefix + " 출현번호");

        // Sort positions outside 0 to 2 add no sort label.
        if (sortIndex == 0)
        {
            sortName += "번호순/";
            sechName += sortName;
        }
        else if (sortIndex == 1)
        {
            sortName += "갯수 상위/";
            sechName += sortName;
        }
        else if (sortIndex == 2)
        {
            sortName += "갯수 하위/";
            sechName += sortName;
        }

        // Bonus positions outside 0 and 1 add no bonus label.
        if (ballbIndex == 0)
        {
            ballbName += "보너스 포함";
            sechName += ballbName;
        }
        else if (ballbIndex == 1)
        {
            ballbName += "보너스 미포함";
            sechName += ballbName;
        }

        TextView txtBall = (TextView) findViewById(R.id.txtMsg);
        // Example: section 0, custom range 100 to 200, sort 1 and bonus 0 give "10번대/기간
        // 100~200회/갯수 상위/보너스 포함".
        txtBall.setText(sechName);

        /* 1. 최근 당첨번호를 보여준다. */
        showLatestDraw();

        /* 2. 당첨번호 목록 */
        drawnNumbers = lottoDb.getDrawnNumbers(perdIndex, ballbIndex, Integer.parseInt(frDrwNo), Integer.parseInt(toDrwNo));
       /* drawnNumbers:: #1# #2# #3# #4# #5# #6# #7#
         ==> 당첨번호에 "#.#" 있느냐 여부로 판별 가능 */

        lottoDb.buildStatistics(sechIndex, perdIndex, ballbIndex, Integer.parseInt(frDrwNo), Integer.parseInt(toDrwNo));

        /* 4. [4단계 출력] 조회된 결과를 출력한다. */
        if (resultCursor != null) resultCursor.close();
        // The old cursor is closed just before this. The new query takes the same section, period,
        // bonus and round range as buildStatistics above, plus sortIndex.
        resultCursor = lottoDb.queryStatistics(sechIndex, perdIndex, sortIndex, ballbIndex, Integer.parseInt(frDrwNo), Integer.parseInt(toDrwNo));

        // A new adapter is made for each query; its rows read drawnNumbers and selectedSection as
        // set above.
        RuleResultAdapter resultAdapter = new RuleResultAdapter(this, resultCursor);
        ListView listview = (ListView) findViewById(android.R.id.list);
        listview.setAdapter(resultAdapter);

        LinearLayout layNotEntered = (LinearLayout) findViewById(R.id.layNotEntered);
        // The not-entered notice is shown only while getWinNumberCount() returns 0 or less.
        layNotEntered.setVisibility(lottoDb.getWinNumberCount() > 0 ? View.GONE : View.VISIBLE);

        /* 5. [5단계 완료] 조회가 끝나면 조회 버튼을 다시 활성화한다. */
        queryButton.setEnabled(true);
    }
    /**
     * Binds one statistics row per record. BALL_NUM gives the first number of a band and CNT its
     * count; each band also lists which of its numbers occur in drawnNumbers.
     */
    private class RuleResultAdapter extends CursorAdapter {
        public RuleResultAdapter (Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public void bindView (View view, Context context, Cursor cursor) {
            TextView numbers;
            String numbString;
            // All ten number slots are hidden first, because a reused row view may still show
            // numbers from another row.
            for (int i = 1; i <= 10; i++) {
                numbers = (TextView) view.findViewById(getResources().getIdentifier("num" + String.valueOf(i), "id", getPackageName()));
                numbers.setVisibility(View.GONE);
            }
            
            TextView txtWinNum = (TextView) view.findViewById(R.id.txtWinNum);
            TextView txtWinCnt = (TextView) view.findViewById(R.id.txtWinCnt);

            // Five-number bands: BALL_NUM 1, 6, 11 up to 41 each cover five numbers. Found numbers
            // fill num1, num2 and so on in order, and cnt is the next free slot. Example: if
            // drawnNumbers holds "#7#" and "#9#", row 6 shows 7 in num1 and 9 in num2, and the
            // other slots stay hidden.
            if (selectedSection==1) {
                if(cursor.getInt(cursor.getColumnIndex("BALL_NUM"))==1){
                    txtWinNum.setText("1 ~ 5번");
                    int cnt=1;
                    for (int i=1; i<=5; i++) {
                        String curNum = "#" + String.valueOf(i) + "#";
                        if (drawnNumbers.contains(curNum)) {
                            TextView MyTextView = (TextView) view.findViewById(getResources().getIdentifier("num" + String.valueOf(cnt), "id", getPackageName()));
                            numbString = String.valueOf(i);
                            MyTextView.setText(numbString);
                            MyTextView.setVisibility(View.VISIBLE);
                            setTextBallBackground(MyTextView);
                            cnt++;
                        }
                    }
                }else if(cursor.getInt(cursor.getColumnIndex("BALL_NUM"))==6){
                    txtWinNum.setText("6 ~ 10번");
                    int cnt=1;
                    for (int i=6; i<=10; i++) {
                        String curNum = "#" + String.valueOf(i) + "#";
                        if (drawnNumbers.contains(curNum)) {
                            TextView MyTextView = (TextView) view.findViewById(getResources().getIdentifier("num" + String.valueOf(cnt), "id", getPackageName()));
                            numbString = String.valueOf(i);
                            MyTextView.setText(numbString);
                            MyTextView.setVisibility(View.VISIBLE);
                            setTextBallBackground(MyTextView);
                            cnt++;
                        }
                    }
                }else if(cursor.getInt(cursor.getColumnIndex("BALL_NUM"))==11){
                    txtWinNum.setText("11 ~ 15번");
                    int cnt=1;
                    for (int i=11; i<=15; i++) {
                        String curNum = "#" + String.valueOf(i) + "#";
                        if (drawnNumbers.contains(curNum)) {
                            TextView MyTextView = (TextView) view.findViewById(getResources().getIdentifier("num" + String.valueOf(cnt), "id", getPackageName()));
                            numbString = String.valueOf(i);
                            MyTextView.setText(numbString);
                            MyTextView.setVisibility(View.VISIBLE);
                            setTextBallBackground(MyTextView);
                            cnt++;
                        }
                    }
                }else if(cursor.getInt(cursor.getColumnIndex("BALL_NUM"))==16){
                    txtWinNum.setText("16 ~ 20번");
                    int cnt=1;
                    for (int i=16; i<=20; i++) {
                        String curNum = "#" + String.valueOf(i) + "#";
                        if (drawnNumbers.contains(curNum)) {
                            TextView MyTextView = (TextView) view.findViewById(getResources().getIdentifier("num" + String.valueOf(cnt), "id", getPackageName()));
                            numbString = String.valueOf(i);
                            MyTextView.setText(numbString);
                            MyTextView.setVisibility(View.VISIBLE);
                            setTextBallBackground(MyTextView);
                            cnt++;
                        }
                    }
                }else if(cursor.getInt(cursor.getColumnIndex("BALL_NUM"))==21){
                    txtWinNum.setText("21 ~ 25번");
                    int cnt=1;
                    for (int i=21; i<=25; i++) {
                        String curNum = "#" + String.valueOf(i) + "#";
                        if (drawnNumbers.contains(curNum)) {
                            TextView MyTextView = (TextView) view.findViewById(getResources().getIdentifier("num" + String.valueOf(cnt), "id", getPackageName()));
                            numbString = String.valueOf(i);
                            MyTextView.setText(numbString);
                            MyTextView.setVisibility(View.VISIBLE);
                            setTextBallBackground(MyTextView);
                            cnt++;
                        }
                    }
                }else if(cursor.getInt(cursor.getColumnIndex("BALL_NUM"))==26){
                    txtWinNum.setText("26 ~ 30번");
                    int cnt=1;
                    for (int i=26; i<=30; i++) {
                        String curNum = "#" + String.valueOf(i) + "#";
                        if (drawnNumbers.contains(curNum)) {
                            TextView MyTextView = (TextView) view.findViewById(getResources().getIdentifier("num" + String.valueOf(cnt), "id", getPackageName()));
                            numbString = String.valueOf(i);
                            MyTextView.setText(numbString);
                            MyTextView.setVisibility(View.VISIBLE);
                            setTextBallBackground(MyTextView);
                            cnt++;
                        }
                    }
                }else if(cursor.getInt(cursor.getColumnIndex("BALL_NUM"))==31){
                    txtWinNum.setText("31 ~ 35번");
                    int cnt=1;
                    for (int i=31; i<=35; i++) {
                        String curNum = "#" + String.valueOf(i) + "#";
                        if (drawnNumbers.contains(curNum)) {
                            TextView MyTextView = (TextView) view.findViewById(getResources().getIdentifier("num" + String.valueOf(cnt), "id", getPackageName()));
                            numbString = String.valueOf(i);
                            MyTextView.setText(numbString);
                            MyTextView.setVisibility(View.VISIBLE);
                            setTextBallBackground(MyTextView);
                            cnt++;
                        }
                    }
                }else if(cursor.getInt(cursor.getColumnIndex("BALL_NUM"))==36){
                    txtWinNum.setText("36 ~ 40번");
                    int cnt=1;
                    for (int i=36; i<=40; i++) {
                        String curNum = "#" + String.valueOf(i) + "#";
                        if (drawnNumbers.contains(curNum)) {
                            TextView MyTextView = (TextView) view.findViewById(getResources().getIdentifier("num" + String.valueOf(cnt), "id", getPackageName()));
                            numbString = String.valueOf(i);
                            MyTextView.setText(numbString);
                            MyTextView.setVisibility(View.VISIBLE);
                            setTextBallBackground(MyTextView);
                            cnt++;
                        }
                    }
                }else if(cursor.getInt(cursor.getColumnIndex("BALL_NUM"))==41){
                    txtWinNum.setText("41 ~ 45번");
                    int cnt=1;
                    for (int i=41; i<=45; i++) {
                        String curNum = "#" + String.valueOf(i) + "#";
                        if (drawnNumbers.contains(curNum)) {
                            TextView MyTextView = (TextView) view.findViewById(getResources().getIdentifier("num" + String.valueOf(cnt), "id", getPackageName()));
                            numbString = String.valueOf(i);
                            MyTextView.setText(numbString);
                            MyTextView.setVisibility(View.VISIBLE);
                            setTextBallBackground(MyTextView);
                            cnt++;
                        }
                    }
                }else {
                    // A BALL_NUM that is not a band start is shown as raw text with no number
                    // slots.
                    txtWinNum.setText(cursor.getString(cursor.getColumnIndex("BALL_NUM")));
                }
            } else {
                // 10번대 구분 처리 시작
                if(cursor.getInt(cursor.getColumnIndex("BALL_NUM"))==1){
                    txtWinNum.setText("1 ~ 10번");
                    int cnt=1;
                    for (int i=1; i<=10; i++) {
                        String curNum = "#" + String.valueOf(i) + "#";
                        if (drawnNumbers.contains(curNum)) {
                            TextView MyTextView = (TextView) view.findViewById(getResources().getIdentifier("num" + String.valueOf(cnt), "id", getPackageName()));
                            numbString = String.valueOf(i);
                            MyTextView.setText(numbString);
                            MyTextView.setVisibility(View.VISIBLE);
                            setTextBallBackground(MyTextView);
                            cnt++;
                        }
                    }
                }else if(cursor.getInt(cursor.getColumnIndex("BALL_NUM"))==11){
                    txtWinNum.setText("11 ~ 20번");
                    int cnt=1;
                    for (int i=11; i<=20; i++) {
                        String curNum = "#" + String.valueOf(i) + "#";
                        if (drawnNumbers.contains(curNum)) {
                            TextView MyTextView = (TextView) view.findViewById(getResources().getIdentifier("num" + String.valueOf(cnt), "id", getPackageName()));
                            numbString = String.valueOf(i);
                            MyTextView.setText(numbString);
                            MyTextView.setVisibility(View.VISIBLE);
                            setTextBallBackground(MyTextView);
                            cnt++;
                        }
                    }
                }else if(cursor.getInt(cursor.getColumnIndex("BALL_NUM"))==21){
                    txtWinNum.setText("21 ~ 30번");
                    int cnt=1;
                    for (int i=21; i<=30; i++) {
                        String curNum = "#" + String.valueOf(i) + "#";
                        if (drawnNumbers.contains(curNum)) {
                            TextView MyTextView = (TextView) view.findViewById(getResources().getIdentifier("num" + String.valueOf(cnt), "id", getPackageName()));
                            numbString = String.valueOf(i);
                            MyTextView.setText(numbString);
                            MyTextView.setVisibility(View.VISIBLE);
                            setTextBallBackground(MyTextView);
                            cnt++;
                        }
                    }
                }else if(cursor.getInt(cursor.getColumnIndex("BALL_NUM"))==31){
                    txtWinNum.setText("31 ~ 40번");
                    int cnt=1;
                    for (int i=31; i<=40; i++) {
                        String curNum = "#" + String.valueOf(i) + "#";
                        if (drawnNumbers.contains(curNum)) {
                            TextView MyTextView = (TextView) view.findViewById(getResources().getIdentifier("num" + String.valueOf(cnt), "id", getPackageName()));
                            numbString = String.valueOf(i);
                            MyTextView.setText(numbString);
                            MyTextView.setVisibility(View.VISIBLE);
                            setTextBallBackground(MyTextView);
                            cnt++;
                        }
                    }
                }else if(cursor.getInt(cursor.getColumnIndex("BALL_NUM"))==41){
                    txtWinNum.setText("41 ~ 45번");
                    int cnt=1;
                    for (int i=41; i<=45; i++) {
                        String curNum = "#" + String.valueOf(i) + "#";
                        if (drawnNumbers.contains(curNum)) {
                            TextView MyTextView = (TextView) view.findViewById(getResources().getIdentifier("num" + String.valueOf(cnt), "id", getPackageName()));
                            numbString = String.valueOf(i);
                            MyTextView.setText(numbString);
                            MyTextView.setVisibility(View.VISIBLE);
                            setTextBallBackground(MyTextView);
                            cnt++;
                        }
                    }
                }else {
                    txtWinNum.setText(cursor.getString(cursor.getColumnIndex("BALL_NUM")));
                }
                // 10번대 구분 처리 종료
            }
            // The count is shown as the CNT column's text, without formatting.
            txtWinCnt.setText(cursor.getString(cursor.getColumnIndex("CNT")));

            LinearLayout layBack = (LinearLayout) view.findViewById(R.id.layBack);
            // The background and count color are set on every bind, so reused views always look
            // the same.
            layBack.setBackgroundResource(R.drawable.list_item_selector);
            txtWinCnt.setTextColor(Color.parseColor("#FF7043"));
        }

        @Override
        public View newView (Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated against the list but not attached (attachToRoot false), because the
            // ListView adds the returned view itself.
            View ruleShowView = inflater.inflate(R.layout.ltpr_ruleshow_row, parent, false);
            bindView(ruleShowView, context, cursor);
            // Makes the row take long clicks.
            ruleShowView.setLongClickable(true);
            return ruleShowView;
        }
    }

    /**
     * Reads the draw info again on each call, so after a download the newest round is shown. Field
     * 0 is the round, and fields 2 to 8 are the six numbers and then the bonus.
     */
    private void showLatestDraw()
    {
        TextView txtLottoSeq = (TextView) findViewById(R.id.txtLottoSeq);
        TextView txtLottoDate = (TextView) findViewById(R.id.txtLottoDate);

        Button btnN1 = (Button) findViewById(R.id.btnN1);
        Button btnN2 = (Button) findViewById(R.id.btnN2);
        Button btnN3 = (Button) findViewById(R.id.btnN3);
        Button btnN4 = (Button) findViewById(R.id.btnN4);
        Button btnN5 = (Button) findViewById(R.id.btnN5);
        Button btnN6 = (Button) findViewById(R.id.btnN6);
        Button btnB1 = (Button) findViewById(R.id.btnB1);

        String lottoString = lottoDb.getLatestDrawInfo();

        if (lottoString.contains("m") == true) {
            // A regex split on one or more 'm' treats a run as a single separator, so "12mm34"
            // gives ["12", "34"] and no empty field.
            String[] rValText = lottoString.split("[m]+");

            txtLottoSeq.setText(rValText[0]); // 회차
            btnN1.setText(rValText[2]);
            btnN2.setText(rValText[3]);
            btnN3.setText(rValText[4]);
            btnN4.setText(rValText[5]);
            btnN5.setText(rValText[6]);
            btnN6.setText(rValText[7]);
            btnB1.setText(rValText[8]);
        }
        else {
            // Without an 'm', fixed texts are shown instead; they still parse as integers for the
            // coloring below.
            txtLottoSeq.setText("000");
            txtLottoDate.setText("0000.00.00");
            btnN1.setText("1");
            btnN2.setText("12");
            btnN3.setText("23");
            btnN4.setText("34");
            btnN5.setText("41");
            btnN6.setText("42");
            btnB1.setText("7");
        }

        // Each button text must be an integer here. A non-numeric field from getLatestDrawInfo makes
        // parseInt throw NumberFormatException.
        setBallButtonBackground(btnN1, Integer.parseInt(btnN1.getText().toString()));
        setBallButtonBackground(btnN2, Integer.parseInt(btnN2.getText().toString()));
        setBallButtonBackground(btnN3, Integer.parseInt(btnN3.getText().toString()));
        setBallButtonBackground(btnN4, Integer.parseInt(btnN4.getText().toString()));
        setBallButtonBackground(btnN5, Integer.parseInt(btnN5.getText().toString()));
        setBallButtonBackground(btnN6, Integer.parseInt(btnN6.getText().toString()));
        setBallButtonBackground(btnB1, Integer.parseInt(btnB1.getText().toString()));
    }

    /**
     * Populates a {@link NativeAdView} object with data from a given
     * {@link NativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {


        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // Registers the media view before setNativeAd, which is when the SDK fills it.
        adView.setMediaView(mediaView);

        // Any image the SDK places in the media view gets adjustViewBounds, so it scales while
        // keeping its aspect ratio.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageview = ( (ImageView) child);
                    imageview.setAdjustViewBounds(true);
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

        // The headline is guaranteed to be in every NativeAd.
        String headlineText = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200B");
        ( (TextView) adView.getHeadlineView() ).setText(headlineText);
        ( (TextView) adView.getHeadlineView() ).setEllipsize(TextUtils.TruncateAt.END);

        // Hands the ad's media content to the media view registered above.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the body's space in the layout; the advertiser below uses GONE and
            // gives its space up.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ( (TextView) adView.getBodyView() ).setText(nativeAd.getBody());

            // The regex adds a zero-width space (U+200B) after every character except the last, so
            // the TextView can wrap between any two characters; the headline gets the same
            // treatment. The plain body text set just before is replaced by this one.
            String bodyText = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");
            ( (TextView) adView.getBodyView()).setText(bodyText);
            ( (TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }

        if (nativeAd.getCallToAction() == null) {
            // A missing call-to-action hides the button but keeps its space.
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ( (TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        nativeAd.getMediaContent();
        // The icon, price and star rating are always hidden, whatever the ad holds.
        adView.getIconView().setVisibility(View.GONE);

        adView.getPriceView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.GONE);

        if (nativeAd.getAdvertiser() == null) {
            // The advertiser line is shown only when the ad has an advertiser.
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ( (TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Requests a new native ad and shows it in the footer once it has been loaded.
     */
    private void loadNativeAd() {
        // The builder is bound to this activity and one ad unit; each call of loadNativeAd makes
        // one request.
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // You must call destroy on old ads when you are done with them,
                // otherwise you will have a memory leak.
                // Show the ad.

                boolean isDestroyed = false;

                // Activity.isDestroyed exists only from API 17 on, so older devices depend on
                // isFinishing and isChangingConfigurations.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    isDestroyed = isDestroyed();
                }

                // An ad that arrives while the activity is going away is destroyed at once and
                // never shown.
                if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                    unifiedNativeAd.destroy();
                    return;
                }

                // The previous ad is destroyed before the field takes the new one.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }

                nativeAd = unifiedNativeAd;
                FrameLayout fl = findViewById(R.id.footerAds);
                // Inflated with no parent. The footer is cleared before adding, so it holds at
                // most one ad view.
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_rule, null);
                populateAdView(unifiedNativeAd, adView);
                fl.removeAllViews();
                fl.addView(adView);
            }

        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions.Builder nativeAdOptionsB = new NativeAdOptions.Builder().setVideoOptions(videoOptions);
        builder.withNativeAdOptions(nativeAdOptionsB.build());

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                // Load failures are ignored.
            }
        }).build();

        // Failures reach the empty onAdFailedToLoad, so the footer simply stays as it was.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void setTextBallBackground(TextView txtNum) {
        // The view text must be an integer; bindView always sets it from a loop counter.
        int ballNumber = Integer.parseInt(txtNum.getText().toString());

        // Colors by band: 1-10, 11-20, 21-30, 31-40 and 41-45 map to styles 1 to 5, and anything
        // else to style 6. Example: 27 falls in 21-30 and gets style 3.
        if (ballNumber >= 1 && ballNumber <= 10) {
            txtNum.setBackgroundResource(R.drawable.rect2_button_lottoball1);
        }
        else if (ballNumber >= 11 && ballNumber <= 20) {
            txtNum.setBackgroundResource(R.drawable.rect2_button_lottoball2);
        }
        else if (ballNumber >= 21 && ballNumber <= 30) {
            txtNum.setBackgroundResource(R.drawable.rect2_button_lottoball3);
        }
        else if (ballNumber >= 31 && ballNumber <= 40) {
            txtNum.setBackgroundResource(R.drawable.rect2_button_lottoball4);
        }
        else if (ballNumber >= 41 && ballNumber <= 45) {
            txtNum.setBackgroundResource(R.drawable.rect2_button_lottoball5);
        }
        else {
            txtNum.setBackgroundResource(R.drawable.rect2_button_lottoball6);
        }
    }

    private void setBallButtonBackground(Button btnNum, int ballNumber) {
        // Same bands as setTextBallBackground, but with the circular drawables used by the
        // latest-draw buttons.
        if (ballNumber >= 1 && ballNumber <= 10) {
            btnNum.setBackgroundResource(R.drawable.circle_button_lottoball1);
        }
        else if (ballNumber >= 11 && ballNumber <= 20) {
            btnNum.setBackgroundResource(R.drawable.circle_button_lottoball2);
        }
        else if (ballNumber >= 21 && ballNumber <= 30) {
            btnNum.setBackgroundResource(R.drawable.circle_button_lottoball3);
        }
        else if (ballNumber >= 31 && ballNumber <= 40) {
            btnNum.setBackgroundResource(R.drawable.circle_button_lottoball4);
        }
        else if (ballNumber >= 41 && ballNumber <= 45) {
            btnNum.setBackgroundResource(R.drawable.circle_button_lottoball5);
        }
        else {
            btnNum.setBackgroundResource(R.drawable.circle_button_lottoball6);
        }
    }
    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Closes the list cursor before the database, while the database is still open.
        if (resultCursor != null) resultCursor.close();
        // A download still running stores its draws after this, so the database stays open then.
        if (!fetchingWinNumbers) lottoDb.close();

        try {
            // Errors from clearing the cache are printed and ignored, so super.onDestroy still
            // runs.
            AppUtils.clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the download action.
        getMenuInflater().inflate(R.menu.ltpr_rulenotshow, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_rulenotshow_down) {
            // A second tap while a download is running only shows a toast.
            if (fetchingWinNumbers) {
                AppUtils.showBottomToast(getApplicationContext(), "최근 당첨번호를 받고 있는 중입니다.");
            }
            else {
                (new FetchWinNumbersTask()).execute();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        // The cache is cleared on every pause too, with the same error handling as onDestroy.
        try {
            AppUtils.clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Downloads draws on a background thread and stores them on the main thread. It must be
     * started from the main thread, as onOptionsItemSelected does. Its execute arguments are not
     * read.
     */
    private class FetchWinNumbersTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            JsonHttpClient jHttpClient = new JsonHttpClient();
            // The stored version is read from the database on the background thread before the
            // request is sent.
            String tr = lottoDb.getTransactionVersion();

            String webUrl = "https://api.example/calgrp/lottonewwin.php";

            final HashMap<String, String> params = new HashMap<>();
            // The stored version from getTransactionVersion is sent as the "tr" query parameter.
            params.put("tr", tr);

            // makeRequest runs synchronously on this worker thread; its result goes straight to
            // onPostExecute.
            final JSONObject json = jHttpClient.makeRequest(webUrl, "GET", params);

            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A null response skips all inserts. The flag is still reset, the message hidden and
            // the snackbar tells of the failure.
            String doneMsg = "당첨번호 받기에 실패했습니다.";
            if (json != null) {
                try {
                    JSONArray jsonData = json.getJSONArray("lottonewwin");
                    // Rows are inserted one by one on the main thread. A JSONException partway
                    // through keeps the rows already inserted, skips runQuery and keeps the failure
                    // message.
                    for(int i=0;i<jsonData.length();i++) {
                        JSONObject c = jsonData.getJSONObject(i);
                        // Each element must have lotseq, lotdate, n1 to n6, b1 and trver with the
                        // types read here. A missing key or wrong type throws JSONException.
                        int lotSeq = c.getInt("lotseq");
                        String lotDate = c.getString("lotdate");
                        int lotBall1 = c.getInt("n1");
                        int lotBall2 = c.getInt("n2");
                        int lotBall3 = c.getInt("n3");
                        int lotBall4 = c.getInt("n4");
                        int lotBall5 = c.getInt("n5");
                        int lotBall6 = c.getInt("n6");
                        int lotBall7 = c.getInt("b1");
                        String updVer = c.getString("trver");

                        // The six numbers, the bonus, the date and the row's trver are stored
                        // together per round.
                        lottoDb.insertWinNumbers(lotSeq, lotBall1, lotBall2, lotBall3, lotBall4, lotBall5, lotBall6, lotBall7, lotDate, updVer);
                    }

                    // Redraws the latest draw and the statistics with the new rows. It also saves
                    // the current filter choices again.
                    runQuery();
                    doneMsg = "당첨번호 받기가 완료 되었습니다.";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reached after both success and failure, so a later menu tap can start a new
            // download.
            fetchingWinNumbers = false;
            TextView txtTransWinMsg = (TextView) findViewById(R.id.txtTransWinMsg);
            txtTransWinMsg.setVisibility(View.GONE);

            View parentLayout = findViewById(android.R.id.content);
            Snackbar.make(parentLayout, doneMsg, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }

        @Override
        protected void onPreExecute() {
            // Set on the main thread before the request starts, so a menu tap after this sees the
            // flag and onDestroy keeps the database open.
            fetchingWinNumbers = true;

            TextView txtTransWinMsg = (TextView) findViewById(R.id.txtTransWinMsg);
            txtTransWinMsg.setVisibility(View.VISIBLE);
            txtTransWinMsg.invalidate();

            super.onPreExecute();
        }

    }
}
