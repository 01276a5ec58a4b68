/*
 * Carries the notice sent when a user's trial viewing time has run out: the user concerned and how
 * many diamonds unlocking would take. The user field is REQUIRED, so Builder.build() refuses to
 * produce a message until it is set, while unlock_diamond may stay null. Messages are compared and
 * hashed over both fields, and the hash is cached after its first nonzero result.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 试看时间到时通知
 */
public final class TryWatchTimeNotufyChannelNotifyEventPB extends Message {
	public static final Integer DEFAULT_UNLOCK_DIAMOND = 0;
	
	private static final long serialVersionUID = 0L;
	
        /**
		* 用户信息
		*/
		@ProtoField(tag = 1, label = Label.REQUIRED)
		public final ChannelUserInfoPB user;
		
		/**
		* 需要解锁所需要的钻石数量
		*/
		@ProtoField(tag = 2, type = Datatype.INT32)
		public final Integer unlock_diamond;
	
	    public TryWatchTimeNotufyChannelNotifyEventPB(ChannelUserInfoPB user, Integer unlock_diamond) {
		    this.user = user;
		    this.unlock_diamond = unlock_diamond;
	    }
	
    private TryWatchTimeNotufyChannelNotifyEventPB(Builder builder) {
        this(builder.user, builder.unlock_diamond);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof TryWatchTimeNotufyChannelNotifyEventPB)) return false;
        TryWatchTimeNotufyChannelNotifyEventPB other = (TryWatchTimeNotufyChannelNotifyEventPB) obj;
        return equals(user, other.user)
                && equals(unlock_diamond, other.unlock_diamond)
                ;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Example: user null and unlock_diamond 30 give 0*37+30 = 30. That value is stored, so
        // later calls return it directly.
        if (result == 0) {
            result = user != null ? user.hashCode() : 0;
			result = result * 37 + (unlock_diamond != null ? unlock_diamond.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TryWatchTimeNotufyChannelNotifyEventPB> {

		public ChannelUserInfoPB user;
		
		public Integer unlock_diamond;
        public Builder() {
            super();
        }

        /**
         * Copies both fields from an existing message so that a changed event can be built from
         * it. A null message leaves the builder empty.
         */
        public Builder(TryWatchTimeNotufyChannelNotifyEventPB message) {
            super(message);
            if (message == null) return;
        			this.user = message.user;
			            			this.unlock_diamond = message.unlock_diamond;
		
        }

        	public Builder user (ChannelUserInfoPB user) {
		this.user = user;
		return this;
	}

	public Builder unlock_diamond (Integer unlock_diamond) {
		this.unlock_diamond = unlock_diamond;
		return this;
	}

        @Override
        public TryWatchTimeNotufyChannelNotifyEventPB build() {
            // Fails when user is null. unlock_diamond is optional.
            checkRequiredFields();
            return new TryWatchTimeNotufyChannelNotifyEventPB(this);
        }
    }
}
