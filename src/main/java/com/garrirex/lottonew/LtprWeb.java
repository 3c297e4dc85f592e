/*
 * Shows a web page whose URL is read from shared preferences, with a native ad in the footer.
 * onCreate sets the adSecondActivityShowed and SyncStart preference values, sets up the toolbar,
 * starts the ad load, and attaches a progress client that keeps the WebView hidden until loading
 * reaches 100; then loadWebPage opens the stored URL. UrlLoadingClient keeps URLs under the policy
 * prefix inside the WebView and sends all others to an external viewer. The loaded NativeAd is
 * kept in a field so it can be destroyed when it is replaced or when the activity is destroyed,
 * and the cache is cleared on every pause and destroy.
 */
package com.garrirex.lottonew;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import app.core.AppUtils;

public class LtprWeb extends AppCompatActivity {


    private WebView webView;
    /**
     * Layout that acts as the loading indicator; onProgressChanged toggles it opposite to the
     * WebView.
     */
    private LinearLayout progressBar;


    /**
     * JavaScript is enabled for the page stored under goWebUrl; with a missing or blank value
     * nothing is set up or loaded.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebPage(){
        SharedPreferences sharedPref = getSharedPreferences("myPref", MODE_PRIVATE);
        String urlString = sharedPref.getString("goWebUrl", "");


        if (!urlString.trim().isEmpty() && !urlString.trim().equals("")) {
            // Replaces any current document with an empty one before the new load.
            webView.loadUrl("javascript:document.open();document.close();");
            // Set before loadUrl so link taps and redirects from the loaded page pass through
            // UrlLoadingClient.
            webView.setWebViewClient(new UrlLoadingClient());
            webView.getSettings().setJavaScriptEnabled(true);

            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            webView.getSettings().setDisplayZoomControls(false);

            webView.loadUrl(urlString);
        }

    }

    // Keeps policy pages inside the WebView and hands every other link to an external app.
    private class UrlLoadingClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)  {

            Uri uri = Uri.parse(url);
            if(url.startsWith("https://app.example/policy/" )) {
                return false;
            }

            // True is returned even when no app can handle the link, so the WebView never leaves
            // the page; the exception is swallowed and the tap does nothing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            return true;
        }
    }

    /**
     * The ad currently shown in the footer; null until the first load succeeds.
     */
    private NativeAd nativeAd;


    /**
     * Binds every asset view before setNativeAd is called at the end, so the SDK sees the fully
     * registered view.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // The SDK adds an ImageView for image ads; adjusting its bounds keeps the image's aspect
        // ratio inside the media area.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View view, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View view, View child) {
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Zero-width spaces after every character let the text wrap and ellipsize anywhere.
        final String temp_Headline = nativeAd.getHeadline().replaceAll("." + "(?!$)", "$0" + "\u200B");
        ((TextView) adView.getHeadlineView()).setText(temp_Headline);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);

        // INVISIBLE keeps the body's space in the layout, unlike the GONE used for the advertiser.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());


            // The headline transform is applied here too; (?!$) skips the last character, so a
            // 5-character body gains 4 zero-width spaces.
            final String temp_Body = nativeAd.getBody().replaceAll("." + "(?!$)", "$0" + "\u200B");
            ((TextView) adView.getBodyView()).setText(temp_Body);
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);

        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getMediaContent() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {

            adView.getIconView().setVisibility(View.GONE);
        }

        // Price and star rating are hidden for every ad.
        adView.getPriceView().setVisibility(View.GONE);

        adView.getStarRatingView().setVisibility(View.GONE);


        // The advertiser view is hidden with GONE, so its space collapses when getAdvertiser() is null.
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd);


    }

    /**
     * Requests one native ad asynchronously; the result is shown only through the loaded listener
     * below.
     */
    private void loadNativeAd() {

        // Build AdLoader

        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd ad) {
                        // Below API 17 isDestroyed() is unavailable, so only finishing and
                        // configuration changes are checked there.
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                ? isDestroyed() : false) || isFinishing() || isChangingConfigurations()) {

                            // If this callback occurs after the activity is destroyed, you must call
                            // destroy and return or you may get a memory leak.

                            ad.destroy();
                            return;
                        }

                        // You must call destroy on old ads when you are done with them,
                        // otherwise you will have a memory leak.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }

                        // Kept so the next load or onDestroy can call destroy() on it.
                        nativeAd = ad;

                        // The footer container's contents are replaced on each load, so at most
                        // one ad view is shown.
                        FrameLayout frameLayout = findViewById(R.id.footerAds);
                        NativeAdView adView =
                                (NativeAdView) getLayoutInflater()
                                        .inflate(R.layout.ad_unified_rule, null);
                        populateNativeAd(ad, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);


                    }
                });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);


        // Load failures are ignored; the footer keeps whatever it showed before.
        AdLoader adLoader =
                builder.withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                            }
                        })
                        .build();


        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The toolbar's up arrow behaves exactly like the back button.
     */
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
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.ltpr_web);

        SharedPreferences sharedPref = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // commit() writes synchronously, so the flag is stored before the rest of setup runs.
        editor.putInt("adSecondActivityShowed", 1);
        editor.commit();


        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Safe to dereference because setSupportActionBar was just called with a non-null toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The ad load runs independently of the page load started at the end of onCreate.
        loadNativeAd();

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progrBar);

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Every update hides the page and shows the indicator; only progress 100 swaps
                // them back, so at 45 the spinner shows and at 100 the page does.
                webView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                if (progress == 100) {
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        };

        webView.setWebChromeClient(webChromeClient);

        // Both views stay hidden until the first progress callback arrives.
        webView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);

        SharedPreferences sharedPref1 = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sharedPref1.edit();
        editor1.putInt("SyncStart", 0);
        editor1.commit();

        // Called last, after the chrome client is attached, so progress from the first load is
        // reported.
        loadWebPage();

    }

    @Override
    public void onDestroy() {
        // The ad is destroyed before super.onDestroy so its resources are freed with the activity.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        try{
            // Any failure is printed and ignored so teardown still reaches super.onDestroy.
            AppUtils.clearCache(this);
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause(){
        // Runs on every pause, not only when the activity is closing.
        try{
            AppUtils.clearCache(this);
        }catch(Exception e){
            e.printStackTrace();
        }

        super.onPause();

    }
}
