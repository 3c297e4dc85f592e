/*
 * Turns incoming data messages into local notifications that open LtprGen. onMessageReceived reads
 * title, text or body, and msg from the data map, using fixed defaults for missing keys, and
 * passes them to showNotification. That method builds a PendingIntent carrying msg as an extra,
 * creates the notification channel on Android O and later, and posts the notification under a
 * fixed id.
 */
package com.garrirex.lottonew;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void showNotification (String sMessage, String sMessageBody, String intentStr) {

        Intent intent = new Intent(this, LtprGen.class);
        // If LtprGen is already running, activities above it are cleared and, when it is on top,
        // the existing instance receives the intent instead of a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("msg", intentStr);

        int PendingIntentFlag = 0;
        // From Android S a mutability flag is mandatory, so FLAG_IMMUTABLE is added there;
        // FLAG_UPDATE_CURRENT lets the newest msg extra replace the previous one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntentFlag = PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT;
        }else {
            PendingIntentFlag =PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // The constant request code 1005 makes every notification reuse and update the same
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1005, intent, PendingIntentFlag);


        String channelId = getString(R.string.default_notification_channel_id);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.pushtop_noti)	//메세지 아이콘
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)) //big 아이콘
                .setContentTitle(sMessage)	//스트링 메세지
                .setContentText(sMessageBody)	//스트링 메세지
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);


        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O; creating a channel with an existing id does not add
        // a duplicate.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel channel =
                    new NotificationChannel(channelId,
                            "로또당첨번호",
                            NotificationManager.IMPORTANCE_LOW);

            nm.createNotificationChannel(channel);
        }


        // The fixed id 1005 makes each new message replace the previous notification instead of
        // adding another.
        nm.notify(1005, builder.build());

    }


    @Override public void onNewToken(String s) {
        handleNewToken(s);
    }

    private void handleNewToken(String token) {
        return;
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            String sMsg;
            String sMsgTitle;
            String sMsgBody;


            // Messages with an empty data map produce no notification.
            if (remoteMessage.getData().size() > 0) {

                if (remoteMessage.getData().containsKey("title")) {
                    sMsgTitle = remoteMessage.getData().get("title");
                } else {
                    sMsgTitle = "로또생성";
                }

                if (remoteMessage.getData().containsKey("text")) {
                    sMsgBody = remoteMessage.getData().get("text");
                } else {
                    sMsgBody = "새로운 소식이 도착하였습니다.";
                }

                // When both keys are present, body wins over text: text "A" and body "B" show "B".
                if (remoteMessage.getData().containsKey("body")) {
                    sMsgBody = remoteMessage.getData().get("body");
                }


                if (remoteMessage.getData().containsKey("msg")) {
                    sMsg = remoteMessage.getData().get("msg");
                } else {
                    sMsg = "새로운 소식을 확인 하세요.";
                }


                // Only messages whose lowercased getFrom() equals "/topics/lottonewnoti" are shown.
                if (remoteMessage.getFrom().toLowerCase().equals("/topics/lottonewnoti")) {
                    showNotification(sMsgTitle, sMsgBody, sMsg);
                }

            }

        } //if OS version

    }
}
