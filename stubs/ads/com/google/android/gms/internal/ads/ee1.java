// Stand-in for the Google Mobile Ads SDK internal type of the same name (what l11 and ll1 use).
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public class ee1<T> {

    public final T a;
    public final Executor b;

    public ee1(T a, Executor b) {
        this.a = a;
        this.b = b;
    }
}
