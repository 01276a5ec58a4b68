/*
 * Holds a channel record as a protobuf message: identity and text fields, two string lists, start
 * and end values, and three running totals. Eight scalar fields are required and build() enforces
 * them, while the two lists are repeated and may be empty. Lists pass through three stages: the
 * builder setters reject lists with null elements, the constructor stores immutable copies, and
 * the Builder copy constructor takes fresh mutable copies, so edits there never reach the built
 * message. equals and hashCode cover all ten fields, and the hash is cached after first
 * computation.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class ChannelLogInfoPB extends Message {

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_CHANNEL_ID = "";
  public static final String DEFAULT_LOCATION = "";
  public static final String DEFAULT_TITLE = "";
  public static final List<String> DEFAULT_TAG_LIST = Collections.emptyList();
  public static final List<String> DEFAULT_LIVE_LANG = Collections.emptyList();
  public static final Long DEFAULT_START = 0L;
  public static final Long DEFAULT_END = 0L;
  public static final Long DEFAULT_USER_TOTAL_COUNT = 0L;
  public static final Long DEFAULT_LIKE_TOTAL_COUNT = 0L;
  public static final Long DEFAULT_STAR_TOTAL_COUNT = 0L;

  @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
  public final String channel_id;

  @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
  public final String location;

  @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
  public final String title;

  @ProtoField(tag = 4, type = Datatype.STRING, label = Label.REPEATED)
  public final List<String> tag_list;

  @ProtoField(tag = 5, type = Datatype.STRING, label = Label.REPEATED)
  public final List<String> live_lang;

  /**
   * The class sets no order between start and end; build() only checks that both are present.
   */
  @ProtoField(tag = 6, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long start;

  @ProtoField(tag = 7, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long end;

  /**
   * The three totals are UINT64 values in a signed Long, so a value above Long.MAX_VALUE would
   * read back negative.
   */
  @ProtoField(tag = 8, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long user_total_count;

  @ProtoField(tag = 9, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long like_total_count;

  @ProtoField(tag = 10, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long star_total_count;

  private ChannelLogInfoPB(Builder builder) {
    // Argument order must match the public constructor's parameter list; swapping two Long
    // arguments would still compile and mix up the counts.
    this(builder.channel_id, builder.location, builder.title, builder.tag_list, builder.live_lang, builder.start, builder.end, builder.user_total_count, builder.like_total_count, builder.star_total_count);
    setBuilder(builder);
  }

  /**
   * Accepts null for every argument; lists become immutable copies and the other values are stored
   * as given.
   */
  public ChannelLogInfoPB(String channel_id, String location, String title, List<String> tag_list, List<String> live_lang, Long start, Long end, Long user_total_count, Long like_total_count, Long star_total_count) {
    this.channel_id = channel_id;
    this.location = location;
    this.title = title;
    // immutableCopyOf stores an unmodifiable copy, so later changes to the caller's or the
    // builder's list do not alter this message.
    this.tag_list = immutableCopyOf(tag_list);
    this.live_lang = immutableCopyOf(live_lang);
    this.start = start;
    this.end = end;
    this.user_total_count = user_total_count;
    this.like_total_count = like_total_count;
    this.star_total_count = star_total_count;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ChannelLogInfoPB)) return false;
    ChannelLogInfoPB o = (ChannelLogInfoPB) other;
    return equals(channel_id, o.channel_id)
        && equals(location, o.location)
        && equals(title, o.title)
        && equals(tag_list, o.tag_list)
        && equals(live_lang, o.live_lang)
        && equals(start, o.start)
        && equals(end, o.end)
        && equals(user_total_count, o.user_total_count)
        && equals(like_total_count, o.like_total_count)
        && equals(star_total_count, o.star_total_count);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = channel_id != null ? channel_id.hashCode() : 0;
      result = result * 37 + (location != null ? location.hashCode() : 0);
      result = result * 37 + (title != null ? title.hashCode() : 0);
      // Lists add 1 rather than 0 when null, so a null list and an empty list (whose hashCode is
      // 1) contribute the same amount.
      result = result * 37 + (tag_list != null ? tag_list.hashCode() : 1);
      result = result * 37 + (live_lang != null ? live_lang.hashCode() : 1);
      result = result * 37 + (start != null ? start.hashCode() : 0);
      result = result * 37 + (end != null ? end.hashCode() : 0);
      result = result * 37 + (user_total_count != null ? user_total_count.hashCode() : 0);
      result = result * 37 + (like_total_count != null ? like_total_count.hashCode() : 0);
      result = result * 37 + (star_total_count != null ? star_total_count.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ChannelLogInfoPB> {

    public String channel_id;
    public String location;
    public String title;
    public List<String> tag_list;
    public List<String> live_lang;
    public Long start;
    public Long end;
    public Long user_total_count;
    public Long like_total_count;
    public Long star_total_count;

    public Builder() {
    }

    /**
     * Copying from an existing message lets a caller change one total and rebuild; a null message
     * leaves all ten fields null.
     */
    public Builder(ChannelLogInfoPB message) {
      super(message);
      if (message == null) return;
      this.channel_id = message.channel_id;
      this.location = message.location;
      this.title = message.title;
      // copyOf gives the builder its own mutable list, so appending to it does not touch the
      // message's immutable list.
      this.tag_list = copyOf(message.tag_list);
      this.live_lang = copyOf(message.live_lang);
      this.start = message.start;
      this.end = message.end;
      this.user_total_count = message.user_total_count;
      this.like_total_count = message.like_total_count;
      this.star_total_count = message.star_total_count;
    }

    public Builder channel_id(String channel_id) {
      this.channel_id = channel_id;
      return this;
    }

    public Builder location(String location) {
      this.location = location;
      return this;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder tag_list(List<String> tag_list) {
      // checkForNulls throws a NullPointerException when any element is null, so a bad list fails
      // at the setter rather than at encoding.
      this.tag_list = checkForNulls(tag_list);
      return this;
    }

    public Builder live_lang(List<String> live_lang) {
      this.live_lang = checkForNulls(live_lang);
      return this;
    }

    public Builder start(Long start) {
      this.start = start;
      return this;
    }

    public Builder end(Long end) {
      this.end = end;
      return this;
    }

    public Builder user_total_count(Long user_total_count) {
      this.user_total_count = user_total_count;
      return this;
    }

    public Builder like_total_count(Long like_total_count) {
      this.like_total_count = like_total_count;
      return this;
    }

    public Builder star_total_count(Long star_total_count) {
      this.star_total_count = star_total_count;
      return this;
    }

    @Override
    public ChannelLogInfoPB build() {
      // Throws if any of the eight required scalar fields is null; the two lists may be left
      // unset.
      checkRequiredFields();
      return new ChannelLogInfoPB(this);
    }
  }

}
