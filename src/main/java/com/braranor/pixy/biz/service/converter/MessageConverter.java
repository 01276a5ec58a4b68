/*
 * Converts chat messages between protobuf wire form and the app's MessageModel objects, and all of
 * its decoding and encoding is for call items (RTC and Agora). Incoming notifications go through
 * parseNotifyMessage, which decodes the payload by type id with parseMessage and then fills in the
 * sender, ids, times and a fresh row id from SessionManager. Outgoing messages go through
 * fillSendRequest, which pairs getSubItemType with toProtoBytes. cloneByType and cloneInto make
 * typed copies of models. hasRecord and isStored check the message DAO for a row with the same
 * sender and time. Every member is static, and the class keeps no state of its own.
 */
package com.braranor.pixy.biz.service.converter;

import com.braranor.pixy.app.chat.proto.ChatNotifyMessagePB;
import com.braranor.pixy.app.chat.proto.SendChatMessageRequest;
import com.braranor.pixy.app.chatmsg.proto.EChatSubItemType;
import com.braranor.pixy.app.chatmsg.proto.IMAgoraChatRTCItemPB;
import com.braranor.pixy.app.chatmsg.proto.IMChatRTCItemPB;
import com.braranor.pixy.app.chatmsg.proto.IceServerPB;
import com.braranor.pixy.application.voip.VoipManager;
import com.braranor.pixy.application.voip.VoipManager2;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.MessageDao;
import com.braranor.pixy.dao.model.CallAvailMessageModel;
import com.braranor.pixy.dao.model.IceServerBolb;
import com.braranor.pixy.dao.model.MessageModel;
import com.braranor.pixy.dao.model.RtcChatMessage;
import com.braranor.pixy.dao.model.TextChatMessage;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

public final class MessageConverter {

    /**
     * Returns null when parseMessage does not recognize msgType, which is any id other than 21 or
     * 29, and in that case no envelope field is read. Otherwise the envelope values overwrite
     * whatever the payload decode set. A malformed payload surfaces as the IOException thrown by
     * Wire.
     */
    public static MessageModel parseNotifyMessage(ChatNotifyMessagePB msg) throws IOException {
        MessageModel chatMsg = null;
        chatMsg = MessageConverter.parseMessage(msg.msgType, msg.msgData);
        if (chatMsg != null) {
            // Only message type 1000 keeps the whole serialized notify message as its blob. Every
            // other type keeps just the decoded fields.
            if (chatMsg.getMsgtype() == 1000) {
                chatMsg.setBlobdata(msg.toByteArray());
            }
            chatMsg.setTouid(msg.toUid);
            chatMsg.setFromuid(msg.fromUser.uid);
            chatMsg.setSrvmsgid(msg.msgUuid);
            // When msgsrvTime is absent, the display, server and message times are all left
            // untouched rather than set to zero.
            if (msg.msgsrvTime != null) {
                chatMsg.setDisplaytime(msg.msgsrvTime);
                chatMsg.setSrvtime(msg.msgsrvTime);
                chatMsg.setMsgtime(msg.msgsrvTime);
            }
            chatMsg.pushId = msg.pushId;
            chatMsg.pushServer = msg.pushServer;

            // The session is keyed by the sender's uid as a string, and the row id is the next
            // one from the session's counter.
            chatMsg.setSessionid(String.valueOf(msg.fromUser.uid));
            chatMsg.setRowid(SessionManager.getInstance().nextRowId());

            // The sender's name and avatar are copied only onto call models. Both call branches of
            // parseMessage build a RtcChatMessage, so any non-null result here takes this branch.
            if(chatMsg instanceof RtcChatMessage) {
                RtcChatMessage rtcChatMsg = (RtcChatMessage) chatMsg;
                rtcChatMsg.fromnickname = msg.fromUser.name;
                rtcChatMsg.fromavatar = msg.fromUser.avatar;
            }
        }
        return chatMsg;
    }

