package com.braranor.pixy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.braranor.pixy.app.channel.proto.ChannelStatPB;
import com.braranor.pixy.app.channel.proto.LeaveChannelResponse;
import com.squareup.wire.Wire;

import org.junit.Test;

/** The RPC answers are Wire messages: required fields are enforced both when built and when read. */
public class ProtoMessageTest {

    @Test
    public void answerRoundTripsAndKeepsOptionalFieldsEmpty() throws Exception {
        // total_time is never set, so it must read back as null after the round trip.
        ChannelStatPB stat = new ChannelStatPB.Builder().user_total_count(3L).like_total_count(5L).star_total_count(7L).build();
        LeaveChannelResponse sent = new LeaveChannelResponse.Builder().ret(0).channel_stat(stat).build();

        // The message goes through its encoded bytes, and the parsed copy must equal the built
        // one.
        LeaveChannelResponse read = new Wire().parseFrom(sent.toByteArray(), LeaveChannelResponse.class);

        assertEquals(sent, read);
        assertEquals(Long.valueOf(5L), read.channel_stat.like_total_count);
        assertNull(read.channel_stat.total_time);
    }

    @Test
    public void missingRequiredFieldIsRefused() throws Exception {
        try {
            // ret is required and left unset, so build() must throw.
            new LeaveChannelResponse.Builder().build();
            fail("built without ret");
        } catch (IllegalStateException expected) {
        }
        // A stat written by hand without its required counters can't be read back.
        byte[] partial = new LeaveChannelResponse(0, new ChannelStatPB(1L, null, null, null)).toByteArray();
        // The public constructor skips the builder's required-field check, so only parsing can
        // catch the missing counters.
        try {
            new Wire().parseFrom(partial, LeaveChannelResponse.class);
            fail("read a stat without its required counters");
        } catch (IllegalStateException expected) {
        }
    }
}
