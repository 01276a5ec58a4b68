/*
 * Holds the answer to a crawl broadcast list request: a required int return code and a repeated
 * list of broadcast entries. Builder setters gather the values, build() checks ret, and the
 * constructor stores the list through immutableCopyOf. equals and a cached hashCode cover both
 * fields.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetCrawlBroadcastListResponse extends Message
{

    private static final long serialVersionUID       = 0L;

    public static final Integer DEFAULT_RET          = 0;

    public static final List<CrawlBroadcastPB> DEFAULT_BROADCAST_LIST = Collections.emptyList();

    /**
     * ret is REQUIRED, so build() fails while it is unset; this class does not interpret its
     * values.
     */
    @ProtoField( label = Label.REQUIRED, tag = 1, type = Datatype.INT32 )
    public final Integer        ret;

    @ProtoField( label = Label.REPEATED, messageType = CrawlBroadcastPB.class, tag = 2 )
    public final List<CrawlBroadcastPB>  broadcast_list;

    private GetCrawlBroadcastListResponse( Builder builder )
    {
        this( builder.ret, builder.broadcast_list );
        setBuilder( builder );
    }

    public GetCrawlBroadcastListResponse( Integer ret, List<CrawlBroadcastPB> broadcast_list )
    {
        this.ret = ret;
        this.broadcast_list = immutableCopyOf( broadcast_list );
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == this )
        {
            return true;
        }
        if ( ! ( obj instanceof GetCrawlBroadcastListResponse ) )
        {
            return false;
        }
        GetCrawlBroadcastListResponse other = (GetCrawlBroadcastListResponse) obj;
        return equals( ret, other.ret ) & equals( broadcast_list, other.broadcast_list );
    }

    @Override
    public int hashCode()
    {
        int result = hashCode;
        if ( result == 0 )
        {
            result = ret != null ? ret.hashCode() : 0;
            // A null list adds 1, the same as an empty list under the List contract. So ret 0 with
            // no entries hashes to 0 * 37 + 1 = 1 either way.
            result = result * 37 + ( broadcast_list != null ? broadcast_list.hashCode() : 1 );
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetCrawlBroadcastListResponse>
    {

        public Integer ret;

        public List<CrawlBroadcastPB>   broadcast_list;

        public Builder()
        {
        }

        /**
         * A null message leaves the builder empty. Otherwise the list goes through copyOf, so
         * later edits made through the builder are kept apart from the source message.
         */
        public Builder( GetCrawlBroadcastListResponse message )
        {
            super( message );
            if ( message == null )
            {
                return;
            }
            this.ret = message.ret;
            this.broadcast_list = copyOf( message.broadcast_list );
        }

        public Builder broadcast_list( List<CrawlBroadcastPB> broadcast_list )
        {
            // checkForNulls rejects a list that holds a null element before the list reaches the
            // builder.
            this.broadcast_list = checkForNulls( broadcast_list );
            return this;
        }

        @Override
        public GetCrawlBroadcastListResponse build()
        {
            checkRequiredFields();
            return new GetCrawlBroadcastListResponse( this );
        }

        public Builder ret( Integer ret )
        {
            this.ret = ret;
            return this;
        }
    }

}
