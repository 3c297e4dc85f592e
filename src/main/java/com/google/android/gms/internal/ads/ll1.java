/*
 * Returns the stored response when the argument, cast to nr0, is non-null and has a non-null d();
 * otherwise throws p42 with code 1.
 */
package com.google.android.gms.internal.ads;

final class ll1 implements d63 {

    private final g73 response;

    ll1(g73 response) {
        this.response = response;
    }

    @Override
    public final g73 a(Object obj) throws p42 {
        nr0 adView = (nr0) obj;
        if (adView == null || adView.d() == null) {
            throw new p42(1, "Retrieve video view in html5 ad response failed.");
        }
        return response;
    }
}