    /**
     * Maps a wire type id to a new model. Id 21 yields an RTC call, id 29 yields an Agora call,
     * and any other id returns null. For each optional proto field, the setter runs only when the
     * field is non-null, so absent fields keep the model's defaults.
     */
    public static MessageModel parseMessage(int msgTypeId, ByteString binBody) throws IOException {
        MessageModel chatMsg = null;
        switch (msgTypeId) {
            // RTC call item
            case 21:
                chatMsg = new RtcChatMessage();
                ((RtcChatMessage)chatMsg).setIsRtc(true);
                // Wire throws IOException on bytes that do not parse. When audioparameter is
                // missing, the video config gets record source 7 and track stream type 0 in place
                // of the proto values.
                IMChatRTCItemPB pbrtc = new Wire().parseFrom(binBody.toByteArray(), IMChatRTCItemPB.class);
                ((RtcChatMessage)chatMsg).setVideoConfig(VoipManager.buildVideoConfig(pbrtc.audioparameter==null ? 7 : pbrtc.audioparameter.audioRecordSourceType, pbrtc.audioparameter==null ? 0 :pbrtc.audioparameter.audioTrackStreamType, pbrtc.videoparameter));
                if (pbrtc.voicecodetype != null)
                    ((RtcChatMessage)chatMsg).setVoicecodetype(pbrtc.voicecodetype);
                // Concatenating room_id with "" turns it into a string. The Agora branch passes
                // its room_id through unchanged.
                if (pbrtc.room_id != null)
                    ((RtcChatMessage)chatMsg).setRoomId(pbrtc.room_id+"");
                if (pbrtc.rtc_type != null)
                    ((RtcChatMessage)chatMsg).setRtcType(pbrtc.rtc_type);
                // Each ICE server becomes a new IceServerBolb and is appended in proto order. A
                // null list adds none.
                List<IceServerPB> pbissp = pbrtc.ice_server;
                if (pbissp != null) {
                    IceServerBolb sb = null;
                    for (IceServerPB pbiss : pbissp) {
                        sb = new IceServerBolb();
                        sb.uri = pbiss.uri;
                        sb.username = pbiss.username;
                        sb.password = pbiss.password;
                        ((RtcChatMessage)chatMsg).addIceServerBlob(sb);
                    }
                }
                if (pbrtc.action_type != null)
                    ((RtcChatMessage)chatMsg).setActiontype(pbrtc.action_type);
                if (pbrtc.rtc_msg != null)
                    ((RtcChatMessage)chatMsg).setRtcMsg(pbrtc.rtc_msg);
                if (pbrtc.caller != null)
                    ((RtcChatMessage)chatMsg).setCaller(pbrtc.caller);
                if (pbrtc.created != null)
                    ((RtcChatMessage)chatMsg).setCreated(pbrtc.created);
                if (pbrtc.connected_time != null)
                    ((RtcChatMessage)chatMsg).setConnected_time(pbrtc.connected_time);
                if (pbrtc.begin_time != null)
                    ((RtcChatMessage)chatMsg).setBegin_time(pbrtc.begin_time);
                if (pbrtc.closed_time != null)
                    ((RtcChatMessage)chatMsg).setClosed_time(pbrtc.closed_time);
                if (pbrtc.broadbandnet != null)
                    ((RtcChatMessage)chatMsg).setBroadbandnet(pbrtc.broadbandnet);
                if (pbrtc.relayservercandidate != null)
                    ((RtcChatMessage)chatMsg).setRelayservercandidate(pbrtc.relayservercandidate);
                if (pbrtc.rtcoffer != null)
                    ((RtcChatMessage)chatMsg).setRtcOffer(pbrtc.rtcoffer);
                if (pbrtc.useoffer != null)
                    ((RtcChatMessage)chatMsg).setUserRtcOffer(pbrtc.useoffer);
                if (pbrtc.aeskey != null)
                    ((RtcChatMessage)chatMsg).setAeskey(pbrtc.aeskey);
                if (pbrtc.relayrandkey != null)
                    ((RtcChatMessage)chatMsg).setRelayrandkey(pbrtc.relayrandkey);
                if (pbrtc.normalhangup != null)
                    ((RtcChatMessage)chatMsg).setNormalhangup(pbrtc.normalhangup);

                // An SDP offer is synthesized from icePwd and inline only when both are present
                // and no explicit rtcoffer arrived, so an explicit offer always wins. A missing
                // rtc_type is treated as not video.
                if (pbrtc.icePwd != null && pbrtc.inline != null) {
                    // Any rtc_type other than 1 also gives false. For example, 0 builds the offer
                    // with isVideo false.
                    boolean isVideo = (pbrtc.rtc_type != null && pbrtc.rtc_type == 1);
                    if (pbrtc.rtcoffer == null)
                    ((RtcChatMessage)chatMsg).setRtcOffer(VoipManager2.buildSdpOffer(isVideo, pbrtc.icePwd, pbrtc.inline, pbrtc.voicecodetype, pbrtc.enableFec, pbrtc.enableNack, pbrtc.videoparameter));
                }
                // Candidates built from audiorelaysrv and videorelaysrv replace any
                // relayservercandidate copied above, but only when at least one of the two exists.
                // For example, audiorelaysrv alone gives a one-entry list, which still discards
                // the proto's own list.
                List<String> candidates = new ArrayList<String>();
                if (pbrtc.audiorelaysrv != null) {
                    candidates.add(VoipManager2.buildAudioCandidate(pbrtc.audiorelaysrv));
                }
                if (pbrtc.videorelaysrv != null) {
                    candidates.add(VoipManager2.buildVideoCandidate(pbrtc.videorelaysrv));
                }
                if (candidates.size() > 0) {
                    ((RtcChatMessage)chatMsg).setRelayservercandidate(candidates);
                }
                break;
            // Agora call item
            case 29:
                // Setting isRtc to false is what getSubItemType later reads to report this msgtype
                // 8 model as an Agora call rather than an RTC call. No ICE servers, offers or
                // relay candidates are read on this path.
                chatMsg = new RtcChatMessage();
                ((RtcChatMessage)chatMsg).setIsRtc(false);
                IMAgoraChatRTCItemPB pbagor = new Wire().parseFrom(binBody.toByteArray(), IMAgoraChatRTCItemPB.class);
                if (pbagor.room_id != null)
                    ((RtcChatMessage)chatMsg).setRoomId(pbagor.room_id);
                if (pbagor.rtc_type != null)
                    ((RtcChatMessage)chatMsg).setRtcType(pbagor.rtc_type);

                if (pbagor.created != null)
                    ((RtcChatMessage)chatMsg).setCreated(pbagor.created);
                if (pbagor.action_type != null)
                    ((RtcChatMessage)chatMsg).setActiontype(pbagor.action_type);
                if (pbagor.caller != null)
                    ((RtcChatMessage)chatMsg).setCaller(pbagor.caller);
                if (pbagor.connected_time != null)
                    ((RtcChatMessage)chatMsg).setConnected_time(pbagor.connected_time);
                if (pbagor.begin_time != null)
                    ((RtcChatMessage)chatMsg).setBegin_time(pbagor.begin_time);
                if (pbagor.closed_time != null)
                    ((RtcChatMessage)chatMsg).setClosed_time(pbagor.closed_time);
                if (pbagor.broadbandnet != null)
                    ((RtcChatMessage)chatMsg).setBroadbandnet(pbagor.broadbandnet);
                if (pbagor.normalhangup != null)
                    ((RtcChatMessage)chatMsg).setNormalhangup(pbagor.normalhangup);
                if (pbagor.vendorkey != null)
                    ((RtcChatMessage)chatMsg).setVendorkey(pbagor.vendorkey);
                if (pbagor.signkey != null)
                    ((RtcChatMessage)chatMsg).setSignkey(pbagor.signkey);
                if (pbagor.aeskey != null)
                    ((RtcChatMessage)chatMsg).setAeskey(pbagor.aeskey);
                break;
            default:
                break;
        }
        return chatMsg;
    }

