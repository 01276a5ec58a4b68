/*
 * Turns the server's channel chat notifications into message objects and broadcasts them inside
 * the app under "action_receivemsg". Decoding happens on the delivering thread. Building the
 * model, saving the sender's profile through the account service and broadcasting run on the
 * shared server-notification handler. When the notification carries the owner's balance, a second
 * "action_starchange" broadcast follows.
 */
package com.braranor.pixy.biz.notify;

import android.content.Intent;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.app.channel.proto.ChannelNotifyMessagePB;
import com.braranor.pixy.app.channel.proto.EChannelMessageType;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.chat.ChannelMessage;
import com.braranor.pixy.biz.service.chat.DanmakuMessage;
import com.braranor.pixy.biz.service.chat.GiftMessage;
import com.braranor.pixy.biz.service.chat.LikeMessage;
import com.braranor.pixy.biz.service.chat.TextMessage;
import com.braranor.pixy.biz.service.session.HandlerPool;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class ChannelMessageNotifyImpl extends ServerNotifyImplBase {
    private static final String TAG = "ChannelMessageNotifyImpl";

    /**
     * Chooses the message subclass from msg_type for text, like, danmaku and gift messages, and
     * returns null for any other type. Common fields are copied straight from the protobuf.
     * msg_data and from_user are dereferenced without null checks, so both must be present for the
     * known types.
     */
    private ChannelMessage getMessageModel(ChannelNotifyMessagePB pb) {
        ChannelMessage message = null;
        if (pb.msg_type == EChannelMessageType.TEXT.getValue()) {
            message = new TextMessage();
        } else if (pb.msg_type == EChannelMessageType.LIKE.getValue()) {
            message = new LikeMessage();
        } else if (pb.msg_type == EChannelMessageType.DANMAKU.getValue()) {
            message = new DanmakuMessage();
        } else if (pb.msg_type == EChannelMessageType.GIFT.getValue()) {
            message = new GiftMessage();
        }
        if (message != null) {
            message.setSendTime(pb.msg_time);
            message.setChannelId(pb.channel_id);
            message.setDisplayName(pb.msg_uuid);
            message.setPayload(pb.msg_data.toByteArray());
            message.setMessageId(pb.from_user.uid);
            if (pb.to_user != null) {
                // the rooms read the receiver as the sender id (sendChannelMessage sends it as to_uid)
                message.setSenderId(pb.to_user.uid);
            }
        }
        return message;
    }

    @RpcServerNotifyMethod(methodName = "channelMessage")
    public void onReceivedDebugNotify(String sequenceId, final byte[] data) {
        AZusLog.e(TAG, "onReceivedNotify channelMessage notify");
        if (data == null) {
            return;
        }
        final ChannelNotifyMessagePB pb;
        try {
            pb = new Wire().parseFrom(data, ChannelNotifyMessagePB.class);
        } catch (Throwable e) {
            // Malformed bytes are logged and dropped before anything is posted to the handler.
            AZusLog.e(TAG, e);
            return;
        }
        HandlerPool.getServerNtfHandler().post(new Runnable() {
            @Override
            public void run() {
                final ChannelMessage message = getMessageModel(pb);
                // The sender's profile is built from from_user and handed to the account service
                // before the message broadcast is sent.
                UserModel user = UserModel.getUserModelByPb(pb.from_user);
                ServiceManager.getInstance().getAccountService().saveUser(user);
                Intent intent = new Intent("action_receivemsg");
                intent.putExtra("data", message);
                LocalBroadcast.send(intent);
                // 星星余额回调
                if (pb.owner_balance != null) {
                    // The balance broadcast goes out after the message broadcast, on the same
                    // handler thread.
                    Intent intent1 = new Intent("action_starchange");
                    intent1.putExtra("data", pb.owner_balance);
                    intent1.putExtra("channel", message.getExtraText());
                    LocalBroadcast.send(intent1);
                }
            }
        });
    }
}
