/*
 * Builds and posts the app's system notifications: live-stream alerts, missed calls, a running
 * call, and charge, team, account, update and sign-in-expired notices. Most public show methods
 * assemble a target Intent and emoji-aware text, then go through postNotification. That method
 * loads an optional avatar and picks buildServiceNotification (the tap is routed through
 * NotificationTransferService) or buildActivityNotification (the tap opens the activity directly).
 * It then applies sound and vibration and hands the result to NotificationManager under a fixed
 * id. The single eager instance shares the PendingIntent request counter, per-session missed-call
 * counts and the timestamps that limit sound and vibration to once per ten seconds.
 */
package com.braranor.pixy.common.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Spannable;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.braranor.cocovoice.audio.VoiceAudioManager;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.application.PixyStartPage;
import com.braranor.pixy.application.authentication.AnchorAuthenticationActivity;
import com.braranor.pixy.application.chat.ChatActivity;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.living.LivingActivity;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.application.setting.charge.DiamondActivity;
import com.braranor.pixy.application.voip.VoipManager2;
import com.braranor.pixy.biz.helper.AppSettings;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.emoji.EmojiSpanFactory;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.util.TimeUtil;
import com.braranor.pixy.dao.model.RtcChatMessage;
import com.braranor.pixy.dao.model.UserModel;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NotificationHelper {

    public static final String LOG_TAG = "b";

    /**
     * Only read in postNotification, where for id 1024 two or more entries suppress the avatar.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<String, Integer> channelCounts = new HashMap<>();
    /**
     * Missed calls per session id. The values are summed for the notification text, and the map is
     * emptied only by clearMissedCallNotifications.
     */
    private final Map<String, Integer> missedCallCounts = new HashMap<>();
    private int counter = 0;
    /**
     * Times in milliseconds of the last allowed sound and vibration, used by the ten-second limits
     * in shouldNotifySound and shouldNotifyVibrate.
     */
    private long lastSoundTime = 0L;
    private long lastVibrateTime = 0L;
    private boolean vibrateEnabled = true;
    /**
     * Incremented for every PendingIntent so each gets a distinct request code; with
     * FLAG_UPDATE_CURRENT, reusing a code for an equal intent would replace the extras behind an
     * older notification's tap.
     */
    private int requestCode = 0;
    private Bitmap defaultLargeIcon;
    /**
     * Created at class load, and the constructor decodes the default large icon, so the
     * application context must already be available by then.
     */
    private static NotificationHelper instance = new NotificationHelper();
    private static boolean isXiaomi = false;

    static {
        // The brand is read once at class load; postNotification then cancels the old notification
        // before re-posting on devices that report this brand.
        if ("xiaomi".equalsIgnoreCase(Build.BRAND)) {
            isXiaomi = true;
        }
    }

    public NotificationHelper() {
        defaultLargeIcon = BitmapFactory.decodeResource(PixyApplication.getAppContext().getResources(), R.mipmap.logo_notifications_small);
    }

    /**
     * Builds, without posting, a high-priority notification whose tap starts the given intent as
     * an activity. On API 26 and up it first registers the channel its id maps to. The LED block
     * runs whenever isForeground() is false, which as written is every time.
     */
    @SuppressLint("NewApi")
    private Notification buildActivityNotification(int id, Intent intent, CharSequence ticker, CharSequence title, CharSequence content, long when, Bitmap largeIcon) {
        Context context = PixyApplication.getAppContext();
        String titleText = String.valueOf(title);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = getChannelId(id);
        if (Build.VERSION.SDK_INT >= 26) {
            createChannel(id);
        }
        // The channel id is passed on every API level; NotificationCompat ignores it below API 26.
        NotificationCompat.Builder builder = (new NotificationCompat.Builder(PixyApplication.getAppContext(), channelId)).setContentTitle(titleText)
                .setContentText(content).setTicker(ticker).setWhen(when).setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.mipmap.logo_notifications_small).setLargeIcon(largeIcon).setColor(context.getResources().getColor(R.color.subject_color_2001));
        Notification notification = builder.build();
        if (!isForeground()) {
            notification.defaults |= 4;
            notification.flags |= 1;
            notification.ledARGB = Color.GREEN;
            notification.ledOnMS = 300;
            notification.ledOffMS = 1000;
        }
        notification.flags |= 16;
        return notification;
    }

    public static NotificationHelper getInstance() {
        return instance;
    }

    private void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) PixyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /**
     * Same as postNotification with a null tag, so the notification is keyed by id alone and
     * replaces any earlier one with that id.
     */
    private void showNotification(int id, Intent intent, Spannable ticker, Spannable title, Spannable content, long when, boolean sound, boolean vibrate, String avatarPath, boolean throttled, boolean viaService) {
        this.postNotification(null, id, intent, ticker, title, content, when, sound, vibrate, avatarPath, throttled, viaService);
    }

    /**
     * Sets the sound from the saved preference unless it is the no-sound marker; otherwise the
     * notification keeps no explicit sound.
     */
    private static void playNotificationSound(Notification notification) {
        String soundUri = getSoundUri();
        if (isSoundUriSet(soundUri)) {
            notification.sound = Uri.parse(soundUri);
        }

    }

    /**
     * From API 21 the field is set directly. Older versions look up the platform's internal icon
     * view id by reflection and draw the bitmap into contentView, falling back to defaultLargeIcon
     * for a null or recycled bitmap. Any failure is swallowed and leaves the icon as it was.
     */
    @SuppressLint("NewApi")
    private void setCompatLargeIcon(Notification notification, Bitmap largeIcon) {
        if (Build.VERSION.SDK_INT >= 21) {
            notification.largeIcon = largeIcon;
        } else {
            if (largeIcon == null || largeIcon.isRecycled()) {
                largeIcon = this.defaultLargeIcon;
            }
            try {
                Class idClass = Class.forName("com.android.internal.R$id");
                Field iconField = idClass.getField("icon");
                iconField.setAccessible(true);
                int iconId = iconField.getInt(null);
                notification.contentView.setImageViewBitmap(iconId, largeIcon);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Central posting path. Tag plus id identify the notification, throttled decides whether sound
     * and vibration pass through the ten-second limits, and viaService decides how a tap is
     * delivered. Exceptions from the manager are logged, not thrown.
     */
    private void postNotification(String tag, int id, Intent intent, Spannable ticker, Spannable title, Spannable content, long when, boolean sound, boolean vibrate, String avatarPath, boolean throttled, boolean viaService) {
        Bitmap largeIcon = null;
        // For id 1024 the avatar is decoded only while channelCounts holds fewer than two entries.
        // For any other id the left side is 0, so only a non-null path to an existing file
        // matters; the bitmap is scaled to 40 dp square.
        if ((id != 1024 ? 0 : this.channelCounts.size()) < 2 && null != avatarPath) {
            File avatarFile = new File(avatarPath);
            if (avatarFile.exists()) {
                int width = HelperFunc.dpToPxInt(40);
                int height = HelperFunc.dpToPxInt(40);
                largeIcon = HelperFunc.decodeScaledBitmap(avatarFile, width, height);
            }
        }
        Notification notification;
        if (viaService) {
            notification = this.buildServiceNotification(id, intent, ticker, title, content, when, largeIcon);
        } else {
            notification = this.buildActivityNotification(id, intent, ticker, title, content, when, largeIcon);
        }
        // Unthrottled, sound is applied whenever requested. Throttled, it is applied only when the
        // limit check returns true, and that check records the time, so a second request within
        // ten seconds is silent.
        if (sound && (!throttled || shouldNotifyVibrate(sound))) {
            playNotificationSound(notification);
        }
        // When vibration is off or held back by the limit, an empty pattern is assigned instead of
        // adding the default vibration.
        if (vibrate && (!throttled || shouldNotifySound(vibrate))) {
            notification.defaults |= 2;
        } else {
            notification.vibrate = new long[0];
        }
        NotificationManager manager = (NotificationManager) PixyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // On the detected brand and on API 22, any notification already showing with this id
            // is cancelled before notifying again.
            if (isXiaomi || Build.VERSION.SDK_INT == 22) {
                manager.cancel(id);
            }
            // On API 26 and up, a channel with the default id from resources is also registered
            // before notify; registering an existing channel id again does not fail.
            if (Build.VERSION.SDK_INT >= 26) {
                final String channelId = PixyApplication.getAppContext().getString(R.string.default_notification_channel_id);
                NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
                manager.notify(tag, id, notification);
            } else {
                manager.notify(tag, id, notification);
            }
        } catch (Exception e) {
            AZusLog.e(LOG_TAG, e);
        }
    }

    /**
     * The marker string is stored when no sound is chosen, and getDefaultRingtoneUri also returns
     * it when the system has no default notification ringtone.
     */
    public static boolean isSoundUriSet(String soundUri) {
        return !"notify_sound_uri_none".equals(soundUri);
    }

    /**
     * Builds a notification whose tap goes to NotificationTransferService instead of the activity.
     * getComponent must be read before setClass replaces it. Auto-cancel, colour, time and
     * priority are then set by API level.
     */
    private Notification buildServiceNotification(int id, Intent intent, CharSequence ticker, CharSequence title, CharSequence content, long when, Bitmap largeIcon) {
        String titleText = String.valueOf(title);
        Context context = PixyApplication.getAppContext();
        // The service receives the tap; the component the caller set goes with it as the screen to
        // open.
        intent.putExtra(NotificationTransferService.EXTRA_TARGET, intent.getComponent());
        intent.setClass(context, NotificationTransferService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, this.requestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = getChannelId(id);
        if (Build.VERSION.SDK_INT >= 26) {
            createChannel(id);
        }
        NotificationCompat.Builder builder = (new NotificationCompat.Builder(PixyApplication.getAppContext(), channelId)).setContentTitle(titleText)
                .setContentText(content).setTicker(ticker).setWhen(when).setSmallIcon(R.mipmap.logo_notifications_small).setLargeIcon(largeIcon)
                .setContentIntent(pendingIntent).setAutoCancel(true);
        Notification notification = builder.build();
        if (!isForeground()) {
            notification.defaults |= 4;
            notification.flags |= 1;
            notification.ledARGB = Color.GREEN;
            notification.ledOnMS = 300;
            notification.ledOffMS = 1000;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            notification.color = context.getResources().getColor(R.color.subject_color_2001);
        }
        notification.flags |= 16;
        notification.when = when;
        if (Build.VERSION.SDK_INT >= 16) {
            notification.priority = Notification.PRIORITY_HIGH;
        }
        // Below API 21 the large icon is also drawn into contentView by setCompatLargeIcon.
        if (Build.VERSION.SDK_INT < 21) {
            this.setCompatLargeIcon(notification, largeIcon);
        }
        return notification;
    }

    /**
     * Reads the chosen sound URI; when none is saved, falls back to the system default
     * notification ringtone, or the no-sound marker if there is none.
     */
    public static String getSoundUri() {
        return AppSettings.getPreferenceString("notify_sound_uri", getDefaultRingtoneUri());
    }

    /**
     * Id 1028 gets a low-importance channel and every other id a high-importance one. The platform
     * applies these settings only when a channel is first created; later calls with the same
     * channel id keep the existing ones.
     */
    @TargetApi(26)
    private static String createChannel(int id) {
        String channelId = getChannelId(id);
        NotificationManager manager = (NotificationManager) PixyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = 1028 == id ? NotificationManagerCompat.IMPORTANCE_LOW : NotificationManagerCompat.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(0);
        channel.setBypassDnd(true);
        manager.createNotificationChannel(channel);
        return channelId;
    }

    /**
     * Every id except 1028 shares one channel.
     */
    private static String getChannelId(int id) {
        return 1028 == id ? "PIXY_Running" : "PIXY";
    }

    /**
     * Returns where FileCacheStore would cache this URL; postNotification still checks that the
     * file exists.
     */
    private String getCachedFilePath(String url) {
        if (null != url) {
            String path = FileCacheStore.getCacheFilePath(url);
            return path;
        } else {
            return null;
        }
    }

    /**
     * Same result as isSoundUriSet(getSoundUri()).
     */
    public static boolean hasSoundUri() {
        return !"notify_sound_uri_none".equals(getSoundUri());
    }

    private static String getDefaultRingtoneUri() {
        Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(PixyApplication.getAppContext(), RingtoneManager.TYPE_NOTIFICATION);
        return null != ringtoneUri ? ringtoneUri.toString() : "notify_sound_uri_none";
    }

    /**
     * Live-stream start alert; the text includes the owner's location only when one is present. It
     * is posted under id 1042 with a time tag, sound and vibration requested without throttling,
     * and the tap routed through the transfer service.
     */
    public void showLivingNotification(ChannelInfo info) {
        Intent intent = new Intent();
        intent.setClass(ApplicationHelper.getContext(), LivingActivity.class);
        intent.putExtra("INTENT_KEY_CHANNELINFO", info);
        intent.putExtra("type_key", 1);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
        // non-activity context.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String title = PixyApplication.getAppContext().getString(R.string.pixy_app);
        String content;
        if (TextUtils.isEmpty(info.owner_location)) {
            content = PixyApplication.getAppContext().getString(R.string.pixy_live_push, new Object[]{info.owner_name});
        } else {
            content = PixyApplication.getAppContext().getString(R.string.pixy_live_push_locationon, new Object[]{info.owner_name, info.owner_location});
        }

        this.postNotification(TimeUtil.getTimeTag(), 1042, intent,
                EmojiSpanFactory.toEmojiSpannable(content),
                EmojiSpanFactory.toEmojiSpannable(title),
                EmojiSpanFactory.toEmojiSpannable(content), 0L, true, true, null, false, true);
    }

    /**
     * Does nothing for a null message, an empty session id, disabled alerts or an unknown sender.
     * Sound also requires a sound URI, no busy audio and no active call, and isFlat becomes the
     * throttle flag.
     */
    public void showMissedCallNotification(RtcChatMessage message, boolean isFlat) {
        if (null != message && !TextUtils.isEmpty(message.getSessionid())) {
            if (!AppSettings.isNotificationAlert()) {
                return;
            }

            boolean vibrate = AppSettings.isNotificationVibrate();
            boolean sound = hasSoundUri() && !VoiceAudioManager.isBusy() && !VoipManager2.getVoipActive();
            UserModel user = UserLevels.findUser(message.getFromuid());
            if (null == user) {
                return;
            }

            // Each call adds one to its session's count; counts accumulate until
            // clearMissedCallNotifications.
            String sessionId = message.getSessionid();
            int sessionCount;
            if (this.missedCallCounts.containsKey(sessionId)) {
                sessionCount = this.missedCallCounts.get(sessionId).intValue() + 1;
                this.missedCallCounts.put(sessionId, Integer.valueOf(sessionCount));
            } else {
                sessionCount = 1;
                this.missedCallCounts.put(sessionId, Integer.valueOf(sessionCount));
            }

            String avatarPath = getCachedFilePath(user.getAvatarPreUrl());
            String title = user.getNickName();
            Context context = ApplicationHelper.getContext();
            String content;
            Intent intent = new Intent();
            intent.setClass(context, MaintabActivity.class);
            intent.putExtra("type_key", 4);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int totalCount = 0;

            int count;
            for (Iterator iterator = this.missedCallCounts.values().iterator(); iterator.hasNext(); totalCount += count) {
                count = ((Integer) iterator.next()).intValue();
            }

            // Example: sessions A:2 and B:1 give the app name as title and the multi-call text
            // with 3; only A:1 keeps the sender's nickname with the single missed-call text; only
            // A:2 keeps the nickname with the multi-call text and 2.
            String format;
            if (this.missedCallCounts.size() > 1) {
                title = context.getString(R.string.pixy_app);
                format = context.getString(R.string.baba_push_multmissedcall);
                Object[] args = new Object[]{String.valueOf(totalCount)};
                content = String.format(format, args);
            } else if (totalCount <= 1) {
                message.getVoiptype();
                content = context.getString(R.string.push_notification_missedcall);
            } else {
                format = context.getString(R.string.baba_push_multmissedcall);
                Object[] args = new Object[]{String.valueOf(totalCount)};
                content = String.format(format, args);
            }

            // Fixed id 1038 and null tag, so each call replaces the previous missed-call
            // notification rather than adding another.
            this.showNotification(
                    1038,
                    intent,
                    EmojiSpanFactory.toEmojiSpannable(content),
                    EmojiSpanFactory.toEmojiSpannable(title),
                    EmojiSpanFactory.toEmojiSpannable(content),
                    message.getDisplaytime(),
                    sound,
                    vibrate,
                    avatarPath,
                    isFlat,
                    true
            );
            ShortcutBadgeHelper.updateBadge();
        }
    }

    /**
     * Posts straight to the manager under id 1028 on the low-importance channel, with none of the
     * sound and vibration handling in postNotification. The caller's intent is the tap target, and
     * cancelRunningVoipNotification removes it.
     */
    public void showRunningVoipNotification(String title, Intent intent, String callInfo) {
        Context context = ApplicationHelper.getContext();
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Spannable titleSpan = EmojiSpanFactory.toEmojiSpannable(title);
        String content = context.getResources().getString(R.string.tap_return_call) + " - " + callInfo;
        manager.notify(1028, this.buildActivityNotification(1028,
                intent, content, titleSpan, content, System.currentTimeMillis(), (Bitmap)null));
        AZusLog.d(LOG_TAG, "onClickHideGroupCall showRunningVoipIconInner");
    }

    /**
     * Opens DiamondActivity directly, since viaService is false, under id 1045.
     */
    public void showChargeNotification(String title, String content) {
        Intent intent = new Intent(ApplicationHelper.getContext(), DiamondActivity.class);
        this.postNotification(TimeUtil.getTimeTag(), 1045, intent,
                EmojiSpanFactory.toEmojiSpannable(content),
                EmojiSpanFactory.toEmojiSpannable(title),
                EmojiSpanFactory.toEmojiSpannable(content),
                0L, true, true, null, false, false);
    }

    /**
     * Same path as showLivingNotification but with the caller's own title and content.
     */
    public void showLivingNotificationFor(String title, String content, ChannelInfo info) {
        Intent intent = new Intent();
        intent.setClass(ApplicationHelper.getContext(), LivingActivity.class);
        intent.putExtra("INTENT_KEY_CHANNELINFO", info);
        intent.putExtra("type_key", 1);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.postNotification(TimeUtil.getTimeTag(), 1042, intent, EmojiSpanFactory.toEmojiSpannable(content),
                EmojiSpanFactory.toEmojiSpannable(title),
                EmojiSpanFactory.toEmojiSpannable(content), 0L, true, true, null, false, true);
    }

    /**
     * The tap opens a web view for url built with the current user's id, posted under id 1043 and
     * delivered directly.
     */
    public void showVoipCallNotification(String url, String pageTitle, String title, String content) {
        Intent intent = Navigator.createWebviewIntent(url, pageTitle, UserSession.getCurrentUser().getUserId());
        this.postNotification(TimeUtil.getTimeTag(), 1043, intent,
                EmojiSpanFactory.toEmojiSpannable(content), EmojiSpanFactory.toEmojiSpannable(title),
                EmojiSpanFactory.toEmojiSpannable(content), 0L, true, true, null, false, false);
    }

    /**
     * Returns true at most once per ten seconds, and only when enabled, not in silent mode and
     * isForeground() is false; a true result records the time. Example: true at t=0, false at 9999
     * ms, true again at 10000 ms because the gap is no longer under 10000.
     */
    public boolean shouldNotifySound(boolean enabled) {
        if (enabled && !HelperFunc.isSilentMode()) {
            if (this.isForeground()) {
                return false;
            } else {
                long now = System.currentTimeMillis();
                if (now - this.lastSoundTime < 10000L) {
                    return false;
                } else {
                    this.lastSoundTime = now;
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Always false as written, so foreground checks never block sound, vibration or the LED
     * settings.
     */
    public boolean isForeground() {
        return false;
    }

    /**
     * Team chat notice; it shares id 1042 with the live-stream alerts but uses its own time tag
     * and opens ChatActivity through the transfer service.
     */
    public void showTeamChatNotification(String content) {
        Intent intent = new Intent();
        intent.setClass(ApplicationHelper.getContext(), ChatActivity.class);
        intent.putExtra("type_key", 2);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String title = PixyApplication.getAppContext().getString(R.string.pixy_common_team);
        this.postNotification(TimeUtil.getTimeTag(), 1042, intent,
                EmojiSpanFactory.toEmojiSpannable(content), EmojiSpanFactory.toEmojiSpannable(title),
                EmojiSpanFactory.toEmojiSpannable(content), 0L, true, true, null, false, true);
    }

    /**
     * Opens the anchor authentication screen for the current user directly, under id 1046.
     */
    public void showAnchorAuthNotification(String title, String content) {
        Intent intent = new Intent(ApplicationHelper.getContext(), AnchorAuthenticationActivity.class);
        intent.putExtra("uid", UserSession.getCurrentUser().getUserId());
        this.postNotification(TimeUtil.getTimeTag(), 1046, intent, EmojiSpanFactory.toEmojiSpannable(content),
                EmojiSpanFactory.toEmojiSpannable(title),
                EmojiSpanFactory.toEmojiSpannable(content), 0L, true, true, null, false, false);
    }

    /**
     * Same rule as shouldNotifySound with its own timestamp, so the two limits run independently.
     */
    public boolean shouldNotifyVibrate(boolean enabled) {
        if (enabled && !HelperFunc.isSilentMode()) {
            if (this.isForeground()) {
                return false;
            } else {
                long now = System.currentTimeMillis();
                if (now - this.lastVibrateTime < 10000L) {
                    return false;
                } else {
                    this.lastVibrateTime = now;
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Opens MaintabActivity directly under id 1044.
     */
    public void showMainTabNotification(String title, String content) {
        Intent intent = new Intent();
        intent.setClass(ApplicationHelper.getContext(), MaintabActivity.class);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.postNotification(TimeUtil.getTimeTag(), 1044, intent, EmojiSpanFactory.toEmojiSpannable(content),
                EmojiSpanFactory.toEmojiSpannable(title),
                EmojiSpanFactory.toEmojiSpannable(content), 0L, true, true, null, false, false);
    }

    public void cancelKickOutNotification() {
        this.cancelNotification(1029);
    }

    /**
     * Static, so the ten-second guard of showKickOutNotification holds across instances.
     */
    private static long lastKickOutTime = 0L;

    /**
     * Repeat prompts within ten seconds, inclusive, are dropped. Example: after a prompt at t=0, a
     * call at 10000 ms is dropped and one at 10001 ms is shown.
     */
    public void showKickOutNotification() {
        long timebefore = System.currentTimeMillis();
        if (timebefore - lastKickOutTime <= 10 * 1000) {
            AZusLog.d(LOG_TAG, "showKickOutNotification 无需重复提示");
            return;
        }
        lastKickOutTime = timebefore;
        Context context = PixyApplication.getAppContext();
        Intent intent = new Intent(context, PixyStartPage.class);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // FLAG_ACTIVITY_SINGLE_TOP reuses a start page already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationManager manager = (NotificationManager) PixyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String title = PixyApplication.getAppContext().getString(R.string.pixy_app);
        String desc = PixyApplication.getAppContext().getString(R.string.pixy_signin_expired);
        // Built with when 0 and no large icon. Sound and vibration each pass through their
        // ten-second check, and the launcher badge is set to 1 after posting.
        Notification notification = buildActivityNotification(1029,
                intent, desc, title, desc, 0L, null);
        if (Build.VERSION.SDK_INT >= 16) {
            notification.priority = Notification.PRIORITY_HIGH;
        }
        if (shouldNotifyVibrate(true)) {
            playNotificationSound(notification);
        }
        if (shouldNotifySound(true)) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        } else {
            notification.vibrate = new long[0];
        }
        manager.notify(1029, notification);
        ShortcutBadgeHelper.setBadgeCount(1);
    }

    /**
     * Cancels any earlier update notice with id 1041, then shows it again with sound but no
     * vibration, unthrottled, opening the start page directly.
     */
    public void showUpdateReadyNotification() {
        Intent intent = new Intent(PixyApplication.getAppContext(), PixyStartPage.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Together with MAIN/LAUNCHER, FLAG_ACTIVITY_RESET_TASK_IF_NEEDED works like
        // tapping the launcher icon.
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        String title = PixyApplication.getAppContext().getString(R.string.pixy_app);
        String content = PixyApplication.getAppContext().getString(R.string.pixy_update_versionready);
        ((NotificationManager) PixyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1041);
        this.showNotification(1041,
                intent, EmojiSpanFactory.toEmojiSpannable(content),
                EmojiSpanFactory.toEmojiSpannable(title),
                EmojiSpanFactory.toEmojiSpannable(content),
                0L, true, false, null, false, false);
    }

    public void cancelRunningVoipNotification() {
        ((NotificationManager) ApplicationHelper.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1028);
    }

    /**
     * Also resets the per-session counts, so the next missed call starts again from 1 with the
     * single-call text.
     */
    public void clearMissedCallNotifications() {
        this.cancelNotification(1038);
        this.missedCallCounts.clear();
    }
}