    /**
     * Fills the fresh target from the source with clone and then decodeBlob. If either argument is
     * null, nothing is copied and the target is returned as it was.
     */
    private static MessageModel cloneInto(MessageModel to, MessageModel from) {
        if (to != null && from != null) {
            to.clone(from);
            to.decodeBlob();
        }
        return to;
    }

    /**
     * The type can be -1 for an unsupported msgtype. The data field is set only when toProtoBytes
     * returns bytes, which happens only for msgtype 8 with call type 0 or 1.
     */
    public static void fillSendRequest(MessageModel chatData, SendChatMessageRequest.Builder sendBuilder) {
        sendBuilder.type(MessageConverter.getSubItemType(chatData));
        ByteString byteData = null;
        if ((byteData = MessageConverter.toProtoBytes(chatData)) != null)
            sendBuilder.data(byteData);
    }

    /**
     * Returns false when the DAO is unavailable, so a missing database reads as "not stored". A
     * match is any stored message with the same sender uid and message time.
     */
    public static boolean hasRecord(long fromuid, long msgtime) {
        MessageDao messageDao = DaoManager.getInstance().getMessageDao();
        if (messageDao == null) {
            return false;
        }
        MessageModel message = messageDao.getMessageByTime(fromuid, msgtime);

        if (message != null) {
            return true;
        }
        return false;
    }

