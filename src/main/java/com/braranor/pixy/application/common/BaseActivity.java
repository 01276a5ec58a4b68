/*
 * Base for the app's activities. It owns a main-thread WeakHandler used to queue UI work, and a
 * local broadcast receiver that closes stale activities, shows admin and reward dialogs and passes
 * other actions to subclasses. It also owns a shared progress dialog and a shared toast. Static
 * counters updated in onResume and onPause track whether any counted activity is in front: the
 * first resume after everything paused activates the message and chat services, and a delayed
 * check after pausing reports the idle state. The handler exists only between onCreate and
 * onDestroy; outside that span the posting helpers return false or do nothing.
 */
package com.braranor.pixy.application.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.application.PixyStartPage;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.living.LivingActivity;
import com.braranor.pixy.application.setting.NoticeDialog;
import com.braranor.pixy.application.version.VersionAvailableActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.notification.NotificationTransferService;
import com.braranor.pixy.common.permission.PermissionHelper;
import com.braranor.pixy.common.service.NetworkBroadcastReceiver;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.common.widgets.dialog.ProgressDialog;
import com.braranor.pixy.dao.model.UserModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Static, so every instance shares it: each onCreate overwrites it with that activity's simple
     * class name, and logs from all instances use the tag of the most recently created one.
     */
    private static String logTag = "c";
    /**
     * Milliseconds on the elapsedRealtime clock, or the value a caller passed in the create-time
     * extra. Kill broadcasts compare their own time stamp against it.
     */
    private long createTime;
    /**
     * True when no counted activity was left in front. The first onResume that activates services
     * sets it to false, and it is recomputed 800 ms after each counted onPause.
     */
    public static boolean stateActive = true;
    /**
     * Number of resumed activities whose isCountedAsActive returns true. onResume increments it,
     * onPause decrements it, and the delayed check clamps it back to zero.
     */
    public static int resumedCount = 0;
    /**
     * The activity that most recently resumed; onPause sets it to null. Only this instance shows
     * the reward dialog from a broadcast.
     */
    public static BaseActivity currentActivity;
    private PowerManager.WakeLock wakeLock;
    /**
     * Also serves as the lock object for reading and writing progressDialog and progressMessage
     * inside the progress runnables.
     */
    private final AtomicBoolean progressShowing = new AtomicBoolean(false);//进度条显示状态
    /**
     * A WeakHandler built in onCreate on the main thread and set to null in onDestroy; every
     * posting helper checks for null first.
     */
    private Handler handler = null;
    private ProgressDialog progressDialog = null;
    private String progressMessage = null;//进度条消息提示
    private NoticeDialog noticeDialog;
    private IntentFilter intentFilter;
    /**
     * Starts true and is cleared in onPause and onDestroy. While it is false, toasts, progress
     * dialogs and admin dialogs are skipped.
     */
    private boolean resumed = true;
    /**
     * One Toast reused by all toast helpers, so a new message replaces the text of the one already
     * on screen. Its duration stays whatever the first helper chose when it created the toast.
     */
    private Toast toast;
    /**
     * Pushes the latest progressMessage into the dialog, but only while the progress flag is set
     * and the activity is resumed.
     */
    private final Runnable progressMessageUpdater = new Runnable() {

        @Override
        public void run() {
            //进度条显示状态
            synchronized (progressShowing) {
                if (!progressShowing.get() || !isActivityResumed()) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.setMessage(progressMessage);
                }
            }
        }
    };
    private Dialog dateErrorDialog;
    private Dialog adminDialog;
    private boolean destroyed = false;

    /**
     * Handles the four built-in actions registered in onCreate plus any added by addFilterActions.
     * Broadcasts that arrive once onDestroy has begun are dropped.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            AZusLog.d(logTag, "dealEvent----" + intent.getAction());
            if (isActivityDestroyed()) {
                return;
            }
            // Kill requests are consumed here and never reach onBroadcastReceived.
            if ("action_killactivity".equals(intent.getAction())) {
                handleKillIntent(intent);
            } else {
                // Admin changes show a dialog only in a resumed activity. A paused activity
                // returns early; the resumed one still forwards the intent to onBroadcastReceived
                // after the dialog.
                if ("action_add_admin".equals(intent.getAction())) {
                    if (!isActivityResumed()) {
                        return;
                    }
                    // -1 is the fallback when the extra is missing, and showAdminDialog then
                    // displays it as the name.
                    final long recvUserId = intent.getLongExtra("data", -1);
                    showAdminDialog(true, recvUserId);
                } else if ("action_del_admin".equals(intent.getAction())) {
                    if (!isActivityResumed()) {
                        return;
                    }
                    final long recvUserId = intent.getLongExtra("data", -1);
                    showAdminDialog(false, recvUserId);
                } else if ("key_banner_reward".equals(intent.getAction())) {
                    // Only the current, resumed activity shows the reward dialog, so several live
                    // activities do not each open one. This action is never forwarded to
                    // subclasses.
                    if (currentActivity == getContext() && !isNoActivityResumed()) {
                        showPendingDialog();
                    }
                    return;
                }
                onBroadcastReceived(context, intent);
            }
        }
    };

    /**
     * The dialog and its key listener are built only once, on the root activity's window, so the
     * back key keeps using the closeActivity value from the first call. Cancelable, message and
     * icon are reapplied on every call.
     */
    private void updateProgressDialog(int style, boolean isCancel,
                                      final boolean closeActivity) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getRootActivity());
            progressDialog
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {
                            // With closeActivity, back dismisses the dialog, clears the flag under
                            // the lock and finishes the activity, consuming the key. Otherwise the
                            // dialog's normal back handling applies.
                            if (keyCode == KeyEvent.KEYCODE_BACK && closeActivity) {
                                synchronized (progressShowing) {
                                    {
                                        progressDialog.dismiss();
                                        progressShowing.set(false);
                                        closeActivity();
                                        return true;
                                    }
                                }
                            }

                            return false;
                        }
                    });
        }

        progressDialog.setCancelable(isCancel);
        progressDialog.setMessage(progressMessage);
        progressDialog.setIconResId(style);
        progressDialog.show();
    }

    /**
     * 用于处理关闭Activity的广播
     */
    private void handleKillIntent(Intent intent) {
        if (!"action_killactivity".equals(intent.getAction())) {
            return;
        }
        AZusLog.d(logTag, "KillReceiver onReceive kill intent " + getClassName());
        long createTime = intent.getLongExtra("com.baba.intentTime", 0);
        AZusLog.d(logTag, "intentTime:" + createTime + " m_createTime:" + this.createTime);
        // Only activities created at or before the broadcast's time stamp finish. For example, an
        // activity created at 5000 skips a broadcast stamped 4000 but finishes on one stamped
        // 6000. A broadcast without the time extra reads 0, so any activity with a positive
        // createTime skips it.
        if (createTime < this.createTime) {
            AZusLog.d(logTag, "newer activity, skip it");
            return;
        }
        // Through this flag the version screen can stay open when a kill broadcast arrives.
        boolean keepupdate = intent.getBooleanExtra("KEY_kEEP_UPDATEACTIVITY", false);

        if (BaseActivity.this instanceof VersionAvailableActivity && keepupdate) {
            return;
        }
        finish();
    }

    protected void unregisterLocalReceiver() {
        LocalBroadcast.unregister(receiver);
    }

    /**
     * Clears the field's focus, then hides the soft keyboard; a null view is ignored.
     */
    public static void hideKeyboard(EditText editTextView) {
        if (editTextView == null) {
            return;
        }
        editTextView.clearFocus();
        InputMethodManager manager = (InputMethodManager) PixyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editTextView.getWindowToken(), 0);
    }

    /**
     * Uses reflection to set to null the fields declared directly on the runtime class, not
     * inherited ones, whose names start with m_. Static, final and public fields are skipped. A
     * field is cleared only when it holds a view, bitmap, drawable, context, dialog, handler,
     * animation or asset descriptor. Any reflection failure ends the loop silently and leaves the
     * remaining fields untouched.
     */
    private static void releaseViews(Object classObj) {
        if (classObj == null) {
            return;
        }

        try {
            Class<?> clazz = classObj.getClass();
            if (clazz == null) {
                return;
            }

            Field[] fields = clazz.getDeclaredFields();
            if (fields == null) {
                return;
            }
            for (Field field : fields) {
                if (!field.getName().startsWith("m_")) {
                    continue;
                }

                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || Modifier.isPublic(modifiers)) {
                    continue;
                }

                // Needed to read and write the private and protected fields matched above.
                field.setAccessible(true);
                Object obj = field.get(classObj);
                if (obj == null) {
                    continue;
                }
                if (obj instanceof View
                        || obj instanceof Bitmap
                        || obj instanceof Drawable
                        || obj instanceof Context
                        || obj instanceof Dialog
                        || obj instanceof Handler
                        || obj instanceof Animation
                        || obj instanceof AssetFileDescriptor) {
                    field.set(classObj, null);
                }

            }
        } catch (Exception e2) {

        }
    }

    /**
     * Any admin dialog already showing is dismissed and replaced, so only the latest change is on
     * screen. When the user is not found, the numeric id is shown as the name; for example, id
     * 12345 becomes "12345".
     */
    private void showAdminDialog(boolean set, long recvUserId) {
        UserModel recvUser = UserLevels.findUser(recvUserId);
        String targetNickname = null;
        if (recvUser == null) {
            targetNickname = String.valueOf(recvUserId);
        } else {
            targetNickname = recvUser.getNickName();
        }
        String mess = null;
        if (set) {
            // The nickname fills both placeholders of the rights-granted message.
            mess = getString(R.string.pixy_live_dialog_admin_set, targetNickname, targetNickname);
        } else {
            mess = getString(R.string.pixy_adminrights_recalled);
        }

        if (adminDialog == null) {
            adminDialog = new AlertDialogBuilder.Builder(this)
                    .setTitle(R.string.pixy_common_confirm).setCancelable(false)
                    .setMessage(mess).setNeutralButton(R.string.pixy_common_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clearing the field means the next broadcast builds a fresh
                                    // dialog instead of dismissing this one.
                                    adminDialog = null;
                                }
                            }).create();
        } else {
            if (adminDialog.isShowing()) {
                adminDialog.dismiss();
            }
            adminDialog = new AlertDialogBuilder.Builder(this)
                    .setTitle(R.string.pixy_common_confirm).setCancelable(false)
                    .setMessage(mess).setNeutralButton(R.string.pixy_common_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    adminDialog = null;
                                }
                            }).create();
        }
        adminDialog.show();
    }

    /**
     * Turns on hardware acceleration for this window; onCreate calls it only when
     * hasHoneycombSupport returns true.
     */
    private void prepare() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    /**
     * Runs on every onResume. If the device clock reads earlier than HelperFunc.baseTimeMillis, a
     * non-cancelable dialog is built once and shown, and its OK button opens the system date
     * settings. Once the clock is past that point, a dialog that is showing is dismissed.
     */
    private void checkSystemDate() {
        if (System.currentTimeMillis() < HelperFunc.baseTimeMillis) {
            {
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (dateErrorDialog == null) {
                            dateErrorDialog = new AlertDialogBuilder.Builder(BaseActivity.this).setTitle(R.string.pixy_common_confirm).setCancelable(false)
                                    .setMessage(R.string.pixy_datetime_wrongtip)
                                    .setNeutralButton(R.string.pixy_common_ok, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            try {
                                                Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                                                // If the date settings screen cannot be started, the
                                                // failure is ignored.
                                                startActivity(intent);
                                            } catch (Throwable e) {
                                            }
                                        }
                                    }).create();
                        }
                        if (!dateErrorDialog.isShowing()) {
                            dateErrorDialog.show();
                        }
                    }
                });
            }
        } else if (dateErrorDialog != null && dateErrorDialog.isShowing()) {
            dateErrorDialog.dismiss();
        }
    }

    private void releaseOwnViews() {
        releaseViews(this);
    }

    /**
     * Hides the soft keyboard for the view's window without changing focus, unlike hideKeyboard.
     */
    public static void hideIME(View view) {

        if (view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) PixyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True when no counted activity is resumed. The count can briefly drop below zero before the
     * delayed check clamps it, and that also reads as none.
     */
    public static boolean isNoActivityResumed() {
        return resumedCount <= 0;
    }


    /**
     * Queues a non-cancelable progress dialog with the wait text; back neither dismisses it nor
     * closes the activity.
     */
    public final void showWaitDialog() {
        showProgress(getString(R.string.pixy_common_wait), -1, false,
                false);
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    /**
     * The progress dialog's back key calls this when closeActivity was requested; subclasses can
     * override it to do more than finish.
     */
    protected void closeActivity() {
        finish();
    }

    /**
     * Same as showWaitDialog, except that back can dismiss the dialog.
     */
    public final void showCancelableWaitDialog() {
        showProgress(getString(R.string.pixy_common_wait), -1, true,
                false);
    }

    public final void showWaitDialogNotCancelable() {
        showProgress(getString(R.string.pixy_common_wait), -1, false,
                false);
    }

    /**
     * Does nothing before onCreate or after onDestroy. It creates the screen-bright wake lock
     * once, tagged with the class's canonical name, and acquires it without a timeout unless it is
     * already held. onPause releases it.
     */
    public void acquireWakeLock() {
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(wakeLockReleaser);
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getCanonicalName());
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    protected void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Runs only in a resumed activity. It resets the version service's checking flag, then starts
     * a version check, except on the start page and the version screen.
     */
    protected void refreshAccountState() {
        if (!isActivityResumed()) {
            return;
        }

        disableSync();
        if (!(BaseActivity.this instanceof PixyStartPage)
                && !(BaseActivity.this instanceof VersionAvailableActivity)) {
            ServiceManager.getInstance().getAppVersionService().checkVersion();
        }
    }

    protected void disableSync() {
        ServiceManager.getInstance().getAppVersionService().setChecking(false);
    }

    /**
     * Reads a file-path extra and removes it from the intent, so later calls return null. It also
     * returns null when the path is empty or the file does not exist.
     */
    public File getExtraFile() {
        Intent i = getIntent();
        File file = null;
        if (i != null) {
            String filePath = i.getStringExtra("somaexpic");
            i.removeExtra("somaexpic");
            if (!TextUtils.isEmpty(filePath)) {
                file = new File(filePath);
                if (!file.exists()) {
                    file = null;
                }
            }
        }

        return file;
    }

    /**
     * Ignored unless resumed. Posts to the main thread, hides any progress dialog, and shows the
     * code in parentheses; for example, 503 appears as "(503)" in the error message. With no
     * network available it shows the network error message instead.
     */
    public final void showErrorCode(final int code) {
        if (!isActivityResumed()) {
            return;
        }

        postRunnable(new Runnable() {

            @Override
            public void run() {
                hideProgressDialog();

                if (NetworkBroadcastReceiver.isNetworkAvailable()) {
                    showLongToast(getString(R.string.pixy_common_errorcode, "(" + code
                            + ")"));
                } else {
                    showLongToastResource(R.string.pixy_common_networkerr);
                }

            }
        });
    }

    public final void sendEmptyMessage(int what, int delay) {
        sendHandlerMessage(what, null, delay);
    }

    /**
     * Queues a message for onHandleMessage after delay milliseconds. Null data leaves obj unset,
     * and nothing is sent once the handler is gone.
     */
    public final void sendHandlerMessage(int what, Object data, int delay) {
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what);
        if (data != null) {
            msg.obj = data;
        }
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Hook for actions added in addFilterActions and for admin broadcasts received while resumed;
     * it is called after the built-in handling.
     */
    protected void onBroadcastReceived(Context context, Intent intent) {
    }

    /**
     * Called once in onCreate, before registration, so subclass actions must be added here.
     */
    protected void addFilterActions(IntentFilter intentFilter) {

    }

    /**
     * Receives messages from sendHandlerMessage and sendEmptyMessage on the main thread, as long
     * as the activity is still referenced.
     */
    public void onHandleMessage(Message msg) {
    }

    public final void removeHandlerCallbacks(Runnable runnable) {
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(runnable);
    }

    public final void showErrorMessage(final String message) {
        postRunnable(new Runnable() {

            @Override
            public void run() {
                hideProgressDialog();
                showLongToast(message);
            }
        });
    }

    /**
     * Posts the work to the main thread, so callers on any thread can use it; a paused activity
     * skips it. The flag is set before the dialog is shown, and the message is replaced only when
     * it differs from the current one.
     */
    public void showProgress(final String message, final int style,
                             final boolean cancelable, final boolean closeActivity) {
        //排队执行
        postRunnable(new Runnable() {

            @Override
            public void run() {
                //进度条显示状态
                synchronized (progressShowing) {
                    if (!isActivityResumed()) {
                        return;
                    }
                    progressShowing.set(true);
                    if (!HelperFunc.equalsSafe(message, progressMessage)) {
                        progressMessage = message;
                        synchronized (progressShowing) {
                            if (progressShowing.get() && progressDialog != null) {
                                progressDialog.setMessage(progressMessage);
                            }
                        }
                    }
                    updateProgressDialog(style, cancelable, closeActivity);
                }
            }
        });

    }

    /**
     * Unlike postRunnableDelayed, this does not cancel earlier pending posts of the same runnable,
     * so the runnable can be queued more than once.
     */
    public final boolean postDelayedRunnable(final Runnable run, long delay) {
        Handler handler = getHandler();
        if (handler == null) {
            return false;
        }
        return handler.postDelayed(run, delay);
    }

    /**
     * Dropped if not resumed at call time; showLongToast checks again when the runnable runs.
     */
    public final void postToast(final String message) {
        if (!isActivityResumed()) {
            return;
        }

        postRunnable(new Runnable() {

            @Override
            public void run() {
                hideProgressDialog();
                showLongToast(message);
            }

        });
    }

    /**
     * Subclasses return false to suppress the reward dialog in showPendingDialog.
     */
    protected boolean shouldShowBanner() {
        return true;
    }

    /**
     * 保证在主线程执行
     */
    public final boolean postRunnable(final Runnable run) {
        // The handler runs on the main looper because onCreate builds it there. This returns false
        // before onCreate and after onDestroy.
        Handler handler = getHandler();
        if (handler == null) {
            return false;
        }
        return handler.post(run);
    }

    /**
     * 保证在主线程执行
     */
    public final boolean postRunnableDelayed(final Runnable run, long delay) {
        Handler handler = getHandler();
        if (handler == null) {
            return false;
        }
        // Cancels any pending post of the same runnable first, so only the newest delay is kept.
        handler.removeCallbacks(run);
        return handler.postDelayed(run, delay);
    }

    /**
     * Ignored while paused. The shared toast is created with a long duration only on first use;
     * later calls reuse it and change only its text.
     */
    public final void showLongToast(String text) {
        if (!isActivityResumed()) {
            return;
        }

        if (toast == null) {
            toast = HelperFunc.makeToast(this, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }

        toast.show();
    }

    public final void showShortToast(String text) {
        if (!isActivityResumed()) {
            return;
        }

        if (toast == null) {
            toast = HelperFunc.makeToast(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }

        toast.show();
    }

    /**
     * Cleanup hook for subclasses, since onDestroy is final. It runs after the receiver is
     * unregistered and before queued handler work is removed.
     */
    protected void onBeforeDestroy() {

    }

    public final void removeMessages(int what) {
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }
        handler.removeMessages(what);
    }

    /**
     * Activities that return false leave resumedCount unchanged and never trigger the activate or
     * idle transitions.
     */
    protected boolean isCountedAsActive() {
        return true;
    }

    /**
     * Posts without checking resumed first; showLongToastResource still drops the toast if the
     * activity is paused when the runnable runs.
     */
    public final void postToastResource(final int resId) {
        postRunnable(new Runnable() {

            @Override
            public void run() {
                hideProgressDialog();
                showLongToastResource(resId);
            }
        });
    }

    /**
     * Checks resumed at call time and again inside showLongToastResource.
     */
    public final void showToastResourceIfResumed(final int resId) {
        if (!isActivityResumed()) {
            return;
        }

        postRunnable(new Runnable() {

            @Override
            public void run() {
                hideProgressDialog();
                showLongToastResource(resId);
            }
        });
    }

    public final void postToastResourceNoCheck(final int resId) {
        postRunnable(new Runnable() {

            @Override
            public void run() {
                hideProgressDialog();
                showLongToastResource(resId);
            }
        });
    }

    /**
     * Resource variant of showLongToast, with the same shared-toast rules.
     */
    public final void showLongToastResource(int resId) {
        if (!isActivityResumed()) {
            return;
        }

        if (toast == null) {
            toast = HelperFunc.makeToast(this, resId, Toast.LENGTH_LONG);
        } else {
            toast.setText(resId);
        }

        toast.show();
    }

    public final void showShortToastResource(int resId) {
        if (!isActivityResumed()) {
            return;
        }
        if (toast == null) {
            toast = HelperFunc.makeToast(this, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }

        toast.show();
    }

    /**
     * Runs on every onResume. With a logged-in user, and outside the start and version screens, a
     * channel pending from a notification is offered once. The pending flag and channel info are
     * cleared whether or not a dialog could be shown, and choosing to join starts LivingActivity
     * with the channel.
     */
    public void showPushJoinDialog() {
        if (UserSession.getCurrentUser() == null) {
            return;
        }
        if (BaseActivity.this instanceof PixyStartPage
                || BaseActivity.this instanceof VersionAvailableActivity) {
            return;
        }
        if (NotificationTransferService.getChannelPending()) {
            final ChannelInfo channel = NotificationTransferService.getChannelInfo();
            if (channel != null) {
                new AlertDialogBuilder.Builder(this).setTitle(R.string.pixy_common_notice)
                        .setMessage(getString(R.string.pixy_live_push_confirm, channel.owner_name))
                        .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton(R.string.pixy_live_push_join, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(BaseActivity.this, LivingActivity.class);
                        intent.putExtra("INTENT_KEY_CHANNELINFO", channel);
                        startActivity(intent);
                    }
                }).create().show();
            }
            NotificationTransferService.setChannelPending(false);
            NotificationTransferService.setChannelInfo(null);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the handler and sets createTime before registering the receiver, because kill
     * broadcasts compare against createTime as soon as they arrive. It then applies the
     * orientation and the window flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = getClass().getSimpleName();
        handler = new WeakHandler(this);
        try {
            Intent intent = getIntent();
            // If the intent has no create-time extra, the current elapsedRealtime milliseconds are
            // used.
            createTime = intent.getLongExtra("com.baba.intentCreateTime", SystemClock.elapsedRealtime());
        } catch (Exception e) {
            AZusLog.e(logTag, e);
        }
        AZusLog.d(logTag, " create time init by nano time = " + createTime + " " + getClassName());
        intentFilter = new IntentFilter();
        intentFilter.addAction("action_killactivity");
        intentFilter.addAction("action_add_admin");
        intentFilter.addAction("action_del_admin");
        intentFilter.addAction("key_banner_reward");
        // Subclass actions must be added here, before the filter is registered.
        addFilterActions(intentFilter);
        AZusLog.d(getClass().getSimpleName(), "registerLocalBroadCast");
        LocalBroadcast.register(receiver, intentFilter);
        applyOrientation();
        if (hasHoneycombSupport())
            prepare();
    }

    /**
     * Final so the teardown order holds; subclasses clean up in onBeforeDestroy. destroyed is set
     * first so the receiver drops late broadcasts, and the progress dialog is dismissed. Queued
     * handler work is then removed and the handler set to null, so later posts return false. An
     * exception in that block silently skips the rest of it, and finally subclass m_ fields are
     * released by reflection.
     */
    @Override
    protected final void onDestroy() {

        destroyed = true;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();
        resumed = false;

        try {
            unregisterLocalReceiver();
            onBeforeDestroy();
            handler.removeCallbacksAndMessages(null);
            handler = null;
        } catch (Exception e) {

        }

        releaseOwnViews();
    }

    /**
     * Clears the resumed state and the current-activity pointer and releases the wake lock. For
     * counted activities it then decrements the shared count and schedules the idle check.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        currentActivity = null;

        releaseWakeLock();
        if (!isCountedAsActive()) {
            return;
        }
        resumedCount--;

        // The 800 ms delay lets the next activity's onResume raise the count first. For example,
        // when A pauses the count goes 1 to 0, B resumes and it goes back to 1, and by the time
        // the check runs no inactive change is sent. The check is posted on the main looper, so
        // it still runs when this activity is destroyed first.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                // True only when nothing is resumed, so the next counted onResume activates the
                // services again.
                stateActive = resumedCount <= 0;
                if (resumedCount < 0) {
                    resumedCount = 0;
                }
                if (resumedCount == 0) {
                    AZusLog.d(logTag, "change state to unactive");
                    // changeState(2) is sent only when the count is exactly zero after clamping.
                    ServiceManager.getInstance().getMessageService().changeState(2);
                }
            }
        }, 800);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Permission results go to PermissionHelper; the superclass method is not called.
        PermissionHelper.onPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Marks this activity as current and resumed. For a counted activity the count rises, and only
     * if everything had gone idle does it run onBecomeActive, activate the message service,
     * request a chat sync, show any pending reward, and clear stateActive. Example: on first
     * launch stateActive is true and the count goes from 0 to 1, so activation runs; when
     * switching from A to B stateActive stays false, so it does not. The date, version and push
     * checks run on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AZusLog.d(logTag, "------BaseActivity onResume------->");
        currentActivity = this;
        // Reset here so that an instance resumed again is treated as live.
        destroyed = false;
        resumed = true;

        if (isCountedAsActive()) {
            resumedCount++;
            if (stateActive) {
                onBecomeActive();
                stateActive = false;

                AZusLog.d(logTag, "change state to active");
                ServiceManager.getInstance().getMessageService().activate();

                ServiceManager.getInstance().getChatService().requestSync(0);

                showPendingDialog();
            }
        }
        checkSystemDate();
        refreshAccountState();

        showPushJoinDialog();
    }


    protected boolean hasHoneycombSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Portrait unless a subclass overrides shouldAutoRotate to return true.
     */
    protected void applyOrientation() {
        setRequestedOrientation(shouldAutoRotate() ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected boolean shouldAutoRotate() {
        return false;
    }

    /**
     * Hides the keyboard for whichever view has focus; does nothing when no view has focus.
     */
    public void hideCurrentKeyboard() {
        View focus = getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) PixyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public final Context getContext() {
        return this;
    }

    /**
     * Posts to the main thread and takes the lock. It does nothing unless a progress dialog is
     * marked showing, so repeated calls dismiss at most once.
     */
    public void hideProgressDialog() {
        postRunnable(new Runnable() {

            @Override
            public void run() {
                synchronized (progressShowing) {
                    if (!progressShowing.get()) {
                        return;
                    }
                    progressShowing.set(false);
                    if (handler != null) {
                        handler.removeCallbacks(progressMessageUpdater);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    public final Handler getHandler() {
        return handler;
    }

    /**
     * Returns the parent when this activity is embedded in another, so dialogs attach to the outer
     * window.
     */
    public final Activity getRootActivity() {
        if (getParent() != null) {
            return getParent();
        }

        return this;
    }

    public String getClassName() {
        return getClass().getName();
    }

    /**
     * Needs a logged-in user, shouldShowBanner returning true, and a positive reward user id from
     * the chat service. The dialog is built once per activity, with the first id, and the id is
     * reset to 0 after showing, so each reward is shown once.
     */
    public void showPendingDialog() {

        if (UserSession.getCurrentUser() == null) {
            return;
        }

        if (!shouldShowBanner()) {
            return;
        }

        long userId = ServiceManager.getInstance().getChatService().getRewardUserId();
        if (userId <= 0) {
            return;
        }

        if (this.noticeDialog == null) {
            noticeDialog = new NoticeDialog(this, userId);
        }

        this.noticeDialog.show();
        ServiceManager.getInstance().getChatService().setRewardUserId(0);
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a finished activity in memory;
     * messages that arrive after it is collected are dropped. The no-argument constructor binds
     * the handler to the creating thread's looper, which is the main thread in onCreate.
     */
    static class WeakHandler extends Handler {
        private final WeakReference<BaseActivity> activityRef;

        WeakHandler(BaseActivity ref) {
            super();
            this.activityRef = new WeakReference<BaseActivity>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null)
                activityRef.get().onHandleMessage(msg);
        }
    }

    /**
     * Called from onResume only on the idle-to-active transition, before the services are
     * activated.
     */
    protected void onBecomeActive() {
    }

    /**
     * Releases the wake lock when run; acquireWakeLock cancels any pending post of it.
     */
    private Runnable wakeLockReleaser = new Runnable() {
        @Override
        public final void run() {
            releaseWakeLock();
        }
    };
}
