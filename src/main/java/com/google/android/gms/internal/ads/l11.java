/*
 * On each zzb() call, gets a() from the provider cast to m21 and wraps a lambda calling its b()
 * with dm0.f.
 */
package com.google.android.gms.internal.ads;

public final class l11 implements mq3 {

    private final zq3<j91> provider;

    public l11(x01 module, zq3<j91> provider) {
        this.provider = provider;
    }

    @Override
    public final Object zzb() {
        final j91 source = ((m21) this.provider).a();
        return new ee1<mb1>(() -> source.b(), dm0.f);
    }
}