    // 已存储
    public static boolean isStored(MessageModel msg) {
        // A null message counts as not stored. Two messages from the same sender with equal
        // msgtime are treated as the same record.
        if (msg == null) {
            return false;
        }

        return hasRecord(msg.getFromuid(), msg.getMsgtime());
    }

    /**
     * sourceMessage must be non-null because its msgtype is read first. For types 0, 8 and 16 the
     * result is a new object of the matching class. Any other type returns the same instance, so
     * later changes to the result also change the source.
     */
    public static MessageModel cloneByType(MessageModel sourceMessage) {
        MessageModel resultMessage = null;
        switch (sourceMessage.getMsgtype()) {
            case 0:
                resultMessage = new TextChatMessage();
                resultMessage = cloneInto(resultMessage, sourceMessage);
                break;
            case 8:
                resultMessage = new RtcChatMessage();
                resultMessage = cloneInto(resultMessage, sourceMessage);
                break;
            case 16:
                resultMessage = new CallAvailMessageModel();
                resultMessage = cloneInto(resultMessage, sourceMessage);
                break;
            default:
                resultMessage = sourceMessage;
                break;
        }

        return resultMessage;

    }

    // / <summary>
    // / 获取不同类型消息对应的subitemtype值
    // / </summary>
    // / <param name="chatMsg"></param>
    // / <returns>对应的subitemtype值，如果为-1，表示没有对应的类型</returns>
    public static int getSubItemType(MessageModel chatMsg) {
        // A null type at the end means -1 is returned. For example, msgtype 3 or 7 falls to the
        // default branch.
        EChatSubItemType type = null;
        switch (chatMsg.getMsgtype()) {
            case 0:
                type = EChatSubItemType.EChatSubItemType_Text;
                break;
            case 1:
                type = EChatSubItemType.EChatSubItemType_Image;
                break;
            case 2:
                type = EChatSubItemType.EChatSubItemType_Audio;
                break;
            case 4:
                type = EChatSubItemType.EChatSubItemType_OrigImage;
                break;
            case 5:
                type = EChatSubItemType.EChatSubItemType_Webclip;
                break;
            // A msgtype 8 model that is not a RtcChatMessage leaves type null and so yields -1.
            case 8:
                RtcChatMessage rtcMessage = null;
                if (chatMsg instanceof RtcChatMessage) {
                    rtcMessage = (RtcChatMessage) chatMsg;
                    type = rtcMessage.isRtc() ? EChatSubItemType.EChatSubItemType_RTC : EChatSubItemType.EChatSubItemType_Agora_Voip;
                }
                break;
            case 9:
                type = EChatSubItemType.EChatSubItemType_RichMedia;
                break;
            case 10:
                type = EChatSubItemType.EChatSubItemType_MultiRichMedia;
                break;
            case 11:
                type = EChatSubItemType.EChatSubItemType_Plain_Text;
                break;
            case 12:
                type = EChatSubItemType.EChatSubItemType_Location;
                break;
            case 13:
                type = EChatSubItemType.EChatSubItemType_ContactCard;
                break;
            case 14:
                type = EChatSubItemType.EChatSubItemType_ShortVideo;
                break;
            case 15:
                type = EChatSubItemType.EChatSubItemType_OfficialCard;
                break;
            case 110:
                type = EChatSubItemType.EChatSubItemType_TYPING;
                break;
            case 111:
                type = EChatSubItemType.EChatSubItemType_SPEAKING;
                break;
            default:
                break;
        }
        if (type == null) {
            // 如果出现执行到这里的，则没有对应的消息类型来支持
            return -1;
        } else {
            return type.getValue();
        }

    }

