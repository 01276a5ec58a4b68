/*
 * Returns a batch of sync records as a Wire protobuf message: a required result code, a required
 * integer isEnd, and a repeated list of SyncMessagePB. The message stores the list as an immutable
 * copy. The Builder works on a mutable copy whose setter rejects null elements. build checks both
 * required integers before calling the private constructor. Equality and the cached hash cover all
 * three fields.
 */
package com.braranor.pixy.app.sync.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class SyncMessageResponse extends Message {

    public static final Integer DEFAULT_RET = 0;
    public static final Integer DEFAULT_ISEND = 0;
    /**
     * These defaults are only declared. The constructor assigns ret and isEnd as given.
     */
    public static final List<SyncMessagePB> DEFAULT_MSGLIST = Collections.emptyList();
    private static final long serialVersionUID = 0L;
    @ProtoField(label=Label.REQUIRED, tag=1, type=Datatype.INT32)
    public final Integer ret;
    @ProtoField(label=Label.REQUIRED, tag=2, type=Datatype.INT32)
    public final Integer isEnd;
    @ProtoField(label=Label.REPEATED, messageType=SyncMessagePB.class, tag=3)
    public final List<SyncMessagePB> msgList;

    private SyncMessageResponse(Builder builder) {
        this(builder.ret, builder.isEnd, builder.msgList);
        setBuilder(builder);
    }

    public SyncMessageResponse(Integer ret, Integer isEnd, List<SyncMessagePB> msgList) {
        this.ret = ret;
        this.isEnd = isEnd;
        // The list is an immutable copy, so the caller's list can change later without affecting
        // this response.
        this.msgList = immutableCopyOf(msgList);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SyncMessageResponse)) {
            return false;
        }
        boolean equal;
        SyncMessageResponse syncMsgResp = (SyncMessageResponse)obj;
        // Comparing the lists follows the List contract, which compares the SyncMessagePB elements
        // pairwise and in order.
        if ((equals(this.ret, syncMsgResp.ret))
            && (equals(this.isEnd, syncMsgResp.isEnd))
            && (equals(this.msgList, syncMsgResp.msgList))) {
            equal = true;

        } else {
            equal = false;
        }
        return equal;

    }

    public int hashCode() {
        int result = this.hashCode;
        int hash;
        if (result != 0) {
            hash = result;
        } else {
            int retHash = this.ret != null ? this.ret.hashCode() : 0;
            int isEndHash = this.isEnd != null ? this.isEnd.hashCode() : 0;
            // A null list hashes as 1 instead of 0. Example: with ret 0, isEnd 1 and an empty list
            // (hash 1), the hash is (0*37+1)*37+1 = 38.
            int msgListHash = this.msgList != null ? this.msgList.hashCode() : 1;
            result = ((retHash * 37 + isEndHash) * 37 + msgListHash);
            this.hashCode = result;
            hash = result;
        }
        return hash;
    }

    public static final class Builder extends Message.Builder<SyncMessageResponse> {

        public Integer ret;

        public Integer isEnd;

        public List<SyncMessagePB> msgList;

        public Builder(SyncMessageResponse syncMessageResp) {
            super(syncMessageResp);
            if (syncMessageResp != null) {
                this.ret = syncMessageResp.ret;
                this.isEnd = syncMessageResp.isEnd;
                // The builder gets a mutable copy of the list. The SyncMessagePB elements
                // themselves are shared, and their fields are final.
                this.msgList = SyncMessageResponse.copyOf(syncMessageResp.msgList);
            }

        }

        public Builder() {
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder isEnd(Integer isEnd) {
            this.isEnd = isEnd;
            return this;
        }

        public Builder msgList(List<SyncMessagePB> msgList) {
            // checkForNulls throws if any element is null, so this setter never lets a null entry
            // into the list.
            this.msgList = checkForNulls(msgList);
            return this;
        }

        public SyncMessageResponse build() {
            // This throws when ret or isEnd is null. msgList may be left out.
            checkRequiredFields();
            return new SyncMessageResponse(this);
        }
    }

}
