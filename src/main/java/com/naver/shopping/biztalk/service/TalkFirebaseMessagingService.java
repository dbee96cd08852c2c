/*
 * Turns each incoming FCM data message into a system notification that opens the main activity at
 * a path. The JSON in the "content" data field supplies the title, text, unread count, target URL
 * and a large-icon image URL. The image is downloaded on the spot, with the launcher icon as a
 * fallback. The tap intent and the notification id are both derived from the URL path. Any failure
 * in parsing or building is logged, and no notification is shown.
 */
package com.naver.shopping.biztalk.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.naver.nelo.sdk.android.AppLogger;
import com.naver.shopping.biztalk.R;
import com.naver.shopping.biztalk.activity.BiztalkMainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class TalkFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onNewToken(String token) {
        Log.d("Push", "onNewToken=" + token);
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {

        // A missing "content" field or any missing key read below ends up in the outer catch, so
        // nothing is posted.
        String jsonData = remoteMessage.getData().getOrDefault("content", null);
        AppLogger.getLogger().info("(FCM)(onMessage)" + jsonData);

        try {
            JSONObject json = new JSONObject(jsonData);

            Notification.Builder notification = new Notification.Builder(this, "BiztalkApp");

            Uri uri = Uri.parse(json.getString("url"));
            String imageUrl = json.getString("imageUrl");
            String title = json.getString("title");
            int unreadCount = json.getInt("unreadCount");
            notification.setContentTitle(title);
            notification.setContentText(json.getString("text"));

            Bitmap bitmap;

            // A failed download or connection is logged and replaced by the launcher mipmap, so
            // the notification is still shown.
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                connection.setDoInput(true);
                connection.connect();
                try (InputStream input = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(input);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_adoptive_2023);
                AppLogger.getLogger().warn("(ERROR)(FCM)(onMessage)(getRoundCorner)", e);
            }

            notification.setLargeIcon(bitmap);

            notification.setSmallIcon(R.drawable.ic_statusbar_2023);
            notification.setShowWhen(true);
            notification.setAutoCancel(true);
            notification.setWhen(System.currentTimeMillis());
            notification.setDefaults(Notification.DEFAULT_ALL);
            notification.setNumber(unreadCount);
            notification.setGroup("TALK_ALARM");

            // Drops the leading slash, so "/talk/42" becomes "talk/42".
            String intentPath =  uri.getPath().substring(1);

                if ("/app/forward".equals(uri.getPath())) {
                intentPath = Uri.parse(uri.getQueryParameter("url")).getPath().substring(1);

            }

            Intent intent = new Intent(this, BiztalkMainActivity.class);
            intent.putExtra("path", intentPath);
            intent.setAction(Intent.ACTION_VIEW);

            int flag;

            // From Android 12, a PendingIntent must state its mutability explicitly, and
            // getActivity rejects flags without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

            } else {

                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            // Equal paths reuse one PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras,
            // while different paths get separate intents.
            int requestCode = intentPath.hashCode();
            notification.setContentIntent(PendingIntent.getActivity(this, requestCode, intent, flag));

            // The id comes from the full URL path, so a new message for the same path replaces the
            // earlier notification instead of stacking.
            int notificationId = uri.getPath().hashCode();
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification.build());

        } catch (Exception error) {
            AppLogger.getLogger().error("(ERROR)(FCM)(onMessage)", error);
        }
    }
}
