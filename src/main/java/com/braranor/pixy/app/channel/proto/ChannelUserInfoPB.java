/*
 * A Wire protobuf message describing one user, with four required fields (uid, name, avatar,
 * level) and six optional ones. Builder collects values field by field. build() runs
 * checkRequiredFields, then calls the private constructor, which assigns through the public
 * ten-argument constructor and passes the builder to Message. equals compares all ten fields
 * pairwise. hashCode folds them with a multiplier of 37 and caches the result in the inherited
 * hashCode field.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ChannelUserInfoPB extends Message {
	
	private final static long serialVersionUID = 0L;
	/**
	 * The constructors do not apply these constants, so an optional field left unset in the
	 * builder stays null in the message.
	 */
	public static final Long DEFAULT_UID = 0L;
	public static final String DEFAULT_NAME = "";
	public static final String DEFAULT_AVATAR = "";
	public static final Integer DEFAULT_LEVEL = 0;
	public static final Integer DEFAULT_SIGNED = 0;
	public static final String DEFAULT_SIGNATURE = "";
	public static final Integer DEFAULT_CERT = 0;
	public static final Integer DEFAULT_VIP_LEVEL = 0;
	public static final Long DEFAULT_CAR_ID = 0L;
	public static final Integer DEFAULT_CHAT_ROOM_INDEX = 0;
	
	/**
	 * Tags 1 to 4 are REQUIRED and 5 to 10 are optional. The tag numbers identify fields on the
	 * wire, so renumbering breaks compatibility with existing senders and receivers.
	 */
	@ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;
	
	@ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
	public final String name;
	
	@ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
	public final String avatar;
	
	@ProtoField(tag = 4, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer level;
	
	@ProtoField(tag = 5, type = Datatype.INT32)
	public final Integer signed;

	@ProtoField(tag = 6, type = Datatype.STRING)
	public final String signature;
	
	@ProtoField(tag = 7, type = Datatype.INT32)
	public final Integer cert;

	@ProtoField(tag = 8, type = Datatype.INT32)
	public final Integer vip_level;
	
	@ProtoField(tag = 9, type = Datatype.UINT64)
	public final Long car_id;
	
	@ProtoField(tag = 10, type = Datatype.INT32)
	public final Integer chat_room_index;
	
	/**
	 * The argument order must match the private constructor's call. level, signed, cert, vip_level
	 * and chat_room_index are all Integer, so swapping two of them still compiles.
	 */
	public ChannelUserInfoPB(Long uid, String name,
			String avatar, Integer level, Integer signed, String signature, 
			Integer cert, Integer vip_level, Long car_id, Integer chat_room_index) {
		
		this.uid = uid;
		this.name = name;
		this.avatar = avatar;
		this.level = level;
		this.signed = signed;
		this.signature = signature;
		this.cert = cert;
		this.vip_level = vip_level;
		this.car_id = car_id;
		this.chat_room_index = chat_room_index;
	}
	
	/**
	 * Only build() reaches this, so instances made by a builder have passed checkRequiredFields;
	 * direct calls to the public constructor skip that check.
	 */
	private ChannelUserInfoPB(Builder builder) {
		this(builder.uid, builder.name, builder.avatar, builder.level, builder.signed, builder.signature,
				builder.cert, builder.vip_level, builder.car_id, builder.chat_room_index);
		setBuilder(builder);
	}
	
	public static final class Builder extends Message.Builder<ChannelUserInfoPB> {
		
		public Long uid;
		public String name;
		public String avatar;
		public Integer level;
		public Integer signed;
		public String signature;
		public Integer cert;
		public Integer vip_level;
		public Long car_id;
		public Integer chat_room_index;
		
		public Builder() {
		}
		
		public Builder(final ChannelUserInfoPB message) {
			// Java requires super(message) to come first. A null message then returns early,
			// leaving every field null, just as the no-argument constructor would.
			super(message);
			if (message == null) {
		        return;
		    }
			this.uid = message.uid;
			this.name = message.name;
			this.avatar = message.avatar;
			this.level = message.level;
			this.signed = message.signed;
			this.signature = message.signature;
			this.cert = message.cert;
			this.vip_level = message.vip_level;
			this.car_id = message.car_id;
			this.chat_room_index = message.chat_room_index;
		}
		
		/**
		 * Each setter returns this so calls can chain, for example new
		 * Builder().uid(7L).name(n).avatar(a).level(1).build(). Leaving out any of the four
		 * required values is caught by checkRequiredFields in build().
		 */
		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}
		
		public Builder name(String name) {
			this.name = name;
			return this;
		}
		
		public Builder avatar(String avatar) {
			this.avatar = avatar;
			return this;
		}

		public Builder level(Integer level) {
			this.level = level;
			return this;
		}
		
		public Builder signed(Integer signed) {
			this.signed = signed;
			return this;
		}
		
		public Builder signature(String signature) {
			this.signature = signature;
			return this;
		}
		
		public Builder cert(Integer cert) {
			this.cert = cert;
			return this;
		}
		
		public Builder vip_level(Integer vip_level) {
			this.vip_level = vip_level;
			return this;
		}
		
		public Builder car_id(Long car_id) {
			this.car_id = car_id;
			return this;
		}
		
		public Builder chat_room_index(Integer chat_room_index) {
			this.chat_room_index = chat_room_index;
			return this;
		}
		
		public ChannelUserInfoPB build() {
			checkRequiredFields();
			return new ChannelUserInfoPB(this);
		}
	}
	
	@Override
    public boolean equals(final Object o)
    {
		if (o == this)
        {
            return true;
        }

		if(!(o instanceof ChannelUserInfoPB))
		{
			return  false;
		}
        final ChannelUserInfoPB other = (ChannelUserInfoPB)o;
        // The two-argument equals from Message is applied to each pair in declaration order, and
        // the first unequal pair returns false.
        if (!equals(this.uid, other.uid) ||
            !equals(this.name, other.name) ||
            !equals(this.avatar, other.avatar) ||
        	!equals(this.level, other.level) ||
        	!equals(this.signed, other.signed) ||
        	!equals(this.signature, other.signature) ||
        	!equals(this.cert, other.cert) ||
        	!equals(this.vip_level, other.vip_level) ||
        	!equals(this.car_id, other.car_id) ||
        	!equals(this.chat_room_index, other.chat_room_index))
        {
            return false;
        }
        return true;
    }
	
	@Override
	public int hashCode() {
		// A cached 0 counts as not yet computed, so an instance whose hash really is 0 recomputes
		// it on each call.
		int result = hashCode;
		if (result == 0) {
			// Example: uid 2 with name null gives 2, then 2*37+0=74. Each later field multiplies
			// by 37 again, and int overflow wraps silently as the product grows.
			int hashcode = uid != null ? uid.hashCode() : 0;
			hashcode = hashcode * 37 + (name != null ? name.hashCode() : 0);
			hashcode = hashcode * 37
					+ (avatar != null ? avatar.hashCode() : 0);
			hashcode = hashcode * 37
					+ (level != null ? level.hashCode() : 0);
			hashcode = hashcode * 37
					+ (signed != null ? signed.hashCode() : 0);
			hashcode = hashcode * 37
					+ (signature != null ? signature.hashCode() : 0);
			hashcode = hashcode * 37
					+ (cert != null ? cert.hashCode() : 0);
			hashcode = hashcode * 37
					+ (vip_level != null ? vip_level.hashCode() : 0);
			hashcode = hashcode * 37
					+ (car_id != null ? car_id.hashCode() : 0);
			hashcode = hashcode * 37
					+ (chat_room_index != null ? chat_room_index.hashCode() : 0);
			this.hashCode = hashcode;
			result = hashcode;
		}
		return result;
	}
}
