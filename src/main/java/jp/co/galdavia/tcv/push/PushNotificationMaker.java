/*
 * Template for turning a push payload into a system notification that is shown to the user. make
 * first hands the JSON to the subclass's loadData. makeNotification then builds the notification
 * from the subclass's title, message, id, request code and tap intent, so every getter reads state
 * that loadData has just set. Subclasses reach the context given at construction through
 * getContext.
 */
package jp.co.galdavia.tcv.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.app.NotificationChannelCreator;

import org.json.JSONObject;

public abstract class PushNotificationMaker {

    private Context context;

    public PushNotificationMaker(Context context) {
        this.context = context;
    }

    public void make(JSONObject json) {
        loadData(json);
        makeNotification();
    }

    private void makeNotification() {
        // With FLAG_UPDATE_CURRENT, an existing pending intent that has the same request code and
        // an equal intent (extras aside) is kept, and its extras are replaced by these. Older
        // notifications sharing that code then open with the newest data.
        PendingIntent contentIntent = PendingIntent.getActivity(context, getPendingIntentReqestCode(),
                getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Android 8.0 and later post through a channel. The channel ChannelId_1 is requested each
        // time, named after this notification's title, before the notification is posted to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelCreator.create(context, "ChannelId_1", getNotificationTitle(), "");
            Notification notification = new Notification.Builder(context)
                    .setContentTitle(getNotificationTitle()).
                            setContentText(getNotificationMessage())
                    .setSmallIcon(R.drawable.notify_icon)
                    .setChannelId("ChannelId_1")
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .build();
            notificationManager.notify(getNotificationId(), notification);
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).
                    setSmallIcon(R.drawable.notify_icon).
                    setContentTitle(getNotificationTitle()).
                    setContentText(getNotificationMessage()).
                    setContentIntent(contentIntent).
                    setDefaults(Notification.DEFAULT_ALL).
                    setAutoCancel(true);
            notificationManager.notify(getNotificationId(), notificationBuilder.build());
        }
    }

    protected Context getContext() {
        return context;
    }

    protected abstract void loadData(JSONObject obj);
    protected abstract Intent getIntent();
    protected abstract String getNotificationMessage();
    protected abstract int getNotificationId();
    protected abstract int getPendingIntentReqestCode();
    protected abstract String getNotificationTitle();

}
