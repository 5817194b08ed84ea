/*
 * Foreground service that counts down and broadcasts the remaining seconds once a second. onCreate
 * registers a notification channel on Android O and later and puts the service in the foreground
 * with a fixed notification. Each start intent replaces the running timer with a new one whose
 * length comes from the "time" extra in milliseconds. Every tick sends a SETTINGS_UPDATE_UI
 * broadcast carrying a "times" extra, and onDestroy cancels the timer.
 */
package com.garrino.game.chess;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;

public class TimeService extends Service {
    public static final String SETTINGS_UPDATE_UI = "com.settings.timer";//更新界面的常量
    /**
     * One Intent is reused for every broadcast, and each tick overwrites its action and "times"
     * extra.
     */
    Intent intents = new Intent();
    /**
     * Null until the first start intent arrives, then replaced on each later start.
     */
    TimePiece timePiece;
    private NotificationManager notificationManager;
    private String notificationId = "serviceid";
    private String notificationName = "servicename";

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 只在Android O之上需要渠道，这里的第一个参数要与下面的channelID一致
            NotificationApiHelper.prepare();
            NotificationChannel notificationChannel = NotificationApiHelper.createChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Notification id 1 keeps the service in the foreground with the notification built below.
        startForeground(1, getNotification());
    }

    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)//设置状态栏内的小图标
                .setContentTitle("欢迎你")//设置通知内容的标题
                .setContentText("");

        // Channel ids exist only from Android O on, so older builders get none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(notificationId);
        }

        return builder.build();
    }

    /**
     * 开启关闭定时器
     */
    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent leaves any running timer as it is.
        if (intent != null) {
            // The old timer is cancelled first so two timers never broadcast at the same time.
            if (timePiece != null) {
                timePiece.cancel();
            }
            // Example: with no "time" extra the timer runs 3600000 ms at 1000 ms steps, so the
            // first broadcast carries times of about 3600.
            int time = intent.getIntExtra("time", 3600000);
            timePiece = new TimePiece(time, 1000);
            timePiece.start();
        }
    }

    /**
     * 关闭定时器，释放资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timePiece != null) {
            timePiece.cancel();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    /*
     * 计时器
     */
    class TimePiece extends CountDownTimer {

        public TimePiece(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * No broadcast is sent on finish, so listeners last see the value from the final tick.
         */
        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            intents.setAction(SETTINGS_UPDATE_UI);
            // The cast binds before the division, so it is (int) millisUntilFinished divided by
            // 1000; 59999 ms gives 59.
            intents.putExtra("times", (int) millisUntilFinished / 1000);
            sendBroadcast(intents);
        }

    }

}
