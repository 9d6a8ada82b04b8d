/*
 * Downloads an APK on a background thread and reports through one notification that it keeps
 * replacing. onStartCommand checks the intent, picks the target file and starts the thread.
 * download streams the response into the file and posts progress, then the final result, to the
 * main-thread handler. onSuccess or onFail then clears the static isDownloading flag, updates the
 * notification and stops the service.
 */
package com.galrodex.xspace.biz.person.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.galrodex.xspace.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：
 * 启动时带 "Key_App_Name"(应用名) 和 "Key_Down_Url"(安装包地址)，
 * 在后台线程下载到应用的外部文件目录，通知栏(notification_item)显示进度，
 * 成功后打开安装界面（点击通知也可安装），失败时通知栏提示，结束后停止服务。
 */
public class UpdateService extends Service {

    private static final String KEY_APP_NAME = "Key_App_Name";
    private static final String KEY_DOWN_URL = "Key_Down_Url";

    /** 是否正在下载 */
    public static boolean isDownloading = false;

    /**
     * Every notification uses this id, so each one replaces the previous progress or result
     * notice.
     */
    private static final int NOTIFY_ID = 0x7100;
    /**
     * Used as both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 15000;

    private NotificationManager notificationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String appName;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag is static, so it holds across service instances, and a second start during a
        // download changes nothing.
        if (isDownloading) {
            // 已在下载，忽略
            return START_NOT_STICKY;
        }
        final String downUrl = intent == null ? null : intent.getStringExtra(KEY_DOWN_URL);
        // Without a URL the service stops at once and shows no notification.
        if (TextUtils.isEmpty(downUrl)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        appName = intent.getStringExtra(KEY_APP_NAME);
        if (TextUtils.isEmpty(appName)) {
            appName = getString(R.string.app_name);
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The file is named after the app, for example X.apk for the name X, so a later download
        // overwrites an earlier one.
        final File apkFile = new File(dir, appName + ".apk");

        // The flag is set before the first notification, so that notification is built as ongoing
        // and cannot be swiped away.
        isDownloading = true;
        showProgress(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(downUrl, apkFile);
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * 后台线程中下载
     */
    private void download(String downUrl, final File apkFile) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean success = false;
        try {
            conn = (HttpURLConnection) new URL(downUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength returns -1 when the length is unknown; in that case no progress is
            // posted before the result.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(apkFile);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // done is a long, so done * 100 cannot overflow; for example, 4,500,000 of
                    // 9,000,000 bytes gives 50.
                    final int percent = (int) (done * 100 / total);
                    // Posting only when the whole percent changes limits the main thread to about
                    // 100 progress updates per download.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(percent);
                            }
                        });
                    }
                }
            }
            out.flush();
            success = true;
        } catch (IOException e) {
            success = false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // A final copy is needed because the anonymous Runnable can capture only effectively final
        // locals.
        final boolean ok = success;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    onSuccess(apkFile);
                } else {
                    // A failed download can leave a partial file, and it is deleted before the
                    // failure notice.
                    apkFile.delete();
                    onFail();
                }
            }
        });
    }

    private void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 通知栏显示：标题、状态文字和进度（percent 小于 0 时隐藏进度条）；
     * 下载中常驻，结束后可点击(onClick)并自动消失
     */
    private void notify(String title, String status, int percent, PendingIntent onClick) {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_item);
        views.setImageViewResource(R.id.notificationImage, R.drawable.logo);
        views.setTextViewText(R.id.notificationTitle, title);
        views.setTextViewText(R.id.notificationPercent, status);
        // A negative percent marks the failure notice, which hides the bar instead of showing it
        // at some value.
        if (percent < 0) {
            views.setViewVisibility(R.id.notificationProgress, View.GONE);
        } else {
            views.setProgressBar(R.id.notificationProgress, 100, percent, false);
        }
        // isDownloading is read here, so onSuccess and onFail must clear it before calling notify
        // to get a notice that can be dismissed and cancels itself on tap.
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContent(views)
                .setContentIntent(onClick)
                .setOngoing(isDownloading)
                .setOnlyAlertOnce(isDownloading)
                .setAutoCancel(!isDownloading)
                .build();
        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * 通知栏显示下载进度
     */
    private void showProgress(int percent) {
        notify(appName + getString(R.string.is_downing), percent + "%", percent, null);
    }

    /**
     * 下载成功：通知栏点击安装，并直接打开安装界面
     */
    private void onSuccess(File apkFile) {
        isDownloading = false;
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same install intent is attached to the notification, so tapping it later opens the
        // installer again.
        notify(appName, getString(R.string.down_sucess), 100,
                PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT));
        // FLAG_ACTIVITY_NEW_TASK, set above, is required to start an activity from a service
        // context.
        startActivity(install);
        stopSelf();
    }

    /**
     * 下载失败：通知栏提示
     */
    private void onFail() {
        isDownloading = false;
        notify(appName, getString(R.string.down_fail), -1, null);
        stopSelf();
    }
}
