/*
 * Shows, for a chosen draw range, the lotto numbers that appear in the marker string from
 * db.getNotShownNumbers, grouped into blocks of ten or five. onCreate opens the database, restores
 * the saved filter choices from the "myPref" preferences and then clicks the query button, which
 * runs queryRules. queryRules validates and saves the filters, writes the summary texts and sets
 * sectionIndex and winNumbers, then swaps in a new cursor and adapter; RuleCursorAdapter reads
 * those two fields while binding each row. The options menu starts FetchWinNumbersTask, which
 * stores downloaded draws and reruns queryRules; the transferring flag blocks a second download
 * and keeps the database open in onDestroy. A native ad is loaded into the footer independently.
 */
package com.garrirex.lottonew;

import android.app.Activity;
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

import app.core.AppUtils;
import app.core.JsonHttpClient;
import app.core.LottoDatabase;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;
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

public class LtprRuleNotshow extends AppCompatActivity {
    /**
     * Opened in onCreate before any query runs, and closed in onDestroy unless a download is still
     * in progress.
     */
    private LottoDatabase db;
    /**
     * Cursor behind the current list; the activity owns it and closes it when a new query replaces
     * it and in onDestroy.
     */
    private Cursor cursor;
    /**
     * Copy of the selected section radio index. bindView treats 1 as five-number groups and any
     * other value as ten-number groups.
     */
    private int sectionIndex;
    /**
     * Highest draw number parsed from getLatestDrawInfo, or 0 when no draw is stored; the period
     * spinner uses it to fill the range fields.
     */
    private int maxSeq;
    /**
     * True from onPreExecute to onPostExecute of the download task; set and read only on the UI
     * thread.
     */
    private boolean transferring = false;
    /**
     * Marker string whose "#n#" entries decide which balls bindView shows. It starts empty, so
     * contains() finds no marker before the first query.
     */
    private String winNumbers = "";
    /**
     * Disabled while queryRules runs; every early return in queryRules and its normal end enable
     * it again.
     */
    private TextView queryButton;
    /**
     * Ad currently attached to the footer, destroyed when a newer ad replaces it or the activity
     * is destroyed.
     */
    private NativeAd nativeAd;
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up arrow behaves like Back, which finishes this activity.
        onBackPressed();
        return true;
    }

    /**
     * Fills the header with the latest stored draw. getLatestDrawInfo returns fields split by runs
     * of 'm': index 0 is the draw number, 2 to 7 are the six balls and 8 is the bonus; index 1 is
     * not shown here. Example: "12mXm3m14m22m31m40m44m9" shows draw 12, balls 3 14 22 31 40 44 and
     * bonus 9.
     */
    private void displayLatestNumbers() {
        TextView transNoView = (TextView) findViewById(R.id.txtLottoSeq);
        TextView transDateView = (TextView) findViewById(R.id.txtLottoDate);
        Button button1View = (Button) findViewById(R.id.btnN1);
        Button button2View = (Button) findViewById(R.id.btnN2);
        Button button3View = (Button) findViewById(R.id.btnN3);
        Button button4View = (Button) findViewById(R.id.btnN4);
        Button button5View = (Button) findViewById(R.id.btnN5);
        Button button6View = (Button) findViewById(R.id.btnN6);
        Button buttonbonusView = (Button) findViewById(R.id.btnB1);
        String latestDraw = "";

        latestDraw = db.getLatestDrawInfo();
        // An 'm' is taken to mean a draw was returned; without one the header gets placeholder
        // values so the parsing below still finds numbers.
        if (latestDraw.contains("m") == true) {
            // "[m]+" treats consecutive 'm' characters as one separator, so "5mm6" gives the two
            // fields "5" and "6".
            String[] drawFields = latestDraw.split("[m]+");
            transNoView.setText(drawFields[0]);
            button1View.setText(drawFields[2]);
            button2View.setText(drawFields[3]);
            button3View.setText(drawFields[4]);
            button4View.setText(drawFields[5]);
            button5View.setText(drawFields[6]);
            button6View.setText(drawFields[7]);
            buttonbonusView.setText(drawFields[8]);
        }
        else {
            transNoView.setText("000");
            transDateView.setText("0000.00.00");
            button1View.setText("1");
            button2View.setText("12");
            button3View.setText("23");
            button4View.setText("34");
            button5View.setText("41");
            button6View.setText("42");
            buttonbonusView.setText("7");
        }
        // The colour is chosen from each button's text, so every field shown must be an integer; a
        // non-numeric field makes parseInt throw.
        applyCircleBallBackground(button1View, Integer.parseInt(button1View.getText().toString()));
        applyCircleBallBackground(button2View, Integer.parseInt(button2View.getText().toString()));
        applyCircleBallBackground(button3View, Integer.parseInt(button3View.getText().toString()));
        applyCircleBallBackground(button4View, Integer.parseInt(button4View.getText().toString()));
        applyCircleBallBackground(button5View, Integer.parseInt(button5View.getText().toString()));
        applyCircleBallBackground(button6View, Integer.parseInt(button6View.getText().toString()));
        applyCircleBallBackground(buttonbonusView, Integer.parseInt(buttonbonusView.getText().toString()));
    }

    /**
     * Runs one query from the current filter widgets. The steps are ordered: validate, save the
     * choices, write labels, refresh the header, set sectionIndex and winNumbers, and only then
     * attach the adapter, because binding rows reads both fields.
     */
    private void queryRules() {
        // Keeps repeated taps from starting overlapping queries while this one runs.
        queryButton.setEnabled(false);
        RadioGroup rdoSect = (RadioGroup) findViewById(R.id.radGrpSect);
        int sel2 = rdoSect.getCheckedRadioButtonId();
        RadioButton radioButton2 = (RadioButton) rdoSect.findViewById(sel2);
        // The section is stored as the checked button's position in the group, which onCreate
        // later feeds back to getChildAt.
        int selSect = rdoSect.indexOfChild(radioButton2);

        Spinner spnPeriod = (Spinner)findViewById(R.id.spnGrpPeriod);
        int selPeriod = spnPeriod.getSelectedItemPosition();
        Spinner spnSort = (Spinner)findViewById(R.id.spnGrpSort);
        int selSort = spnSort.getSelectedItemPosition();
        Spinner spnBonus = (Spinner)findViewById(R.id.spnGrpBonus);
        int selBonus = spnBonus.getSelectedItemPosition();

        // Stay "0" unless the custom range is selected, so for preset periods the database calls
        // and the saved Seqfr/Seqto values get 0 and 0, not the numbers shown in the range fields.
        String strFr = "0";
        String strTo = "0";
        String strPeriodMsg = "";
        String strTitleMsg = "";
        String strSortMsg = "";
        String strBonusMsg = "";
        String msg = " 미출현번호";

        // Position 5 of the period spinner is the custom range; only then are the range fields
        // read and checked.
        if(selPeriod == 5) {
            EditText edText = (EditText) findViewById(R.id.edtGrpSeqFr);
            strFr = edText.getText().toString().trim();
            // Rejects an empty field, "0", and any text with a non-digit, such as "-3" or "1.5";
            // the user sees a toast and the button is enabled again.
            if (strFr.isEmpty() || strFr.equals("") || strFr.equals("0") || !TextUtils.isDigitsOnly(strFr)) {
                AppUtils.showBottomToast(getApplicationContext(),  "기간이 입력되지 않았거나 옳지 않습니다.\n\n입력한 기간을 확인하세요.");
                queryButton.setEnabled(true); return;
            }
            EditText edText2 = (EditText)findViewById(R.id.edtGrpSeqTo);
            strTo = edText2.getText().toString().trim();
            if (strTo.isEmpty() || strTo.equals("") || strTo.equals("0") || !TextUtils.isDigitsOnly(strTo)) {
                AppUtils.showBottomToast(getApplicationContext(),  "기간이 입력되지 않았거나 옳지 않습니다.\n\n입력한 기간을 확인하세요.");
                queryButton.setEnabled(true); return;
            }
        }

        SharedPreferences pref;
        SharedPreferences.Editor editor;
        // Saving on every query lets onCreate restore the same filters next time; commit writes
        // before returning.
        pref = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
        editor = pref.edit();
        editor.putInt("RuleNotshowSect", selSect);
        editor.putInt("RuleNotshowPeriod", selPeriod);
        editor.putInt("RuleNotshowSort", selSort);
        editor.putInt("RuleNotshowBonus", selBonus);
        editor.putInt("RuleNotshowSeqfr", Integer.parseInt(strFr));
        editor.putInt("RuleNotshowSeqto", Integer.parseInt(strTo));
        editor.commit();

        // Set before the adapter is built so bindView groups rows the same way as the query that
        // produced them.
        sectionIndex = selSect;
        // Section 0 labels ten-number groups, section 1 five-number groups.
        if      (selSect == 0) { strPeriodMsg = strPeriodMsg + "10번대/"; }
        else if (selSect == 1) { strPeriodMsg = strPeriodMsg + "5번대/";  }

        // The summary joins section, period, sort and bonus parts with '/'. Example: section 1,
        // custom range 100 to 120, sort 2, bonus 1 gives "5번대/기간 100~120회/갯수 하위/보너스 미포함".
        if      (selPeriod == 0) { strPeriodMsg = strPeriodMsg + "전체기간/"; }
        else if (selPeriod == 1) { strPeriodMsg = strPeriodMsg + "최근 3주간/"; }
        else if (selPeriod == 2) { strPeriodMsg = strPeriodMsg + "최근 5주간/"; }
        else if (selPeriod == 3) { strPeriodMsg = strPeriodMsg + "최근 10주간/"; }
        else if (selPeriod == 4) { strPeriodMsg = strPeriodMsg + "최근 15주간/";}
        else if (selPeriod == 5) { strPeriodMsg = strPeriodMsg + "기간 " + strFr + "~" + strTo + "회/"; }

        // The title repeats only the period part, without the section and the trailing '/', and is
        // followed by the msg suffix.
        if      (selPeriod == 0) { strTitleMsg = strTitleMsg + "전체기간"; }
        else if (selPeriod == 1) { strTitleMsg = strTitleMsg + "최근 3주간"; }
        else if (selPeriod == 2) { strTitleMsg = strTitleMsg + "최근 5주간"; }
        else if (selPeriod == 3) { strTitleMsg = strTitleMsg + "최근 10주간"; }
        else if (selPeriod == 4) { strTitleMsg = strTitleMsg + "최근 15주간"; }
        else if (selPeriod == 5) { strTitleMsg = strTitleMsg + "기간 " + strFr + "~" + strTo + "회"; }

        TextView txtViewMsg2 = (TextView) findViewById(R.id.txtTitle2Msg);
        txtViewMsg2.setText(strTitleMsg + msg);

        if      (selSort == 0) { strSortMsg = strSortMsg + "번호순/"; }
        else if (selSort == 1) { strSortMsg = strSortMsg + "갯수 상위/";  }
        else if (selSort == 2) { strSortMsg = strSortMsg + "갯수 하위/";  }

        if      (selBonus == 0) { strBonusMsg = strBonusMsg + "보너스 포함"; }
        else if (selBonus == 1) { strBonusMsg = strBonusMsg + "보너스 미포함"; }

        TextView txtViewMsg = (TextView) findViewById(R.id.txtMsg);
        txtViewMsg.setText(strPeriodMsg + strSortMsg + strBonusMsg);

        // Refreshing here means a query run after a download also updates the header.
        this.displayLatestNumbers();

        // Must be assigned before setAdapter below, because rows read it when they are bound.
        winNumbers = db.getNotShownNumbers(selPeriod, selBonus, Integer.parseInt(strFr), Integer.parseInt(strTo));
        db.countNotShownGroups(selSect, selPeriod, selBonus, Integer.parseInt(strFr), Integer.parseInt(strTo)).intValue();

        // The field is replaced on every query, and the cursor it held is closed. Rows need
        // BALL_NUM and CNT for bindView, and CursorAdapter also requires a column named "_id".
        if (cursor != null) cursor.close();
        cursor = db.queryNotShownGroups(selSect, selPeriod, selSort, selBonus, Integer.parseInt(strFr), Integer.parseInt(strTo));
        // A new adapter per query, tied to the cursor just opened.
        final RuleCursorAdapter adapter = new RuleCursorAdapter(this, cursor);
        ListView lsView = (ListView) findViewById(android.R.id.list);
        lsView.setAdapter(adapter);
        LinearLayout layNotYet = (LinearLayout) findViewById(R.id.layNotEntered);
        // The notice that no draws are stored is shown while getWinNumberCount returns 0 or less,
        // and hidden otherwise.
        if ( (db.getWinNumberCount()) > 0 ) {
            layNotYet.setVisibility(View.GONE);
        } else {
            layNotYet.setVisibility(View.VISIBLE);
        }

        // Reached only when the query finished without an early return.
        queryButton.setEnabled(true);
    }

    /**
     * Copies the ad's assets into the views of the inflated ad layout. Each asset view is
     * registered on adView first, then filled or hidden, and setNativeAd is called last so the ad
     * is tied to the finished view.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        MediaView mediaView = (MediaView)adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Let images added to the media view adjust their bounds.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View view, View view1) {
                if ( view1 instanceof ImageView) {
                    ImageView adChoiceView = (ImageView) view1;
                    adChoiceView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View view, View view1) {

            }
        });

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Insert zero-width spaces so long text can wrap at any character.
        String strHeadline = nativeAd.getHeadline().replaceAll(".(?!$)","$0\u200B");
        ((TextView) adView.getHeadlineView()).setText(strHeadline);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // INVISIBLE keeps the body's space in the layout when the ad has no body, unlike the
        // advertiser view below, which is removed with GONE.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            String strBody = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");
            ((TextView) adView.getBodyView()).setText(strBody);
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }

        // A missing call to action also keeps its space by using INVISIBLE.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        nativeAd.getMediaContent();
        // Icon, price and star rating are hidden for every ad, whatever assets it carries.
        adView.getIconView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.GONE);

        // A missing advertiser collapses its view; otherwise the text is set before the view is
        // made visible.
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Requests one native ad. When it loads, the callback below either discards it or puts it into
     * the footer frame; a failed load is ignored and leaves the footer as it was.
     */
    private void loadNativeAd() {
        // Use the AdLoader.Builder class to create an AdLoader with a listener and an options.
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000");

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Discard the ad if the activity is going away.
                boolean isDestroy = false;
                // isDestroyed exists only from API 17 (JELLY_BEAN_MR1); on older devices just
                // isFinishing and isChangingConfigurations decide.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    isDestroy = isDestroyed();
                }
                // An ad that arrives after the activity is finishing, destroyed or being recreated
                // is released at once instead of being attached to views that are going away.
                if (isDestroy || isFinishing() || isChangingConfigurations()) {
                    nativeAd.destroy();
                    return;
                }

                // Release the previously shown ad.
                if (LtprRuleNotshow.this.nativeAd != null) {
                    LtprRuleNotshow.this.nativeAd.destroy();
                }

                // Kept so that onDestroy or the next loaded ad can destroy it.
                LtprRuleNotshow.this.nativeAd = nativeAd;
                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.footerAds);

                // Inflated with no parent; the footer frame becomes its parent through addView
                // below.
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_rule, null);

                populateNativeAd(nativeAd, adView);
                // Clearing first keeps a single ad view in the footer when an ad arrives again.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // The failure callback is empty: no retry is made and nothing is shown.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
            }

        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Downloads draw results and stores them. onPreExecute and onPostExecute run on the UI thread
     * and doInBackground on a worker thread, so the network call stays off the UI thread while the
     * flag, the status text and the list are touched only on the UI thread.
     */
    private class FetchWinNumbersTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            // makeRequest may return null; onPostExecute handles that case as a failure.
            JsonHttpClient httpClient = new JsonHttpClient();
            // Runs on the worker thread; the database stays open meanwhile because onDestroy skips
            // closing it while transferring is true.
            String trVer = db.getTransactionVersion();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("tr", trVer);        //가져올 해당 일련번호 기준 트랜젝션 Version
            // GET request carrying the stored transaction version as the "tr" parameter; the
            // parsed JSON body, or null, goes to onPostExecute.
            return httpClient.makeRequest("https://winnumbers.example/calgrp/lottonewwin.php", "GET", params);
        }

        @Override
        protected void onPostExecute(JSONObject returnJsonData) {
            // A null response skips the inserts, but the flag, the status text and the snackbar
            // below still run; the snackbar then tells of the failure.
            String doneMsg = "당첨번호 받기에 실패했습니다.";
            if (returnJsonData != null) {
                try {
                    // The rows must sit in an array under "lottonewwin"; a missing key throws
                    // JSONException and reports failure.
                    JSONArray json = returnJsonData.getJSONArray("lottonewwin");
                    // One insertWinNumbers call per array element, in the order the server sends
                    // them. An empty array inserts nothing yet still reruns the query and reports
                    // success.
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject row = json.getJSONObject(i);
                        // Any missing or mistyped key throws JSONException, and the remaining rows
                        // are then skipped. Rows already inserted stay stored, queryRules is not run
                        // and the snackbar tells of the failure.
                        int _lotseq = row.getInt("lotseq");
                        String _lotdate = row.getString("lotdate");
                        int _n1 = row.getInt("n1");
                        int _n2 = row.getInt("n2");
                        int _n3 = row.getInt("n3");
                        int _n4 = row.getInt("n4");
                        int _n5 = row.getInt("n5");
                        int _n6 = row.getInt("n6");
                        int _b1 = row.getInt("b1");
                        String _trver = row.getString("trver");
                        db.insertWinNumbers(_lotseq, _n1, _n2, _n3, _n4, _n5,  _n6,  _b1, _lotdate,  _trver);
                    }
                    // Runs only after every row was stored, so the list and header show the new
                    // draws at once.
                    queryRules();
                    doneMsg = "당첨번호 받기가 완료 되었습니다.";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Cleared on success and on failure alike, so the menu can start another download and
            // onDestroy can close the database.
            transferring = false;
            TextView textView = (TextView) findViewById(R.id.txtTransWinMsg);
            textView.setVisibility(View.GONE);

            View rootView = findViewById(android.R.id.content);
            // Shown whenever the task finishes; a null response or a parse error shows the failure.
            Snackbar.make(rootView, doneMsg, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }

        @Override
        protected void onPreExecute() {
            // Set on the UI thread before the background work starts, so a second menu tap already
            // sees it and shows a toast instead.
            transferring = true;
            TextView textView = (TextView) findViewById(R.id.txtTransWinMsg);
            textView.setVisibility(View.VISIBLE);
            textView.invalidate();
            super.onPreExecute();
        }
    }

    /**
     * Binds one group row. bindView first hides the ten ball slots num1 to num10, then picks a
     * number range from BALL_NUM and sectionIndex, and fills slots in order from num1 with each
     * number of that range whose "#n#" marker is in winNumbers.
     */
    private class RuleCursorAdapter extends CursorAdapter {
        public RuleCursorAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Hide all ball slots before filling the ones for this row.
            for(int i = 1; i <= 10; i++) {
                TextView textBall = (TextView) view.findViewById(
                        getResources().getIdentifier("num" + String.valueOf(i), "id", getPackageName()));
                textBall.setVisibility(View.GONE);
            }

            TextView textViewNum = (TextView) view.findViewById(R.id.txtWinNum);
            TextView textViewCnt = (TextView) view.findViewById(R.id.txtWinCnt);

            // tempPos is the next free slot; it starts at 1 in every range branch and grows by one
            // per number shown.
            int startItemNumber = 1;
            int tempPos = 0;
            // Five-number groups are keyed by their first number 1, 6, 11 and so on up to 41; each
            // range holds at most five numbers, so slots num1 to num5 are the most used.
            if (sectionIndex  == 1) {
                if (cursor.getInt(cursor.getColumnIndex("BALL_NUM")) == 1) {
                    textViewNum.setText("1 ~ 5번");
                    tempPos = 1;
                    for (startItemNumber = 1; startItemNumber <= 5; startItemNumber++) {
                        // The '#' on both sides keeps a short number from matching inside a longer
                        // one: "#1#" is not found in "#11#". Example: for BALL_NUM 6 with markers
                        // "#7#" and "#9#" present, num1 shows 7, num2 shows 9 and the other slots
                        // stay hidden.
                        String match = "#" + String.valueOf(startItemNumber) + "#";
                        if (winNumbers.contains(match)) {
                            TextView textBall = (TextView) view.findViewById(
                                    getResources().getIdentifier("num" + String.valueOf(tempPos), "id", getPackageName()));
                            textBall.setText(String.valueOf(startItemNumber));
                            textBall.setVisibility(View.VISIBLE);
                            applyBallBackground(textBall);
                            tempPos++;
                        }
                    }
                }
                else if (cursor.getInt(cursor.getColumnIndex("BALL_NUM")) == 6) {
                    textViewNum.setText("6 ~ 10번");
                    tempPos = 1;
                    for (startItemNumber = 6; startItemNumber <= 10; startItemNumber++) {
                        String match = "#" + String.valueOf(startItemNumber) + "#";
                        if (winNumbers.contains(match)) {
                            TextView textBall = (TextView) view.findViewById(
                                    getResources().getIdentifier("num" + String.valueOf(tempPos), "id", getPackageName()));
                            textBall.setText(String.valueOf(startItemNumber));
                            textBall.setVisibility(View.VISIBLE);
                            applyBallBackground(textBall);
                            tempPos++;
                        }
                    }
                }
                else if (cursor.getInt(cursor.getColumnIndex("BALL_NUM")) == 11) {
                    textViewNum.setText("11 ~ 15번");
                    tempPos = 1;
                    for (startItemNumber = 11; startItemNumber <= 15; startItemNumber++) {
                        String match = "#" + String.valueOf(startItemNumber) + "#";
                        if (winNumbers.contains(match)) {
                            TextView textBall = (TextView) view.findViewById(
                                    getResources().getIdentifier("num" + String.valueOf(tempPos), "id", getPackageName()));
                            textBall.setText(String.valueOf(startItemNumber));
                            textBall.setVisibility(View.VISIBLE);
                            applyBallBackground(textBall);
                            tempPos++;
                        }
                    }
                }
                else if (cursor.getInt(cursor.getColumnIndex("BALL_NUM")) == 16) {
                    textViewNum.setText("16 ~ 20번");
                    tempPos = 1;
                    for (startItemNumber = 16; startItemNumber <= 20; startItemNumber++) {
                        String match = "#" + String.valueOf(startItemNumber) + "#";
                        if (winNumbers.contains(match)) {
                            TextView textBall = (TextView) view.findViewById(
                                    getResources().getIdentifier("num" + String.valueOf(tempPos), "id", getPackageName()));
                            textBall.setText(String.valueOf(startItemNumber));
                            textBall.setVisibility(View.VISIBLE);
                            applyBallBackground(textBall);
                            tempPos++;
                        }
                    }
                }
                else if (cursor.getInt(cursor.getColumnIndex("BALL_NUM")) == 21) {
                    textViewNum.setText("21 ~ 25번");
                    tempPos = 1;
                    for (startItemNumber = 21; startItemNumber <= 25; startItemNumber++) {
                        String match = "#" + String.valueOf(startItemNumber) + "#";
                        if (winNumbers.contains(match)) {
                            TextView textBall = (TextView) view.findViewById(
                                    getResources().getIdentifier("num" + String.valueOf(tempPos), "id", getPackageName()));
                            textBall.setText(String.valueOf(startItemNumber));
                            textBall.setVisibility(View.VISIBLE);
                            applyBallBackground(textBall);
                            tempPos++;
                        }
                    }
                }
                else if (cursor.getInt(cursor.getColumnIndex("BALL_NUM")) == 26) {
                    textViewNum.setText("26 ~ 30번");
                    tempPos = 1;
                    for (startItemNumber = 26; startItemNumber <= 30; startItemNumber++) {
                        String match = "#" + String.valueOf(startItemNumber) + "#";
                        if (winNumbers.contains(match)) {
                            TextView textBall = (TextView) view.findViewById(
                                    getResources().getIdentifier("num" + String.valueOf(tempPos), "id", getPackageName()));
                            textBall.setText(String.valueOf(startItemNumber));
                            textBall.setVisibility(View.VISIBLE);
                            applyBallBackground(textBall);
                            tempPos++;
                        }
                    }
                }
                else if (cursor.getInt(cursor.getColumnIndex("BALL_NUM")) == 31) {
                    textViewNum.setText("31 ~ 35번");
                    tempPos = 1;
                    for (startItemNumber = 31; startItemNumber <= 35; startItemNumber++) {
                        String match = "#" + String.valueOf(startItemNumber) + "#";
                        if (winNumbers.contains(match)) {
                            TextView textBall = (TextView) view.findViewById(
                                    getResources().getIdentifier("num" + String.valueOf(tempPos), "id", getPackageName()));
                            textBall.setText(String.valueOf(startItemNumber));
                            textBall.setVisibility(View.VISIBLE);
                            applyBallBackground(textBall);
                            tempPos++;
                        }
                    }
                }
                else if (cursor.getInt(cursor.getColumnIndex("BALL_NUM")) == 36) {
                    textViewNum.setText("36 ~ 40번");
                    tempPos = 1;
                    for (startItemNumber = 36; startItemNumber <= 40; startItemNumber++) {
                        String match = "#" + String.valueOf(startItemNumber) + "#";
                        if (winNumbers.contains(match)) {
                            TextView textBall = (TextView) view.findViewById(
                                    getResources().getIdentifier("num" + String.valueOf(tempPos), "id", getPackageName()));
                            textBall.setText(String.valueOf(startItemNumber));
                            textBall.setVisibility(View.VISIBLE);
                            applyBallBackground(textBall);
                            tempPos++;
                        }
                    }
                }
                else if (cursor.getInt(cursor.getColumnIndex("BALL_NUM")) == 41) {
                    textViewNum.setText("41 ~ 45번");
                    tempPos = 1;
                    for (startItemNumber = 41; startItemNumber <= 45; startItemNumber++) {
                        String match = "#" + String.valueOf(startItemNumber) + "#";
                        if (winNumbers.contains(match)) {
                            TextView textBall = (TextView) view.findViewById(
                                    getResources().getIdentifier("num" + String.valueOf(tempPos), "id", getPackageName()));
                            textBall.setText(String.valueOf(startItemNumber));
                            textBall.setVisibility(View.VISIBLE);
                            applyBallBackground(textBall);
                            tempPos++;
                        }
                    }
                }
                else {
                    // A BALL_NUM that starts no known range shows its raw value and no balls.
                    textViewNum.setText(cursor.getString(cursor.getColumnIndex("BALL_NUM")));
                }
            } else {
                // Ten-number groups are keyed by 1, 11, 21, 31 and 41; the last covers only 41 to
                // 45. A range holds at most ten numbers, which fits the ten slots.
                if (cursor.getInt(cursor.getColumnIndex("BALL_NUM")) == 1) {
                    textViewNum.setText("1 ~ 10번");
                    tempPos = 1;
                    for (startItemNumber = 1; startItemNumber <= 10; startItemNumber++) {
                        String match = "#" + String.valueOf(startItemNumber) + "#";
                        if (winNumbers.contains(match)) {
                            TextView textBall = (TextView) view.findViewById(
                                    getResources().getIdentifier("num" + String.valueOf(tempPos), "id", getPackageName()));
                            textBall.setText(String.valueOf(startItemNumber));
                            textBall.setVisibility(View.VISIBLE);
                            applyBallBackground(textBall);
                            tempPos++;
                        }
                    }
                }
                else if (cursor.getInt(cursor.getColumnIndex("BALL_NUM")) == 11) {
                    textViewNum.setText("11 ~ 20번");
                    tempPos = 1;
                    for (startItemNumber = 11; startItemNumber <=20; startItemNumber++) {
                        String match = "#" + String.valueOf(startItemNumber) + "#";
                        if (winNumbers.contains(match)) {
                            TextView textBall = (TextView) view.findViewById(
                                    getResources().getIdentifier("num" + String.valueOf(tempPos), "id", getPackageName()));
                            textBall.setText(String.valueOf(startItemNumber));
                            textBall.setVisibility(View.VISIBLE);
                            applyBallBackground(textBall);
                            tempPos++;
                        }
                    }

                }  else if (cursor.getInt(cursor.getColumnIndex("BALL_NUM")) == 21) {
                    textViewNum.setText("21 ~ 30번");
                    tempPos = 1;
                    for (startItemNumber = 21; startItemNumber <= 30; startItemNumber++) {
                        String match = "#" + String.valueOf(startItemNumber) + "#";
                        if (winNumbers.contains(match)) {
                            TextView textBall = (TextView) view.findViewById(
                                    getResources().getIdentifier("num" + String.valueOf(tempPos), "id", getPackageName()));
                            textBall.setText(String.valueOf(startItemNumber));
                            textBall.setVisibility(View.VISIBLE);
                            applyBallBackground(textBall);
                            tempPos++;
                        }
                    }
                } else if (cursor.getInt(cursor.getColumnIndex("BALL_NUM")) == 31) {
                    textViewNum.setText("31 ~ 40번");
                    tempPos = 1;
                    for (startItemNumber = 31; startItemNumber <= 40; startItemNumber++) {
                        String match = "#" + String.valueOf(startItemNumber) + "#";
                        if (winNumbers.contains(match)) {
                            TextView textBall = (TextView) view.findViewById(
                                    getResources().getIdentifier("num" + String.valueOf(tempPos), "id", getPackageName()));
                            textBall.setText(String.valueOf(startItemNumber));
                            textBall.setVisibility(View.VISIBLE);
                            applyBallBackground(textBall);
                            tempPos++;
                        }
                    }
                } else if (cursor.getInt(cursor.getColumnIndex("BALL_NUM")) == 41) {
                    textViewNum.setText("41 ~ 45번");
                    tempPos = 1;
                    for (startItemNumber = 41; startItemNumber <= 45; startItemNumber++) {
                        String match = "#" + String.valueOf(startItemNumber) + "#";
                        if (winNumbers.contains(match)) {
                            TextView textBall = (TextView) view.findViewById(
                                    getResources().getIdentifier("num" + String.valueOf(tempPos), "id", getPackageName()));
                            textBall.setText(String.valueOf(startItemNumber));
                            textBall.setVisibility(View.VISIBLE);
                            applyBallBackground(textBall);
                            tempPos++;
                        }
                    }
                } else {
                    textViewNum.setText(cursor.getString(cursor.getColumnIndex("BALL_NUM")));
                }
            }

            // CNT is shown as text, whatever the column's type.
            textViewCnt.setText(cursor.getString(cursor.getColumnIndex("CNT")));

            LinearLayout layBack = (LinearLayout) view.findViewById(R.id.layBack);
            // Background and count colour are set again on every bind, so a reused view looks the
            // same as a new one.
            layBack.setBackgroundResource((R.drawable.list_item_selector));
            textViewCnt.setTextColor(Color.parseColor("#FF7043"));

        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without attaching; the list adds the view itself.
            View v = inflater.inflate(R.layout.ltpr_rulenotshow_row, parent, false);
            bindView(v, context, cursor);
            v.setLongClickable(true);
            return v;
        }
    }

    /**
     * Colours a ball by its own text, which must parse as an integer. Bands: 1–10, 11–20, 21–30,
     * 31–40, 41–45, and any other value, such as 0 or 46, gets the sixth drawable. Example: 27
     * gets lottoball3.
     */
    private void applyBallBackground(TextView textView) {
        int ballNumber = Integer.parseInt(textView.getText().toString());

        if (ballNumber >= 1 && ballNumber <= 10) {
            textView.setBackgroundResource(R.drawable.rect2_button_lottoball1);
        }
        else if (ballNumber >= 11 && ballNumber <= 20) {
            textView.setBackgroundResource(R.drawable.rect2_button_lottoball2);
        }
        else if (ballNumber >= 21 && ballNumber <= 30) {
            textView.setBackgroundResource(R.drawable.rect2_button_lottoball3);
        }
        else if (ballNumber >= 31 && ballNumber <= 40) {
            textView.setBackgroundResource(R.drawable.rect2_button_lottoball4);
        }
        else if (ballNumber >= 41 && ballNumber <= 45) {
            textView.setBackgroundResource(R.drawable.rect2_button_lottoball5);
        }
        else {
            textView.setBackgroundResource(R.drawable.rect2_button_lottoball6);
        }
    }

    /**
     * Same bands as applyBallBackground but with circle drawables and a number passed in; example:
     * 44 gets circle_button_lottoball5.
     */
    private void applyCircleBallBackground(Button button, int ballNumber) {

        if (ballNumber >= 1 && ballNumber <= 10) {
            button.setBackgroundResource(R.drawable.circle_button_lottoball1);
        }
        else if (ballNumber >= 11 && ballNumber <= 20) {
            button.setBackgroundResource(R.drawable.circle_button_lottoball2);
        }
        else if (ballNumber >= 21 && ballNumber <= 30) {
            button.setBackgroundResource(R.drawable.circle_button_lottoball3);
        }
        else if (ballNumber >= 31 && ballNumber <= 40) {
            button.setBackgroundResource(R.drawable.circle_button_lottoball4);
        }
        else if (ballNumber >= 41 && ballNumber <= 45) {
            button.setBackgroundResource(R.drawable.circle_button_lottoball5);
        }
        else {
            button.setBackgroundResource(R.drawable.circle_button_lottoball6);
        }
    }

    @Override
    public void onBackPressed() {
        // The default Back handling is followed by finish().
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_rulenotshow);
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        pref = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
        editor = pref.edit();

        // Written as 1 on every creation of this activity.
        editor.putInt("adSecondActivityShowed", 1);
        editor.commit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        loadNativeAd();

        // Must be opened before maxSeq is computed and before performClick runs queryRules below.
        db = new LottoDatabase(this);
        db.open();

        queryButton = (TextView) findViewById(R.id.btnQuery);
        queryButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Moving focus to a dummy layout takes it off the range fields, and the keyboard
                // is then hidden before the query runs.
                LinearLayout tempLine = (LinearLayout) findViewById(R.id.layDummyWordedit);
                tempLine.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(queryButton.getWindowToken(), 0);

                queryRules();
            }
        });

        LinearLayout layTitle = (LinearLayout) findViewById(R.id.layTableTitle);
        // Tapping the table title shows or hides the filter panel, switching between VISIBLE and
        // GONE.
        layTitle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                RelativeLayout middleDrawer = (RelativeLayout) findViewById(R.id.layMiddle);
                int state = middleDrawer.getVisibility();
                if (state == View.VISIBLE) {
                    middleDrawer.setVisibility(View.GONE);
                } else {
                    middleDrawer.setVisibility(View.VISIBLE);
                }
            }
        });

        SharedPreferences spref = getSharedPreferences("myPref", Activity.MODE_PRIVATE);

        // Defaults when nothing was saved yet: section 0, period 1, sort 1, bonus 0 and a range of
        // 0 to 0.
        final int RuleNotshowSectIndex = spref.getInt("RuleNotshowSect", 0);
        final int RuleNotshowPeriodIndex = spref.getInt("RuleNotshowPeriod", 1);
        final int RuleNotshowSortIndex = spref.getInt("RuleNotshowSort", 1);
        final int RuleNotshowBonusIndex = spref.getInt("RuleNotshowBonus", 0);
        final int RuleNotshowSeqfrIndex = spref.getInt("RuleNotshowSeqfr", 0);
        final int RuleNotshowSeqtoIndex = spref.getInt("RuleNotshowSeqto", 0);

        String latestDraw = "";

        maxSeq = 0;
        // Same field layout as in displayLatestNumbers; index 0 is the draw number. With no stored
        // draw maxSeq stays 0.
        latestDraw = db.getLatestDrawInfo();
        if (latestDraw.contains("m") == true) {
            String[] drawFields = latestDraw.split("[m]+");
            maxSeq = Integer.parseInt(drawFields[0]);
        }

        EditText SeqFrText = (EditText) findViewById(R.id.edtGrpSeqFr);
        // Restores the saved range; for preset periods the period listener may overwrite these
        // fields with values derived from maxSeq.
        SeqFrText.setText(String.valueOf(RuleNotshowSeqfrIndex));
        SeqFrText.invalidate();

        EditText SeqToText = (EditText) findViewById(R.id.edtGrpSeqTo);
        SeqToText.setText(String.valueOf(RuleNotshowSeqtoIndex));
        SeqToText.invalidate();


        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radGrpSect); // 라디오 그룹의 id로 그룹을 찾아온다.
        // The saved section index must name an existing child; getChildAt returns null for an
        // out-of-range index.
        RadioButton radioBtn = (RadioButton)radioGroup.getChildAt(RuleNotshowSectIndex);
        radioBtn.setChecked(true);

        final Spinner spPeriod = (Spinner) findViewById(R.id.spnGrpPeriod);
        spPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // For the custom range (position 5) the range fields become editable. Any other
            // position locks them and fills them from maxSeq. Example with maxSeq 500: position 0
            // gives 1–500, 1 gives 498–500, 2 gives 496–500, 3 gives 491–500, 4 gives 486–500.
            // With maxSeq 0 the From values go negative; queryRules does not read these fields
            // unless position 5 is chosen.
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Child 0 is the view showing the selected item; it is restyled after each
                // selection.
                if (adapterView != null && adapterView.getChildAt(0) != null) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#FF787878"));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                EditText edSeqFr = (EditText)findViewById(R.id.edtGrpSeqFr);
                EditText edSeqTo = (EditText)findViewById(R.id.edtGrpSeqTo);
                if (i == 5) {
                    edSeqFr.setEnabled(true);
                    edSeqTo.setEnabled(true);
                    edSeqFr.setTextColor(Color.parseColor("#787878"));
                    edSeqTo.setTextColor(Color.parseColor("#787878"));
                }
                else {
                    edSeqFr.setEnabled(false);
                    edSeqTo.setEnabled(false);
                    edSeqFr.setTextColor(Color.parseColor("#BDBDBD"));
                    edSeqTo.setTextColor(Color.parseColor("#BDBDBD"));
                    edSeqTo.setText(String.valueOf(maxSeq));
                    if (i == 0) {
                        edSeqFr.setText("1");
                    }
                    else if (i == 1) {
                        edSeqFr.setText(String.valueOf(maxSeq - 2));
                    }
                    else if (i == 2) {
                        edSeqFr.setText(String.valueOf(maxSeq - 4));
                    }
                    else if (i == 3) {
                        edSeqFr.setText(String.valueOf(maxSeq - 9));
                    }
                    else if (i == 4) {
                        edSeqFr.setText(String.valueOf(maxSeq - 14));
                    }
                    else {
                        edSeqFr.setText("0");
                    }

                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                // do nothing
            }

        });
        // Applied after the listener is attached, so the saved period also sets the range fields'
        // state.
        spPeriod.setSelection(RuleNotshowPeriodIndex);

        final Spinner spSort = (Spinner) findViewById(R.id.spnGrpSort);
        spSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapterView != null && adapterView.getChildAt(0) != null) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#FF787878"));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                // do nothing
            }

        });
        // Restores the saved sort choice.
        spSort.setSelection(RuleNotshowSortIndex);

        final Spinner spBonus = (Spinner) findViewById(R.id.spnGrpBonus);
        spBonus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapterView != null && adapterView.getChildAt(0) != null) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#FF787878"));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                // do nothing
            }

        });
        // Restores the saved bonus choice.
        spBonus.setSelection(RuleNotshowBonusIndex);

        SharedPreferences.Editor SyncEditor = spref.edit();
        // Written as 0 each time the activity is created.
        SyncEditor.putInt("SyncStart", 0);
        SyncEditor.commit();

        // Runs the click listener right away, so the list is filled with the restored filters
        // without a tap.
        queryButton.performClick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ltpr_rulenotshow, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (cursor != null) cursor.close();
        // A download still running stores its draws after this, so the database stays open then.
        if (!transferring) db.close();
        try {
            // A failure while clearing the cache is only printed, so super.onDestroy still runs.
            AppUtils.clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // The cache is cleared on every pause; any exception is printed and ignored.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_rulenotshow_down) {
            if (transferring) {
               AppUtils.showBottomToast(getApplicationContext(), "최근 당첨번호를 받고 있는 중입니다.");
            } else {
                // A fresh task object each time, because an AsyncTask instance can be executed
                // only once.
                new FetchWinNumbersTask().execute();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
