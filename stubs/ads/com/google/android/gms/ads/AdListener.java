// Stand-in for the Google Mobile Ads SDK class of the same name: no ads are fetched.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) { }
}
