/*
 * Runs a single one-to-one voice or video call. Each call takes one of two media paths, chosen by
 * VoipManager2.getCanCall(): an RtcEngine2 instance, or a CocoVoiceManager channel. Engine
 * callbacks and signaling events come in through callListener and the VoipManager2.VoipListener
 * methods. Most of them are posted to a main-looper Handler, which also runs the per-second call
 * timer, the timeouts and the delayed audio routing after headset changes. A call normally goes
 * applyCallInfo (audio mode and tones), startCall (locks, receivers, call request or media
 * connect), then a server room response, then acceptance, then onMediaReady, which starts the
 * timer. It ends with sendCallEndSignal and hangUpCall or resetAudio, where resetAudio runs
 * cleanup and then resetState to return the shared fields to their idle values.
 */
package com.braranor.pixy.application.voip;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.braranor.cocovoice.AgoraHelp;
import com.braranor.cocovoice.voip.CocoVoiceManager;
import com.braranor.cocovoice.voip.DynamicKeyUtil;
import com.braranor.pixy.R;
import com.braranor.pixy.app.chat.proto.SendAgoraCallChatRoomResponse;
import com.braranor.pixy.app.chat.proto.SendRTCCallChatRoomResponse;
import com.braranor.pixy.app.chatmsg.proto.EVoipActionType;
import com.braranor.pixy.app.chatmsg.proto.IceServerPB;
import com.braranor.pixy.app.chatmsg.proto.VideoCallParameter;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.biz.helper.AppSettings;
import com.braranor.pixy.biz.helper.CallLogHelper;
import com.braranor.pixy.biz.rtc.CandidatePolicy;
import com.braranor.pixy.biz.rtc.RtcBlobHolder;
import com.braranor.pixy.biz.rtc.RtcEngine2;
import com.braranor.pixy.biz.rtc.RtcEngine2.RTCConnectionState;
import com.braranor.pixy.biz.rtc.RtcEngine2.RTCMediaConfig;
import com.braranor.pixy.biz.rtc.RtcEngine2.RTCVoiceCodecType;
import com.braranor.pixy.biz.rtc.RtcEngineFactory;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.converter.RtcMessageService;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.common.notification.NotificationHelper;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.common.util.PageTracker;
import com.braranor.pixy.common.util.VibratorUtil;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.DaoNotifier;
import com.braranor.pixy.dao.MessageDao;
import com.braranor.pixy.dao.model.IceServerBolb;
import com.braranor.pixy.dao.model.RtcChatMessage;
import com.braranor.pixy.dao.model.UserModel;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A process-wide singleton. It receives signaling events only between registerReceiversOnStart,
 * which adds it as a VoipManager2 listener, and cleanup or releaseInstance, which remove it.
 */
public class VoipManager implements VoipManager2.VoipListener {

    /**
     * Created lazily by getInstance. releaseInstance releases the engine but leaves this field
     * set, so the next call reuses the same object and relies on cleanup and resetState for fresh
     * state.
     */
    private static VoipManager instance;
    /**
     * The call screen currently attached through attachUi. It is null while the call runs without
     * a screen, so every use checks for null first and usually also checks isDestroyed.
     */
    private BaseVoipActivity callback;

    /**
     * The peer, set in startCall. Many methods dereference it to get the peer id for saved call
     * records, so they assume startCall has already run.
     */
    private UserModel user;
    /**
     * Set true by the engine Connected state on the engine path, or directly on acceptance on the
     * channel path. enableVoice needs it together with accepted.
     */
    private boolean connected;
    private WifiManager.WifiLock wifiLock;

    /**
     * Parsed as the peer id by setRtcMessageInvalid when it is asked for toUid -1. If parsing
     * fails, the error is logged and touid keeps its value.
     */
    private String peerUidText;
    private CallStateReceiver phoneStateReceiver;
    /**
     * Channel key built by generateCallSignature and passed to every joinChannel. If key
     * generation throws, the previous value stays in place.
     */
    private String signature;
    /**
     * Own channel sequence, refreshed by updateCallKey. onUserOnline and onPeerCancel compare
     * incoming sequences against this and remoteSeq; cleanup sets both to 0.
     */
    private int localSeq;
    private int remoteSeq;
    private String callTimeText;
    /**
     * Becomes true in onMediaReady once the call is accepted and media is up. It decides between
     * the hang-up and cancel records, and it gates the timeouts and network-change handling.
     */
    public boolean inCall;
    private boolean timerRunning;
    /**
     * Server time captured when media first becomes ready. It is the start point for every
     * elapsed-seconds calculation, and 0 means the call timer has not started yet.
     */
    private long callId;
    /**
     * A second timer origin, shown by handler message 5. cleanup persists its duration only when
     * callId is 0.
     */
    private long pendingCallId;
    /**
     * Makes connectMedia start a given engine only once. releaseEngine and resetState clear it so
     * a rebuilt engine can be started again.
     */
    private boolean engineStarted;
    public RtcEngine2 rtcEngine;
    PowerManager.WakeLock wakeLock;
    ViewGroup localView;
    ViewGroup remoteView;
    /**
     * Intent that reopens the call screen. It is shown in the running-call notification and by
     * resumeCallActivity, and resetState clears it.
     */
    Intent pendingIntent;
    boolean speakerWasOn;
    boolean speakerOn;
    /**
     * Set by CallStateReceiver when a phone call interrupts this call; startCall and cleanup clear
     * it.
     */
    public boolean interrupted;
    public boolean isIncoming;
    /**
     * Set when the engine reports Connected or when the remote side joins the channel.
     * onMediaReady will not start the call timer without it.
     */
    private boolean audioConnected = false;
    /**
     * The string "0" means no room. Room matching elsewhere uses equals on this string, so it must
     * never be null.
     */
    public String roomId = "0";
    /**
     * Room creation stamp used as the call identity when matching incoming end, switch and
     * connection events. 0 means not yet known; in that case onCallStatusChanged defers its event.
     */
    public long created = 0L;
    /**
     * Treated as video when 1 and as voice when 0. The value 1 selects the speaker route and the
     * video-accept broadcast, and switching to voice sets 0.
     */
    public int callType = 1;
    private List<IceServerBolb> iceServers;
    public boolean micEnabled = true;
    /**
     * startCall, applyCallInfo and applyRoomInfo return early while this is set; resetState clears
     * it.
     */
    public boolean released = false;
    private boolean accepted;
    /**
     * Relay server candidates as strings. buildRelayAddresses parses them into socket addresses
     * for the engine.
     */
    private List<String> relayCandidates;
    /**
     * pendingRoomId and pendingCreated hold a switch-to-audio event that arrived before created
     * was known. handlePendingEnd applies it once a room response fills in the identity.
     */
    private String pendingRoomId;
    private long pendingCreated;
    /**
     * Last local address seen. onIpChanged acts only when the current address differs from it, and
     * startCall refreshes it as the baseline.
     */
    private String localIp = "";
    private boolean isCaller;
    /**
     * Makes enableAudioRoute run once per call; resetState clears it.
     */
    private boolean audioInitialized;
    /**
     * Source of the salt in generateCallSignature.
     */
    private Random random = new Random();
    /**
     * Set once the user has toggled the speaker. refreshSpeaker then mirrors the system speaker
     * state instead of forcing the earpiece.
     */
    private boolean speakerSwitched;
    /**
     * Volume stream for the volume keys while no tone plays. connectMedia sets it from the media
     * config level and resets out-of-range values to 0.
     */
    private int streamType = 0;
    /**
     * Inbound signaling messages buffered per sender and room stamp until an engine can take them.
     * Every access holds the lock on this object, because messages arrive on other threads.
     */
    HashMap<String, List<RtcChatMessage>> pendingMessages = new HashMap<>();

    /**
     * Handler message codes: 1 ticks the call timer, 2 is the ring timeout, 3 is the connection
     * timeout, 4 shows a timeout notice, 5 ticks the secondary timer, 6 refreshes the call
     * notification, and 7 and 8 re-route audio after headset changes. Cases that break fall
     * through to hangUp at the end; cases that return do not.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // No timer origin yet, so it polls again in one second instead of showing a
                    // meaningless duration.
                    if (callId == 0L) {
                        handler.sendEmptyMessageDelayed(1, 1000L);
                        return;
                    }
                    timerRunning = true;
                    int elapsed = VoipManager2.getElapsedSeconds(callId);
                    callTimeText = VoipManager2.formatDuration(elapsed);
                    showDisplayText(callTimeText);
                    showDisplayText(VoipManager2.formatDuration(elapsed));
                    // Reschedules itself every second. It also drops the ring timeout, because a
                    // running timer means the call was answered.
                    handler.sendEmptyMessageDelayed(1, 1000L);
                    handler.removeMessages(2);
                    return;
                case 2:
                    // An answered call ignores the ring timeout entirely, and the hangUp below is
                    // skipped as well.
                    if (inCall) {
                        return;
                    }

                    if (callback != null) {
                        String msg1 = callback.getString(R.string.call_timeout);
                        // Only an incoming call the user already accepted gets the timeout notice.
                        if (isIncoming && accepted) {
                            callback.showProgress(msg1, 0, false, false);
                        }
                    }

                    // An outgoing call that was never answered is recorded as a cancel with
                    // duration -1 before the hang-up.
                    if (!isIncoming) {
                        VoipManager2.saveRtcChatMessageWithQuality(VoipManager2.getCanCall(), user.getUserId(),
                                EVoipActionType.EVoipActionType_Cancel.getValue(),
                                -1, callType, roomId, iceServers, "", created, isCaller, System.currentTimeMillis(), callId,
                                System.currentTimeMillis(), true, 0.0F);
                    }
                    break;
                // Fires CALL_TIME_OUT (90,000 ms) after scheduleTimeout. It sends the end record
                // through endCallNow and then hangs up, while connecting or while the channel is
                // waiting for both sides.
                case 3:
                    if (callback != null) {
                        String msg3 = callback.getString(R.string.call_timeout);
                        callback.showProgress(msg3, 0, false, false);
                    }
                    // getInstance returns this same object, so this is a plain call on the current
                    // manager.
                    VoipManager.getInstance().endCallNow();
                    break;
                case 4:
                    if (callback != null) {
                        String msg4 = callback.getString(R.string.call_timeout);
                        if (isIncoming && accepted) {
                            callback.showProgress(msg4, 0, false, false);
                        }
                    }
                    break;
                // Shows the duration counted from pendingCallId every second and suppresses the
                // normal tick. It runs until terminated is set.
                case 5:
                    if (terminated) {
                        return;
                    }
                    handler.removeMessages(1);
                    showDisplayText(VoipManager2.formatDuration(VoipManager2.getElapsedSeconds(pendingCallId)));
                    handler.sendEmptyMessageDelayed(5, 1000L);
                    return;
                // Re-posted every second by showIncomingNotification. The notification's time text
                // keeps updating while no screen is attached, until cancelPendingRing or
                // resetState removes the message.
                case 6:
                    if (callback == null && pendingIntent != null) {
                        showIncomingNotification(pendingIntent);
                    }
                    return;
                // MSG_SPEAKER_ON, posted 500 ms after a headset unplug. A connected Bluetooth
                // headset keeps the current route; otherwise video calls or a speaker that was on
                // go back to the speaker.
                case 7:
                    if (isBluetoothHeadsetConnected()) {
                        return;
                    }

                    if (inCall || callType == 1) {
                        if (callType == 1 || speakerOn) {
                            routeToSpeaker();
                        } else {
                            routeToEarpiece();
                        }
                    }

                    if (callback != null) {
                        callback.refreshView();
                    }
                    return;
                // MSG_SPEAKER_OFF, posted 500 ms after a headset is plugged in. It moves audio to
                // the earpiece path and caps the volume at half.
                case 8:
                    if (isBluetoothHeadsetConnected()) {
                        return;
                    }

                    if (inCall || callType == 1) {
                        routeToEarpiece();
                        if (isHeadsetConnected()) {
                            limitMediaVolume();
                        }
                    }

                    if (callback != null) {
                        callback.refreshView();
                    }
                    return;
                default:
                    return;
            }
            // Reached only through the break of cases 2, 3 and 4.
            hangUp();
        }
    };

    /**
     * One worker thread owns rtcMessagesByTime. onMessage, clearPendingMessages and
     * resendPendingMessages all touch that map only through it, which serializes access to a plain
     * HashMap.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * -1 unknown, 0 good (loss up to 5%), 1 unstable (above 5% and up to 20%), 2 poor (above 20%).
     * Only a change of level notifies the screen.
     */
    public int signalLevel = -1;
    private boolean signalToastShown = false;

