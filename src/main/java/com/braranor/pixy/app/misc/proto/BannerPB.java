/*
 * Describes one banner as a protobuf message with a numeric id, a picture URL, a link URL and
 * optional share text, and GetBannerListResponse carries a list of these. Values flow from the
 * Builder setters through build(), which insists that id and both URLs are set, into final fields.
 * equals compares all four fields in order, and hashCode folds them with a factor of 37 and caches
 * the result.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class BannerPB extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_ID          = 0L;
  public static final String DEFAULT_PIC_URL      = "";
  public static final String DEFAULT_LINK_URL      = "";
  public static final String DEFAULT_SHARE_TEXT      = "";

  /**
   * Tag numbers identify fields on the wire, so changing one breaks exchange with peers that still
   * use the old number.
   */
  @ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long id;

  @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
  public final String pic_url;

  @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
  public final String link_url;

  @ProtoField(tag = 4, type = Datatype.STRING)
  public final String share_text;

  private BannerPB(Builder builder) {
    this(builder.id, builder.pic_url, builder.link_url, builder.share_text);
    setBuilder(builder);
  }

  public BannerPB(Long id, String pic_url, String link_url, String share_text) {
    this.id = id;
    this.pic_url = pic_url;
    this.link_url = link_url;
    this.share_text = share_text;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BannerPB)) return false;
    BannerPB o = (BannerPB) other;
    return equals(id, o.id)
        && equals(pic_url, o.pic_url)
        && equals(link_url, o.link_url)
        && equals(share_text, o.share_text);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Each field is folded in declaration order and a null field adds 0; with an id of 1 and the
    // rest null the steps give 1, 37, 1369, 50653.
    if (result == 0) {
      result = id != null ? id.hashCode() : 0;
      result = result * 37 + (pic_url != null ? pic_url.hashCode() : 0);
      result = result * 37 + (link_url != null ? link_url.hashCode() : 0);
      result = result * 37 + (share_text != null ? share_text.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<BannerPB> {

    public Long id;
    public String pic_url;
    public String link_url;
    public String share_text;

    public Builder() {
    }

    public Builder(BannerPB message) {
      super(message);
      // A null source leaves every field null, so build() would then fail on the required ones.
      if (message == null) return;
      this.id = message.id;
      this.pic_url = message.pic_url;
      this.link_url = message.link_url;
      this.share_text = message.share_text;
    }

    public Builder id(Long id) {
      this.id = id;
      return this;
    }

    public Builder pic_url(String pic_url) {
      this.pic_url = pic_url;
      return this;
    }

    public Builder link_url(String link_url) {
      this.link_url = link_url;
      return this;
    }

    public Builder share_text(String share_text) {
      this.share_text = share_text;
      return this;
    }

    @Override
    public BannerPB build() {
      // An empty string counts as set here; only null fields fail the check.
      checkRequiredFields();
      return new BannerPB(this);
    }
  }

}
