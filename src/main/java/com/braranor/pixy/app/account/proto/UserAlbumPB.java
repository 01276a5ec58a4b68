/*
 * Describes one album image as an immutable Wire message; UserAccountPB.album holds a list of
 * these. The Builder collects the five fields, build() insists that imgUrl is set, and equals and
 * hashCode cover all five fields, with the hash cached after its first non-zero result.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UserAlbumPB extends Message
{
    public static final String DEFAULT_DESC = "";
    public static final String DEFAULT_IMGURL = "";
    public static final Integer DEFAULT_IMGHEIGHT = 0;
    public static final Integer DEFAULT_IMGWEIGHT = 0;
    public static final Integer DEFAULT_IMGSIZE = 0;
    /**
     * REQUIRED, so build() throws while imgUrl is null; an empty string still passes the check.
     */
    @ProtoField(tag = 1, type = com.squareup.wire.Message.Datatype.STRING, label = com.squareup.wire.Message.Label.REQUIRED)
    public final String imgUrl;
    @ProtoField(tag = 2, type = com.squareup.wire.Message.Datatype.STRING)
    public final String desc;
    @ProtoField(tag = 3, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer imgHeight;
    @ProtoField(tag = 4, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer imgWeight;
    @ProtoField(tag = 5, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer imgSize;
    private static final long serialVersionUID = 0L;

    /**
     * Used by build(): it assigns the five fields, then setBuilder carries any unknown fields over
     * from the builder.
     */
    private UserAlbumPB(UserAlbumPB.Builder builder) {
        this(builder.imgUrl, builder.desc, builder.imgHeight, builder.imgWeight, builder.imgSize);
        this.setBuilder(builder);
    }

    public UserAlbumPB(String imgUrl, String desc, Integer imgHeight, Integer imgWeight, Integer imgSize) {
        this.imgUrl = imgUrl;
        this.desc = desc;
        this.imgHeight = imgHeight;
        this.imgWeight = imgWeight;
        this.imgSize = imgSize;
    }

    /**
     * Null-safe comparison of all five fields in tag order, stopping at the first mismatch; a null
     * desc and an empty desc count as different.
     */
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof UserAlbumPB)) {
            return false;
        } else {
            UserAlbumPB other = (UserAlbumPB)o;
            return !this.equals(this.imgUrl, other.imgUrl)?false:(!this.equals(this.desc, other.desc)?false:(!this.equals(this.imgHeight, other.imgHeight)?false:(!this.equals(this.imgWeight, other.imgWeight)?false:this.equals(this.imgSize, other.imgSize))));
        }
    }

    /**
     * Worked example: with imgUrl and desc null, imgHeight 2, and imgWeight and imgSize null, the
     * steps give 0, 0, 2, 74, 2738. An all-null message hashes to 0 and is recomputed on each
     * call, since 0 marks an empty cache.
     */
    public int hashCode() {
        int result = this.hashCode;
        if(result == 0) {
            result = this.imgUrl != null?this.imgUrl.hashCode():0;
            result = result * 37 + (this.desc != null?this.desc.hashCode():0);
            result = result * 37 + (this.imgHeight != null?this.imgHeight.hashCode():0);
            result = result * 37 + (this.imgWeight != null?this.imgWeight.hashCode():0);
            result = result * 37 + (this.imgSize != null?this.imgSize.hashCode():0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<UserAlbumPB> {
        public String imgUrl;
        public String desc;
        public Integer imgHeight;
        public Integer imgWeight;
        public Integer imgSize;

        public Builder() {
        }

        /**
         * Copies the five fields from an existing message for editing; a null message gives an
         * empty builder.
         */
        public Builder(UserAlbumPB message) {
            super(message);
            if(message != null) {
                this.imgUrl = message.imgUrl;
                this.desc = message.desc;
                this.imgHeight = message.imgHeight;
                this.imgWeight = message.imgWeight;
                this.imgSize = message.imgSize;
            }

        }

        /**
         * Fails only when imgUrl is null; the other four fields may stay null.
         */
        public UserAlbumPB build() {
            this.checkRequiredFields();
            return new UserAlbumPB(this);
        }

        public UserAlbumPB.Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public UserAlbumPB.Builder imgHeight(Integer imgHeight) {
            this.imgHeight = imgHeight;
            return this;
        }

        public UserAlbumPB.Builder imgSize(Integer imgSize) {
            this.imgSize = imgSize;
            return this;
        }

        public UserAlbumPB.Builder imgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public UserAlbumPB.Builder imgWeight(Integer imgWeight) {
            this.imgWeight = imgWeight;
            return this;
        }
    }
}
