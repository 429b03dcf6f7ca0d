/*
 * Puts the hosting Service in the foreground with a silent, low-importance notification and reacts
 * to taps on it. Init must be called first with the service, because every other method uses it.
 * RunOnForeground builds a notification whose body and stop button both send a broadcast whose
 * action is the class name plus ".pause". SetOnClick registers an application receiver for that
 * action, which replaces the notification with a stopping message and then runs the caller's
 * callback. Both use notification id 1, so the replacement overwrites the foreground notification.
 */
package com.IxneRel.ESound.ESoundService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.IxneRel.ESound.MusicUtils;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

//转到前台
public class ESNotifyMng {
    Service self;

    private static class SingletonHolder {
        private static final ESNotifyMng instance = new ESNotifyMng();
    }

    public static ESNotifyMng get() {
        return SingletonHolder.instance;
    }

    public ESNotifyMng Init(Service self) {
        this.self = self;
        return this;
    }

    void CreateChannel(String CHANNEL_ID){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels need API 26. IMPORTANCE_MIN with a null sound keeps the notification
            // silent, and creating a channel again with the same id does not change its
            // importance.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Channel0", NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.setSound(null, null);
            NotificationManager manager = (NotificationManager) self.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }
    }

    public ESNotifyMng SetOnClick(Runnable OnPause) {
        // Each call registers another receiver on the application context, and none is
        // unregistered here, so calling it twice runs OnPause twice per tap.
        BroadcastReceiver mReceiverClose = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 修改通知显示
                ShowNotification();
                // The notification is replaced before the callback runs.
                OnPause.run();

                BroadcastReceiver MusicNotifyReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        ShowNotification();
                        OnPause.run();
                    }
                };
            }
        };

        // This action must match the one built in RunOnForeground and getRemoteView; all three
        // derive it from the class name.
        String BroadcastString= getClass().getName()+".pause";
        IntentFilter mFilterClose = new IntentFilter(BroadcastString);
        self.getApplication().registerReceiver(mReceiverClose, mFilterClose);

        return this;
    }

    public ESNotifyMng RunOnForeground(JSONObject song) {
        String CHANNEL_ID= getClass().getName()+".notify";
        CreateChannel(CHANNEL_ID);

        Intent NoitfyIntent=new Intent();
        String BroadcastString= getClass().getName()+".pause";
        NoitfyIntent.setAction(BroadcastString);
        NoitfyIntent.putExtra("me.wcy.music.notification", true);

        final Intent intent4Activity = new Intent(NoitfyIntent);
        intent4Activity.setAction(Intent.ACTION_VIEW);
        intent4Activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent4Activity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent4Activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT and an equal intent means this PendingIntent and
        // the stop button's PendingIntent resolve to the same broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(self, 0, NoitfyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(self,CHANNEL_ID);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(R.drawable.shuangche);
        mBuilder.setContentTitle("乐行安驾音乐");
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setContentText("乐行安驾音乐播放中...");

        // When set, the custom layout is shown in place of the standard title and text set above.
        RemoteViews mRemoteViews = getRemoteView();
        if (mRemoteViews != null) {
            mBuilder.setContent(mRemoteViews);
            DispMusic(mRemoteViews,song);
        }

        final Notification notification = mBuilder.build();
        // Id 1 is also the id ShowNotification posts to, which lets that method overwrite this
        // notification.
        self.startForeground(1, notification);
        return this;
    }

    private void DispMusic(RemoteViews mRemoteViews,JSONObject song) {
        // Falls back to a bundled logo when no thumbnail is available for the song.
        Bitmap bitmap = MusicUtils.GetThumbBitmap(self,song);
        if (bitmap != null) {
            mRemoteViews.setImageViewBitmap(R.id.iv_icon, bitmap);
         } else {
            mRemoteViews.setImageViewResource(R.id.iv_icon, R.drawable.logo120);
        }

        mRemoteViews.setTextViewText(R.id.tv_title,MusicUtils.GetName(song));
        mRemoteViews.setTextViewText(R.id.tv_subtitle,MusicUtils.GetSubtitle(song));
    }

    private RemoteViews getRemoteView() {
        Intent NoitfyIntent=new Intent();
        String BroadcastString= getClass().getName()+".pause";
        NoitfyIntent.setAction(BroadcastString);
        NoitfyIntent.putExtra("me.wcy.music.notification", true);

        final Intent intent4Activity = new Intent(NoitfyIntent);
        intent4Activity.setAction(Intent.ACTION_VIEW);
        intent4Activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent4Activity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent4Activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        RemoteViews remoteView = new RemoteViews(self.getPackageName(), R.layout.notification);
        PendingIntent closeIntent = PendingIntent.getBroadcast(self, 0, NoitfyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.btn_stop, closeIntent);

        return remoteView;
    }

    private void ShowNotification() {
        // Reuses the channel id from RunOnForeground, so on API 26 and later that method must have
        // created the channel first.
        Notification notification = new NotificationCompat.Builder(self, getClass().getName()+".notify")
                .setSmallIcon(R.drawable.shuangche40)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("乐行安驾")
                .setContentText("行驶综合检测任务停止中...")
                .build();
        ((NotificationManager) self.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
    }
}
