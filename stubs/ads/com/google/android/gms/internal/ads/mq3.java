// Stand-in for the Google Mobile Ads SDK internal type of the same name (what l11 and ll1 use).
package com.google.android.gms.internal.ads;

public interface mq3 {
    Object zzb();
}
