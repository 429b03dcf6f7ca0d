package com.ValneBex;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.IxneRel.R;

public class NotifyMng {

    Service self;

    @SuppressLint("newapi")
    void CreateChannel(String CHANNEL_ID){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Channel0";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) self.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public NotifyMng SetOnClick(final Runnable onPause){
        String kCacelNotify1Name = getClass().getName() + ".pause";
        IntentFilter filter = new IntentFilter(kCacelNotify1Name);
        BroadcastReceiver myReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                ShowNotification();
                onPause.run();

                new BroadcastReceiver(){
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        ShowNotification();
                        onPause.run();
                    }
                };
            }
        };

        self.getApplication().registerReceiver(myReceiver, filter);
        return this;
    }

    public NotifyMng RunOnForeground(){

        String CHANNEL_ID = getClass().getName() + ".notify";
        CreateChannel(CHANNEL_ID);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(self, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.shuangche);
        notificationBuilder.setContentTitle("友趣安驾");
        notificationBuilder.setVibrate(new long[0]);
        notificationBuilder.setSound(null);
        notificationBuilder.setContentText("行驶综合(车况/安全隐患排除/驾驶行为)检测任务运行中...");
        RemoteViews remoteView = getRemoteView();
        if (remoteView != null)
            notificationBuilder.setContent(remoteView);

        self.startForeground(1, notificationBuilder.build());
        return this;
    }

    private RemoteViews getRemoteView() {
        Intent intent = new Intent();
        intent.setAction(getClass().getName() + ".pause");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(self, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(self.getPackageName(), R.layout.notify_layout);
        // 点击按钮，发送广播
        remoteViews.setOnClickPendingIntent(R.id.btn_stop, pendingIntent);
        return remoteViews;
    }

    private void ShowNotification() {
        Notification notification = new NotificationCompat.Builder(self, getClass().getName() + ".notify")
                .setSmallIcon(R.drawable.shuangche40)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("友趣安驾")
                .setContentText("行驶综合检测任务停止中...")
                .build();

        NotificationManager  mNM = (NotificationManager)self.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.notify(1, notification);
    }

    public NotifyMng Init(Service self) {
        this.self = self;
        return this;
    }

    public static NotifyMng get(){
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private final static NotifyMng instance = new NotifyMng();
    }
}
