/*
 * Shows the stored past draws as a list and lets the user pick numbers from 1 to 45, either in a
 * ball dialog or by copying one row's numbers, then highlights only the matching balls in each
 * row. The pick lives in selectedNumbers and in the "WinSelectNumber" preference as ascending
 * numbers joined by dots. While it is being edited it takes a doubled-dot form, so each number can
 * be found by searching for "." + n + ".". Every change to the pick or to the stored draws goes
 * through reloadList, which rebuilds the cursor and adapter so ResultAdapter rebinds with the new
 * state. An options item starts FetchWinNumbersTask to download draws into the database, and a
 * native ad is loaded into the footer on creation.
 */
package com.garrirex.lottonew;

import android.app.AlertDialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;

import app.core.AppUtils;
import app.core.JsonHttpClient;
import app.core.LottoDatabase;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LtprListWin extends AppCompatActivity {

    /**
     * Owned by reloadList, which closes the previous cursor before replacing it; onDestroy closes
     * the last one.
     */
    private Cursor cursor;
    private LottoDatabase dbHelper;
    /**
     * Normally ascending numbers joined by dots, such as "3.17.40", or empty; while the picker
     * dialog is open it holds the doubled form ".3..17..40.". It must be non-null before
     * reloadList runs, because bindView trims it.
     */
    private String selectedNumbers;
    private TextView selectNumberView;
    /**
     * True from onPreExecute until onPostExecute of a download; it refuses a second download and
     * keeps onDestroy from closing the database.
     */
    private boolean fetching = false;
    private NativeAd nativeAd;
    /**
     * True colors every ball by its number range; false colors only the balls in the pick and
     * greys out the rest.
     */
    private boolean showingAll = true;
    /**
     * elapsedRealtime of the last accepted show-all tap, used for the 1500 ms debounce.
     */
    private long lastQueryAllTime = 0;

    /**
     * Each call queries a fresh cursor and adapter, so rows rebind with the current
     * selectedNumbers and showingAll values; the cursor it replaces is closed. The empty-state
     * layout is shown only when the win count is 0.
     */
    private void reloadList() {
        if (cursor != null) cursor.close();
        cursor = dbHelper.getWinList();
        ResultAdapter adapter = new ResultAdapter(this, cursor);
        // A new adapter is set on each call rather than swapping the cursor, which is what makes
        // rows rebind with the latest pick.
        ListView listView = (ListView) this.findViewById(android.R.id.list);
        listView.setAdapter(adapter);

        LinearLayout linearLayout = findViewById(R.id.layNotEntered);
        int cnt = dbHelper.getWinNumberCount();
        if (cnt > 0)
            linearLayout.setVisibility(View.GONE);
        else
            linearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Binds one row per draw from the getWinList cursor, reading the columns wlotseq, wlotdate, w1
     * to w6 and wb. Highlighting reads the outer selectedNumbers and showingAll at bind time, so
     * changes to them only show after reloadList.
     */
    private class ResultAdapter extends CursorAdapter {

        public ResultAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(R.layout.ltpr_listwin_row, parent, false);
            bindView(v, context, cursor);
            v.setLongClickable(true);
            return v;
        }

        @Override
        public void bindView(View v, Context context, Cursor cursor) {
            // selNum wraps each number in its own dots so a lookup of "." + n + "." matches whole
            // numbers only: "3.17" becomes ".3..17.", which contains ".3." but not ".1.". An empty
            // pick stays empty and matches no ball.
            String selNum = selectedNumbers.trim();    // 선택번호 체크
            if (!selNum.isEmpty() && !selNum.equals(""))
                selNum = "." + selNum.replaceAll("[.]", "..") + ".";

            TextView tvLotSeq = v.findViewById(R.id.txtLotSeq);
            TextView tvLotDate = v.findViewById(R.id.txtLotDate);
            TextView tvNum1 = v.findViewById(R.id.num1);
            TextView tvNum2 = v.findViewById(R.id.num2);
            TextView tvNum3 = v.findViewById(R.id.num3);
            TextView tvNum4 = v.findViewById(R.id.num4);
            TextView tvNum5 = v.findViewById(R.id.num5);
            TextView tvNum6 = v.findViewById(R.id.num6);
            TextView tvBn = v.findViewById(R.id.num7);
            TextView tvSelect = v.findViewById(R.id.btnSelect);
            // The row's round reaches this listener through the button tag set further down, so
            // the same listener code serves every row.
            tvSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int lotseq = (int)v.getTag();
                    String winnums = dbHelper.getWinNumbers(lotseq);
                    String[] tovs = null;
                    // Without an 'm' the current selection is kept: its stored form is put in the
                    // doubled-dot form and re-normalized below.
                    if (winnums.contains("m")) {
                        // Splitting on runs of 'm' gives fields, and indexes 2 to 8 are read as
                        // seven numbers. These replace the current pick rather than adding to it.
                        // Integer.parseInt also drops leading zeros, so "07" becomes "7".
                        tovs = winnums.split("[m]+");
                        selectedNumbers =
                                  "." + String.valueOf(Integer.parseInt(tovs[2]))
                                + ".." + String.valueOf(Integer.parseInt(tovs[3]))
                                + ".." + String.valueOf(Integer.parseInt(tovs[4]))
                                + ".." + String.valueOf(Integer.parseInt(tovs[5]))
                                + ".." + String.valueOf(Integer.parseInt(tovs[6]))
                                + ".." + String.valueOf(Integer.parseInt(tovs[7]))
                                + ".." + String.valueOf(Integer.parseInt(tovs[8])) + ".";
                    } else {
                        selectedNumbers = "." + selectedNumbers.replaceAll("[.]", "..") + ".";
                    }

                    // Same normalization as the picker's confirm. ".3..17." becomes ".3m17." and
                    // then "3m17". That splits on m into 3 and 17, which are parsed, sorted and
                    // joined back as "3.17". Parts that are empty or not numbers are dropped, and
                    // duplicates are kept.
                    selectedNumbers = selectedNumbers.replaceAll("[.][.]", "m");
                    selectedNumbers = selectedNumbers.replaceAll("[.]", "");    // . remove
                    ArrayList<Integer> tArray = new ArrayList<>();
                    tovs = selectedNumbers.split("[m]+");
                    for (int a = 0; a < tovs.length; a++)
                    {
                        try {
                            if (!tovs[a].isEmpty() && !tovs[a].equals(""))
                                tArray.add(Integer.parseInt(tovs[a]));
                        }catch(NumberFormatException nfe){}
                    }
                    Collections.sort(tArray);
                    selectedNumbers = "";
                    for (int a = 0; a < tArray.size(); a++)
                        selectedNumbers = selectedNumbers + "." + tArray.get(a);
                    if (selectedNumbers.length() > 0) selectedNumbers = selectedNumbers.substring(1);
                    if (selectedNumbers.trim().isEmpty()) selectedNumbers = "";
                    TextView textView = (TextView)findViewById(R.id.txtSelectNumber);
                    // The header also names the copied draw's round, and the dots are shown as
                    // U+318D.
                    textView.setText("제 " + lotseq + " 회\n" + selectedNumbers.replaceAll("[.]", "\u318d"));
                    SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // commit writes synchronously, so the pick survives a restart and the picker's
                    // cancel listener can restore it.
                    editor.putString("WinSelectNumber", selectedNumbers);
                    editor.commit();
                    // Leaving show-all mode makes the rebuilt list highlight only the numbers just
                    // copied.
                    showingAll = false;
                    reloadList();
                }
            });

            // A wlotseq of 0 shows an empty round and tags the row's button with 0.
            int winSeq = 0;
            if (cursor.getInt(cursor.getColumnIndex("wlotseq")) == 0) {
                tvLotSeq.setText("");
                winSeq = 0;
            } else {
                tvLotSeq.setText(cursor.getString(cursor.getColumnIndex("wlotseq")));
                winSeq = cursor.getInt(cursor.getColumnIndex("wlotseq"));
            }
            tvSelect.setTag(winSeq);
            String ds = cursor.getString(cursor.getColumnIndex("wlotdate"));
            // wlotdate is split after its 4th and 6th characters with dots between, so it needs at
            // least six characters.
            tvLotDate.setText(ds.substring(0,4) + "." + ds.substring(4,6) + "." + ds.substring(6));

            tvNum1.setText(cursor.getString(cursor.getColumnIndex("w1")));
            tvNum2.setText(cursor.getString(cursor.getColumnIndex("w2")));
            tvNum3.setText(cursor.getString(cursor.getColumnIndex("w3")));
            tvNum4.setText(cursor.getString(cursor.getColumnIndex("w4")));
            tvNum5.setText(cursor.getString(cursor.getColumnIndex("w5")));
            tvNum6.setText(cursor.getString(cursor.getColumnIndex("w6")));
            tvBn.setText(cursor.getString(cursor.getColumnIndex("wb")));

            // For each ball below, a number in the pick gets its range color and white text; any
            // other number gets the blank drawable and grey text. Row views are recycled, so every
            // branch sets both the background and the text color.
            if (!showingAll) {
                int fc;    // ball tem fore color
                if (selNum.indexOf(
                        "." + String.valueOf(cursor.getInt(cursor.getColumnIndex("w1"))) + "."
                ) > -1) {
                    setBallBackgroundByNumber(tvNum1, Integer.parseInt(tvNum1.getText().toString()));
                    fc = Color.parseColor("#FFFFFF");
                } else {
                    tvNum1.setBackgroundResource(R.drawable.result_lottoball_blank);
                    fc = Color.parseColor("#757575");
                }
                tvNum1.setTextColor(fc);

                if (selNum.indexOf(
                        "." + String.valueOf(cursor.getInt(cursor.getColumnIndex("w2"))) + "."
                ) > -1) {
                    setBallBackgroundByNumber(tvNum2, Integer.parseInt(tvNum2.getText().toString()));
                    fc = Color.parseColor("#FFFFFF");
                } else {
                    tvNum2.setBackgroundResource(R.drawable.result_lottoball_blank);
                    fc = Color.parseColor("#757575");
                }
                tvNum2.setTextColor(fc);

                if (selNum.indexOf(
                        "." + String.valueOf(cursor.getInt(cursor.getColumnIndex("w3"))) + "."
                ) > -1) {
                    setBallBackgroundByNumber(tvNum3, Integer.parseInt(tvNum3.getText().toString()));
                    fc = Color.parseColor("#FFFFFF");
                } else {
                    tvNum3.setBackgroundResource(R.drawable.result_lottoball_blank);
                    fc = Color.parseColor("#757575");
                }
                tvNum3.setTextColor(fc);

                if (selNum.indexOf(
                        "." + String.valueOf(cursor.getInt(cursor.getColumnIndex("w4"))) + "."
                ) > -1) {
                    setBallBackgroundByNumber(tvNum4, Integer.parseInt(tvNum4.getText().toString()));
                    fc = Color.parseColor("#FFFFFF");
                } else {
                    tvNum4.setBackgroundResource(R.drawable.result_lottoball_blank);
                    fc = Color.parseColor("#757575");
                }
                tvNum4.setTextColor(fc);

                if (selNum.indexOf(
                        "." + String.valueOf(cursor.getInt(cursor.getColumnIndex("w5"))) + "."
                ) > -1) {
                    setBallBackgroundByNumber(tvNum5, Integer.parseInt(tvNum5.getText().toString()));
                    fc = Color.parseColor("#FFFFFF");
                } else {
                    tvNum5.setBackgroundResource(R.drawable.result_lottoball_blank);
                    fc = Color.parseColor("#757575");
                }
                tvNum5.setTextColor(fc);

                if (selNum.indexOf(
                        "." + String.valueOf(cursor.getInt(cursor.getColumnIndex("w6"))) + "."
                ) > -1) {
                    setBallBackgroundByNumber(tvNum6, Integer.parseInt(tvNum6.getText().toString()));
                    fc = Color.parseColor("#FFFFFF");
                } else {
                    tvNum6.setBackgroundResource(R.drawable.result_lottoball_blank);
                    fc = Color.parseColor("#757575");
                }
                tvNum6.setTextColor(fc);

                if (selNum.indexOf(
                        "." + String.valueOf(cursor.getInt(cursor.getColumnIndex("wb"))) + "."
                ) > -1) {
                    setBallBackgroundByNumber(tvBn, Integer.parseInt(tvBn.getText().toString()));
                    fc = Color.parseColor("#FFFFFF");
                } else {
                    tvBn.setBackgroundResource(R.drawable.result_lottoball_blank);
                    fc = Color.parseColor("#757575");
                }
                tvBn.setTextColor(fc);
            } else {
                // Show-all mode colors every ball by range with white text, undoing any greying
                // left on a recycled row.
                tvNum1.setTextColor(Color.parseColor("#FFFFFF"));
                tvNum2.setTextColor(Color.parseColor("#FFFFFF"));
                tvNum3.setTextColor(Color.parseColor("#FFFFFF"));
                tvNum4.setTextColor(Color.parseColor("#FFFFFF"));
                tvNum5.setTextColor(Color.parseColor("#FFFFFF"));
                tvNum6.setTextColor(Color.parseColor("#FFFFFF"));
                tvBn.setTextColor(Color.parseColor("#FFFFFF"));

                setBallBackground(tvNum1);
                setBallBackground(tvNum2);
                setBallBackground(tvNum3);
                setBallBackground(tvNum4);
                setBallBackground(tvNum5);
                setBallBackground(tvNum6);
                setBallBackground(tvBn);
            }
        }
    }

    /**
     * Registers each asset view with the ad view, fills the text assets and hides the icon, price
     * and rating. setNativeAd is called last, after the views are filled. The headline is used
     * without a null check, while a missing body, call to action or advertiser is hidden.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Images the SDK adds to the media view get adjustViewBounds, so they keep their aspect
        // ratio.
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
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        String tt;    // zero-width spaces let long text wrap at any character
        // ".(?!$)" matches every character except the last, so "abc" becomes a, U+200B, b, U+200B,
        // c.
        tt = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200b");
        ((TextView) adView.getHeadlineView()).setText(tt);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);

        // A missing body uses INVISIBLE, keeping its space in the layout, while a missing
        // advertiser uses GONE.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            // The plain body text set just above is replaced here by the spaced version.
            tt = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200b");
            ((TextView) adView.getBodyView()).setText(tt);
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        nativeAd.getMediaContent();
        adView.getIconView().setVisibility(View.GONE);

        adView.getPriceView().setVisibility(View.GONE);

        adView.getStarRatingView().setVisibility(View.GONE);

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Opens a dialog of 45 ball buttons with the current pick marked. Taps edit selectedNumbers in
     * its doubled-dot form. Confirm normalizes, stores and reloads, and cancel restores the stored
     * pick.
     */
    private void showNumberPicker() {
        // Converts the stored form into the doubled form used while the dialog is open: "3.17"
        // becomes ".3..17.", and an empty pick stays empty.
        selectedNumbers = selectedNumbers.trim();
        if (!selectedNumbers.isEmpty() && !selectedNumbers.equals("")) {
            selectedNumbers = selectedNumbers.replaceAll("[.]", "..");
            selectedNumbers = "." + selectedNumbers + ".";
        }
        String fc = "";    // ball tem fore color
        LayoutInflater inflater = LayoutInflater.from(this);
        View picknumberview = inflater.inflate(R.layout.gnwd_ball_dialogwin,
                (ViewGroup) this.findViewById(R.id.layout_root));
        // Buttons are found by the resource names btnMark1 to btnMark45, so the dialog layout must
        // define all 45.
        for (int tg = 1; tg <= 45; tg++) {
            Button btnTemp = picknumberview.findViewById(getResources().
                    getIdentifier("btnMark" + String.valueOf(tg), "id", getPackageName()));
            // The tag carries each button's on/off state, so the click handler toggles from the
            // tag rather than searching the string.
            if (selectedNumbers.contains("." + String.valueOf(tg) + ".")) {
                btnTemp.setTag(1);    // tag : 1->activated, 0->deactivated
                btnTemp.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
                fc = "#FFFFFF";
            } else {
                btnTemp.setTag(0);    // tag : 1->activated, 0->deactivated
                btnTemp.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
                fc = "#424242";
            }
            btnTemp.setTextColor(Color.parseColor(fc));
            btnTemp.invalidate();

            btnTemp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling on appends ".n." and toggling off removes ".n.". The contains
                    // checks keep each number in the string at most once. So ".3..17." plus 40
                    // gives ".3..17..40.", and removing 17 then gives ".3..40.".
                    if ((int)v.getTag() == 0)
                    {
                        v.setTag(1);
                        v.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
                        Button tv = (Button) v;
                        tv.setTextColor(Color.parseColor("#FFFFFF"));

                        if (selectedNumbers.contains("." + tv.getText().toString() + "."))
                            return;
                        selectedNumbers = selectedNumbers + "." + tv.getText().toString() + ".";
                    } else {
                        v.setTag(0);
                        v.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
                        Button tv = (Button) v;
                        tv.setTextColor(Color.parseColor("#424242"));

                        if (!selectedNumbers.contains("." + tv.getText().toString()
                                + "."))
                            return;
                        // The button text is digits only, so it acts as a literal inside the
                        // regex.
                        selectedNumbers = selectedNumbers.replaceAll("[.]" +
                                tv.getText().toString() + "[.]", "");
                    }
                }
            });
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LtprListWin.this);
        alertDialogBuilder.setTitle("번호 선택");
        alertDialogBuilder.setIcon(R.drawable.clover_logo);
        alertDialogBuilder.setView(picknumberview);
        alertDialogBuilder.setPositiveButton("확인",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // ".3..40..5." becomes "3.5.40": dots turn into m separators, and the
                        // numbers are parsed, sorted ascending and rejoined.
                        selectedNumbers = selectedNumbers.replaceAll("[.][.]", "m");
                        selectedNumbers = selectedNumbers.replaceAll("[.]", "");
                        ArrayList<Integer> tArray = new ArrayList<>();
                        String[] strArray = selectedNumbers.split("[m]+");
                        for (int a = 0; a < strArray.length; a++)
                        {
                            try {
                                if (!strArray[a].isEmpty() && !strArray[a].equals(""))
                                    tArray.add(Integer.parseInt(strArray[a]));
                            }catch(NumberFormatException nfe){}
                        }
                        Collections.sort(tArray);
                        selectedNumbers = "";
                        for (int a = 0; a < tArray.size(); a++)
                            selectedNumbers = selectedNumbers + "." + tArray.get(a);
                        if (selectedNumbers.length() > 0) selectedNumbers = selectedNumbers.substring(1);
                        if (selectedNumbers.trim().isEmpty()) selectedNumbers = "";
                        TextView textView = (TextView)findViewById(R.id.txtSelectNumber);
                        // Unlike the row button, no round is shown here, since the pick is not
                        // tied to one draw.
                        textView.setText(selectedNumbers.replaceAll("[.]", "\u318d"));
                        SharedPreferences sharedPreferences = getSharedPreferences("myPref",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("WinSelectNumber", selectedNumbers);
                        editor.commit();
                        // An empty confirmed pick still leaves show-all mode, so every ball in the
                        // list is greyed.
                        showingAll = false;
                        reloadList();
                    }
                });
        alertDialogBuilder.setNegativeButton("취소",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel rather than dismiss, so the cancel listener below runs and
                        // restores the stored pick.
                        dialog.cancel();
                    }
                });
        // Cancel and back drop the picks: the selection goes back to the stored one.
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                selectedNumbers = getSharedPreferences("myPref", Context.MODE_PRIVATE)
                        .getString("WinSelectNumber", "");
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Touching outside does not close the dialog, so only the two buttons or back end it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wlPrm = alertDialog.getWindow().getAttributes();
        wlPrm.gravity = Gravity.CENTER;
        alertDialog.show();
    }

    /**
     * Requests one native ad whose video starts muted. On success the footer's content is replaced
     * by the new ad view. A load failure is ignored and leaves the footer as it was.
     */
    private void loadNativeAd() {
        NativeAd.OnNativeAdLoadedListener
            listener = new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // An ad that arrives after the activity is gone or being recreated is
                    // destroyed at once instead of being attached. isDestroyed exists only from
                    // API 17, so older versions rely on isFinishing and isChangingConfigurations
                    // alone.
                    boolean isDestroyed = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        isDestroyed = isDestroyed();
                    if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                        nativeAd.destroy();
                        return;
                    }
                    // The previous ad is destroyed before the field is replaced, and onDestroy
                    // destroys whichever ad is current.
                    if (LtprListWin.this.nativeAd != null)
                        LtprListWin.this.nativeAd.destroy();
                    LtprListWin.this.nativeAd = nativeAd;
                    FrameLayout frameLayout =
                            LtprListWin.this.findViewById(R.id.footerAds);
                    NativeAdView adView =
                            (NativeAdView) LtprListWin.this.getLayoutInflater()
                                    .inflate(R.layout.ad_unified_listwin, null);
                    populateAdView(nativeAd, adView);
                    // Clearing first keeps a single ad in the footer when a later ad arrives.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            };
        VideoOptions.Builder builder = new VideoOptions.Builder();
        builder.setStartMuted(true);
        VideoOptions videoOptions = builder.build();
        AdLoader adLoader =
                new AdLoader
                        .Builder(this, "YOUR_AD_UNIT_ID")
                        .forNativeAd(listener)
                        .withNativeAdOptions(
                                new NativeAdOptions.Builder()
                                        .setVideoOptions(videoOptions)
                                        .build())
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError ae) {
                            }
                        })
                        .build();
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Maps a ball's text to a range drawable. 1–10, 11–20, 21–30, 31–40 and 41–45 each have their
     * own, and any other value, such as 0, gets the sixth. 27 gives lottoball3. Text that is not
     * an integer throws NumberFormatException.
     */
    private void setBallBackground(TextView v) {
        int n = Integer.parseInt(v.getText().toString());
        if (n >= 1 && n <= 10) v.setBackgroundResource(R.drawable.rect2_button_lottoball1);
        else if (n >= 11 && n <= 20) v.setBackgroundResource(R.drawable.rect2_button_lottoball2);
        else if (n >= 21 && n <= 30) v.setBackgroundResource(R.drawable.rect2_button_lottoball3);
        else if (n >= 31 && n <= 40) v.setBackgroundResource(R.drawable.rect2_button_lottoball4);
        else if (n >= 41 && n <= 45) v.setBackgroundResource(R.drawable.rect2_button_lottoball5);
        else v.setBackgroundResource(R.drawable.rect2_button_lottoball6);
    }

    /**
     * Same ranges as setBallBackground, but with the number passed in instead of parsed from the
     * view.
     */
    private void setBallBackgroundByNumber(TextView v, int n) {
        if (n >= 1 && n <= 10) v.setBackgroundResource(R.drawable.rect2_button_lottoball1);
        else if (n >= 11 && n <= 20) v.setBackgroundResource(R.drawable.rect2_button_lottoball2);
        else if (n >= 21 && n <= 30) v.setBackgroundResource(R.drawable.rect2_button_lottoball3);
        else if (n >= 31 && n <= 40) v.setBackgroundResource(R.drawable.rect2_button_lottoball4);
        else if (n >= 41 && n <= 45) v.setBackgroundResource(R.drawable.rect2_button_lottoball5);
        else v.setBackgroundResource(R.drawable.rect2_button_lottoball6);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_listwin);

        SharedPreferences sharedPreferences = getSharedPreferences("myPref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editorTemp = sharedPreferences.edit();
        editorTemp.putInt("adSecondActivityShowed", 1);
        editorTemp.commit();

        loadNativeAd();

        Toolbar defTb = findViewById(R.id.toolbar);
        setSupportActionBar(defTb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dbHelper = new LottoDatabase(this);
        dbHelper.open();

        selectNumberView = (TextView)findViewById(R.id.txtSelectNumber);

        TextView tb = findViewById(R.id.btnQueryNum);
        tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNumberPicker();
            }
        });
        tb = findViewById(R.id.btnQueryAll);
        tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps less than 1500 ms after the last accepted one are ignored. elapsedRealtime
                // is monotonic, so wall-clock changes don't affect the gap.
                long now = SystemClock.elapsedRealtime();
                if (now - lastQueryAllTime < 1500)
                    return;
                lastQueryAllTime = now;
                // Clearing the stored value too means a later picker cancel restores an empty
                // pick.
                selectedNumbers = "";
                TextView textView = (TextView)findViewById(R.id.txtSelectNumber);
                textView.setText(selectedNumbers);
                SharedPreferences sharedPreferences = getSharedPreferences("myPref",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("WinSelectNumber", selectedNumbers);
                editor.commit();

                showingAll = true;
                reloadList();
            }
        });

        sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        selectedNumbers = sharedPreferences.getString("WinSelectNumber", "");
        // The restored pick is shown with U+318D in place of dots, so "3.17" appears as 3ㆍ17.
        selectNumberView.setText(selectedNumbers.replaceAll("[.]", "\u318d"));

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("SyncStart", 0);
        editor.commit();

        showingAll = true;
        reloadList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ltpr_listwin, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (cursor != null) cursor.close();
        // A download still running stores its draws after this, so the database stays open then.
        if (!fetching) dbHelper.close();
        try {
            // A cache-clearing failure is only logged, so onDestroy still reaches super.
            AppUtils.clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_listwin) {
            // fetching stops a second task from starting while one is running.
            if (fetching)
                AppUtils.showBottomToast(getApplicationContext(),
                        "최근 당첨번호를 받고 있는 중입니다.");
            else
                new FetchWinNumbersTask().execute();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        try {
            // The cache is cleared on every pause; a failure is only logged and does not stop
            // super.onPause.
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
     * onPreExecute marks the download and shows the progress message on the UI thread.
     * doInBackground sends the GET request. onPostExecute then inserts the records on the UI
     * thread, clears fetching and hides the message.
     */
    private class FetchWinNumbersTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            JsonHttpClient jsonHttpClient = new JsonHttpClient();
            String url = "https://server.example/lottonewwin.php";
            String tr = dbHelper.getTransactionVersion();
            HashMap<String, String> params = new HashMap<>();
            params.put("tr", tr);
            // A null result is treated as a failure in onPostExecute.
            JSONObject json = jsonHttpClient.makeRequest(url, "GET", params);
            return json;
        }
        @Override
        protected void onPostExecute(JSONObject json) {
            // A null response skips parsing; the progress message is still hidden and the snackbar
            // tells of the failure.
            String doneMsg = "당첨번호 받기에 실패했습니다.";
            if (json != null) {
                try {
                    // A JSONException on any record stops the loop. Records already inserted stay,
                    // reloadList is skipped and the snackbar tells of the failure.
                    JSONArray winList = json.getJSONArray("lottonewwin");
                    for (int i = 0; i < winList.length(); i++) {
                        JSONObject orec = winList.getJSONObject(i);
                        int seq = orec.getInt("lotseq");
                        String od = orec.getString("lotdate");
                        int v1 = orec.getInt("n1");
                        int v2 = orec.getInt("n2");
                        int v3 = orec.getInt("n3");
                        int v4 = orec.getInt("n4");
                        int v5 = orec.getInt("n5");
                        int v6 = orec.getInt("n6");
                        int v7 = orec.getInt("b1");
                        String trv = orec.getString("trver");
                        // Records are inserted one at a time, and the list is rebuilt only once,
                        // after the loop finishes.
                        dbHelper.insertWinNumbers(seq, v1, v2, v3, v4, v5, v6, v7, od, trv);
                    }
                    reloadList();
                    doneMsg = "당첨번호 받기가 완료 되었습니다.";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // fetching is cleared on both success and failure, so the menu can start another
            // download and onDestroy can close the database.
            fetching = false;
            TextView textViewMsg = (TextView)findViewById(R.id.txtTransWinMsg);
            textViewMsg.setVisibility(View.GONE);

            Snackbar.make(findViewById(android.R.id.content), doneMsg,
                    Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }
        @Override
        protected void onPreExecute() {
            // Set before the background work starts, so a second menu tap during the download is
            // refused.
            fetching = true;
            TextView textViewMsg = (TextView)findViewById(R.id.txtTransWinMsg);
            textViewMsg.setVisibility(View.VISIBLE);
            textViewMsg.invalidate();
            super.onPreExecute();
        }
    }
}
