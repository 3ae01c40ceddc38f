/*
 * Turns each outbound PNMessage into one frame: a start byte 126, a 4-byte big-endian payload
 * length, then the JSON bytes from a new JsonSerializer. A 20-byte payload yields a 25-byte frame.
 */
package com.solrodor.pn.codec;

import com.solrodor.pn.convertor.SerializerFactory;
import com.solrodor.pn.protocol.PNMessage;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class PNMessageEncoder extends MessageToByteEncoder<PNMessage> {

    @Override
    protected void encode(ChannelHandlerContext ctx, PNMessage pnMessage, ByteBuf out) throws Exception {
        byte[] data = SerializerFactory.INSTANCE.getSerializerByType(SerializerFactory.DataType.JSON_TYPE).serialize(pnMessage);
        // frame: start flag, payload length, payload
        out.writeByte(126);
        out.writeInt(data.length);
        out.writeBytes(data);

    }
}
