/*
 * Round-trips PNMessages through Netty EmbeddedChannels, encoding with PNMessageEncoder and
 * feeding the bytes to PNMessageDecoder. A frame starts with a '~' flag byte followed by an int
 * length. The tests check that the decoder waits for a whole frame, separates frames that arrive
 * together, and finds the next frame after a flag whose length is negative or too large.
 */
package com.solrodor.pn.codec;

import com.solrodor.pn.protocol.Method;
import com.solrodor.pn.protocol.PNMessage;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PNMessageDecoderTest {

    @Test
    public void decodesEncodedFramesSplitAcrossReads() {
        // The body holds the start flag '~' (126), which the length prefix must carry through.
        PNMessage message = PNMessage.method(Method.MSG).body("{\"mId\":\"~7\",\"message\":\"x\"}").build();
        PNMessage heartBeat = PNMessage.method(Method.HEART_BEAT).build();
        EmbeddedChannel encoder = new EmbeddedChannel(new PNMessageEncoder());
        encoder.writeOutbound(message, heartBeat);
        // Both encoded frames are joined into one buffer so the decoder receives them back to
        // back.
        ByteBuf frames = Unpooled.wrappedBuffer((ByteBuf) encoder.readOutbound(), (ByteBuf) encoder.readOutbound());

        EmbeddedChannel decoder = new EmbeddedChannel(new PNMessageDecoder());
        // The first 8 bytes hold the flag, the length and only 3 body bytes, so nothing may decode
        // yet; the retained slice leaves the rest in frames for the next write.
        decoder.writeInbound(frames.readRetainedSlice(8));
        assertNull(decoder.readInbound());
        // The remainder completes the first frame and carries the whole heartbeat, so both come
        // out in order.
        decoder.writeInbound(frames);
        assertEquals(message, decoder.readInbound());
        assertEquals(heartBeat, decoder.readInbound());
        assertNull(decoder.readInbound());
    }

    @Test
    public void aStartFlagWithANegativeOrHugeLengthIsSkippedAndTheNextFrameRead() {
        PNMessage message = PNMessage.method(Method.MSG).body("{\"mId\":\"7\",\"message\":\"x\"}").build();
        EmbeddedChannel encoder = new EmbeddedChannel(new PNMessageEncoder());
        encoder.writeOutbound(message);
        // Two bad headers come first: a flag with length -5, then a flag with Integer.MAX_VALUE.
        // Each must be skipped so that the real frame after them is found.
        ByteBuf in = Unpooled.buffer().writeByte(126).writeInt(-5).writeByte(126).writeInt(Integer.MAX_VALUE);
        in.writeBytes((ByteBuf) encoder.readOutbound());

        EmbeddedChannel decoder = new EmbeddedChannel(new PNMessageDecoder());
        decoder.writeInbound(in);
        assertEquals(message, decoder.readInbound());
    }
}