    /**
     * Outbound engine messages keyed by their message time, kept so that resendPendingMessages can
     * store them again once the call is accepted. A second message with the same time replaces the
     * first.
     */
    private Map<Long, RtcChatMessage> rtcMessagesByTime = new HashMap<>();

    /**
     * Engine callbacks may arrive off the main thread. State changes are therefore wrapped in
     * Runnables and posted to the handler, and only the flag updates happen immediately.
     */
    private RtcEngine2.RtcEngineListener callListener = new RtcEngine2.RtcEngineListener() {
        @Override
        public void onConnectionStateChanged(RTCConnectionState state) {
            Runnable task;

            switch (state) {
                // A drop during an active call starts the 90-second timeout instead of ending the
                // call at once. Before the call starts, a drop is ignored.
                case RTCConnectionState_Disconnected:
                    connected = false;
                    if (inCall) {
                        task = new Runnable() {
                            @Override
                            public void run() {
                                scheduleTimeout();
                            }
                        };
                    } else {
                        return;
                    }
                    break;

                // Cancels any pending connection timeout. enableVoice does nothing until the call
                // is also accepted, so whichever of Connected and acceptance comes last turns the
                // audio on.
                case RTCConnectionState_Connected:
                    connected = true;
                    audioConnected = true;

                    AZusLog.d("VoipManager", " enableVoice onConnectionChange " + accepted + accepted);
                    handler.removeMessages(3);
                    enableVoice();
                    task = new Runnable() {
                        @Override
                        public void run() {
                            onMediaReady();
                        }
                    };
                    break;

                // Ends the room using created as the match key; the roomId argument only matters
                // when the stamp is 0.
                case RTCConnectionState_Quit:
                    task = new Runnable() {
                        @Override
                        public void run() {
                            onRoomEnded(roomId, created, true);
                        }
                    };
                    break;

                case RTCConnectionState_Failed:
                    connected = false;
                    task = new Runnable() {
                        @Override
                        public void run() {
                            onConnectFailed(isIncoming);
                        }
                    };
                    break;

                case RTCConnectionState_Accepted:
                    task = new Runnable() {
                        @Override
                        public void run() {
                            onCallAccepted();
                        }
                    };
                    break;

                default:
                    return;
            }

            handler.post(task);
        }

        @Override
        public void onAudioLevel(float packetLostRate) {
            AZusLog.d("VoipManager", "packetLostRate == " + packetLostRate);
            if (!inCall) {
                return;
            }

            if (packetLostRate <= 0.05f && signalLevel != 0) {
                signalLevel = 0;
                notifyCallStatus(0);
            } else if (packetLostRate > 0.05f && packetLostRate <= 0.2f && signalLevel
                    != 1) {
                AZusLog.d("VoipManager", "signal_toast_showed 1 == " + signalToastShown + " " +
                        "signal_strenth == " + signalLevel);
                // The warning toast appears at most once per call, and only when stepping down
                // from good or unknown. Moving from 1 to 2 therefore never toasts.
                if (!signalToastShown && (signalLevel == 0 || signalLevel == -1)) {
                    signalToastShown = true;
                    HelperFunc.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            HelperFunc.makeToast(ApplicationHelper.getContext(), ApplicationHelper
                                            .getContext().getString(R.string.pixy_net_unstable),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
                notifyCallStatus(1);
                signalLevel = 1;
            } else if (packetLostRate > 0.2f) {
                AZusLog.d("VoipManager", "signal_toast_showed 2 == " + signalToastShown + " " +
                        "signal_strenth == " + signalLevel);
                if (!signalToastShown && (signalLevel == 0 || signalLevel == -1)) {
                    signalToastShown = true;
                    HelperFunc.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            HelperFunc.makeToast(ApplicationHelper.getContext(), ApplicationHelper
                                            .getContext().getString(R.string.pixy_net_unstable),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
                notifyCallStatus(2);
                signalLevel = 2;
            }
        }

        @Override
        public void onSdpReceived(String localSdp, String remoteSdp) {
            RtcChatMessage rtcMessage = new RtcChatMessage();
            rtcMessage.setRtcType(callType);
            rtcMessage.setRoomId(roomId);
            rtcMessage.setActiontype(EVoipActionType.EVoipActionType_HalfConnected.getValue());
            rtcMessage.setCandidatepair(localSdp + "," + remoteSdp);
            rtcMessage.setCreated(created);
            rtcMessage.setCaller(isCaller);
            RtcMessageService.saveMessage(rtcMessage, sessionId);
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onConnected() {
            if (callback != null) {
                Dialog dialog = AlertDialogBuilder.createBuilder(callback)
                        .setTitle(R.string.pixy_common_notice)
                        .setMessage(R.string.pixy_common_cameraaccess)
                        .setPositiveButton(R.string.pixy_common_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }

        @Override
        public void onErrorCode(final int arg0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendCallEndSignal(false);
                    hangUpCall(true, true);
                }
            });

            reportError(1, arg0);
        }

        @Override
        public void onNotice(String content) {
        }

        @Override
        public void onProgress(final int arg0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendCallEndSignal(false);
                    hangUpCall(true, true);
                }
            });

            reportError(2, arg0);
        }

        @Override
        public void onStats(long arg0, long arg1, long arg2, long arg3) {
            VoipPingUtil.getInstance().addVoipData(arg0 + arg1 + arg2 + arg3);
        }

        @Override
        public void onMessage(final String text) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    AZusLog.d("VoipManager", "onSendRTCMessage " + text);
                    if (user == null) {
                        return;
                    }
                    RtcChatMessage rtcMessage = VoipManager2.buildRtcChatMessage(VoipManager2.getCanCall(), user.getUserId(), 9,
                            0, 0, roomId, iceServers, text, created,
                            isCaller, 0L, callId, 0L);

                    rtcMessagesByTime.put(rtcMessage.getMsgtime(), rtcMessage);
                    VoipManager2.saveRtcMessage(rtcMessage, user.getUserId());
                }
            });
        }

    };

    /**
     * Device identifiers attached to every reportError event.
     */
    private String deviceManufacturer = android.os.Build.MANUFACTURER;
    private String deviceModel = android.os.Build.MODEL;
    private String osVersion = android.os.Build.VERSION.RELEASE;
    private String deviceProduct = android.os.Build.PRODUCT;

    /**
     * Plays the invalid tone after the dial-invalid tone ends, then stopCompletion stops the
     * player, chaining two tones without blocking.
     */
    MediaPlayer.OnCompletionListener ringtoneCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            VoipManager2.stopPlayer();
            VoipManager2.playInvalidTone(ApplicationHelper.getContext(), stopCompletion);
        }
    };

    MediaPlayer.OnCompletionListener stopCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            VoipManager2.stopPlayer();
        }
    };

    int retryLimit = 10;
    int retryCount = 0;
    /**
     * Key for getPendingMessages and for saving SDP records; -1 until assigned.
     */
    public long sessionId = -1L;
    private boolean pendingRetry = false;
    public boolean terminated = false;
    boolean speakerSwitched2 = false;

    /**
     * ACTION_HEADSET_PLUG reports state 0 for unplugged and 1 for plugged. On plug-in it records
     * the current speaker state before the delayed earpiece switch, so message 7 can restore it
     * later.
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int plugstate = intent.getIntExtra("state", 0);
            if (plugstate == 0) {
                handler.sendEmptyMessageDelayed(VoipManager.MSG_SPEAKER_ON, 500L);
            } else if (1 == plugstate) {
                speakerWasOn = audioManager.isSpeakerphoneOn();
                speakerOn = audioManager.isSpeakerphoneOn();
                handler.sendEmptyMessageDelayed(VoipManager.MSG_SPEAKER_OFF, 500L);
            }
        }
    };

    /**
     * When Bluetooth SCO audio disconnects during a video call with no wired headset, audio
     * returns to the speaker.
     */
    BroadcastReceiver scoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            if (state != AudioManager.SCO_AUDIO_STATE_CONNECTED && state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED
                    && !audioManager.isWiredHeadsetOn() && callType == 1) {
                routeToSpeaker();
            }
        }
    };

    /**
     * Reconnect counter shown to the screen by onIpChanged and incremented after each rebuild;
     * startCall resets it to 1.
     */
    int attempt = 1;

    /**
     * Registered by registerReceivers once media is ready and unregistered in cleanup. A login
     * success always re-checks the IP. A login-in-progress or network-on event re-checks only
     * while the connection service reports connected, and network-off is received but ignored.
     */
    private final BroadcastReceiver loginEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AZusLog.d("VoipManager", "dealEvent----" + intent.getAction());

            if ("action_loginserver_success".equals(intent.getAction())
                    || "action_loginserver_resuccess".equals(intent.getAction())) {
                onIpChanged();
                return;
            }

            if ("action_loginserver_loging".equals(intent.getAction())
                    && ServiceManager.getInstance().getConnectionService().isConnected()) {
                onIpChanged();
            }

            if ("action_network_on".equals(intent.getAction())
                    && ServiceManager.getInstance().getConnectionService().isConnected()) {
                onIpChanged();
            }
        }
    };

    /**
     * Channel-path acceptance of each side, from onUserOnline and onPeerCancel. The connection
     * timeout is cancelled only when both are true.
     */
    private boolean localAccepted = false;
    private boolean remoteAccepted = false;
    private AudioManager audioManager =
            (AudioManager) ApplicationHelper.getContext().getSystemService(Context.AUDIO_SERVICE);
    private PowerManager powerManager =
            (PowerManager) ApplicationHelper.getContext().getSystemService(Context.POWER_SERVICE);

    static final int MSG_SPEAKER_ON = 7;
    static final int MSG_SPEAKER_OFF = 8;
    static final int MSG_SHOW_MISS_CALL_VIEW = 6;
    /**
     * 90 seconds; the ring timeout adds 30 more, for 120,000 ms.
     */
    static final long CALL_TIME_OUT = 90 * 1000;

    private VoipManager() {
    }

    /**
     * Each lock is released only if held, then dropped, so acquireWakeLocks builds a fresh one
     * next time. Failures are logged, not thrown.
     */
    private void releaseWakeLocks() {
        try {
            PowerManager.WakeLock lock = wakeLock;
            if (lock != null && lock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
            WifiManager.WifiLock wl = wifiLock;
            if (wl != null && wl.isHeld()) {
                wifiLock.release();
                wifiLock = null;
            }
        } catch (Exception e) {
            AZusLog.d("VoipManager", e.toString());
        }
    }

    /**
     * Tracks an analytics event with the device identifiers. The errortype is 1 for engine errors,
     * 2 for engine progress callbacks and 3 for onCallError.
     */
    private void reportError(int errorType, int errorCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Manufacturer", deviceManufacturer);
        map.put("Model", deviceModel);
        map.put("OS", osVersion);
        map.put("Product", deviceProduct);
        map.put("errortype", "" + errorType);
        map.put("errorcode", "" + errorCode);

        PageTracker.trackPage("kRtcInitAudio", map);
    }

    /**
     * Both locks are not reference counted, so one release frees them however many times acquire
     * ran. The Wi-Fi lock is taken only while Wi-Fi is obtaining an address or connected,
     * otherwise it stays unheld.
     */
    private void acquireWakeLocks() {
        try {
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VoipManager");
                wakeLock.setReferenceCounted(false);
            }

            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }

            WifiManager wifiManager =
                    (WifiManager) ApplicationHelper.getContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiLock == null) {
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "VoipManager");
                wifiLock.setReferenceCounted(false);
            }

            if (!wifiLock.isHeld()) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(info.getSupplicantState());
                    if ((state == NetworkInfo.DetailedState.OBTAINING_IPADDR || state ==
                            NetworkInfo.DetailedState.CONNECTED) && !wifiLock.isHeld()) {
                        wifiLock.acquire();
                    }
                }
            }
        } catch (Exception e) {
            AZusLog.d("VoipManager", e.toString());
        }
    }

    private boolean pendingEnd = false;

    /**
     * Always uses type 7 and flow 0. With video parameters present, the boxed frame rate and
     * bitrate are unboxed, so a null in either would throw NullPointerException.
     */
    public static RTCMediaConfig buildRtcVideoConfig(SendRTCCallChatRoomResponse response) {
        RTCMediaConfig videoConfig = null;
        if (response.videoparameter == null) {
            videoConfig = new RTCMediaConfig(7, 0);
        } else {
            videoConfig = new RTCMediaConfig(7, 0, response.videoparameter.maxFrameRate.intValue(),
                    response.videoparameter.maxBitrate.intValue(),
                    response.videoparameter.videoMinBitrate, response.videoparameter.videoStartBitrate,
                    response.videoparameter.minQp, response.videoparameter.maxQp,
                    response.videoparameter.startVideoQuality, response.videoparameter
                            .lowestVideoQuality,
                    response.videoparameter.highestVideoQuality,
                    response.videoparameter.lowQpThreshold, response.videoparameter
                            .frameDropPercentThreshold);
        }
        return videoConfig;
    }

    /**
     * Same construction as buildRtcVideoConfig but with the caller's type and flow. A null
     * parameter object gives the plain two-argument config.
     */
    public static RTCMediaConfig buildVideoConfig(int callType, int mediaFlow, VideoCallParameter
            videoParameter) {
        RTCMediaConfig mediaConfig = null;
        if (videoParameter == null) {
            mediaConfig = new RTCMediaConfig(callType, mediaFlow);
        } else {
            mediaConfig = new RTCMediaConfig(callType, mediaFlow, videoParameter.maxFrameRate.intValue(),
                    videoParameter.maxBitrate.intValue(), videoParameter.videoMinBitrate,
                    videoParameter
                            .videoStartBitrate,
                    videoParameter.minQp, videoParameter.maxQp,
                    videoParameter.startVideoQuality, videoParameter.lowestVideoQuality,
                    videoParameter.highestVideoQuality, videoParameter.lowQpThreshold, videoParameter
                            .frameDropPercentThreshold);
        }
        return mediaConfig;
    }

    /**
     * Blocks the calling thread for 200 ms once if the pending record is not there yet, then
     * checks again. toUid -1 means the peer id is taken from peerUidText.
     */
    private void setRtcMessageInvalid(long toUid, boolean invalid) {

        //延迟处理防止没获取到存入的消息
        if (VoipManager2.getPendingMessage() == null) {
            try {
                Thread.sleep(200L);
            } catch (Exception e) {
            }

        }
        RtcChatMessage message = (RtcChatMessage) VoipManager2.getPendingMessage();
        if (message != null) {
            message.setInvalid(invalid);
            if (toUid == -1L) {
                try {
                    message.touid = Long.parseLong(peerUidText);
                } catch (Exception e) {
                    AZusLog.d("VoipManager", e.toString());
                }
            } else {
                message.touid = toUid;
            }
        }

        MessageDao messageDao = DaoManager.getInstance().getMessageDao();
        if (messageDao != null) {
            messageDao.update(message);
        }
    }

    /**
     * Starts the engine only on the engine path, with an engine present, and only once per engine.
     * Otherwise an outgoing call joins the channel muted: this covers the channel path, a missing
     * engine, and an engine that has already started.
     */
    private void connectMedia(RTCMediaConfig mediaConfig, RTCVoiceCodecType codecType, String rtcOffer,
                              long relayRandKey, String aesKey, boolean isUseOffer) {

        if (VoipManager2.getCanCall() && rtcEngine != null && !engineStarted) {
            engineStarted = true;
            AZusLog.d("VoipManager", "connect  " + created + " " + isCaller + " ");

            if (mediaConfig != null) {
                // Levels outside -1 to 9 fall back to 0; for example 12 becomes 0 and 3 stays 3.
                streamType = mediaConfig.level;
                if (streamType < -1 || streamType > 9) {
                    streamType = 0;
                }
            }

            if (rtcOffer != null) {
                // The engine takes the opposite of isCaller as its first argument. Both branches
                // pass the same values except the offer, which is null in the second.
                rtcEngine.startCall(!isCaller, iceServers, codecType, mediaConfig, relayCandidates,
                        buildRelayAddresses(), rtcOffer, relayRandKey, aesKey, isUseOffer);
            } else {
                rtcEngine.startCall(!isCaller, iceServers, codecType, mediaConfig, relayCandidates,
                        buildRelayAddresses(), null, relayRandKey, aesKey, isUseOffer);
            }

            // 如果收到了消息，此时需要补发给RTC引擎
            List<RtcChatMessage> messages = getPendingMessages();
            if (messages != null) {
                for (RtcChatMessage rtcMessage : messages) {
                    rtcEngine.sendMessage(rtcMessage.getRtcMsg());
                }
            }

            // Clears every buffered bucket, not only the one just flushed.
            clearRtcMessages();
        } else if (!isIncoming) {
            joinCocoRoom(true);
        }
    }

    /**
     * If a live screen exists, it only shows a dialog and returns: the init-error dialog when
     * showInitError is set, otherwise the admin dialog for 2,000 ms. Only without a live screen
     * does it tear down the notification, play the hang-up tone, reset audio, restore normal mode
     * and turn Bluetooth SCO off.
     */
    private void hangUpCall(boolean showInitError, boolean negotiate) {
        VoipPingUtil.getInstance().stop();

        if (showInitError && callback != null && !callback.isDestroyed()) {
            callback.showInitErrorDialog(negotiate);
            return;
        }

        if (!showInitError && callback != null && !callback.isDestroyed()) {
            callback.showAdminDialog(true, 2000L);
            return;
        }

        // While the call is active and a reopen intent exists, the notification is cancelled after
        // one second instead of at once.
        if (hasPendingCall() && inCall) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    NotificationHelper.getInstance().cancelRunningVoipNotification();
                }
            }, 1000L);
        } else {
            NotificationHelper.getInstance().cancelRunningVoipNotification();
        }

        VoipManager2.stopPlayer();
        VoipManager2.playHangupTone(ApplicationHelper.getContext());
        resetAudio();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        VoipManager2.clearVoipActive();
    }

    /**
     * The views are those saved by startCall, which are null for voice calls.
     */
    private void createEngine() {
        rtcEngine = RtcEngineFactory.createWithViews(ApplicationHelper.getContext(),
                callListener, localView, remoteView);
    }

    /**
     * Caps the volume at half the maximum. In normal or ringtone mode it caps the ring stream,
     * otherwise the voice-call stream; for example, volume 12 of 15 becomes 7 through integer
     * division.
     */
    private void limitMediaVolume() {
        if (isHeadsetConnected()) {
            int mode = audioManager.getMode();
            int stream = AudioManager.STREAM_VOICE_CALL;

            if (mode != AudioManager.MODE_IN_COMMUNICATION
                    && (mode == AudioManager.MODE_NORMAL || mode == AudioManager.MODE_RINGTONE)) {
                stream = AudioManager.STREAM_RING;
            }

            int volVoice = audioManager.getStreamVolume(stream);
            int maxVolume = audioManager.getStreamMaxVolume(stream) / 2;

            if (volVoice > maxVolume) {
                audioManager.setStreamVolume(
                        stream,
                        maxVolume,
                        AudioManager.FLAG_ALLOW_RINGER_MODES);
            }

            limitVoiceVolume();
        }
    }

    /**
     * While a tone plays, the ring stream is also capped at half the maximum.
     */
    private void limitVoiceVolume() {
        if (VoipManager2.isPlayerPlaying()) {
            int stream = AudioManager.STREAM_RING;
            int volVoice = audioManager.getStreamVolume(stream);
            int maxVolume = audioManager.getStreamMaxVolume(stream) / 2;

            if (volVoice > maxVolume) {
                audioManager.setStreamVolume(
                        stream,
                        maxVolume,
                        AudioManager.FLAG_ALLOW_RINGER_MODES);
            }
        }
    }

    /**
     * Needs engine, Connected state and acceptance all at once. Both the Connected callback and
     * the accept paths call it, so audio starts exactly when the last condition holds.
     */
    private void enableVoice() {
        if (rtcEngine == null || !connected || !accepted) {
            return;
        }

        AZusLog.d("VoipManager", "enableVoice ");
        VoipManager2.stopPlayer();
        rtcEngine.setVoiceChannelEnabled(true);
    }

    /**
     * Runs on the executor so it stays ordered after any onMessage save still in flight.
     */
    private void clearPendingMessages() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                rtcMessagesByTime.clear();
            }
        });
    }

    /**
     * Stores every kept outbound message again on the executor; it reads user when it runs, not
     * when it is queued.
     */
    private void resendPendingMessages() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (Iterator<RtcChatMessage> iterator = rtcMessagesByTime.values().iterator();
                     iterator.hasNext(); ) {
                    RtcChatMessage rtcChatMessage = iterator.next();
                    VoipManager2.saveRtcMessage(rtcChatMessage, user.getUserId());
                }
            }
        });
    }

    private void sendTimeCountAction() {
        VoipManager2.saveRtcChatMessageWithStats(VoipManager2.getCanCall(), user.getUserId(),
                EVoipActionType.EVoipActionType_TimeCount
                        .getValue(), 0, callType, roomId, iceServers, "", created, isCaller, 0L,
                System.currentTimeMillis(), 0L);
    }

    /**
     * Returns unless the call is accepted and still active. If media is not up yet, it only tells
     * the screen to start ringing. Once media is up, the first call sets callId, starts the timer,
     * notifies the screen and registers the login receiver; later calls only restart the tick if
     * it is missing.
     */
    private void onMediaReady() {
        if (!accepted || !VoipManager2.getVoipActive()) {
            return;
        }

        if (!connected || !audioConnected) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onRingStart();
                    }
                }
            });
            return;
        }

        inCall = true;
        VoipManager2.stopPlayer();
        if (callId == 0L) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDisplayText(VoipManager2.formatDuration(0));
                }
            });

            // Server time, not device time, so this doubles as the timer origin for
            // getElapsedSeconds.
            callId = SessionManager.getInstance().getServerTime();
            VoipRunningTimer.getInstance().start(callId);
            if (callback != null) {
                callback.onCallStateChanged();
            }

            registerReceivers();
            // The first tick runs after 900 ms, just before the one-second cadence.
            handler.sendEmptyMessageDelayed(1, 900L);
        } else {
            if (!handler.hasMessages(1) && audioConnected) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Registered through LocalBroadcast, so only in-app broadcasts reach loginEventReceiver.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_loginserver_resuccess");
        filter.addAction("action_loginserver_success");
        filter.addAction("action_loginserver_loging");
        filter.addAction("action_network_off");
        filter.addAction("action_network_on");
        LocalBroadcast.register(loginEventReceiver, filter);
    }

    @SuppressLint("NewApi")
    private boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) return false;
        if (Build.VERSION.SDK_INT >= 14) {
            return (bluetoothAdapter.getProfileConnectionState(android.bluetooth.BluetoothProfile.HEADSET) == android.bluetooth.BluetoothProfile
                    .STATE_CONNECTED);
        } else {
            return isBluetoothScoAvailable(bluetoothAdapter);
        }
    }

    /**
     * Any broadcast other than a new outgoing call, such as PHONE_STATE, while telephony is not
     * idle ends this call. It marks interrupted, sends the end record and hangs up.
     */
    public class CallStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                int state = manager.getCallState();

                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    return;
                }

                interrupted = true;

                endCallNow();

                hangUp();
            }
        }
    }

    /**
     * Uses the admin-dialog branch of hangUpCall when a screen is attached, and full teardown
     * otherwise.
     */
    private void hangUp() {
        hangUpCall(false, false);
    }

    public String getCallTimeText() {
        return VoipManager2.formatDuration(VoipManager2.getElapsedSeconds(callId));
    }

    public int getCallDuration() {
        return VoipManager2.getElapsedSeconds(callId);
    }

    /**
     * Starts VoipPingUtil reporting with the current call identity. sendCallEndSignal, hangUpCall
     * and the end handlers stop it.
     */
    private void reportCallState() {

        VoipPingBean voipPingBean = new VoipPingBean();
        voipPingBean.created = created;
        voipPingBean.isCaller = isCaller;
        voipPingBean.roomId = roomId;
        voipPingBean.partUid = sessionId;
        voipPingBean.type = callType;

        VoipPingUtil.getInstance().start(voipPingBean);
    }

    /**
     * Applies a deferred switch to audio only if its room id and stamp match the call now known.
     * The room response handlers call it after they fill in roomId and created.
     */
    private void handlePendingEnd() {
        if (pendingEnd && pendingCreated == created && pendingRoomId.equals(roomId)) {
            callType = 0;
            if (callback != null) {
                callback.switchToAudio(false);
            }

            if (VoipManager2.getCanCall()) {
                rtcEngine.setCameraEnabled(false);
            }
        }
    }

    private void showDisplayText(String text) {
        if (callback != null) {
            callback.showStatus(text);
        }
    }

    private void onConnectFailed(boolean isIncoming) {
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls create a single
     * object.
     */
    public static VoipManager getInstance() {
        if (instance == null) {
            synchronized (VoipManager.class) {
                if (instance == null) {
                    instance = new VoipManager();
                }
            }
        }

        return instance;
    }

    /**
     * Refreshes localSeq so the sequence used to join matches the one onUserOnline compares
     * against.
     */
    private void joinCocoRoom(boolean muted) {
        updateCallKey();
        CocoVoiceManager.getInstance().joinChannel(signature, roomId, "", localSeq);
        CocoVoiceManager.getInstance().setLocalAudioMuted(muted);
    }

    public static void releaseInstance() {
        if (instance != null) {
            VoipManager2.removeListener(instance);
            instance.releaseEngine();
        }
    }

    /**
     * Called at the end of startCall; cleanup removes the listener and unregisters all three
     * receivers.
     */
    public void registerReceiversOnStart() {
        VoipManager2.addListener(this);
        phoneStateReceiver = new CallStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction("android.intent.action.PHONE_STATE");
        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        ApplicationHelper.getContext().registerReceiver(phoneStateReceiver,
                filter);
        ApplicationHelper.getContext().registerReceiver(headsetReceiver, headsetFilter);
        ApplicationHelper.getContext().registerReceiver(scoReceiver, new
                IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED));
    }

    /**
     * Restarts the 90-second connection timeout. Repeated calls push the deadline later instead of
     * stacking timers.
     */
    void scheduleTimeout() {
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
        }
        handler.sendEmptyMessageDelayed(3, CALL_TIME_OUT);
    }

    public boolean hasCallId() {
        return callId > 0L;
    }

    public boolean isInCall() {
        return inCall;
    }

    /**
     * Records the switch with the call's own stamp and callId; it needs user to be set.
     */
    public void switchToVoice() {
        callType = 0;
        VoipManager2.saveRtcChatMessageWithStats(VoipManager2.getCanCall(), user.getUserId(),
                EVoipActionType.EVoipActionType_SwitchToVoice
                        .getValue(), 0, callType, roomId, iceServers, "", created, isCaller, 0L,
                callId, 0L);
    }

    @Override
    public void onCallDismissed() {
        if (!VoipManager2.getVoipActive()) {
            return;
        }

        VoipManager2.saveRtcChatMessageWithQuality(VoipManager2.getCanCall(), user.getUserId(),
                EVoipActionType.EVoipActionType_Cancel.getValue(),
                -1, callType, roomId, iceServers, "", created, isCaller,
                System.currentTimeMillis(), callId, System.currentTimeMillis(), true, 0.0F);

        VoipManager2.clearVoipActive();
        if (callback != null && !callback.isDestroyed()) {
            callback.handleErrorCode(EErrorcode.TALKER_IS_BUSY.getValue());
        }
    }

    /**
     * Clears the listener before releasing, so callbacks from the released engine no longer reach
     * this manager. It does nothing on the channel path.
     */
    public void releaseEngine() {
        if (VoipManager2.getCanCall() && rtcEngine != null) {
            rtcEngine.setListener(null);
            rtcEngine.release();
            rtcEngine = null;
            engineStarted = false;
            connected = false;
        }
    }

    @Override
    public void onCallReady() {
        onCallDismissed();
    }

    /**
     * cleanup must run first: it reads callId, pendingCallId and isIncoming to persist the
     * duration or post a missed-call notice. resetState then clears the flags and locks.
     */
    public void resetAudio() {
        cleanup();
        resetState();
    }

    /**
     * The engine is created before the accepted check, so a repeated call still ensures one
     * exists. The first acceptance enables the microphone and voice and replays kept outbound
     * messages on the engine path, or unmutes the channel on the channel path.
     */
    public void onCallAccepted() {
        if (!VoipManager2.getVoipActive()) {
            return;
        }

        if (VoipManager2.getCanCall() && rtcEngine == null) {
            createEngine();
        }

        if (accepted) {
            return;
        }

        accepted = true;

        if (VoipManager2.getCanCall()) {
            rtcEngine.setMicrophoneEnabled(true);
            rtcEngine.hangUp();
            enableVoice();
            resendPendingMessages();
        } else {
            connected = true;
            CocoVoiceManager.getInstance().setLocalAudioMuted(false);
        }

        onMediaReady();
        reportCallState();
        VoipManager2.stopPlayer();
    }

    /**
     * Channel-path acceptance used by onUserOnline. It does nothing on the engine path or when
     * already accepted.
     */
    public void acceptWithoutEngine() {
        if (!VoipManager2.getVoipActive()) {
            return;
        }

        if (VoipManager2.getCanCall()) {
            return;
        }

        if (accepted) {
            return;
        }

        accepted = true;
        connected = true;
        CocoVoiceManager.getInstance().setLocalAudioMuted(false);
        onMediaReady();
        reportCallState();
        VoipManager2.stopPlayer();
    }

    @Override
    public void onCallCanceled() {
        AZusLog.d("VoipManager", "onResponseFail  ");
        if (callback != null && !callback.isDestroyed()) {
            callback.showAdminDialog(true, 2000L);
        }

    }

    @Override
    public void onVoiceSwitched() {
        if (callId != 0L) {
            VoipManager2.updateCallDuration(VoipManager2.getElapsedSeconds(callId));
            callId = 0L;
        }

        if (callback != null) {
            callback.finish();
        }

        NotificationHelper.getInstance().cancelRunningVoipNotification();
        resetAudio();
        VoipManager2.stopPlayer();
    }

    @Override
    public boolean isReadyForCall() {
        return terminated;
    }

    void onDisconnected() {
        hangUp();
    }

    /**
     * Acts only on the engine path, during a call, when the local address changed. An empty
     * address is stored but triggers nothing, so a later real address still counts as a change.
     */
    void onIpChanged() {
        if (!VoipManager2.getCanCall()) {
            return;
        }

        String ip = VoipManager2.getLocalIpAddresses();
        if (localIp.equals(ip)) {
            return;
        }

        if (!inCall) {
            return;
        }

        localIp = ip;

        if (localIp.equals("")) {
            return;
        }

        // Stops the ring and connection timeouts so they cannot end the call while the network
        // changes.
        handler.removeMessages(2);
        handler.removeMessages(3);
        AZusLog.d("VoipManager", "IP Changed.....+++++++ " + localIp);
        if (rtcEngine != null) {
            try {
                // Lets the running engine handle the network change itself
                rtcEngine.getHandler().sendEmptyMessage(1002);
                return;
            } catch (Exception e1) {
            }
        }

        // Without an engine, or if handing over failed, it rebuilds after one second: persists the
        // duration, replaces the engine, tells the screen the new address and attempt number, and
        // sends the call request again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callId != 0L) {
                    VoipManager2.updateCallDuration(VoipManager2.getElapsedSeconds(callId));
                }

                releaseEngine();

                if (callback != null) {
                    callback.onStateChanged(localIp, attempt);
                }

                attempt++;
                rtcEngine = RtcEngineFactory.create(
                        ApplicationHelper.getContext(), callListener);
                rtcEngine.setMicrophoneEnabled(true);
                rtcEngine.hangUp();
                if (user.getUserId() != -1L) {
                    VoipManager2.sendCallRequest(callType, HelperFunc.getCurrentUserId(), user.getUserId());
                }
            }
        }, 1000L);
    }

    /**
     * Returns null rather than an empty array when there are no candidates; otherwise one parsed
     * address per candidate, in order.
     */
    public InetSocketAddress[] buildRelayAddresses() {

        if (relayCandidates == null || relayCandidates.isEmpty()) {
            return null;
        }

        InetSocketAddress[] list = new InetSocketAddress[relayCandidates.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = CandidatePolicy.parseCandidateAddress(relayCandidates
                    .get(i));
        }

        return list;
    }

    void clearRtcMessages() {
        synchronized (this) {
            pendingMessages.clear();
        }
    }

    /**
     * Looks up the bucket for sessionId and created. It returns a copy so callers can iterate
     * without holding the lock, or null when nothing is buffered.
     */
    List<RtcChatMessage> getPendingMessages() {
        String key = buildMessageKey(sessionId, created);

        synchronized (this) {
            List<RtcChatMessage> messages = pendingMessages.get(key);
            return messages != null ? new ArrayList<RtcChatMessage>(messages) : null;
        }
    }

    public boolean isAccepted() {
        return accepted;
    }

    /**
     * Treats the local side as having left, which clears localAccepted and restarts the connection
     * timeout while in a channel call.
     */
    public void retryConnect() {
        onPeerCancel(localSeq);
    }

    public void updateCallKey() {
        // The key is truncated to an int. It must match the sequence compared in onUserOnline
        // and onPeerCancel.
        localSeq = (int) HelperFunc.getCurrentUserId();
    }

    public String getSignature() {
        return signature;
    }

    public boolean isTimerRunning() {
        return timerRunning;
    }

    /**
     * Plain concatenation without a separator; for example, uid 12 with stamp 345 gives "12345".
     */
    String buildMessageKey(long fromUid, long created) {
        return "" + fromUid + created;
    }

    /**
     * Forwards the signal level from onAudioLevel to the screen.
     */
    public void notifyCallStatus(int status) {
        if (callback != null) {
            callback.onPeerStatus(status);
        }
    }

    @Override
    public void onCallStateChanged(int code, long handledTotal) {
        if (code < 10) {
            endCallNow();
        }

        if (code == 4) {
            VoipManager2.stopPlayer();
            releaseEngine();
            VoipManager2.playDialInvalidTone(ApplicationHelper.getContext(), ringtoneCompletion);
            setRtcMessageInvalid(-1L, true);
            return;
        }

        if (code != 3) {
            handler.removeMessages(4);
            if (callback != null) {
                callback.showVersionTooOld(code, handledTotal);
            }
        }
    }

    @Override
    public void onCallInfoUpdated(final int code, long created, final String roomId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (terminated) {
                    return;
                }

                if (VoipManager.this.roomId.equals(roomId)) {
                    VoipPingUtil.getInstance().stop();
                    sendCallEndSignal(false);
                    if (!isIncoming && code != 0) {
                        if (callback != null && !callback.isDestroyed()) {
                            callback.handleBalanceError(code);
                        } else {
                            hangUpCall(false, false);
                        }
                    } else {
                        if (isIncoming && code == 1 && callback != null && !callback.isDestroyed()) {
                            callback.setMoneyNotEnough(true);
                        }

                        hangUpCall(false, false);
                    }
                }
            }
        });
    }

    @Override
    public void onCallConnected(long linkId, int reason) {
        if (created != linkId) {
            return;
        }

        showNetError(reason);

        if (callback != null && !callback.isDestroyed()) {
            callback.showAdminDialog(true, 2000L);
        }
    }

    /**
     * The notification shows the elapsed time once the call runs, otherwise the calling text, and
     * the peer's nickname or else the numeric id. It persists the duration and schedules itself
     * again through message 6.
     */
    public void showIncomingNotification(Intent rtcIntent) {
        if (!VoipManager2.getVoipActive()) {
            return;
        }

        handler.removeMessages(6);
        rtcIntent.putExtra("fromNotification", true);
        String time = inCall && callId != 0L ? VoipManager2.formatDuration(VoipManager2.getElapsedSeconds
                (callId)) :
                ApplicationHelper.getContext().getString(R.string.phone_verification_call_calling);

        this.pendingIntent = rtcIntent;

        String name = "";
        String callerName = user.getNickName();
        if (!TextUtils.isEmpty(callerName)) {
            name = callerName;
        } else {
            name = "" + user.getUserId();
        }

        NotificationHelper.getInstance().showRunningVoipNotification(name, rtcIntent, time);
        if (callId > 0L) {
            VoipManager2.updateCallDuration(VoipManager2.getElapsedSeconds(callId));
        }

        handler.sendEmptyMessageDelayed(6, 1000L);
    }

    /**
     * Acts only with an engine present; the view arguments are not used here.
     */
    public void attachVideoViews(ViewGroup localView, ViewGroup remoteView) {
        if (rtcEngine == null) {
            return;
        }

        rtcEngine.switchCamera();
    }

    @Override
    public void onAgoraCallResponse(final SendAgoraCallChatRoomResponse response) {
        generateCallSignature(response.vendorkey, response.signkey, response.room_id,
                response.aeskey);

        // The screen joins the room on onIncomingStart, so the room is taken first.
        roomId = response.room_id;
        if (response.caller != null) {
            isCaller = response.caller;
        }
        if (response.created != null) {
            created = response.created;
        }

        if (callback != null) {
            callback.onIncomingStart();
        } else {
            CocoVoiceManager.getInstance().updateChannelKey(signature, null);
        }

        joinCocoRoom(true);
        handlePendingEnd();
    }

    @Override
    public void onRtcCallResponse(final SendRTCCallChatRoomResponse response) {
        if (VoipManager2.getCanCall() && rtcEngine == null) {
            createEngine();
        }

        List<IceServerPB> iceServerPBs = response.ice_server;
        if (iceServerPBs != null) {
            List<IceServerBolb> iceServers = new ArrayList<>();
            for (IceServerPB iceServerPB : iceServerPBs) {
                IceServerBolb iceServerBolb = new IceServerBolb();
                iceServerBolb.uri = iceServerPB.uri;
                iceServerBolb.username = iceServerPB.username;
                iceServerBolb.password = iceServerPB.password;
                iceServers.add(iceServerBolb);
            }

            this.iceServers = iceServers;
        }

        this.relayCandidates = response.relayservercandidate;
        this.roomId = "" + response.room_id;
        if (response.caller != null) {
            this.isCaller = response.caller;
        }

        long relayRandKey = 0L;
        if (response.created != null) {
            // A different non-zero stamp means a new room for this call, so the engine is rebuilt
            // before connectMedia starts it.
            if (created != 0L && created != response.created.longValue()) {
                AZusLog.d("VoipManager", "onResponseSuccess ++++++++++++++++++++++++++" + created
                        + " " + response.created);
                if (VoipManager2.getCanCall()) {
                    releaseEngine();
                    rtcEngine = RtcEngineFactory.create
                            (ApplicationHelper.getContext(), callListener);
                }
            }

            created = response.created;
        }

        AZusLog.d("VoipManager", "onResponseSuccess " + created + " " + isCaller + " ");
        if (response.useoffer == null) {
            AZusLog.e("VoipManager", "useoffer == null");
        }

        RTCMediaConfig mediaConfig;
        RTCVoiceCodecType codecType;
        String rtcOffer = null;

        if (response.videoparameter != null) {
            mediaConfig = buildRtcVideoConfig(response);

            // The codec is chosen by its ordinal, so an index outside the enum throws
            // ArrayIndexOutOfBoundsException. Without video parameters the codec is always ISAC.
            codecType = RTCVoiceCodecType.values()[response.voicecodetype.intValue()];

            // The offer is used only when useoffer is explicitly true; null or false leaves it
            // null.
            if (response.useoffer != null && response.useoffer) {
                rtcOffer = response.rtcoffer;
            }

            if (response.relayrandkey != null) {
                relayRandKey = response.relayrandkey;
            }
        } else {
            mediaConfig = buildRtcVideoConfig(response);
            codecType = RTCVoiceCodecType.RTCVoiceCodecType_ISAC;

            if (response.useoffer != null && response.useoffer) {
                rtcOffer = response.rtcoffer;
            }

            if (response.relayrandkey != null) {
                relayRandKey = response.relayrandkey;
            }
        }

        connectMedia(mediaConfig, codecType, rtcOffer, relayRandKey, response.aeskey, false);
        handlePendingEnd();
    }

    /**
     * A screen attached mid-call immediately shows the current elapsed time.
     */
    public void attachUi(BaseVoipActivity callback) {
        this.callback = callback;
        if (this.callback != null && inCall) {
            this.callback.showStatus(VoipManager2.formatDuration(VoipManager2.getElapsedSeconds(callId)));
        }
    }

    /**
     * Ignored after release. The key is built only when a vendor key is given, and the callee
     * argument is stored in isCaller as it stands.
     */
    public void applyRoomInfo(RtcBlobHolder holder, String myRoomId, boolean callee, long
            createdVal, String signatureVendorKey, String signatureSignKey, String signatureAesKey) {
        if (released) {
            return;
        }

        if (signatureVendorKey != null) {
            generateCallSignature(signatureVendorKey, signatureSignKey, myRoomId,
                    signatureAesKey);
        }

        iceServers = holder.getIceServers();
        relayCandidates = holder.getRelayCandidates();

        this.roomId = myRoomId;
        this.isCaller = callee;
        this.created = createdVal;
    }

    /**
     * Engine path only. It appends under the lock to the bucket for the sender and room stamp,
     * creating the bucket on first use; duplicates are kept.
     */
    public void addRtcMessage(RtcChatMessage msg) {
        if (!VoipManager2.getCanCall()) {
            return;
        }

        // 云通话消息，存起来
        String key = buildMessageKey(msg.getFromuid(), msg.getCreated());

        synchronized (this) {
            List<RtcChatMessage> messages = pendingMessages.get(key);

            if (messages == null) {
                messages = new ArrayList<>();
                pendingMessages.put(key, messages);
            }

            messages.add(msg);
        }
    }

    @Override
    public void onMessageReceived(String message) {
        AZusLog.d("VoipManager", "onRTCMessage " + message);
        if (rtcEngine == null) {
            return;
        }

        // 1 要把收到的消息转发给RTC引擎
        rtcEngine.sendMessage(message);

        // 2 看看有没有挂起的消息, 有一起转发
        List<RtcChatMessage> messages = getPendingMessages();
        if (messages != null) {
            for (RtcChatMessage msg : messages) {
                rtcEngine.sendMessage(msg.getRtcMsg());
            }
        }

        // 3 清理掉所有消息
        clearRtcMessages();
    }

    @Override
    public void onRoomEnded(String roomId, long room, boolean connected) {
        if (room == 0L) {
            if (!this.roomId.equals(roomId)) {
                return;
            }
        } else {
            if (created != room) {
                return;
            }
        }

        if (!VoipManager2.getVoipActive()) {
            return;
        }

        // An unanswered incoming voice call was ringing on the speaker, so routing goes back to
        // the earpiece before teardown.
        if (isIncoming && !inCall && callType == 0) {
            routeToEarpiece();
        }

        AZusLog.e("voiplog", "处理挂断消息 roomId = " + this.roomId + " created = " + this.created +
                " fromid = " + user.getUserId());

        if (isIncoming || inCall) {
            hangUpCall(!connected, connected);
        } else {
            onDisconnected();
        }

        VoipManager2.clearVoipActive();
    }

    @Override
    public void onAgoraCallStarted(String roomId, long handledTotal, boolean isCaller, String
            vendorKey, String signKey, String aesKey) {
        generateCallSignature(vendorKey, signKey, roomId, aesKey);

        this.roomId = roomId;
        this.isCaller = isCaller;
        this.created = handledTotal;
        AZusLog.d("VoipManager", "updateAgoraCall " + handledTotal + " " + this.isCaller + " ");

        if (!isIncoming) {
            accepted = false;
            VoipManager2.stopPlayer();
            onPeerAccepted(roomId, handledTotal, false);
        }

        // Only an already pending ring timeout is re-armed, for 120,000 ms, so a call without one
        // does not gain one.
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 1000 * 120);
        }

        // 自动接受
        if (!isIncoming) {
            VoipManager2.stopPlayer();
            accepted = true;
            onMediaReady();

            VoipManager2.saveRtcChatMessageWithStats(VoipManager2.getCanCall(), user.getUserId(),
                    EVoipActionType.EVoipActionType_Accept
                            .getValue(), -1, callType, roomId, iceServers, "", handledTotal, this.isCaller,
                    System.currentTimeMillis(), callId, System.currentTimeMillis());

            if (callback != null) {
                callback.onCallAnswered();
            }

            VoipManager2.updateCallDuration(0);
        } else {
            onMediaReady();
        }

        CocoVoiceManager.getInstance().leaveChannel();
        CocoVoiceManager.getInstance().joinChannel(signature, roomId, "", (int) HelperFunc.getCurrentUserId());
        CocoVoiceManager.getInstance().setLocalAudioMuted(false);
        reportCallState();
    }

    @Override
    public void onCallStatusChanged(String roomId, long room, boolean audio, boolean stopVideo) {
        if (stopVideo) {
            switchToVoice();
            return;
        }

        if (room == 0L) {
            if (!this.roomId.equals(roomId)) {
                return;
            }
        } else {
            if (created == 0L) {
                pendingEnd = true;
                pendingCreated = room;
                pendingRoomId = roomId;
                return;
            } else if (created != room) {
                return;
            }
        }

        callType = 0;

        if (callback != null) {
            callback.switchToAudio(audio);
        } else {
            // With no screen, the room stamp is stored so the switch can be shown later.
            VoipManager2.putRoomTimestamp(this.roomId, room);
        }

        if (VoipManager2.getCanCall()) {
            rtcEngine.setCameraEnabled(false);
        }
    }

    /**
     * The AES key is set before key generation and regardless of its outcome. On failure the error
     * is logged and signature keeps its previous value.
     */
    public void generateCallSignature(String vendorKey, String signKey, String roomName, String
            aesKey) {
        AgoraHelp.safeSetAesKey(aesKey);
        try {
            // The key timestamp is server time in seconds, and the salt is a random value in 0 to
            // 99,999,999.
            signature = DynamicKeyUtil.generateDynamicKey(vendorKey, signKey,
                    roomName, (int) (SessionManager.getInstance().getServerTime() / 1000L), random
                            .nextInt(100000000));
        } catch (Exception e) {
            AZusLog.e("VoipManager", e);
        }
    }

    /**
     * Toggles only when the current route differs, so repeated calls are harmless.
     */
    public void setSpeakerOn(boolean on) {
        if (isSpeakerOn() != on) {
            toggleSpeakerRoute();
        }
    }

    /**
     * callType is stored even when released. Incoming calls use ringtone mode on the speaker;
     * outgoing calls use communication mode (normal before Honeycomb) on the earpiece. Both cap
     * the volume when a wired headset is in.
     */
    public void applyCallInfo(boolean isIncoming, int callType) {
        long startTime = System.currentTimeMillis();
        this.callType = callType;
        if (this.released) {
            return;
        }

        speakerSwitched = false;

        AudioManager am = this.audioManager;
        this.isIncoming = isIncoming;
        AZusLog.d("VoipManager", "initAudioModel1 " + (System.currentTimeMillis() - startTime));
        if (!this.isIncoming) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                am.setMode(AudioManager.MODE_NORMAL);
            }
        } else {
            am.setMode(AudioManager.MODE_RINGTONE);
        }

        AZusLog.d("VoipManager", "initAudioModel2 " + (System.currentTimeMillis() - startTime));
        if (this.isIncoming) {
            routeToSpeaker();
            if (isHeadsetConnected()) {
                limitMediaVolume();
            }
        } else {
            routeToEarpiece();

            AZusLog.d("VoipManager", "initAudioModel3 " + (System.currentTimeMillis() - startTime));
            if (isHeadsetConnected()) {
                limitMediaVolume();
            }

            AZusLog.d("VoipManager", "initAudioModel4 " + (System.currentTimeMillis() -
                    startTime));
        }

        // After 300 ms, an outgoing call with a Bluetooth headset turns on SCO. enableAudioRoute
        // then starts the ring or dial tone once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VoipManager2.stopPlayer();
                if (!VoipManager.this.isIncoming && isBluetoothHeadsetConnected()) {
                    VoipManager.this.audioManager.startBluetoothSco();
                    VoipManager.this.audioManager.setBluetoothScoOn(true);
                }
                VoipManager.getInstance().enableAudioRoute();
            }
        }, 300L);

        AZusLog.d("VoipManager", "initAudioModel5 " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Returns if released or no call is active. It keeps views only for video, takes the locks and
     * records the address baseline. An incoming call connects media with the given parameters; an
     * outgoing call binds its pending record and sends the request unless the peer id is -1.
     */
    public void startCall(boolean video, UserModel user, ViewGroup localView, ViewGroup remoteView,
                          RTCMediaConfig mediaConfig, RTCVoiceCodecType codecType, String rtcOffer, long
                                  relayRandKey, String aesKey, boolean isUseOffer) {
        timerRunning = false;

        if (this.released || !VoipManager2.getVoipActive()) {
            return;
        }

        if (callType == 0) {
            this.localView = null;
            this.remoteView = null;
        } else {
            this.localView = localView;
            this.remoteView = remoteView;
        }

        acquireWakeLocks();
        localIp = VoipManager2.getLocalIpAddresses();

        // Only video calls create the engine here; voice calls get it from onRtcCallResponse or
        // onCallAccepted.
        if (video && VoipManager2.getCanCall() && rtcEngine == null) {
            createEngine();
        }

        this.user = user;
        interrupted = false;
        retryLimit = 10;
        attempt = 1;
        if (isIncoming) {
            connectMedia(mediaConfig, codecType, rtcOffer, relayRandKey, aesKey, isUseOffer);
        } else {
            // 绑定消息
            VoipManager2.initPendingMessage(this.user.getUserId(), 0, -1, this.callType, roomId,
                    iceServers);

            if (this.user.getUserId() != -1L) {
                VoipManager2.sendCallRequest(this.callType, HelperFunc.getCurrentUserId(), this.user.getUserId());
            }
        }
        handler.removeMessages(3);
        // Ring timeout of 120,000 ms; starting it also clears any leftover connection timeout.
        handler.sendEmptyMessageDelayed(2, CALL_TIME_OUT + 30 * 1000);
        registerReceiversOnStart();
    }

    public boolean hasPendingCall() {
        return VoipManager2.getVoipActive() && pendingIntent != null;
    }

    /**
     * Returns false with a Bluetooth headset so the system handles the key. While a tone plays,
     * incoming calls adjust the ring stream and outgoing calls adjust the voice-call stream;
     * otherwise streamType is adjusted. Back returns true so it counts as handled.
     */
    public boolean onVolumeKey(int keyCode, KeyEvent event) {
        if (isBluetoothHeadsetConnected()) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (VoipManager2.isPlayerPlaying()) {
                    if (isIncoming) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_RING,
                                AudioManager.ADJUST_RAISE,
                                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
                    } else {
                        if (VoipManager2.isI9300Device) {
                            // Steps the ring stream up only while below the maximum; for example,
                            // 7 of 7 gives 8, which is skipped.
                            int v = audioManager.getStreamVolume(AudioManager.STREAM_RING) + 1;
                            int maxV = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

                            if (v <= maxV) {
                                audioManager.setStreamVolume(AudioManager.STREAM_RING,
                                        v, AudioManager.FLAG_ALLOW_RINGER_MODES);
                            }
                        }

                        audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                                AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    }
                } else {
                    audioManager.adjustStreamVolume(streamType,
                            AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (VoipManager2.isPlayerPlaying()) {
                    if (isIncoming) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_RING,
                                AudioManager.ADJUST_LOWER,
                                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
                    } else {
                        if (VoipManager2.isI9300Device) {
                            // Steps down only while the result stays above 0; for example, 1 gives
                            // 0, which is skipped.
                            int v = audioManager.getStreamVolume(AudioManager.STREAM_RING) - 1;

                            if (v > 0) {
                                audioManager.setStreamVolume(AudioManager.STREAM_RING,
                                        v, AudioManager.FLAG_ALLOW_RINGER_MODES);
                            }
                        }

                        audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                                AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    }
                } else {
                    audioManager.adjustStreamVolume(streamType,
                            AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }

                return true;
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return false;
        }
    }

    /**
     * Requires an enabled adapter with at least one bonded audio-capable, wearable headset, car
     * audio or hands-free device, and SCO available off-call.
     */
    public boolean isBluetoothScoAvailable(BluetoothAdapter bluetoothAdapter) {
        if (bluetoothAdapter == null) {
            return false;
        }

        boolean headsetFound = false;

        if (bluetoothAdapter.isEnabled()) {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                BluetoothClass bluetoothClass = device.getBluetoothClass();
                if (bluetoothClass != null) {
                    int deviceClass = bluetoothClass.getDeviceClass();

                    if (bluetoothClass.hasService(BluetoothClass.Service.AUDIO) ||
                            deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET ||
                            deviceClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO ||
                            deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE) {
                        headsetFound = true;
                        break;
                    }
                }
            }
        }

        return headsetFound && audioManager.isBluetoothScoAvailableOffCall();
    }

    public boolean resumeCallActivity(Context context) {
        if (pendingIntent != null) {
            context.startActivity(pendingIntent);
            return true;
        } else {
            return false;
        }
    }

    public void pauseVideo() {
        if (VoipManager2.getCanCall() && rtcEngine != null) {
            rtcEngine.resume();
        }
    }

    public void showNetError(final int reason) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HelperFunc.makeToast(ApplicationHelper.getContext(), ApplicationHelper.getContext().getString(R.string.pixy_common_neterror) + "(" + reason +
                            ")", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Clears only when the same screen detaches, so a closing older screen cannot clear a newer
     * one.
     */
    public void detachUi(BaseVoipActivity callback) {
        if (this.callback != null && this.callback.equals(callback)) {
            this.callback = null;
        }
    }

    @Override
    public void onPeerAccepted(String roomId, long room, boolean success) {
        if (success) {
            VoipManager2.saveRtcChatMessageWithStats(VoipManager2.getCanCall(), user.getUserId(),
                    EVoipActionType.EVoipActionType_Accept
                            .getValue(), -1, callType, roomId, iceServers, "", created, isCaller,
                    System.currentTimeMillis(), callId, System.currentTimeMillis());
        }

        onCallAccepted();
    }

    /**
     * Stops the timer, ring and connection timeouts before recording. An active call saves action
     * 4 with its duration, or -1 if the timer never started; otherwise it saves a cancel. Either
     * record includes the engine volume when available, else 0.
     */
    public void sendCallEndSignal(boolean lowBalance) {
        if (isIncoming && !inCall && callType == 0) {
            routeToEarpiece();
        }

        VoipPingUtil.getInstance().stop();

        handler.removeMessages(2);
        handler.removeMessages(1);
        handler.removeMessages(3);

        if (inCall) {
            int duration = callId != 0L ? VoipManager2.getElapsedSeconds(callId) : -1;

            VoipManager2.saveRtcChatMessageWithQuality(VoipManager2.getCanCall(), user.getUserId(),
                    4, duration,
                    callType, roomId, iceServers, "", created, isCaller, System.currentTimeMillis(),
                    callId, System.currentTimeMillis(), lowBalance, VoipManager2.getCanCall() &&
                            rtcEngine != null ? rtcEngine.getVolume() : 0.0F);
            AZusLog.e("voiplog", "发送挂断消息 roomId = " + roomId + " created = " + created + " toid = "
                    + user.getUserId());
        } else {
            VoipManager2.saveRtcChatMessageWithQuality(VoipManager2.getCanCall(), user.getUserId(),
                    EVoipActionType.EVoipActionType_Cancel.getValue(),
                    -1, callType, roomId, iceServers, "", created, isCaller,
                    System.currentTimeMillis(), callId, System.currentTimeMillis(), lowBalance,
                    VoipManager2.getCanCall() && rtcEngine != null ? rtcEngine.getVolume() : 0.0F);

            AZusLog.e("voiplog", "发送取消消息 roomId = " + roomId + " created = " + created +
                    " toid = " + user.getUserId());
        }
    }

    /**
     * The duration is persisted on a new thread, and only for an active call with a timer.
     */
    public void stopCallAndSave() {
        if (VoipManager2.getCanCall() && rtcEngine != null) {
            rtcEngine.pause();
        }

        if (inCall && callId != 0L) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VoipManager2.updateCallDuration(VoipManager2.getElapsedSeconds(callId));
                }
            }).start();
        }
    }

    /**
     * Channel path only, on the main thread. The own sequence marks local acceptance; any other
     * sequence is taken as the peer, unmutes, accepts and starts media.
     */
    public void onUserOnline(final int remoteSeq) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (VoipManager2.getVoipActive() && !VoipManager2.getCanCall()) {
                    if (remoteSeq == localSeq) {
                        localAccepted = true;
                    } else {
                        VoipManager.this.remoteSeq = remoteSeq;
                        CocoVoiceManager.getInstance().setLocalAudioMuted(false);
                        remoteAccepted = true;
                        audioConnected = true;
                        acceptWithoutEngine();
                        onMediaReady();
                    }

                    if (remoteAccepted && localAccepted) {
                        handler.removeMessages(3);
                    }
                }
            }
        });
    }

    /**
     * Channel path, active calls only. A sequence matching neither side is ignored; otherwise that
     * side is marked gone and the connection timeout restarts.
     */
    public void onPeerCancel(final int seq) {
        if (VoipManager2.getVoipActive() && !VoipManager2.getCanCall() && inCall) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (seq == localSeq) {
                        localAccepted = false;
                    } else if (seq == remoteSeq) {
                        remoteAccepted = false;
                    } else {
                        return;
                    }

                    scheduleTimeout();
                }
            });
        }
    }

    /**
     * The error is tracked at once as type 3. Code 1021 ends a channel-path call with the
     * init-error dialog, and code 1003 is forwarded to the screen.
     */
    public void onCallError(final int errorCode) {
        if (!VoipManager2.getVoipActive()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (terminated) {
                    return;
                }

                if (errorCode == 1021) {
                    if (VoipManager2.getCanCall() || !VoipManager2.getVoipActive()) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendCallEndSignal(false);
                            hangUpCall(true, true);
                        }
                    });
                } else if (errorCode == 1003 && callback != null) {
                    callback.onVoipUpdate(errorCode);
                }
            }
        });

        reportError(3, errorCode);
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    public void onCallFinished(final int errorType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (terminated) {
                    return;
                }

                VoipPingUtil.getInstance().stop();
                sendCallEndSignal(false);
                if (callback != null && !callback.isDestroyed()) {
                    callback.handleErrorCode(errorType);
                } else {
                    hangUpCall(false, false);
                }
            }
        });
    }

    public boolean isHeadsetConnected() {
        return audioManager.isWiredHeadsetOn();
    }

    /**
     * On the engine path it needs an engine. The channel path starts the connection timeout, which
     * onUserOnline cancels once both sides are in, and incoming calls join unmuted.
     */
    public void acceptCall() {
        if (VoipManager2.getCanCall() && rtcEngine == null) {
            return;
        }

        accepted = true;
        connected = true;
        if (VoipManager2.getCanCall()) {
            rtcEngine.setMicrophoneEnabled(true);
            rtcEngine.accept();
            enableVoice();
        } else {
            scheduleTimeout();
            connected = true;

            if (isIncoming) {
                joinCocoRoom(false);
            }
        }

        onMediaReady();

        // Without any headset, video goes to the speaker and voice to the earpiece; with a headset
        // it goes to the earpiece path. Communication mode is set either way, or normal mode
        // before API 11.
        if (!isBluetoothHeadsetConnected() && !isHeadsetConnected()) {
            if (callType == 1) {
                routeToSpeaker();
            } else {
                routeToEarpiece();
            }

            if (Build.VERSION.SDK_INT < 11) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } else {
            routeToEarpiece();

            if (Build.VERSION.SDK_INT < 11) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }

        if (isBluetoothHeadsetConnected()) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        }

        // Remembers the resulting route so message 7 can restore it after a headset unplug.
        speakerOn = audioManager.isSpeakerphoneOn();
        VoipManager2.updateCallDuration(0);

        VoipManager2.saveRtcChatMessageWithStats(VoipManager2.getCanCall(), user.getUserId(),
                EVoipActionType.EVoipActionType_Accept.getValue(), -1,
                callType, roomId, iceServers, "", created, isCaller, System.currentTimeMillis(),
                callId, System.currentTimeMillis());

        sendTimeCountAction();
        reportCallState();
        if (callType == 1) {
            LocalBroadcast.send(new Intent("action_videocall_accept"));
        }
    }

    /**
     * Used when switching to the speaker mid-call.
     */
    void maximizeVoiceVolume() {
        int stream = AudioManager.STREAM_VOICE_CALL;
        int maxVolume = audioManager.getStreamMaxVolume(stream);

        audioManager.setStreamVolume(
                stream,
                maxVolume,
                AudioManager.FLAG_ALLOW_RINGER_MODES);
    }

    /**
     * Changes both the system route and, on the channel path, the channel engine's own speaker
     * flag.
     */
    public void routeToSpeaker() {
        audioManager.setSpeakerphoneOn(true);
        if (!VoipManager2.getCanCall() && CocoVoiceManager.getInstance().getRtcEngine() != null) {
            CocoVoiceManager.getInstance().getRtcEngine().setEnableSpeakerphone(true);
        }
    }

    /**
     * Stops the one-second notification refresh loop.
     */
    public void cancelPendingRing() {
        handler.removeMessages(MSG_SHOW_MISS_CALL_VIEW);
    }

    public void routeToEarpiece() {
        if (isSpeakerOn()) {
            audioManager.setSpeakerphoneOn(false);
        }
        if (!VoipManager2.getCanCall() && CocoVoiceManager.getInstance().getRtcEngine() != null) {
            CocoVoiceManager.getInstance().getRtcEngine().setEnableSpeakerphone(false);
        }
    }

    public void stopBluetoothSco() {
        if (isBluetoothHeadsetConnected()) {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
        }
    }

    public void startBluetoothSco() {
        if (isBluetoothHeadsetConnected()) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        }
    }

    /**
     * On the channel path only. After a user toggle, the engine follows the system speaker state;
     * without one, audio is forced to the earpiece.
     */
    public void refreshSpeaker() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (VoipManager2.getVoipActive() && !VoipManager2.getCanCall()) {
                    if (speakerSwitched) {
                        if (CocoVoiceManager.getInstance().getRtcEngine() != null) {
                            CocoVoiceManager.getInstance().getRtcEngine().setEnableSpeakerphone(
                                    isSpeakerOn());
                        }
                    } else {
                        routeToEarpiece();
                    }
                }
            }
        });
    }

    public boolean isSpeakerOn() {
        return audioManager.isSpeakerphoneOn();
    }

    /**
     * Pauses the tone while switching. Speaker to earpiece also starts SCO when Bluetooth is
     * present; earpiece to speaker stops SCO and raises the voice volume to its maximum during a
     * call.
     */
    public void toggleSpeakerRoute() {
        VoipManager2.pausePlayer();
        speakerSwitched = true;

        if (isSpeakerOn()) {
            startBluetoothSco();
            routeToEarpiece();
        } else {
            stopBluetoothSco();
            routeToSpeaker();

            if (inCall) {
                maximizeVoiceVolume();
            }
        }

        VoipManager2.resumePlayer();
        speakerOn = audioManager.isSpeakerphoneOn();
    }

    /**
     * Applies the current micEnabled value, so callers set that field first.
     */
    public void toggleMic() {
        if (VoipManager2.getCanCall() && rtcEngine != null) {
            rtcEngine.setMicrophoneEnabled(micEnabled);
        } else if (!VoipManager2.getCanCall()) {
            CocoVoiceManager.getInstance().getRtcEngine().muteLocalAudioStream(!micEnabled);
        }
    }

    /**
     * Sends the end record with the lowBalance flag set.
     */
    public void endCallNow() {
        sendCallEndSignal(true);
    }

    /**
     * Leaving the channel runs on its own thread so it does not block the caller. It then releases
     * the engine and views, stops timers, resets call fields, and posts a missed-call notice for
     * an incoming call that never timed and whose record has a negative duration. Otherwise it
     * persists whichever timer ran.
     */
    public void cleanup() {
        if (!VoipManager2.getCanCall()) {
            AgoraHelp.safeSetAesKey(null);
            new Thread() {
                @Override
                public void run() {
                    CocoVoiceManager.getInstance().leaveChannel();
                }
            }.start();
        }

        VoipRunningTimer.getInstance().stop();
        VoipManager2.clearVoipActive();

        try {
            if (rtcEngine != null) {
                rtcEngine.setListener(null);
                rtcEngine.release();
                rtcEngine = null;
            }
        } catch (Exception e) {
        }

        try {
            if (localView != null) {
                localView.removeAllViews();
                localView = null;
            }
            if (remoteView != null) {
                remoteView.removeAllViews();
                remoteView = null;
            }
        } catch (Exception e) {
        }
        LocalBroadcast.send(new Intent("ACTION_BACKGROUD_VOIP_END"));
        LocalBroadcast.unregister(loginEventReceiver);

        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);

        accepted = false;
        inCall = false;
        interrupted = false;
        roomId = "0";
        created = 0L;
        localSeq = 0;
        remoteSeq = 0;
        retryLimit = 0;
        signalLevel = -1;
        signalToastShown = false;
        audioConnected = false;
        pendingEnd = false;
        pendingRoomId = "";
        pendingCreated = 0L;
        streamType = 0;
        clearPendingMessages();

        if (callId == 0L && pendingCallId == 0L) {
            if (VoipManager2.getPendingMessage() != null) {
                RtcChatMessage msg = (RtcChatMessage) VoipManager2.getPendingMessage();
                if (msg.getDuration() < 0 && isIncoming) {
                    NotificationHelper.getInstance().showMissedCallNotification(msg, false);
                }
            }
        } else if (callId != 0L) {
            VoipManager2.updateCallDuration(VoipManager2.getElapsedSeconds(callId));
            callId = 0L;
        } else {
            VoipManager2.updateCallDuration(VoipManager2.getElapsedSeconds(pendingCallId));
            pendingCallId = 0L;
        }

        VoipManager2.clearHandledMessages();
        VoipManager2.removeListener(this);
        try {
            ApplicationHelper.getContext().unregisterReceiver(phoneStateReceiver);
            ApplicationHelper.getContext().unregisterReceiver(headsetReceiver);
            ApplicationHelper.getContext().unregisterReceiver(scoReceiver);
        } catch (Exception e) {
            AZusLog.d("VoipManager", e.toString());
        }
        DaoNotifier.notifyChanged();
    }

    /**
     * Returns the manager to idle: clears release flags, the notification loop and the reopen
     * intent, frees locks and resets one-shot flags.
     */
    public void resetState() {
        released = false;
        terminated = false;

        handler.removeMessages(MSG_SHOW_MISS_CALL_VIEW);
        pendingIntent = null;
        releaseWakeLocks();

        roomId = "0";
        created = 0L;

        engineStarted = false;
        audioInitialized = false;
        micEnabled = true;
        localIp = "";
    }

    /**
     * When the DAO is available, the pending record is marked rejected with duration 0, sent,
     * saved to the call log and marked read. A reject action is recorded either way.
     */
    public void rejectCall() {
        if (!inCall && callType == 0) {
            routeToEarpiece();
        }

        if (DaoManager.getInstance().getMessageDao() != null) {
            RtcChatMessage rtcMsg = (RtcChatMessage) VoipManager2.getPendingMessage();
            if (rtcMsg != null) {
                rtcMsg.setReject(true);
                rtcMsg.setDuration(0);
                ServiceManager.getInstance().getBannerService().sendRtcMessage(false, rtcMsg, null, null,
                        false, false, false);
                CallLogHelper.saveRtcMessage(rtcMsg);
                CallLogHelper.markRead(rtcMsg.getRowid());
            }
        }

        VoipManager2.saveRtcChatMessageWithStats(VoipManager2.getCanCall(), user.getUserId(),
                EVoipActionType.EVoipActionType_Reject
                        .getValue(),
                -1, callType, roomId, iceServers, "", created, isCaller,
                System.currentTimeMillis(), callId, System.currentTimeMillis());

        VoipManager2.stopPlayer();
    }

    /**
     * The flag is set before the active check, so even an inactive call uses up the one-shot.
     * Incoming calls ring, with vibration if enabled; outgoing video without a headset moves to
     * the speaker before the dial tone.
     */
    public void enableAudioRoute() {
        if (audioInitialized) {
            return;
        }

        VoipManager2.stopPlayer();

        audioInitialized = true;
        if (!VoipManager2.getVoipActive()) {
            return;
        }

        if (isIncoming) {
            if (AppSettings.isCallsVibrate()) {
                VibratorUtil.vibrateDefaultPattern(true);
            }

            VoipManager2.playRingtone(ApplicationHelper.getContext(), true);
        } else {
            if (callType == 1 && !isHeadsetConnected() &&
                    !isBluetoothHeadsetConnected()) {
                routeToSpeaker();
            }

            VoipManager2.playDialTone(ApplicationHelper.getContext());
        }
    }

    /**
     * Turns off echo cancel on the engine path, or disables video on the channel path.
     */
    public void stopVideo() {
        if (VoipManager2.getCanCall() && rtcEngine != null) {
            rtcEngine.setEchoCancel(false);
        } else if (!VoipManager2.getCanCall()) {
            CocoVoiceManager.getInstance().disableVideo();
        }

    }
}
