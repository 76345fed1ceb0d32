// Stand-in for EaseUI's notifier: posts a tray notification for each new chat message, titled with
// the sender and showing the text. Subclasses (ExtraNotifier) read the protected fields.
package com.easemob.easeui.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseCommonUtils;

public class EaseNotifier {

    /** Lets the app choose the text, title and the screen a notification opens. */
    public interface EaseNotificationInfoProvider {
        /** The notification's text, or null for the message text. */
        String getDisplayedText(EMMessage message);

        /** The notification's title, or null for the default. */
        String getTitle(EMMessage message);

        /** The intent to open on a tap, instead of the app's launch intent. */
        Intent getLaunchIntent(EMMessage message);
    }

    protected static final String CHANNEL_ID = "chat";
    /** One id for chat notifications: a newer one replaces the earlier one. */
    protected static int notifyID = 1001;

    protected Context appContext;
    protected String packageName;
    protected NotificationManager notificationManager;
    protected EaseNotificationInfoProvider notificationInfoProvider;

    public void init(Context context) {
        appContext = context.getApplicationContext();
        packageName = appContext.getPackageName();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public synchronized void onNewMsg(EMMessage message) {
        String title = message.getFrom();
        String content = EaseCommonUtils.getMessageDigest(message, appContext);
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (notificationInfoProvider != null) {
            if (notificationInfoProvider.getTitle(message) != null) {
                title = notificationInfoProvider.getTitle(message);
            }
            if (notificationInfoProvider.getDisplayedText(message) != null) {
                content = notificationInfoProvider.getDisplayedText(message);
            }
            if (notificationInfoProvider.getLaunchIntent(message) != null) {
                intent = notificationInfoProvider.getLaunchIntent(message);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(appContext.getApplicationInfo().icon)
                .setWhen(message.getMsgTime())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setTicker(title + ": " + content)
                .setContentText(content);
        if (intent != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(appContext, notifyID, intent, flags));
        }
        notificationManager.notify(notifyID, builder.build());
    }
}
