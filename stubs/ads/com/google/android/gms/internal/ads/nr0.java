// Stand-in for the Google Mobile Ads SDK internal type of the same name (what l11 and ll1 use).
package com.google.android.gms.internal.ads;

import android.view.View;

public class nr0 {

    private final View videoView;

    public nr0(View videoView) {
        this.videoView = videoView;
    }

    public View d() {
        return videoView;
    }
}
