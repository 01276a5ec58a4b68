/*
 * Carries an acknowledgement request as a Wire protobuf message with an optional base-info block,
 * a required 64-bit uid and a repeated list of message id strings. A message can come from the
 * public constructor or from the nested Builder. The Builder's build checks the required field
 * before it hands off to the private constructor. Equality compares all three fields. The hash is
 * worked out once and then cached in the inherited hashCode field.
 */
package com.braranor.pixy.app.sync.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

public final class AckSyncMessageRequest extends Message {

    /**
     * These defaults are only declared. Neither constructor applies them, so a uid that was never
     * set stays null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final List<String> DEFAULT_MSGUUID = Collections.emptyList();
    private static final long serialVersionUID = 0L;
    @ProtoField(tag=1)
    public final MobRequestBase baseinfo;
    @ProtoField(label=Label.REQUIRED, tag=2, type=Datatype.UINT64)
    public final Long uid;
    @ProtoField(label=Label.REPEATED, tag=3, type=Datatype.STRING)
    public final List<String> msgUuid;

    /**
     * The public constructor runs first to fill the fields. Then setBuilder attaches the builder's
     * extra state to the finished message.
     */
    private AckSyncMessageRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.msgUuid);
        setBuilder(builder);
    }

    public AckSyncMessageRequest(MobRequestBase baseinfo, Long uid, List<String> msgUuid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        // The list is kept as an immutable copy, so later changes to the caller's list leave this
        // message unchanged.
        this.msgUuid = immutableCopyOf(msgUuid);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AckSyncMessageRequest)) {
            return false;
        }
        boolean equal;
        AckSyncMessageRequest ackSyncMessageReq = (AckSyncMessageRequest)obj;
        if ((equals(this.baseinfo, ackSyncMessageReq.baseinfo))
            && (equals(this.uid, ackSyncMessageReq.uid))
            && (equals(this.msgUuid, ackSyncMessageReq.msgUuid))) {
            equal = true;

        } else {
            equal = false;
        }
        return equal;

    }

    public int hashCode() {
        int result = this.hashCode;
        int hash;
        // Zero means "not yet computed", so a message whose fields really hash to 0 is rehashed on
        // every call.
        if (result != 0) {
            hash = result;
        } else {
            int baseinfoHash = this.baseinfo != null ? this.baseinfo.hashCode() : 0;
            int uidHash = this.uid != null ? this.uid.hashCode() : 0;
            // Example: with baseinfo null, uid 5 and an empty msgUuid list (hash 1), the result is
            // (0*37+5)*37+1 = 186.
            int msgUuidHash = this.msgUuid != null ? this.msgUuid.hashCode() : 1;
            result = ((baseinfoHash * 37 + uidHash) * 37 + msgUuidHash);
            this.hashCode = result;
            hash = result;
        }
        return hash;
    }

    public static final class Builder extends Message.Builder<AckSyncMessageRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public List<String> msgUuid;

        public Builder(AckSyncMessageRequest ackSyncMessageReq) {
            super(ackSyncMessageReq);
            if (ackSyncMessageReq != null) {
                this.baseinfo = ackSyncMessageReq.baseinfo;
                this.uid = ackSyncMessageReq.uid;
                // The builder gets a mutable copy, so editing its list does not touch the source
                // message's list.
                this.msgUuid = AckSyncMessageRequest.copyOf(ackSyncMessageReq.msgUuid);
            }

        }

        public Builder() {
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder msgUuid(List<String> msgUuid) {
            // checkForNulls rejects a list that holds null elements. Assigning the public field
            // directly skips that check.
            this.msgUuid = checkForNulls(msgUuid);
            return this;
        }

        public AckSyncMessageRequest build() {
            // This throws if uid is still null, since uid is the only required field. baseinfo and
            // msgUuid may be left unset.
            checkRequiredFields();
            return new AckSyncMessageRequest(this);
        }
    }

}
