/*
 * Registers a notification channel with default importance and the given id, title and
 * description; it needs API 26 or later, so callers must check the version first.
 */
package jp.co.galdavia.tcv.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class NotificationChannelCreator {
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void create(Context context, String channelId, String title, String description) {
        NotificationChannel channel = new NotificationChannel(
                channelId, title, NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setDescription(description);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An existing id is not duplicated; its name and description are updated instead.
        notificationManager.createNotificationChannel(channel);
    }

}
