/*
 * Receives Firebase Cloud Messaging pushes and uses each one to keep NodieSevice alive. Every
 * message is first handed to TmNoti. If the message has a data payload, a notification payload or
 * both, an analytics event is logged for each part present, and NodieSevice is started when
 * isServiceWork reports it is not running. A notification payload is also shown as a local
 * notification that opens MainActivity. The current instance ID token is logged as an event after
 * every message.
 */
package com.zallavik.blockpuzzle.summer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.soltator.tmnoti.TmNoti;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs each time the service instance is created, so the topic subscription is repeated
        // rather than done once.
        FirebaseMessaging.getInstance().subscribeToTopic("Solitaire_V6");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        TmNoti.getInstance(this).onMessageReceived(remoteMessage);

        Log.d(TAG, "From: " + remoteMessage.getFrom());


        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getData().get("body"));

            Firebase.getInstance(this).logEvent("FCM通知","接收到data");

            // The data and notification branches are independent, so a message carrying both can
            // trigger this check twice; the second check may find the service already started.
            if (!BootReceiver.isServiceWork(this, NodieSevice.class.getName())) {
                Firebase.getInstance(this).logEvent("FCM唤醒","FCMdata唤醒");
                startService(new Intent(this, NodieSevice.class));
            }
        }


        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            Firebase.getInstance(this).logEvent("FCM通知","接收到消息");

            if (!BootReceiver.isServiceWork(this, NodieSevice.class.getName())) {
                Firebase.getInstance(this).logEvent("FCM唤醒","FCM唤醒");
                startService(new Intent(this, NodieSevice.class));
            }

        sendNotification(remoteMessage.getNotification().getBody());
    }

        // Logged after every received message, whichever payloads were present.
        String tk = FirebaseInstanceId.getInstance().getToken();
        Firebase.getInstance(this).logEvent("user_id",tk);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the tap intent fire only once; CLEAR_TOP reuses an existing
        // MainActivity and drops the activities above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Solitaire")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification id 0 is also used by NodieSevice.PushSomething, so each of them replaces
        // whatever the other last posted.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
