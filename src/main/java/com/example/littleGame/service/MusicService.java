/*
 * Keeps an ongoing music-player notification current, driven by broadcasts. onStartCommand creates
 * the channel on Android 8.0 and later, builds a RemoteViews layout and a builder, and posts the
 * notification. The receiver registered in onCreate then edits that same RemoteViews for each
 * broadcast it receives and calls updateNotification. That method rebuilds the notification and
 * re-posts it under one id, replacing the one shown. The buttons send broadcasts of their own,
 * tapping the body opens StartGameActivity, and cover art is downloaded to one temp file before
 * being set as a bitmap.
 */
package com.example.littleGame.service;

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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.example.littleGame.StartGameActivity;
import com.example.littleGame.utils.Downloader;
import com.example.littleGame.utils.FileInner;
import com.calsanex.txmeg.R;

import java.io.FileInputStream;

import wendu.dsbridge.CompletionHandler;

public class MusicService extends Service {

    private Notification notification;
    private RemoteViews remoteView;
    private String notificationChannelId = "playMusic";
    /**
     * Every post uses the same channel and notify id, so each notify replaces the same
     * notification.
     */
    private int notifyId = 1;

    /**
     * Extra keys that senders of ACTION, ACTION2 and ACTION3 broadcasts put into their intents.
     */
    public static String KEY_USR_ACTION = "key_usr_action";
    public static String KEY_SONG_NAME = "key_song_name";
    public static String KEY_PLAY_STATE = "key_play_state";
    public static String KEY_COVER_URL = "key_cover_url";

    public static String UPDATE_ACTION = "update_action";

    /**
     * ACTION marks a track switch, ACTION2 sets the song name and cover, ACTION3 sets the play
     * icon, and ACTION4 removes all of this app's notifications.
     */
    public static String ACTION = "to_service";
    public static String ACTION2 = "to_service2";
    public static String ACTION3 = "to_service3";
    public static String ACTION4 = "to_service4";

    private Context context;
    public static String MAIN_UPDATE_UI = "index_activity_ui";
    NotificationCompat.Builder mBuilder;

    // 上一首
    public static final int ACTION_PRE = 0;
    // 播放、暂停
    public static final int ACTION_PLAY_PAUSE = 1;
    // 下一首
    public static final int ACTION_NEXT = 2;

