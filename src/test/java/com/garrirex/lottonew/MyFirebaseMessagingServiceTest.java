/*
 * Drives MyFirebaseMessagingService.onMessageReceived with hand-built RemoteMessage bundles and
 * reads back what it posted through the NotificationManager shadow. Each test builds a message
 * with receive() and then looks up notification id 1005, checking its channel, its title and text
 * extras and the intent saved in its content PendingIntent. Together the tests fix which senders
 * are accepted, which data keys feed which fields, and the defaults used when keys are absent.
 */
package com.garrirex.lottonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private MyFirebaseMessagingService service;
    private NotificationManager nm;

    @Before
    public void setUp() {
        // FirebaseInitProvider is set up before the service is created, so Firebase is initialised
        // first, as at app start.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.garrirex.lottonew.firebaseinitprovider");
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * kv holds alternating keys and values, and an odd count throws at kv[i + 1]; for example,
     * receive(from, "title", "A") gives a bundle holding from and title=A.
     */
    private void receive(String from, String... kv) {
        Bundle b = new Bundle();
        // RemoteMessage reports the "from" entry as the sender, which is the value the service
        // matches against the topic.
        b.putString("from", from);
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        service.onMessageReceived(new RemoteMessage(b));
    }

    /** A topic message posts notification 1005 whose tap opens LtprGen with "msg"; body beats text. */
    @Test
    public void topicMessagePostsNotification() {
        // Both text and body are given, and the expected text is the body value, so body takes
        // priority over text.
        receive("/topics/lottonewnoti", "title", "제목", "text", "글", "body", "본문", "msg", "소식");
        Notification n = shadowOf(nm).getNotification(1005);
        assertEquals(service.getString(R.string.default_notification_channel_id), n.getChannelId());
        assertEquals("제목", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("본문", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LtprGen.class.getName(), open.getComponent().getClassName());
        assertEquals("소식", open.getStringExtra("msg"));
    }

    /** Missing keys take the defaults; the sender is matched case-insensitively. */
    @Test
    public void missingKeysUseDefaults() {
        // The sender differs from the topic only in case and still posts; the only data pair is
        // x=y, so title, text and msg all fall back to defaults.
        receive("/topics/LottoNewNoti", "x", "y");
        Notification n = shadowOf(nm).getNotification(1005);
        assertEquals("로또생성", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("새로운 소식이 도착하였습니다.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("새로운 소식을 확인 하세요.",
                shadowOf(n.contentIntent).getSavedIntent().getStringExtra("msg"));
    }

    /** Another sender, or a message without data, posts nothing. */
    @Test
    public void otherSenderOrNoDataPostsNothing() {
        receive("/topics/other", "title", "제목");
        // This message has a matching sender but no data pairs at all.
        receive("/topics/lottonewnoti");
        // One lookup covers both messages above, so neither of them may have posted id 1005.
        assertNull(shadowOf(nm).getNotification(1005));
    }
}
