/*
 * Notification handler that sends messages from the system account to a custom notification and
 * passes messages from all other senders to the parent EaseNotifier. For system messages, the type
 * attribute picks the branch. Comment messages get a notification that opens a launch intent, and
 * admin text messages get one with no content intent. Both branches build the title and body from
 * the app label and the message text, let notificationInfoProvider override either, and post under
 * the same id, so a newer system notification replaces the previous one.
 */
package com.easemob.easeui.extra;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.R;
import com.easemob.easeui.extra.constant.Constant;
import com.easemob.easeui.model.EaseNotifier;
import com.easemob.exceptions.EaseMobException;

public class ExtraNotifier extends EaseNotifier {

    /**
     * A fixed id for every system notification, so each one posted replaces the last.
     */
    protected static int sysNotifyId = 1002;
    protected static int diaryNotifyId = 1003;

    @Override
    public synchronized void onNewMsg(EMMessage message) {
            // Only messages whose sender equals Constant.SYS_USER_NAME take the custom path.
            if (message.getFrom().equals(Constant.SYS_USER_NAME)) {

                // send notification
                sendExtraNotification(message);

            } else {
                super.onNewMsg(message);
            }

    }


    private void sendExtraNotification(EMMessage message) {

        NotificationCompat.Builder mBuilder = null;
        mBuilder = new NotificationCompat.Builder(appContext)
                .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).setAutoCancel(true);

        Notification notification;
        try {
            // If reading the type attribute fails, control lands in the catch below and no
            // notification is posted.
            String msgType = message.getStringAttribute(Constant.SYS_MESSAGE_TYPE);

            if(msgType.equals(Constant.SYS_MESSAGE_TYPE_COMMENT)){
                // Defaults to the app's launch intent; when a provider is set, its intent takes
                // over.
                Intent msgIntent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
                if(notificationInfoProvider != null){
                    msgIntent = notificationInfoProvider.getLaunchIntent(message);
                }
                // Request code sysNotifyId with FLAG_UPDATE_CURRENT reuses a single PendingIntent
                // and updates its extras with this message's intent.
                PendingIntent pendingIntent = PendingIntent.getActivity(appContext, sysNotifyId, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // prepare latest event info section
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                PackageManager packageManager = appContext.getPackageManager();
                String title = (String) packageManager.getApplicationLabel(appContext.getApplicationInfo());
                String content = txtBody.getMessage();
                if(notificationInfoProvider != null){
                    String customNotifyText = notificationInfoProvider.getDisplayedText(message);
                    String customCotentTitle =notificationInfoProvider.getTitle(message);
                    // Provider values replace the defaults only when they are non-null, so a
                    // provider can override just the title or just the text.
                    if(customNotifyText != null){
                        content = customNotifyText;
                    }
                    if(customCotentTitle != null){
                        title = customCotentTitle;
                    }
                }
                mBuilder.setContentTitle(title);
                mBuilder.setTicker(title);
                mBuilder.setContentText(content);
                // DEFAULT_ALL turns on the default sound, vibration and lights.
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
                mBuilder.setContentIntent(pendingIntent);

                notification = mBuilder.build();


                notificationManager.notify(sysNotifyId, notification);
            } else if(msgType.equals(Constant.SYS_MESSAGE_TYPE_ADMIN)&&message.getType().equals(EMMessage.Type.TXT)){

                // Admin notifications are built only for text messages, and no content intent is
                // set on them.
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                PackageManager packageManager = appContext.getPackageManager();
                String title = (String) packageManager.getApplicationLabel(appContext.getApplicationInfo());
                String content = txtBody.getMessage();

                if(notificationInfoProvider != null){
                    String customNotifyText = notificationInfoProvider.getDisplayedText(message);
                    String customCotentTitle =notificationInfoProvider.getTitle(message);
                    if(customNotifyText != null){
                        content = customNotifyText;
                    }
                    if(customCotentTitle != null){
                        title = customCotentTitle;
                    }
                }
                mBuilder.setContentTitle(title);
                mBuilder.setTicker(title);
                mBuilder.setContentText(content);
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
                notification = mBuilder.build();

                // Uses the same id as comment notifications, so an admin notice replaces a showing
                // comment notice and the other way round.
                notificationManager.notify(sysNotifyId, notification);

            }
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }


}
