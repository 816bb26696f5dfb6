/*
 * Handles JPush broadcasts. A custom message arrives as a JSON body, is parsed into PushMessageVO,
 * copied into the public static fields, and then shown as a system notification built here. A
 * tapped notification opens either MainActivity or the package's launch activity. onReceive fills
 * the instance fields first and receivingNotification reads them, so it may only run after that
 * setup. The static fields hold the last parsed message and are read by other classes, for example
 * push_type in NotificationClickReceiver; each new custom message overwrites all of them.
 */
package valrobex.com.distributewater.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;

import cn.jpush.android.api.JPushInterface;
import valrobex.com.distributewater.R;
import valrobex.com.distributewater.activity.MainActivity;
import valrobex.com.distributewater.bean.PushMessageVO;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.SystemUtils;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * These static payload fields are process-wide and hold only the most recent custom message.
     * Until one arrives they keep Java defaults, 0 or null.
     */
    public static int user_bh;
    public static String full_name;

    public static int push_type;
    public static String push_title;
    public static String push_content;

    public static String push_primary_key;
    public static String custom_field_1;
    public static String custom_field_2;
    public static String custom_field_3;

    public static String custom_field_4;
    public static String custom_field_5;
    public static String custom_field_6;

    private Bundle bundle;
    private String title;
    private String content;
    private String alert;
    /**
     * Bundle.getInt yields 0 when the extra is absent. On Android O and later this is the id
     * passed to notify, so a later message with the same id replaces the earlier notification.
     */
    private int notificationId;

    private String channelId;
    private String channelName;

    /**
     * Set by receivingNotification to the activity intent that the notification's PendingIntent
     * wraps.
     */
    private Intent intent;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras are read up front for every action, so title, message, alert, id and channel
        // data are already set when any branch runs.
        bundle = intent.getExtras();
        title = bundle.getString(JPushInterface.EXTRA_TITLE);
        content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        alert = bundle.getString(JPushInterface.EXTRA_ALERT);
        notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        // The package name serves as the channel id, so all notifications from this app share one
        // channel.
        channelId = context.getPackageName();
        channelName = "消息通知";
        Log.d("11111111111111111111", "onReceive - " + intent.getAction());

        // Registration-id broadcasts are accepted but do nothing here.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // 自定义消息不会展示在通知栏，完全要开发者写代码去处理
            if (!CheckUtil.IsEmpty(content)) {
                PushMessageVO jpushVO = new Gson().fromJson(content, PushMessageVO.class);
                push_type = jpushVO.getPush_type();
                user_bh = jpushVO.getUser_bh();
                full_name = jpushVO.getFull_name();
                push_title = jpushVO.getPush_title();
                push_content = jpushVO.getPush_content();
                push_primary_key = jpushVO.getPush_primary_key();
                custom_field_1 = jpushVO.getCustom_field_1();
                custom_field_2 = jpushVO.getCustom_field_2();
                custom_field_3 = jpushVO.getCustom_field_3();
                custom_field_4 = jpushVO.getCustom_field_4();
                custom_field_5 = jpushVO.getCustom_field_5();
                custom_field_6 = jpushVO.getCustom_field_6();
                // Called last so the notification uses the fields just copied from this message.
                receivingNotification(context);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            System.out.println("用户点击打开了通知");
            // When isRunningApp returns false, MainActivity is started directly with flag 1;
            // otherwise the package's launch intent is used. FLAG_ACTIVITY_NEW_TASK is needed
            // because a receiver context is not an Activity.
            if (!SystemUtils.isRunningApp(context, "valrobex.com.distributewater.redwrench")) {
                Log.i("NotificationReceiver", "the app process is alive");
                Intent mIntent = new Intent(context, MainActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                mIntent.putExtra("flag", 1);
                context.startActivity(mIntent);
            } else {
                Intent mIntent = context.getPackageManager().getLaunchIntentForPackage("valrobex.com.distributewater.redwrench");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(mIntent);
            }
        } else {
            Log.d("22222222222222222222", "Unhandled intent - " + intent.getAction());
        }
    }

    private void receivingNotification(Context context) {
        // Android O and later require a channel before posting. Creating a channel whose id
        // already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            if (!SystemUtils.isRunningApp(context, "valrobex.com.distributewater.redwrench")) {
                intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("flag", push_type);
            } else {
                intent = context.getPackageManager().getLaunchIntentForPackage("valrobex.com.distributewater.redwrench");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, so the newest message's extras, such as flag, replace those of any
            // earlier notification still shown.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentTitle(push_title)
                    .setContentText(push_content)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.logo)
                    .setChannelId(channelId)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent);
            Notification notification = builder.build();
            // FLAG_AUTO_CANCEL removes the notification once it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            if (notificationManager != null) {
                notificationManager.notify(notificationId, notification);
            }
        } else {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Before O the notification is ongoing, so it cannot be swiped away, but setAutoCancel
            // still removes it on tap. The fixed id 1 passed to notify means each new message
            // replaces the previous one.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentTitle(push_title)
                    .setContentText(push_content)
                    .setSmallIcon(R.mipmap.logo)
                    .setOngoing(true)
                    .setChannelId(channelId)
                    .setAutoCancel(true);
            if (!SystemUtils.isRunningApp(context, "valrobex.com.distributewater.redwrench")) {
                intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("flag", push_type);
            } else {
                intent = context.getPackageManager().getLaunchIntentForPackage("valrobex.com.distributewater.redwrench");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pIntent);
            manager.notify(1, builder.build());
        }
    }
}
