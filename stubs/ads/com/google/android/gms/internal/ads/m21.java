// Stand-in for the Google Mobile Ads SDK internal type of the same name (what l11 and ll1 use).
package com.google.android.gms.internal.ads;

public class m21 implements zq3<j91> {

    private final j91 source;

    public m21(j91 source) {
        this.source = source;
    }

    public j91 a() {
        return source;
    }
}
