/*
 * Holds a reply message with a required signed result code and an optional unsigned diamond
 * amount. The Builder gathers both values, build() refuses a missing result code, and the private
 * constructor copies the values into final fields. equals and hashCode cover both fields, and the
 * hash is cached after first use.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AskRewardResponse extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;
  public static final Long DEFAULT_DIAMOND_AMOUNT = 0L;

  @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer ret;

  @ProtoField(tag = 2, type = Datatype.UINT64)
  public final Long diamond_amount;

  private AskRewardResponse(Builder builder) {
    this(builder.ret, builder.diamond_amount);
    setBuilder(builder);
  }

  public AskRewardResponse(Integer ret, Long diamond_amount) {
    this.ret = ret;
    this.diamond_amount = diamond_amount;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AskRewardResponse)) return false;
    AskRewardResponse o = (AskRewardResponse) other;
    return equals(ret, o.ret)
        && equals(diamond_amount, o.diamond_amount);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // With ret 0 and no diamond amount the result is 0, so nothing is cached and the hash is
      // recomputed on every call; ret 0 with 7 diamonds gives 0*37+7=7.
      result = ret != null ? ret.hashCode() : 0;
      result = result * 37 + (diamond_amount != null ? diamond_amount.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AskRewardResponse> {

    public Integer ret;
    public Long diamond_amount;

    public Builder() {
    }

    /**
     * Starting from an existing message lets a caller change one field and rebuild; a null message
     * leaves both fields unset.
     */
    public Builder(AskRewardResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
      this.diamond_amount = message.diamond_amount;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    public Builder diamond_amount(Long diamond_amount) {
      this.diamond_amount = diamond_amount;
      return this;
    }

    @Override
    public AskRewardResponse build() {
      // Only ret is required; a null diamond_amount passes.
      checkRequiredFields();
      return new AskRewardResponse(this);
    }
  }

}
