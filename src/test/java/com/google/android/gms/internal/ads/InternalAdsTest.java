/*
 * Checks two internal Mobile Ads types. l11.zzb() must hand back a wrapper whose listener runs the
 * source's b() only when it is called. ll1.a must throw p42 with code 1 when there is no video
 * view, and otherwise return the response it was built with.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InternalAdsTest {

    /** l11.zzb() wraps a listener that runs the source's b() only when called. */
    @Test
    @SuppressWarnings("unchecked")
    public void zzbDefersSource() {
        // A one-element array lets the anonymous subclass count calls, because a captured local
        // must be effectively final.
        int[] calls = {0};
        j91 source = new j91() {
            @Override
            public void b() {
                calls[0]++;
            }
        };
        ee1<mb1> w = (ee1<mb1>) new l11(new x01(), new m21(source)).zzb();
        // Zero calls here shows that building the wrapper did not run b().
        assertEquals(0, calls[0]);
        w.a.a();
        assertEquals(1, calls[0]);
    }

    /** ll1.a throws p42 without a video view and otherwise returns its response. */
    @Test
    public void ll1NeedsVideoView() throws p42 {
        g73 response = new g73();
        ll1 l = new ll1(response);
        assertEquals(1, assertThrows(p42.class, () -> l.a(null)).a);
        // An nr0 holding a null view is refused in the same way as a null argument.
        assertEquals(1, assertThrows(p42.class, () -> l.a(new nr0(null))).a);
        assertSame(response, l.a(new nr0(new View(RuntimeEnvironment.getApplication()))));
    }
}
