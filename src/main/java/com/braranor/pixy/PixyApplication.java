/*
 * Starts the app process: MultiDex is installed, the application context is stored, and only in
 * the process named after the package does onCreate go on to set up tracking, logging, media
 * folders, remote config, Fresco, a crash handler and a background service, then restore a saved
 * login and start push setup. Static getters give the rest of the code the stored context, the
 * main-thread Handler, the version name and device settings. The context is stored before the
 * process check, so getAppContext works in every process, while mainHandler stays null outside the
 * main one.
 */
package com.braranor.pixy;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.braranor.pixy.base.SomaConfigManager;
import com.braranor.pixy.base.VoipConfigManager;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.biz.network.HttpImageFetcher;
import com.braranor.pixy.biz.network.ServiceMappingHelper;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.download.MediaPaths;
import com.braranor.pixy.biz.service.push.PushHelper;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.service.BackgroundService;
import com.braranor.pixy.common.util.CrashHandler;
import com.braranor.pixy.common.util.SharedPrefs;
import com.braranor.pixy.common.util.ThreadUtil2;
import com.braranor.pixy.dao.model.CurrentUser;

import java.util.Iterator;

public class PixyApplication extends Application {
    private static Context appContext;
    private static String logTag = "PixyApplication";
    /**
     * Cached after the first successful lookup; if the lookup fails it stays null and the next
     * call tries again.
     */
    private static String versionName;
    /**
     * Volatile because onCreate writes it on the main thread while other threads may read it
     * through getMainHandler.
     */
    public static volatile Handler mainHandler = null;

    public static String getVersionName() {
        if (versionName != null) {
            return versionName;
        }
        try {
            versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AZusLog.e(logTag, e);
        }
        return versionName;
    }

    /**
     * Matches the caller's pid against the running-process list from the activity service; returns
     * null when that list is null or no entry matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager)context.getSystemService("activity");
        if(am.getRunningAppProcesses() != null) {
            Iterator iterator = am.getRunningAppProcesses().iterator();

            while(iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo)iterator.next();
                if(processInfo != null && processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }

        return null;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static SharedPrefs getSettings() {
        return SessionStorage.getInstance().getDeviceInfo();
    }

    private void initReserved() {
    }

    /**
     * MultiDex must be installed here, before onCreate, so classes kept in secondary dex files can
     * load once onCreate touches them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        initReserved();
        // Android runs onCreate in every process of the app; only the main process, whose name
        // equals the package name, continues, and a null name also returns early.
        String processName = PixyApplication.getProcessName(getApplicationContext());
        if (!getPackageName().equals(processName)) {

            return;
        }
        TrackingEvents.initialize(this);

        mainHandler = new Handler(appContext.getMainLooper());
        // ServerUrls reads its URLs through ApplicationHelper.getContext() when that class is
        // first used, so this must run before anything touches ServerUrls.
        ApplicationHelper.initEnv(appContext);
        // A failure creating the media folders is only logged, so startup continues without them.
        try {
            MediaPaths.initMediaDirs(getApplicationContext());
        } catch (Throwable t) {
            AZusLog.e(logTag, t);
        }
        AZusLog.initLog(appContext, true);
        ServiceMappingHelper.init();
        SomaConfigManager.getInstance().fetchConfig();
        VoipConfigManager.getInstance().fetchConfig();
        // Fresco fetches network images through HttpImageFetcher instead of its default fetcher.
        ImagePipelineConfig config =
            ImagePipelineConfig
                .newBuilder(appContext)
                .setNetworkFetcher(new HttpImageFetcher())
                .build();
        try {
            Fresco.initialize(appContext, config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Installed only at this point, so a crash earlier in onCreate reaches the previous
        // default handler, not CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(appContext));

        BackgroundService.startBackgroundService();

        restoreLogin();
        initServices();
    }

    /**
     * If a user is stored, it becomes the session's current user and the connection service
     * connects with its login id and token; otherwise nothing happens.
     */
    private void restoreLogin() {
        CurrentUser user = UserSession.getCurrentUser();
        if (user != null) {
            SessionManager.getInstance().setCurrentUser(user);
            ServiceManager.getInstance().getConnectionService().connect(user.getLoginId(), user.getLoginToken(), 1);
        }
    }

    private void initServices() {
        // The FCM token refresh runs on a separate thread named "doOtherInit", keeping it off the
        // main thread.
        ThreadUtil2.startNamedThread(new Runnable() {
            @Override
            public void run() {
                PushHelper.refreshFcmToken();
            }
        }, "doOtherInit");
        // Notification channels exist only from API 26 (Android O); IMPORTANCE_LOW shows
        // notifications without sound.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }

        // The result is used only to log a failure; a successful instance id is not read here.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(logTag, "getInstanceId failed", task.getException());
                            return;
                        }
                    }
                });
        FirebaseMessaging.getInstance().subscribeToTopic("weather")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });

    }

}
