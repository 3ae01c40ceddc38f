/*
 * Sends one GBK-encoded text message over a fresh TCP socket and reads back one reply. Each
 * message is framed by a 4-byte length prefix. Each call to sendRequestGetResponse opens the
 * socket, writes the length and the payload, reads the reply's length and then that many bytes,
 * and closes the socket in a finally block. The outgoing length is written in little-endian byte
 * order. The incoming length is decoded in the platform's native byte order.
 */
package com.solrodor.hht5.connectivity;

import com.solrodor.hht5.util.IOUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class TcpClient {
    /**
     * Used for both encoding the request and decoding the reply, so both ends must agree on GBK.
     */
    public static final Charset DEFAULT_CHARSET = Charset.forName("GBK");

    private String serverAddress;
    private int destPort;

    public TcpClient(String serverAddress, int destPort) {
        this.serverAddress = serverAddress;
        this.destPort = destPort;
    }

    /**
     * No socket is reused: every call pays for a new connection, and nothing is kept between
     * calls.
     */
    public String sendRequestGetResponse(String outgoingMessage) throws IOException {
        Socket socket = null;

        try {
            socket = this.initSocket();
            this.send(outgoingMessage, socket);

            return this.receive(socket);
        } finally {
            IOUtil.closeSocketQuietly(socket);
        }
    }

    private void send(String outgoingMessage, Socket socket) throws IOException {
        DataOutputStream dataOutputStream = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        byte[] requestByteArray = outgoingMessage.getBytes(DEFAULT_CHARSET);
        // The frame length is the byte count after GBK encoding, not the character count, because
        // multi-byte characters make the two differ.
        int requestFrameLength = this.toLittleEndian(requestByteArray.length);
        dataOutputStream.writeInt(requestFrameLength);
        dataOutputStream.write(requestByteArray);
        dataOutputStream.flush();
    }

    private String receive(Socket socket) throws IOException {
        DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(socket.getInputStream()));

        byte[] responseFrameLengthByteArray = new byte[4];
        dataInputStream.readFully(responseFrameLengthByteArray, 0, 4);
        int responseFrameLength = this.toNativeOrder(responseFrameLengthByteArray);

        // A negative decoded length is rejected. A length of zero skips the read loop and returns
        // an empty string.
        if (responseFrameLength < 0) {
            throw new IOException("Invalid response frame length: " + responseFrameLength);
        }

        byte[] readBuffer = new byte[8192];
        // The initial capacity is capped at the 8192-byte buffer size, so a huge declared length
        // does not allocate that much up front.
        ByteArrayOutputStream responseStream = new ByteArrayOutputStream(Math.min(responseFrameLength, readBuffer.length));
        // A single read may return only part of the frame, so keep reading until it is complete or the stream ends.
        int remaining = responseFrameLength;
        while (remaining > 0) {
            int count = dataInputStream.read(readBuffer, 0, Math.min(readBuffer.length, remaining));
            if (count < 0) {
                // If the stream ends early, the bytes read so far are returned as a shorter string
                // rather than raising an error.
                break;
            }
            responseStream.write(readBuffer, 0, count);
            remaining -= count;
        }

        return new String(responseStream.toByteArray(), DEFAULT_CHARSET);
    }

    /**
     * Byte-swaps the value so that DataOutputStream.writeInt, which writes big-endian, puts it on
     * the wire in little-endian order. For example, length 5 is stored as 00 00 00 05, read back
     * little-endian as 0x05000000, and then written as 05 00 00 00.
     */
    private int toLittleEndian(int frameLength) {
        ByteBuffer frameLengthByteBuffer = ByteBuffer.allocate(4);
        frameLengthByteBuffer.putInt(frameLength);
        // Changing the order after putInt does not rewrite the stored bytes; it only changes how
        // getInt reads them.
        frameLengthByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) frameLengthByteBuffer).flip();
        return frameLengthByteBuffer.getInt();
    }

    /**
     * Decodes the four received bytes in the platform's native order. On a little-endian platform,
     * the bytes 05 00 00 00 give 5.
     */
    private int toNativeOrder(byte[] frameLengthByteArray) {
        ByteBuffer frameLengthByteBuffer = ByteBuffer.allocate(4);
        frameLengthByteBuffer.put(frameLengthByteArray);
        frameLengthByteBuffer.order(ByteOrder.nativeOrder());
        ((Buffer) frameLengthByteBuffer).flip();
        return frameLengthByteBuffer.getInt();
    }

    private Socket initSocket() throws IOException {
        return new Socket(InetAddress.getByName(this.serverAddress), this.destPort);
    }
}
