package com.solrodor.pn.codec;

import com.solrodor.pn.convertor.SerializerFactory;
import com.solrodor.pn.protocol.PNMessage;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * Reads the frames that PNMessageEncoder writes: start flag 126, 4-byte big-endian payload length,
 * JSON payload. A frame that has not fully arrived waits for the next read; a payload is at most
 * MAX_PAYLOAD_LENGTH bytes.
 */
public class PNMessageDecoder extends ByteToMessageDecoder {
    private static final int START_FLAG = 126;
    private static final int HEADER_LENGTH = 5;
    private static final int MAX_PAYLOAD_LENGTH = 1024 * 1024;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        while (in.readableBytes() >= HEADER_LENGTH) {
            in.markReaderIndex();
            // Bytes before a start flag belong to no frame and are dropped.
            if (in.readByte() != START_FLAG) {
                continue;
            }
            int length = in.readInt();
            // A length that no frame can have means this flag began no frame: look for the next one.
            if (length < 0 || length > MAX_PAYLOAD_LENGTH) {
                in.resetReaderIndex();
                in.skipBytes(1);
                continue;
            }
            if (in.readableBytes() < length) {
                in.resetReaderIndex();
                return;
            }
            byte[] data = new byte[length];
            in.readBytes(data);
            out.add(SerializerFactory.INSTANCE.getDeserializerByType(SerializerFactory.DataType.JSON_TYPE).deserialize(data, PNMessage.class));
        }
    }
}