    // / <summary>
    // / 将消息成员变量转换成Protobuffer格式的二进制数据
    // / </summary>
    // / <returns>二进制数据</returns>
    public static ByteString toProtoBytes(MessageModel chatData) {

        // Only msgtype 8 produces bytes. The cast assumes such a model is a RtcChatMessage. The
        // encoding is chosen by getVoipcalltype, not by the isRtc flag set during parsing.
        switch (chatData.getMsgtype()) {
        case 8:
            byte[] bytesArr;
            RtcChatMessage rtcMessage = (RtcChatMessage) chatData;
            // call type 0: RTC item, 1: Agora item
            if (rtcMessage.getVoipcalltype() == 0) {
                IMChatRTCItemPB.Builder rtcbuilder = new IMChatRTCItemPB.Builder();
                rtcbuilder.action_type(rtcMessage.getActiontype());
                rtcbuilder.room_id(rtcMessage.getRoomId());
                rtcbuilder.rtc_type(rtcMessage.getRtcType());
                rtcbuilder.duration(rtcMessage.getDuration());
                rtcbuilder.candidatepair(rtcMessage.getCandidatepair());
                // ICE servers are rebuilt in stored order. A null stored list gives an empty proto
                // list rather than an absent field.
                List<IceServerPB> iceServers = new ArrayList<>();
                List<IceServerBolb> iceServerBolbs = rtcMessage.getIceServes();
                if (iceServerBolbs != null) {
                    IceServerPB.Builder iceBuilder = null;
                    for (IceServerBolb tmp : iceServerBolbs) {
                        iceBuilder = new IceServerPB.Builder();
                        iceBuilder.uri = tmp.uri;
                        iceBuilder.username = tmp.username;
                        iceBuilder.password = tmp.password;
                        iceServers.add(iceBuilder.build());
                    }
                }
                rtcbuilder.ice_server(iceServers);
                rtcbuilder.rtc_msg(rtcMessage.getRtcMsg());
                // These fields are assigned on the builder directly rather than through its setter
                // methods. The result is still one RTC item serialized once by
                // build().toByteArray().
                rtcbuilder.caller = rtcMessage.isCaller();
                rtcbuilder.created = rtcMessage.getCreated();
                rtcbuilder.connected_time = rtcMessage.getConnected_time();
                rtcbuilder.begin_time = rtcMessage.getBegin_time();
                rtcbuilder.closed_time = rtcMessage.getClosed_time();
                rtcbuilder.normalhangup = rtcMessage.isNormalhangup();
                rtcbuilder.packetLossRate = rtcMessage.getPacketLossRate();
                bytesArr = rtcbuilder.build().toByteArray();
                return ByteString.of(bytesArr);
            } else if (rtcMessage.getVoipcalltype() == 1) {
                // The Agora item carries only room, type, action, caller, timing and hangup
                // fields. Duration, candidate pair, ICE servers, rtc_msg and packet loss are not
                // sent.
                IMAgoraChatRTCItemPB.Builder agorartcbuilder = new IMAgoraChatRTCItemPB.Builder();
                agorartcbuilder.action_type(rtcMessage.getActiontype());
                agorartcbuilder.room_id(rtcMessage.getRoomId());
                agorartcbuilder.rtc_type(rtcMessage.getRtcType());

                agorartcbuilder.created = rtcMessage.getCreated();
                agorartcbuilder.caller = rtcMessage.isCaller();
                agorartcbuilder.connected_time = rtcMessage.getConnected_time();
                agorartcbuilder.begin_time = rtcMessage.getBegin_time();
                agorartcbuilder.closed_time = rtcMessage.getClosed_time();
                agorartcbuilder.normalhangup = rtcMessage.isNormalhangup();
                bytesArr = agorartcbuilder.build().toByteArray();
                return ByteString.of(bytesArr);
            }
            // Any call type other than 0 or 1 leaves the switch and returns null.
            break;

        default:
            break;
        }

        // With null here, fillSendRequest sets the type but leaves the request's data unset.
        return null;
    }

}
