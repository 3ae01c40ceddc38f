/*
 * Owns one USB accessory link. connect() looks up the first attached accessory and checks its
 * description against AccessoryConstants, then either opens it or asks the user for permission.
 * openStreams wraps the accessory's file descriptor in input and output streams and starts an
 * AccessoryReader over them. As a thread, run() sends a configuration packet after a short delay,
 * schedules DelayedStartTask, and then stays alive as long as the reader does. close() stops the
 * reader and releases the descriptor and streams, which lets a later connect() open them again.
 */
package com.evrovan.usb.connect;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.evrovan.communal.BaseConnection;
import com.evrovan.communal.callback.BaseInterface;
import com.evrovan.communal.data.WriteThread;
import com.evrovan.usb.connect.listener.ConnectListener;
import com.evrovan.usb.connect.receiver.UsbStateReceiver;
import com.evrovan.usb.util.AccessoryConstants;
import com.evrovan.usb.util.EventDispatcher;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * USB连接对象
 */
public class AccessoryConnection extends BaseConnection {

    /**
     * accessory manager
     */
    public UsbManager usbManager;

    /***
     * usb权限
     */
    public PendingIntent permissionIntent;

    /***
     * USB读取对象
     */
    private AccessoryReader reader = null;
    /***
     * 连接描述
     */
    public ParcelFileDescriptor parcelDescriptor = null;

    /**
     * This is the UsbStateReceiver shared with ATService, used as the monitor around
     * requestPermission, so it must not be null when connect() reaches that branch.
     */
    private UsbStateReceiver receiverLock = null;

    /***
     * 连接回调
     */
    private ConnectListener connectListener;


    /**
     * 配置CDC
     */
    private byte[] initPacket() {
        // Eight bytes written once by run() through a WriteThread.
        return new byte[]{(byte) 9600, 37, 0, 0, 8, 1, 0, 0};
    }

    private void scheduleDelayedStart() {
        final Timer timer;
        // Fires DelayedStartTask once, 500 ms later, on a new Timer.
        timer = new Timer();
        final TimerTask task;
        task = new DelayedStartTask(this);
        timer.schedule(task, 500);
    }

    /**
     * 打开串口
     *
     * @param usbAccessory
     */
    public void openStreams(UsbAccessory usbAccessory) {

        // openAccessory can return null; then no streams are made, no reader starts and the
        // listener is not told.
        parcelDescriptor = usbManager.openAccessory(usbAccessory);
        if (parcelDescriptor != null) {

            final FileDescriptor fileDescriptor = parcelDescriptor.getFileDescriptor();

            // Both streams wrap the same descriptor, so reads and writes go over the one accessory
            // channel.
            inputStream = new FileInputStream(fileDescriptor);
            outputStream = new FileOutputStream(fileDescriptor);

            if (inputStream != null && outputStream != null) {
                // The reader is built only after both streams are set, because its constructor
                // takes the input stream from this connection at that moment.
                reader = new AccessoryReader(this);
                reader.start();
                if (null != connectListener) {
                    connectListener.onConnectStateChanged(true);
                }
            }
        }


    }

    /**
     * 注册连接回调
     * @param listener
     */
    public void setConnectListener(ConnectListener listener) {
        connectListener = listener;
    }


    /**
     * 构造方法
     * @param context
     * @param baseInterface
     * @param receiver
     */
    public AccessoryConnection(Context context, BaseInterface baseInterface, UsbStateReceiver receiver) {
        super(context, baseInterface);
        receiverLock = receiver;

        // dispatcher must be created before registerListener, which casts it and sets its handler.
        dispatcher = new EventDispatcher();
        registerListener();

        //初始化权限
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        // The broadcast action matches the filter registered in ATService, so the permission
        // answer reaches the UsbStateReceiver.
        permissionIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent("com.gs.USB_PERMISSION"), 0);
    }


    @Override
    public boolean close() {

        if (reader != null) {
            // This only raises the reader's flag; the reader notices it after its current read
            // returns.
            reader.setStopRequested(true);
        }

        // Each resource is closed in its own try so one failure does not skip the others; the
        // fields are nulled so connect() no longer sees an open link.
        try {
            if (parcelDescriptor != null) {
                parcelDescriptor.close();
                parcelDescriptor = null;
            }
        } catch (IOException ignored) {
        }

        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (IOException ignored) {
        }

        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException ignored) {
        }

        return true;
    }

    public void registerListener() {
        ((EventDispatcher) dispatcher).setHandler(new ConnectionEventHandler(this));
    }

    /**
     * 连接方法
     *
     * @return 返回状态码
     */
    public int connect() {

        // Return codes: 1 when streams are already open or the accessory does not match, 2 when
        // there is no accessory list or its first entry is null, 0 when a matching accessory was
        // opened or a permission request was sent, so 0 does not prove the streams are open.
        if (inputStream != null && outputStream != null) {
            //不作重复连接
            return 1;
        }

        UsbAccessory[] accessories = usbManager.getAccessoryList();
        if (accessories == null) {
            return 2;
        }

        //确保设备存在
        UsbAccessory accessory = (accessories == null ? null : accessories[0]);
        // Only the first listed accessory is checked.
        if (accessory != null) {
            //确保Accessory信息匹配
            if (-1 != accessory.toString().indexOf(AccessoryConstants.MANUFACTURER) &&
                    -1 != accessory.toString().indexOf(AccessoryConstants.MODEL) &&
                    -1 != accessory.toString().indexOf(AccessoryConstants.VERSION)) {

                //判断被授权
                if (usbManager.hasPermission(accessory)) {
                    // Matching is by substring on toString(), so all three constants must appear
                    // somewhere in the accessory's description.
                    openStreams(accessory);
                } else {
                    synchronized (receiverLock) {
                        usbManager.requestPermission(accessory, permissionIntent);
                    }
                }

                return 0;
            }
        } else {
            return 2;
        }

        return 1;
    }


    @Override
    public void run() {
        try {
            /*打开后，启动独立线程,配置CDC*/
            Thread.sleep(500);
            // The thread waits 500 ms, writes the init packet on its own thread, then waits
            // another 500 ms before the delayed start.
            WriteThread writeThread = new WriteThread(this, initPacket());
            writeThread.start();

            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // An interrupt during either sleep only prints a trace; the delayed start is still
        // scheduled.
        scheduleDelayedStart();

        // Spins until the reader is null or has finished, so this thread ends together with the
        // reader.
        while (true) {
            if (reader != null && reader.isAlive()) {
            } else {
                break;
            }
        }
    }

}
