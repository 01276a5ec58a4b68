/*
 * A Wire protobuf message for a chat room: required uid, chat_room_id and title, optional bio and
 * location, and a repeated tag_list of strings. Builder collects values, and build() checks
 * required fields before the private constructor delegates to the public one. The public
 * constructor passes tag_list through immutableCopyOf and assigns the other fields directly.
 * equals and the cached hashCode cover all six fields.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class ChatRoomPB extends Message {
	private static final long serialVersionUID = 0L;
	
	public static final Long DEFAULT_UID = 0L;
	public static final String DEFAULT_CHAT_ROOM_ID = "";
	public static final String DEFAULT_TITLE = "";
	public static final String DEFAULT_BIO = "";
	public static final String DEFAULT_LOCATION = "";
	/**
	 * The constructors do not substitute this constant for a null tag_list; they hand the argument
	 * to immutableCopyOf.
	 */
	public static final List<String> DEFAULT_TAG_LIST = Collections.emptyList();
	
	@ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;
	
	@ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
	public final String chat_room_id;

	@ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
	public final String title;

	@ProtoField(tag = 4, type = Datatype.STRING)
	public final String bio;
	
	@ProtoField(tag = 5, type = Datatype.STRING)
	public final String location;
	
	@ProtoField(tag = 6, type = Datatype.STRING, label = Label.REPEATED)
	public final List<String> tag_list;
	
	public ChatRoomPB(Long uid, String chat_room_id, String title, 
			String bio, String location, List<String> tag_list) {
		this.uid = uid;
		this.chat_room_id = chat_room_id;
		this.title = title;
		this.bio = bio;
		this.location = location;
		this.tag_list = immutableCopyOf(tag_list);
	}
	
	/**
	 * Only build() calls this, so instances made by a builder have gone through
	 * checkRequiredFields.
	 */
	private ChatRoomPB(Builder builder) {
		this(builder.uid, builder.chat_room_id, builder.title, 
				builder.bio, builder.location, builder.tag_list);
		setBuilder(builder);
	}
	
	public static final class Builder extends Message.Builder<ChatRoomPB> {
		
		public Long uid;
		public String chat_room_id;
		public String title;
		public String bio;
		public String location;
		public List<String> tag_list;
		
		public Builder() {
		}
		
		/**
		 * Unlike the scalar fields, tag_list is routed through copyOf instead of being assigned by
		 * reference. A null chatRoom returns right after super and leaves every field null.
		 */
		public Builder(final ChatRoomPB chatRoom) {
			super(chatRoom);
			if (chatRoom == null) {
				return;
			}
			this.uid = chatRoom.uid;
			this.chat_room_id = chatRoom.chat_room_id;
			this.title = chatRoom.title;
			this.bio = chatRoom.bio;
			this.location = chatRoom.location;
			this.tag_list = copyOf(chatRoom.tag_list);
		}
		
		public Builder uid(Long uid){
			this.uid = uid;
			return this;
		}
		
		public Builder chat_room_id(String chat_room_id){
			this.chat_room_id = chat_room_id;
			return this;
		}
		
		public Builder title(String title){
			this.title = title;
			return this;
		}
		
		public Builder bio(String bio){
			this.bio = bio;
			return this;
		}
		
		public Builder location(String location){
			this.location = location;
			return this;
		}
		
		/**
		 * The list passes through checkForNulls before it is stored; assigning the public tag_list
		 * field directly bypasses that call.
		 */
		public Builder tag_list(List<String> tag_list){
			this.tag_list = checkForNulls(tag_list);
			return this;
		}
		
		public ChatRoomPB build() {
			checkRequiredFields();
			return new ChatRoomPB(this);
		}
	}
	
	@Override
    public boolean equals(final Object obj)
    {
		if (obj == this)
        {
            return true;
        }
		if(!(obj instanceof ChatRoomPB)) {
			return false;
		}
		final ChatRoomPB other = (ChatRoomPB) obj;
		if (!equals(this.uid, other.uid)
				|| !equals(this.chat_room_id, other.chat_room_id)
				|| !equals(this.title, other.title)
				|| !equals(this.bio, other.bio)
				|| !equals(this.location, other.location)
				|| !equals(this.tag_list, other.tag_list)) {
			return false;
		}
		return true;
    }
	
	@Override
	public int hashCode() {
        // As in the other messages, 0 means not computed. Here a null tag_list adds 1 rather than
        // 0, and the list's hash depends on element order. Example: uid 5 with every other field
        // null gives 5, 185, 6845, 253265, 9370805, then 9370805*37+1=346719786.
        int result = hashCode;
        if (result == 0) {
            int hashCode = uid != null ? uid.hashCode() : 0;
            hashCode = hashCode * 37 + (chat_room_id != null ? chat_room_id.hashCode() : 0);
            hashCode = hashCode * 37 + (title != null ? title.hashCode() : 0);
            hashCode = hashCode * 37 + (bio != null ? bio.hashCode() : 0);
            hashCode = hashCode * 37 + (location != null ? location.hashCode() : 0);
            hashCode = hashCode * 37 + (tag_list != null ? tag_list.hashCode() : 1);
            this.hashCode = hashCode;
            result = hashCode;
        }
        return result;
    }
}
