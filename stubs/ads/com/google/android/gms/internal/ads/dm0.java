// Stand-in for the Google Mobile Ads SDK internal type of the same name (what l11 and ll1 use).
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class dm0 {

    // Runs each task on the calling thread.
    public static final Executor f = Runnable::run;
}
