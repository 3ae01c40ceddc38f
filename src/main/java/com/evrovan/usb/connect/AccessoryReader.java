/*
 * Thread that reads the accessory input stream in chunks of up to 1024 bytes and forwards each
 * byte, as text, to the connection's message sink. The stream, sink and filter are taken from the
 * connection once at construction, so the reader stays tied to that stream. It runs until
 * stopRequested is set or a read throws.
 */
package com.evrovan.usb.connect;

import com.evrovan.communal.BaseConnection;
import com.evrovan.communal.data.ByteConverter;
import com.evrovan.communal.data.DataFilter;
import com.evrovan.communal.data.MessageSink;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取USB输入并转发数据的线程
 */
public class AccessoryReader extends Thread {

    private InputStream inputStream = null;
    private MessageSink messageSink = null;
    /**
     * volatile, so a stop flag set by close() on another thread is seen by the loop.
     */
    private volatile boolean stopRequested = false;
    private DataFilter filter = null;

    private byte[] readBuffer;
    private int readCount;

    public AccessoryReader(BaseConnection connection) {
        this.inputStream = connection.getInputStream();
        this.messageSink = connection.getMessageSink();
        this.filter = connection.getFilter();

        //初始化缓冲区
        readBuffer = new byte[1024];
    }

    /**
     * 读取循环
     */
    protected void readLoop() {

        while (!stopRequested) {

            if (inputStream != null) {
                try {
                    // A blocking read holds the loop here, so a stop request takes effect only
                    // after it returns; a result of 0 or -1 forwards nothing and the loop reads
                    // again.
                    readCount = inputStream.read(readBuffer, 0, 1024);

                    if (readCount > 0) {
                        int v;
                        for (int i = 0; i < readCount; i++) {
                            v = Integer.valueOf(readBuffer[i]);

                            // Turns the signed byte into 0 to 255, for example byte -1 becomes 255
                            // and -128 becomes 128.
                            if (v < 0) {
                                v += 256;
                            }

                            final String value = ByteConverter.toText(v);

                            // Each byte goes through the filter on its own, and accepted empty
                            // strings are still dropped.
                            if (filter.accept(value)) {
                                if (!value.equals("")) {
                                    messageSink.receive(value);
                                }
                            }
                        }
                    }

                } catch (IOException e) {
                    // A read error is printed and the loop ends.
                    e.printStackTrace();
                    break;
                }
            }
        }

    }

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    @Override
    public void run() {
        super.run();
        readLoop();
    }
}
