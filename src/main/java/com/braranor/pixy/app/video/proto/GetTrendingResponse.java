/*
 * Returns the trending results: a required int return code plus three repeated lists of videos,
 * live recommendations and user accounts. The Builder gathers them, and build() checks ret before
 * calling the constructor. The constructor keeps each list through immutableCopyOf rather than
 * holding the caller's list. equals compares all four fields, and hashCode combines them with a
 * multiplier of 37 and caches the value in the inherited field.
 */
package com.braranor.pixy.app.video.proto;

import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetTrendingResponse extends Message
{

    private static final long                 serialVersionUID            = 0L;

    public static final Integer               DEFAULT_RET                 = 0;

    /**
     * These are empty-list defaults for the three repeated fields; the constructor does not read
     * them.
     */
    public static final List<VideoSimplePB>   DEFAULT_VIDEOSIMPLEPB      = Collections.emptyList();

    public static final List<LiveRecommendPB> DEFAULT_TRENDINGLIVEPB     = Collections.emptyList();

    public static final List<UserAccountPB>   DEFAULT_TRENDINGTALKERPB   = Collections.emptyList();

    @ProtoField( label = Label.REQUIRED, tag = 1, type = Datatype.INT32 )
    public final Integer                      ret;

    @ProtoField( label = Label.REPEATED, messageType = VideoSimplePB.class, tag = 2 )
    public final List<VideoSimplePB>          videoSimplePB;

    @ProtoField( label = Label.REPEATED, messageType = LiveRecommendPB.class, tag = 3 )
    public final List<LiveRecommendPB>        trendingLivePB;

    /**
     * The element type comes from the account package. REPEATED with messageType gives Wire the
     * element class that erased generics hide.
     */
    @ProtoField( label = Label.REPEATED, messageType = UserAccountPB.class, tag = 4 )
    public final List<UserAccountPB>          trendingTalkerPB;

    private GetTrendingResponse( Builder builder )
    {
        this( builder.ret, builder.videoSimplePB, builder.trendingLivePB, builder.trendingTalkerPB );
        setBuilder( builder );
    }

    /**
     * This public constructor skips the required-field check that build() performs, so it accepts
     * a null ret.
     */
    public GetTrendingResponse( Integer ret, List<VideoSimplePB> videoSimplePB,
            List<LiveRecommendPB> trendingLivePB, List<UserAccountPB> trendingTalkerPB )
    {
        this.ret = ret;
        this.videoSimplePB = immutableCopyOf( videoSimplePB );
        this.trendingLivePB = immutableCopyOf( trendingLivePB );
        this.trendingTalkerPB = immutableCopyOf( trendingTalkerPB );
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == this )
        {
            return true;
        }
        if ( ! ( obj instanceof GetTrendingResponse ) )
        {
            return false;
        }
        GetTrendingResponse other = (GetTrendingResponse) obj;
        // The & operators evaluate every comparison; the result is the same as with &&.
        return equals( ret, other.ret ) & equals( videoSimplePB, other.videoSimplePB )
                & equals( trendingLivePB, other.trendingLivePB )
                & equals( trendingTalkerPB, other.trendingTalkerPB );
    }

    @Override
    public int hashCode()
    {
        int result = hashCode;
        if ( result == 0 )
        {
            result = ret != null ? ret.hashCode() : 0;
            // Null and empty lists both contribute 1, so ret 0 with three empty lists hashes to
            // ((0*37+1)*37+1)*37+1 = 1407.
            result = result * 37 + ( videoSimplePB != null ? videoSimplePB.hashCode() : 1 );
            result = result * 37 + ( trendingLivePB != null ? trendingLivePB.hashCode() : 1 );
            result = result * 37 + ( trendingTalkerPB != null ? trendingTalkerPB.hashCode() : 1 );
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetTrendingResponse>
    {

        public Integer               ret;

        public List<VideoSimplePB>   videoSimplePB;

        public List<LiveRecommendPB> trendingLivePB;

        public List<UserAccountPB>   trendingTalkerPB;

        public Builder()
        {
        }

        /**
         * A null message leaves the builder empty. Otherwise the three lists go through copyOf, so
         * changes made on the builder stay out of the source message.
         */
        public Builder( GetTrendingResponse message )
        {
            super( message );
            if ( message == null )
            {
                return;
            }
            this.ret = message.ret;
            this.videoSimplePB = copyOf( message.videoSimplePB );
            this.trendingLivePB = copyOf( message.trendingLivePB );
            this.trendingTalkerPB = copyOf( message.trendingTalkerPB );
        }

        @Override
        public GetTrendingResponse build()
        {
            // Only ret is REQUIRED, so any of the three lists may be left unset.
            checkRequiredFields();
            return new GetTrendingResponse( this );
        }

        public Builder ret( Integer ret )
        {
            this.ret = ret;
            return this;
        }

        public Builder trendingLivePB( List<LiveRecommendPB> trendingLivePB )
        {
            // Each list setter runs checkForNulls, which rejects a list that holds a null element.
            this.trendingLivePB = checkForNulls( trendingLivePB );
            return this;
        }

        public Builder trendingTalkerPB( List<UserAccountPB> trendingTalkerPB )
        {
            this.trendingTalkerPB = checkForNulls( trendingTalkerPB );
            return this;
        }

        public Builder videoSimplePB( List<VideoSimplePB> videoSimplePB )
        {
            this.videoSimplePB = checkForNulls( videoSimplePB );
            return this;
        }
    }

}
