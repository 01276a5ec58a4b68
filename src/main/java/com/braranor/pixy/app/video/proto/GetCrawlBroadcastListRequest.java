/*
 * Requests one page of crawl broadcast entries for a user, as an immutable Wire protobuf message
 * with a required uid and an optional page index and size. Values are set on the Builder, and
 * build() checks the required fields before passing the builder to the private constructor, which
 * copies each field. Equality covers all four fields, and the hash is computed once from them and
 * kept in the inherited cache.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetCrawlBroadcastListRequest extends Message
{

    private static final long serialVersionUID   = 0L;

    /**
     * These are defaults for uid, page index and page size. The constructor does not apply them,
     * so unset fields stay null and a reader wanting 0 must fall back to these.
     */
    public static final Long DEFAULT_UID         = 0L;

    public static final Integer DEFAULT_PAGE_INDEX = 0;

    public static final Integer DEFAULT_PAGE_SIZE = 0;

    @ProtoField( tag = 1 )
    public final MobRequestBase baseinfo;

    @ProtoField( label = Label.REQUIRED, tag = 2, type = Datatype.UINT64 )
    public final Long           uid;

    /**
     * page_index and page_size are optional, so either may be null in a built message; nothing
     * here checks their range or sign.
     */
    @ProtoField( tag = 3, type = Datatype.INT32 )
    public final Integer        page_index;

    @ProtoField( tag = 4, type = Datatype.INT32 )
    public final Integer        page_size;

    private GetCrawlBroadcastListRequest( Builder builder )
    {
        this( builder.baseinfo, builder.uid, builder.page_index, builder.page_size );
        setBuilder( builder );
    }

    public GetCrawlBroadcastListRequest( MobRequestBase baseinfo, Long uid, Integer page_index, Integer page_size )
    {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.page_index = page_index;
        this.page_size = page_size;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == this )
        {
            return true;
        }
        if ( ! ( obj instanceof GetCrawlBroadcastListRequest ) )
        {
            return false;
        }
        GetCrawlBroadcastListRequest other = (GetCrawlBroadcastListRequest) obj;
        // All four comparisons run because & does not short-circuit; the outcome is the same as
        // with &&.
        return equals( baseinfo, other.baseinfo ) & equals( uid, other.uid )
                & equals( page_index, other.page_index )
                & equals( page_size, other.page_size );
    }

    @Override
    public int hashCode()
    {
        int result = hashCode;
        if ( result == 0 )
        {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + ( uid != null ? uid.hashCode() : 0 );
            result = result * 37 + ( page_index != null ? page_index.hashCode() : 0 );
            // Example: null baseinfo, uid 7, page_index 2 and page_size 20 give
            // ((0*37+7)*37+2)*37+20 = 9677. The value is then stored, so later calls skip the
            // sums.
            result = result * 37 + ( page_size != null ? page_size.hashCode() : 0 );
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetCrawlBroadcastListRequest>
    {

        public MobRequestBase baseinfo;

        public Long           uid;

        public Integer        page_index;

        public Integer        page_size;

        public Builder()
        {
        }

        /**
         * Starting from null yields an empty builder. Otherwise all four fields are taken over, so
         * a copy can be changed through the setters and rebuilt without touching the original.
         */
        public Builder( GetCrawlBroadcastListRequest message )
        {
            super( message );
            if ( message == null )
            {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.page_index = message.page_index;
            this.page_size = message.page_size;
        }

        public Builder baseinfo( MobRequestBase baseinfo )
        {
            this.baseinfo = baseinfo;
            return this;
        }

        @Override
        public GetCrawlBroadcastListRequest build()
        {
            // checkRequiredFields covers only fields labelled REQUIRED, here uid, so a missing
            // page_index or page_size does not stop build().
            checkRequiredFields();
            return new GetCrawlBroadcastListRequest( this );
        }

        public Builder page_index( Integer page_index )
        {
            this.page_index = page_index;
            return this;
        }

        public Builder page_size( Integer page_size )
        {
            this.page_size = page_size;
            return this;
        }

        public Builder uid( Long uid )
        {
            this.uid = uid;
            return this;
        }
    }

}