    /**
     * Edits remoteView and mBuilder, which exist only once onStartCommand has run
     * initNotificationBar, so these broadcasts are expected after the service has been started.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION.equals(action)) {
                // A missing extra defaults to 0, which is ACTION_PRE. ACTION_PLAY_PAUSE and any
                // other value change no icon but still set the switching title.
                int result = intent.getIntExtra(KEY_USR_ACTION, 0);
                switch (result) {
                    case ACTION_PRE:
                        remoteView.setImageViewResource(R.id.notification_previous,
                            R.drawable.previous_1);
                        break;
                    case ACTION_NEXT:
                        remoteView.setImageViewResource(R.id.notification_next, R.drawable.next_1);
                        break;
                    default:
                        break;
                }
                remoteView.setTextViewText(R.id.notification_title, "切换中...");
                updateNotification();
            } else if (ACTION2.equals(action)) {
                String songName = intent.getStringExtra(KEY_SONG_NAME);
                String coverUrl = intent.getStringExtra(KEY_COVER_URL);
                // Restores the normal previous and next icons that an ACTION broadcast swapped
                // out.
                remoteView.setImageViewResource(R.id.notification_previous, R.drawable.previous);
                remoteView.setImageViewResource(R.id.notification_next, R.drawable.next);
                remoteView.setTextViewText(R.id.notification_title, songName);
                updateCover(coverUrl);
                updateNotification();
            } else if (ACTION3.equals(action)) {
                // Defaults to true when the extra is missing, which shows the pause icon; false
                // shows the play icon.
                Boolean playState = intent.getBooleanExtra(KEY_PLAY_STATE, true);
                int playIconRes = R.drawable.pause;
                if (!playState) {
                    playIconRes = R.drawable.play_fill;
                }
                remoteView.setImageViewResource(R.id.notification_play, playIconRes);
                updateNotification();
            }else if (ACTION4.equals(action)) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        intentFilter.addAction(ACTION2);
        intentFilter.addAction(ACTION3);
        intentFilter.addAction(ACTION4);
        // The receiver is registered in onCreate and unregistered in onDestroy.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, so each start rebuilds the channel, layout and builder and
        // reposts the notification.
        initNotificationBar();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化
     */
    private void initNotificationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 只有Android8.0或者更新的手机才初始化NotificationChannel，否则报错
            NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // IMPORTANCE_MIN is the lowest visible importance. The vibration pattern alternates
            // off and on durations in milliseconds.
            NotificationChannel channel =
                new NotificationChannel(notificationChannelId, "通知栏播放", NotificationManager.IMPORTANCE_MIN);
            channel.setDescription("notification description");
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(
                new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});//自定义开启震动的设置
            notificationManager.createNotificationChannel(channel);
        }

        mBuilder = new NotificationCompat.Builder(this, notificationChannelId);

        Log.d("通知栏播放页init", "updateNotification: 更新状态栏歌曲新息");
        remoteView = new RemoteViews(getPackageName(), R.layout.notification);

        // Each button gets its own action (index_activity_ui1, 2 and 3), so the three
        // PendingIntents stay distinct even though all use request code 0. FLAG_UPDATE_CURRENT
        // refreshes the extras when a matching one already exists.
        Intent mainCallIntent1 = new Intent(MAIN_UPDATE_UI + 1);
        mainCallIntent1.putExtra(UPDATE_ACTION, ACTION_NEXT);
        remoteView.setOnClickPendingIntent(R.id.notification_next,
            PendingIntent.getBroadcast(this, 0, mainCallIntent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        Intent mainCallIntent2 = new Intent(MAIN_UPDATE_UI + 2);
        mainCallIntent2.putExtra(UPDATE_ACTION, ACTION_PRE);
        remoteView.setOnClickPendingIntent(R.id.notification_previous, PendingIntent.getBroadcast(
            this, 0, mainCallIntent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        Intent mainCallIntent3 = new Intent(MAIN_UPDATE_UI + 3);
        mainCallIntent3.putExtra(UPDATE_ACTION, ACTION_PLAY_PAUSE);

        remoteView.setOnClickPendingIntent(R.id.notification_play, PendingIntent.getBroadcast(this, 0,
            mainCallIntent3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        mBuilder.setWhen(System.currentTimeMillis())
            .setContentTitle("兔小萌儿歌")
                .setContent(remoteView)
            .setSmallIcon(R.drawable.icon_music)
            .setOngoing(true)
            .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.icon_music));

        notification = mBuilder.build();
        // Sets the flags to FLAG_ONGOING_EVENT alone. updateNotification, called next, builds a
        // new object from mBuilder, whose setOngoing(true) also marks it ongoing.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        NotificationManager notificationManager =
            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, notification);
        updateNotification();
    }

    /**
     * Rebuilds from mBuilder with a content intent that opens StartGameActivity as a launcher
     * entry, then re-posts under notifyId.
     */
    private void updateNotification() {
        Log.d("通知栏播放页updata", "updateNotification: 更新状态栏歌曲新息");
        //配置跳转
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, StartGameActivity.class);
        // NEW_TASK lets the activity start from the notification, which has no activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent =
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingIntent);
        notification.contentView = remoteView;
        notification = mBuilder.build();
        NotificationManager notificationManager =
            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, notification);
    }

    /**
     * Deletes the previous temp.jpg in the app's files directory, then downloads the cover to that
     * same path. Only when the completion string equals temp.jpg is the file decoded and set as
     * the album image.
     */
    public void updateCover(String url)
    {
        String path = context.getFilesDir().getPath()+"/temp" +
                ".jpg";
        FileInner.DeleteFile(path);
        Downloader.load(path, url, new CompletionHandler<String>() {
            @Override
            public void complete(String s) {
                if (s != null && s.equals("temp.jpg")) {
                    try {
                        FileInputStream fileInputStream = new FileInputStream(path);
                        Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
                        fileInputStream.close();
                        remoteView.setImageViewBitmap(R.id.notification_album, bitmap);
                        updateNotification();
                    } catch (Exception e) {
                        // Any failure while reading or decoding is printed and the album image is
                        // left unchanged.
                        System.out.print(e);
                    }
                }
            }

            @Override
            public void complete() {

            }

            @Override
            public void setProgressData(String s) {

            }
        }, false);
    }
}
