/*
 * A Wire protobuf request to create a channel: an optional MobRequestBase header, a required uid
 * and title, and optional location, a repeated tag_list and two int flags. Builder gathers the
 * values, and build() checks required fields before the private constructor delegates to the
 * public one. The public constructor passes tag_list through immutableCopyOf and assigns the rest
 * directly. equals and a cached hashCode cover all seven fields, including the nested header.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

public final class CreateChannelRequest extends Message {
	
	private static final long serialVersionUID = 0L;
	public static final Long DEFAULT_UID = 0L;
	public static final String DEFAULT_TITLE = "";
	public static final String DEFAULT_LOCATION = "";
	public static final List<String> DEFAULT_TAG_LIST = Collections.emptyList();
	/**
	 * The constructors do not apply these zero constants; an unset audio_only or chat_room is
	 * stored as null.
	 */
	public static final Integer DEFAULT_AUDIO_ONLY = 0;
	public static final Integer DEFAULT_CHAT_ROOM = 0;
	
	/**
	 * A nested message field has no Datatype. baseinfo is optional even though it comes first, so
	 * only uid and title are REQUIRED.
	 */
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	@ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
	public final String title;
	
	@ProtoField(tag = 4, type = Datatype.STRING)
	public final String location;
	
	@ProtoField(tag = 5, type = Datatype.STRING, label = Label.REPEATED)
	public final List<String> tag_list;
	
	@ProtoField(tag = 6, type = Datatype.INT32)
	public final Integer audio_only;
	
	@ProtoField(tag = 7, type = Datatype.INT32)
	public final Integer chat_room;
	
	/**
	 * The argument order must match the private constructor's call. title and location are both
	 * String, and audio_only and chat_room are both Integer, so a swap compiles without error.
	 */
	public CreateChannelRequest(MobRequestBase baseinfo, Long uid, 
			String title, String location, List<String> tag_list, 
			Integer audio_only, Integer chat_room) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.title = title;
		this.location = location;
		this.tag_list = immutableCopyOf(tag_list);
		this.audio_only = audio_only;
		this.chat_room = chat_room;
	}
	
	private CreateChannelRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.title, builder.location,
				builder.tag_list, builder.audio_only, builder.chat_room);
		setBuilder(builder);
	}
	
	public static final class Builder extends Message.Builder<CreateChannelRequest> {
		
		public MobRequestBase baseinfo;
		public Long uid;
		public String title;
		public String location;
		public List<String> tag_list;
		public Integer audio_only;
		public Integer chat_room;
		
		public Builder() {
		}
		
		/**
		 * super(message) must run first, and a null message returns early with every field null.
		 * tag_list goes through copyOf, but baseinfo is assigned by reference, so the builder and
		 * the message share the same header object.
		 */
		public Builder(final CreateChannelRequest message) {
			super(message);
			if (message == null) {
		        return;
		    }
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.title = message.title;
			this.location = message.location;
			this.tag_list = copyOf(message.tag_list);
			this.audio_only = message.audio_only;
			this.chat_room =  message.chat_room;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}
		
		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}
		
		public Builder title(String title) {
			this.title = title;
			return this;
		}
		
		public Builder location(String location) {
			this.location = location;
			return this;
		}
		
		/**
		 * Only this setter runs checkForNulls; assigning the public tag_list field directly skips
		 * it.
		 */
		public Builder tag_list(List<String> tag_list) {
			this.tag_list = checkForNulls(tag_list);
			return this;
		}
		
		public Builder audio_only(Integer audio_only) {
			this.audio_only = audio_only;
			return this;
		}
		
		public Builder chat_room(Integer chat_room) {
			this.chat_room = chat_room;
			return this;
		}
		
		public CreateChannelRequest build() {
			checkRequiredFields();
			return new CreateChannelRequest(this);
		}
	}
	
	@Override
    public boolean equals(final Object obj) {
		if (obj == this) {
            return true;
        }
		if(!(obj instanceof CreateChannelRequest)) {
			return false;
		}
		CreateChannelRequest other = (CreateChannelRequest)obj;
		// The baseinfo comparison rests on MobRequestBase's own equals. Two requests carrying
		// distinct but equal-valued headers compare equal only if that class defines value
		// equality.
		if (!equals(this.baseinfo, other.baseinfo)
				|| !equals(this.uid, other.uid)
				|| !equals(this.title, other.title)
				|| !equals(this.location, other.location)
				|| !equals(this.tag_list, other.tag_list)
				|| !equals(this.audio_only, other.audio_only)
				|| !equals(this.chat_room, other.chat_room)) {
			return false;
		}
		return true;
    }
	
	@Override
	public int hashCode() {
		int result = hashCode;
        if (result == 0) {
        	// This local hashCode shadows the inherited field, hence the this.hashCode store
        	// below. A null tag_list contributes 1 and every other null field contributes 0. A
        	// final value of 0 is recomputed on each call.
        	int hashCode = baseinfo != null ? baseinfo.hashCode() : 0;
        	hashCode = hashCode * 37 + (uid != null ? uid.hashCode(): 0);
        	hashCode = hashCode * 37 + (title != null ? title.hashCode() : 0);
        	hashCode = hashCode * 37 + (location != null ? location.hashCode(): 0);
        	hashCode = hashCode * 37 + (tag_list != null ? tag_list.hashCode() : 1);
        	hashCode = hashCode * 37 + (audio_only != null ? audio_only.hashCode(): 0);
        	hashCode = hashCode * 37 + (chat_room != null ? chat_room.hashCode(): 0);
            this.hashCode = hashCode;
            result = hashCode;
        }
        return result;
	}
}
