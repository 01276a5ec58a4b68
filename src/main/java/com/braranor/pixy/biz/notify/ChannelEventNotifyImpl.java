/*
 * Receives channel event notifications from the server connection, decodes them into event objects
 * and republishes them as local broadcasts. Parsing runs on the thread that delivered the
 * notification. Building the event and broadcasting it are posted to the shared
 * server-notification handler, so listeners see events in the order they were posted. Each event
 * carries the channel id, raw payload bytes, time and unique id copied from the protobuf.
 * Listeners register for "action_receiveevent" and read the event from the "data" extra.
 */
package com.braranor.pixy.biz.notify;

import android.content.Intent;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.app.channel.proto.ChannelNotifyEventPB;
import com.braranor.pixy.app.channel.proto.EChannelNotifyEventType;
import com.braranor.pixy.biz.service.channelevent.AddAdminNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.BaseNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.CloseChannelNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.DelAdminNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.FollowMessage;
import com.braranor.pixy.biz.service.channelevent.FollowOwnerNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.HighLevelJoinNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.JoinChannelNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.KickUserNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.LeaveChannelNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.LikeNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.MuteUserNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.PauseLiveEvent;
import com.braranor.pixy.biz.service.channelevent.ResumeLiveEvent;
import com.braranor.pixy.biz.service.channelevent.ShareMessage;
import com.braranor.pixy.biz.service.channelevent.ShareOwnerNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.ShareRewardPromptNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.SpeakNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.SystemTextNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.TapGiftNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.TryWatchTimeNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.UnSpeakNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.UnmuteUserNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.UserListChangeNotifyEvent;
import com.braranor.pixy.biz.service.session.HandlerPool;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.squareup.wire.Wire;

public class ChannelEventNotifyImpl extends ServerNotifyImplBase {
    private static final String TAG = "ChannelEventNotifyImpl";

    /**
     * Maps the numeric event type to a concrete event subclass by comparing it against each enum
     * value in turn. A type that matches none of them yields null, and the caller drops such
     * events. Supporting a new event type needs both the enum value and a branch here.
     */
    private BaseNotifyEvent getChatEventModel(ChannelNotifyEventPB pb) {
        BaseNotifyEvent event = null;
        int eventType = pb.event_type;
        if (eventType == EChannelNotifyEventType.LIKE_NOTIFY.getValue()) {
            event = new LikeNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.DEL_ADMIN.getValue()) {
            event = new DelAdminNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.SYSTEM_TEXT.getValue()) {
            event = new SystemTextNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.JOIN.getValue()) {
            event = new JoinChannelNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.LEAVE.getValue()) {
            event = new LeaveChannelNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.CLOSE.getValue()) {
            event = new CloseChannelNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.PAUSE_LIVE.getValue()) {
            event = new PauseLiveEvent();
        } else if (eventType == EChannelNotifyEventType.RESUME_LIVE.getValue()) {
            event = new ResumeLiveEvent();
        } else if (eventType == EChannelNotifyEventType.MUTE_USER.getValue()) {
            event = new MuteUserNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.ADD_ADMIN.getValue()) {
            event = new AddAdminNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.TAP_GIFT_NOTIFY.getValue()) {
            event = new TapGiftNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.UNMUTE_USER.getValue()) {
            event = new UnmuteUserNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.USER_LIST_CHANGE.getValue()) {
            event = new UserListChangeNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.HIGH_LEVEL_JOIN_NOTIFY.getValue()) {
            event = new HighLevelJoinNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.KICK_USER.getValue()) {
            event = new KickUserNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.FOLLOW_CHANNEL_OWNER_NOTIFY.getValue()) {
            event = new FollowOwnerNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.SHARE_CHANNEL_OWNER_NOTIFY.getValue()) {
            event = new ShareOwnerNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.FOLLOW_CHANNEL_OWNER_OPERATION.getValue()) {
            event = new FollowMessage();
        } else if (eventType == EChannelNotifyEventType.SHARE_CHANNEL_OWNER_OPERATION.getValue()) {
            event = new ShareMessage();
        } else if (eventType == EChannelNotifyEventType.SHARE_CHANNEL_OWNER_REWARD_PROMPT.getValue()) {
            event = new ShareRewardPromptNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.SPEAK.getValue()) {
            event = new SpeakNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.UNSPEAK.getValue()) {
            event = new UnSpeakNotifyEvent();
        } else if (eventType == EChannelNotifyEventType.TRY_WATCH_TIME_OVER.getValue()) {
            event = new TryWatchTimeNotifyEvent();
        }
        if (event != null) {
            event.setChannelId(pb.channel_id);
            // event_data is optional in the message. When it is absent, setPayload is not called
            // and the event keeps whatever payload it was constructed with.
            if (pb.event_data != null) {
                event.setPayload(pb.event_data.toByteArray());
            }
            event.setEventTime(pb.event_time);
            event.setEventUuid(pb.event_uuid);
        }
        return event;
    }

    /**
     * The event goes under the "data" extra, which requires BaseNotifyEvent to be storable as an
     * intent extra (Serializable or Parcelable).
     */
    private void notifyEvent(BaseNotifyEvent event) {
        Intent intent = new Intent("action_receiveevent");
        intent.putExtra("data", event);
        LocalBroadcast.send(intent);
    }

    @RpcServerNotifyMethod(methodName = "channelEvent")
    public void onReceivedDebugNotify(String sequenceId, final byte[] data) {
        if (data == null) {
            return;
        }
        final ChannelNotifyEventPB pb;
        try {
            pb = new Wire().parseFrom(data, ChannelNotifyEventPB.class);
        } catch (Throwable e) {
            AZusLog.e(TAG, e);
            return;
        }
        // Posting moves the event work off the delivering thread. pb is final so that the runnable
        // can capture it.
        HandlerPool.getServerNtfHandler().post(new Runnable() {
            @Override
            public void run() {
                // Logs the numeric type of every notification, including types that map to no
                // event.
                AZusLog.e(TAG, "onReceivedNotify channelEvent notify type = " + pb.event_type);
                final BaseNotifyEvent event = getChatEventModel(pb);
                if (event == null) {
                    return;
                }
                // System text events are broadcast 1000 ms later than other events. Any other
                // event handled during that second is therefore delivered first, even one that
                // arrived after the system text.
                if (event instanceof SystemTextNotifyEvent) {
                    HandlerPool.getServerNtfHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyEvent(event);
                        }
                    }, 1000);
                } else {
                    notifyEvent(event);
                }
            }
        });
    }
}
