/*
 * Models one channel's description as an immutable Wire protobuf message with eighteen public
 * final fields, each bound by @ProtoField to a wire tag from 1 to 18. Tags 1 through 9 are
 * required, tag 12 is a repeated string list, and the rest are optional. Values are normally
 * gathered on the nested Builder, whose build() checks the required fields and then hands itself
 * to the private constructor, which takes every field from it. equals and hashCode cover all
 * eighteen fields, and hashCode caches its result in the hashCode field inherited from Message.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class ChannelInfoPB extends Message {

   /**
    * Defaults for each field. The constructors never substitute them, so an optional field left
    * unset stays null in the message.
    */
   public static final String DEFAULT_CHANNEL_ID = "";
   public static final Long DEFAULT_OWNER_UID = Long.valueOf(0L);
   public static final String DEFAULT_OWNER_NAME = "";
   public static final String DEFAULT_OWNER_AVATAR = "";
   public static final String DEFAULT_OWNER_LOCATION = "";
   public static final Integer DEFAULT_OWNER_LEVEL = Integer.valueOf(0);
   public static final String DEFAULT_TITLE = "";
   public static final Integer DEFAULT_USER_COUNT = Integer.valueOf(0);
   public static final Integer DEFAULT_IS_LIVE_PAUSE = Integer.valueOf(0);
   public static final Integer DEFAULT_OWNER_SIGNED = Integer.valueOf(0);
   public static final String DEFAULT_OWNER_LIVE_LANG = "";
   public static final List<String> DEFAULT_TAG_LIST = Collections.emptyList();
   public static final Integer DEFAULT_OWNER_CERT = Integer.valueOf(0);
   public static final Integer DEFAULT_AUDIO_ONLY = Integer.valueOf(0);
   public static final Integer DEFAULT_VIP_LEVEL = Integer.valueOf(0);
   public static final Integer DEFAULT_CHATROOM = Integer.valueOf(0);
   public static final String DEFAULT_LIVEURL = "";
   public static final String DEFAULT_DOMAIN = "";
   @ProtoField(
      tag = 1,
      type = Datatype.STRING,
      label = Label.REQUIRED
   )
   public final String channel_id;
   /**
    * Declared UINT64 but held in a signed Long, so a wire value above Long.MAX_VALUE reads back
    * negative; for example, 2^64 - 1 arrives as -1.
    */
   @ProtoField(
      tag = 2,
      type = Datatype.UINT64,
      label = Label.REQUIRED
   )
   public final Long owner_uid;
   @ProtoField(
      tag = 3,
      type = Datatype.STRING,
      label = Label.REQUIRED
   )
   public final String owner_name;
   @ProtoField(
      tag = 4,
      type = Datatype.STRING,
      label = Label.REQUIRED
   )
   public final String owner_avatar;
   @ProtoField(
      tag = 5,
      type = Datatype.STRING,
      label = Label.REQUIRED
   )
   public final String owner_location;
   @ProtoField(
      tag = 6,
      type = Datatype.INT32,
      label = Label.REQUIRED
   )
   public final Integer owner_level;
   @ProtoField(
      tag = 7,
      type = Datatype.STRING,
      label = Label.REQUIRED
   )
   public final String title;
   @ProtoField(
      tag = 8,
      type = Datatype.INT32,
      label = Label.REQUIRED
   )
   public final Integer user_count;
   @ProtoField(
      tag = 9,
      type = Datatype.INT32,
      label = Label.REQUIRED
   )
   public final Integer is_live_pause;
   /**
    * From tag 10 onward the fields carry no label, so they are optional and build() lets them stay
    * null.
    */
   @ProtoField(
      tag = 10,
      type = Datatype.INT32
   )
   public final Integer owner_signed;
   @ProtoField(
      tag = 11,
      type = Datatype.STRING
   )
   public final String owner_live_lang;
   /**
    * This is the only repeated field. The constructor stores what immutableCopyOf returns for it,
    * and the Builder setter passes the list through checkForNulls.
    */
   @ProtoField(
      tag = 12,
      type = Datatype.STRING,
      label = Label.REPEATED
   )
   public final List<String> tag_list;
   @ProtoField(
      tag = 13,
      type = Datatype.INT32
   )
   public final Integer owner_cert;
   @ProtoField(
      tag = 14,
      type = Datatype.INT32
   )
   public final Integer audio_only;
   @ProtoField(
      tag = 15,
      type = Datatype.INT32
   )
   public final Integer vip_level;
   @ProtoField(
      tag = 16,
      type = Datatype.INT32
   )
   public final Integer chatRoom;
   @ProtoField(
      tag = 17,
      type = Datatype.STRING
   )
   public final String liveUrl;
   @ProtoField(
      tag = 18,
      type = Datatype.STRING
   )
   public final String domain;
   private static final long serialVersionUID = 0L;


   /**
    * Only Builder.build() calls this constructor, so every message made here has already passed
    * the required-field check. Java requires the this(...) call to come first, and setBuilder runs
    * only after every field is assigned.
    */
   private ChannelInfoPB(ChannelInfoPB.Builder builder) {
      this(builder.channel_id, builder.owner_uid, builder.owner_name, builder.owner_avatar, builder.owner_location, builder.owner_level, builder.title, builder.user_count, builder.is_live_pause, builder.owner_signed, builder.owner_live_lang, builder.tag_list, builder.owner_cert, builder.audio_only, builder.vip_level, builder.chatRoom, builder.liveUrl, builder.domain);
      this.setBuilder(builder);
   }

   /**
    * Runs no required-field check, so a direct caller can produce a message whose REQUIRED fields
    * are null, a message that Builder.build() would reject.
    */
   public ChannelInfoPB(String channel_id, Long owner_uid, String owner_name, String owner_avatar, String owner_location, Integer owner_level, String title, Integer user_count, Integer is_live_pause, Integer owner_signed, String owner_live_lang, List<String> tag_list, Integer owner_cert, Integer audio_only, Integer vip_level, Integer chatRoom, String liveUrl, String domain) {
      this.channel_id = channel_id;
      this.owner_uid = owner_uid;
      this.owner_name = owner_name;
      this.owner_avatar = owner_avatar;
      this.owner_location = owner_location;
      this.owner_level = owner_level;
      this.title = title;
      this.user_count = user_count;
      this.is_live_pause = is_live_pause;
      this.owner_signed = owner_signed;
      this.owner_live_lang = owner_live_lang;
      // Only tag_list goes through immutableCopyOf. The other fields hold immutable String or
      // boxed values and are assigned directly.
      this.tag_list = immutableCopyOf(tag_list);
      this.owner_cert = owner_cert;
      this.audio_only = audio_only;
      this.vip_level = vip_level;
      this.chatRoom = chatRoom;
      this.liveUrl = liveUrl;
      this.domain = domain;
   }

   /**
    * Compares fields in declaration order with the two-argument equals helper from Message. The
    * nested ternary returns false at the first differing field and otherwise returns the result
    * for domain, the last field. Neither the builder nor the cached hash takes part.
    */
   @Override
   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof ChannelInfoPB)) {
         return false;
      } else {
         ChannelInfoPB o = (ChannelInfoPB)other;
         return !this.equals(this.channel_id, o.channel_id)?false:(!this.equals(this.owner_uid, o.owner_uid)?false:(!this.equals(this.owner_name, o.owner_name)?false:(!this.equals(this.owner_avatar, o.owner_avatar)?false:(!this.equals(this.owner_location, o.owner_location)?false:(!this.equals(this.owner_level, o.owner_level)?false:(!this.equals(this.title, o.title)?false:(!this.equals(this.user_count, o.user_count)?false:(!this.equals(this.is_live_pause, o.is_live_pause)?false:(!this.equals(this.owner_signed, o.owner_signed)?false:(!this.equals(this.owner_live_lang, o.owner_live_lang)?false:(!this.equals(this.tag_list, o.tag_list)?false:(!this.equals(this.owner_cert, o.owner_cert)?false:(!this.equals(this.audio_only, o.audio_only)?false:(!this.equals(this.vip_level, o.vip_level)?false:(!this.equals(this.chatRoom, o.chatRoom)?false:(!this.equals(this.liveUrl, o.liveUrl)?false:this.equals(this.domain, o.domain)))))))))))))))));
      }
   }

   /**
    * Folds the fields into one int as result * 37 + fieldHash, with int overflow simply wrapping.
    * The total is stored in the inherited hashCode field and reused. Because 0 doubles as the
    * not-yet-computed marker, a message whose hash really is 0 is recomputed on every call.
    */
   @Override
   public int hashCode() {
      int result = this.hashCode;
      if(result == 0) {
         result = this.channel_id != null?this.channel_id.hashCode():0;
         // Example: with channel_id null and owner_uid 5, result goes from 0 to 0 * 37 + 5 = 5,
         // and each later field multiplies the running value by 37 before adding its own hash.
         result = result * 37 + (this.owner_uid != null?this.owner_uid.hashCode():0);
         result = result * 37 + (this.owner_name != null?this.owner_name.hashCode():0);
         result = result * 37 + (this.owner_avatar != null?this.owner_avatar.hashCode():0);
         result = result * 37 + (this.owner_location != null?this.owner_location.hashCode():0);
         result = result * 37 + (this.owner_level != null?this.owner_level.hashCode():0);
         result = result * 37 + (this.title != null?this.title.hashCode():0);
         result = result * 37 + (this.user_count != null?this.user_count.hashCode():0);
         result = result * 37 + (this.is_live_pause != null?this.is_live_pause.hashCode():0);
         result = result * 37 + (this.owner_signed != null?this.owner_signed.hashCode():0);
         result = result * 37 + (this.owner_live_lang != null?this.owner_live_lang.hashCode():0);
         // A null tag_list adds 1 instead of 0. Under the List contract an empty list also hashes
         // to 1, so null and empty lists contribute the same amount here.
         result = result * 37 + (this.tag_list != null?this.tag_list.hashCode():1);
         result = result * 37 + (this.owner_cert != null?this.owner_cert.hashCode():0);
         result = result * 37 + (this.audio_only != null?this.audio_only.hashCode():0);
         result = result * 37 + (this.vip_level != null?this.vip_level.hashCode():0);
         result = result * 37 + (this.chatRoom != null?this.chatRoom.hashCode():0);
         result = result * 37 + (this.liveUrl != null?this.liveUrl.hashCode():0);
         result = result * 37 + (this.domain != null?this.domain.hashCode():0);
         this.hashCode = result;
      }

      return result;
   }

   /**
    * Mutable holder whose public fields mirror the message, and whose setters return this for
    * chaining. build() never clears the fields, so it can be called again, and each call yields a
    * new message.
    */
   public static final class Builder extends com.squareup.wire.Message.Builder<ChannelInfoPB> {

      public String channel_id;
      public Long owner_uid;
      public String owner_name;
      public String owner_avatar;
      public String owner_location;
      public Integer owner_level;
      public String title;
      public Integer user_count;
      public Integer is_live_pause;
      public Integer owner_signed;
      public String owner_live_lang;
      public List<String> tag_list;
      public Integer owner_cert;
      public Integer audio_only;
      public Integer vip_level;
      public Integer chatRoom;
      public String liveUrl;
      public String domain;


      public Builder() {}

      /**
       * Starts from an existing message so that a changed version can be built. A null message
       * leaves every field null, as the no-argument constructor does. tag_list is taken through
       * copyOf, and every other field is taken as the same reference.
       */
      public Builder(ChannelInfoPB message) {
         super(message);
         if(message != null) {
            this.channel_id = message.channel_id;
            this.owner_uid = message.owner_uid;
            this.owner_name = message.owner_name;
            this.owner_avatar = message.owner_avatar;
            this.owner_location = message.owner_location;
            this.owner_level = message.owner_level;
            this.title = message.title;
            this.user_count = message.user_count;
            this.is_live_pause = message.is_live_pause;
            this.owner_signed = message.owner_signed;
            this.owner_live_lang = message.owner_live_lang;
            this.tag_list = ChannelInfoPB.copyOf(message.tag_list);
            this.owner_cert = message.owner_cert;
            this.audio_only = message.audio_only;
            this.vip_level = message.vip_level;
            this.chatRoom = message.chatRoom;
            this.liveUrl = message.liveUrl;
            this.domain = message.domain;
         }

      }

      public ChannelInfoPB.Builder channel_id(String channel_id) {
         this.channel_id = channel_id;
         return this;
      }

      public ChannelInfoPB.Builder owner_uid(Long owner_uid) {
         this.owner_uid = owner_uid;
         return this;
      }

      public ChannelInfoPB.Builder owner_name(String owner_name) {
         this.owner_name = owner_name;
         return this;
      }

      public ChannelInfoPB.Builder owner_avatar(String owner_avatar) {
         this.owner_avatar = owner_avatar;
         return this;
      }

      public ChannelInfoPB.Builder owner_location(String owner_location) {
         this.owner_location = owner_location;
         return this;
      }

      public ChannelInfoPB.Builder owner_level(Integer owner_level) {
         this.owner_level = owner_level;
         return this;
      }

      public ChannelInfoPB.Builder title(String title) {
         this.title = title;
         return this;
      }

      public ChannelInfoPB.Builder user_count(Integer user_count) {
         this.user_count = user_count;
         return this;
      }

      public ChannelInfoPB.Builder is_live_pause(Integer is_live_pause) {
         this.is_live_pause = is_live_pause;
         return this;
      }

      public ChannelInfoPB.Builder owner_signed(Integer owner_signed) {
         this.owner_signed = owner_signed;
         return this;
      }

      public ChannelInfoPB.Builder owner_live_lang(String owner_live_lang) {
         this.owner_live_lang = owner_live_lang;
         return this;
      }

      /**
       * The other setters store their argument as given, but this one stores the list returned by
       * checkForNulls.
       */
      public ChannelInfoPB.Builder tag_list(List<String> tag_list) {
         this.tag_list = checkForNulls(tag_list);
         return this;
      }

      public ChannelInfoPB.Builder owner_cert(Integer owner_cert) {
         this.owner_cert = owner_cert;
         return this;
      }

      public ChannelInfoPB.Builder audio_only(Integer audio_only) {
         this.audio_only = audio_only;
         return this;
      }

      public ChannelInfoPB.Builder vip_level(Integer vip_level) {
         this.vip_level = vip_level;
         return this;
      }

      public ChannelInfoPB.Builder chatRoom(Integer chatRoom) {
         this.chatRoom = chatRoom;
         return this;
      }

      public ChannelInfoPB.Builder liveUrl(String liveUrl) {
         this.liveUrl = liveUrl;
         return this;
      }

      public ChannelInfoPB.Builder domain(String domain) {
         this.domain = domain;
         return this;
      }

      @Override
      public ChannelInfoPB build() {
         // Runs before construction, so a builder missing any of the nine REQUIRED fields (tags 1
         // to 9) fails here instead of yielding a message.
         this.checkRequiredFields();
         return new ChannelInfoPB(this);
      }
   }
}
