/*
 * Immutable protobuf request for a paged user search by keyword. It carries an optional common
 * request header, the caller's uid, a page index and an optional page size. Callers fill a Builder
 * with chained setters, and build() runs the required-field check on uid, keyword and page_index
 * before the private constructor copies the values. The public constructor takes the five values
 * directly and skips that check. equals compares all five fields, and hashCode caches its result
 * in the inherited hashCode field.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SearchUserRequest extends Message {
    public static final String DEFAULT_KEYWORD = "";
    public static final Long DEFAULT_UID = 0L;
    public static final Integer DEFAULT_PAGE_INDEX = 0;
    /**
     * Neither constructor applies these defaults, so an unset page_size stays null in the message.
     */
    public static final Integer DEFAULT_PAGE_SIZE = 0;
    private static final long serialVersionUID = 0L;
    /**
     * 通用请求包<br>
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * type="UINT64"
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;
    /**
     * 关键字<br>
     * type="STRING"
     */
    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String keyword;
    /**
     * 页索引<br>
     * type="INT32"
     */
    @ProtoField(tag = 4, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer page_index;
    /**
     * 页大小<br>
     * type="INT32"
     */
    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer page_size;

    private SearchUserRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.keyword, builder.page_index, builder.page_size);
        setBuilder(builder);
    }

    public SearchUserRequest(MobRequestBase baseinfo, Long uid, String keyword, Integer page_index, Integer page_size) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.keyword = keyword;
        this.page_index = page_index;
        this.page_size = page_size;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SearchUserRequest)) {
            return false;
        }
        SearchUserRequest o = (SearchUserRequest) obj;
        if (equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(keyword, o.keyword) && equals(page_index, o.page_index) && equals(page_size, o.page_size)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Returns the cache when it is nonzero. Otherwise result is 0 here and is reused below as
        // the page_size term.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // The first four fields are folded with multiplier 37, and the sum is multiplied once more
        // to leave room for page_size. When page_size is null, result keeps its 0 and adds
        // nothing. Example: baseinfo null, uid 1, keyword "a" (hash 97), page_index 2 and
        // page_size 20 give ((1*37+97)*37+2)*37 = 183520, plus 20 = 183540.
        int partial = (((((((this.baseinfo != null ? this.baseinfo.hashCode() : 0) * 37) + (this.uid != null ? this.uid.hashCode() : 0)) * 37) + (this.keyword != null ? this.keyword.hashCode() : 0)) * 37) + (this.page_index != null ? this.page_index.hashCode() : 0)) * 37;
        if (this.page_size != null) {
            result = this.page_size.hashCode();
        }
        result = partial + result;
        this.hashCode = result;
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SearchUserRequest> {
        public MobRequestBase baseinfo;
        public String keyword;
        public Integer page_index;
        public Integer page_size;
        public Long uid;

        public Builder() {
        }

        public Builder(SearchUserRequest message) {
            super(message);
            if (message != null) {
                baseinfo = message.baseinfo;
                uid = message.uid;
                keyword = message.keyword;
                page_index = message.page_index;
                page_size = message.page_size;
            }
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder keyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder page_index(Integer page_index) {
            this.page_index = page_index;
            return this;
        }

        public Builder page_size(Integer page_size) {
            this.page_size = page_size;
            return this;
        }

        /**
         * Rejects the builder when uid, keyword or page_index is null; baseinfo and page_size may
         * be left unset.
         */
        public SearchUserRequest build() {
            checkRequiredFields();
            return new SearchUserRequest(this);
        }
    }
}
