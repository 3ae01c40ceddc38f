/*
 * Runs the USB accessory link as a bound Android service. onCreate copies the shared callback
 * interface from UsbConnect and registers a receiver for the permission action and for accessory
 * attach and detach broadcasts. It then builds an AccessoryConnection around that receiver and
 * starts a timer that polls every two seconds. The connection thread or a status notification is
 * started separately through startNotifier, chosen by UsbConnect.CurrentNotifyStyle. onDestroy
 * unregisters receivers and cancels the timer before cleanUp.
 */
package com.evrovan.usb.connect;

import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.util.Log;

import com.evrovan.communal.CommunalService;
import com.evrovan.usb.UsbConnect;
import com.evrovan.usb.connect.receiver.PermissionReceiver;
import com.evrovan.usb.connect.receiver.StateReceiver;
import com.evrovan.usb.connect.receiver.UsbStateReceiver;
import com.evrovan.usb.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * AT模式下的服务对象,用于处理USB通信底层的连接,通信等
 */
public class ATService extends CommunalService {

    Timer pollTimer;
    /*状态接收器*/
    private StateReceiver stateReceiver;
    private PermissionReceiver permissionReceiver;
    /*服务binder*/
    private final IBinder binder = new ServiceBinder(this);
    /**
     * USB状态监听
     */
    private UsbStateReceiver usbStateReceiver = null;


    /**
     * 注册广播事件监听
     */
    private void registerReceivers() {
        usbStateReceiver = new UsbStateReceiver();
        //注册monitor
        IntentFilter filter = new IntentFilter("com.gs.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        registerReceiver(usbStateReceiver, filter);

        usbStateReceiver.setHandler(new UsbStateHandler(this));

    }

    /**
     * 定时开启轮询
     */
    private void startPolling() {
        pollTimer = new Timer();
        TimerTask task = new PollTask(this);
        // The first poll runs 500 ms after this call, then every 2000 ms on the timer's own
        // thread.
        pollTimer.schedule(task, 500, 1000 * 2);
    }


    /**
     * 初始化连接
     */
    final void initConnection() {
        // usbStateReceiver must already exist, because the connection synchronizes on it when it
        // asks for permission; onCreate keeps that order by calling registerReceivers first.
        connection = new AccessoryConnection(this, baseInterface, usbStateReceiver);
        ((AccessoryConnection) connection).setConnectListener(new ServiceConnectListener(this));
        startPolling();
    }


    /**
     * 启动状态指示线程
     */
    final void startNotifier() {
        // Style 0 starts only the connection; styles 1 and 2 start a notification that is handed
        // the connection instead; any other value starts nothing.
        switch (UsbConnect.CurrentNotifyStyle) {
            case 0:
                connection.start();
                break;
            case 1:
            case 2:
                notification = new AccessoryNotification(getApplicationContext(), connection);
                notification.start();
                break;
            default:
                break;
        }
    }


    /**
     * 输出提示信息
     *
     * @param messageId
     */
    public void logInfoCode(int messageId) {
        LogUtil.info(service, messageId);
    }

    /**
     * 输出调试信息
     *
     * @param messageId
     */
    public void logDebugCode(int messageId) {
        LogUtil.debug(service, messageId);
    }

    /**
     * 输出错误信息
     *
     * @param messageId
     */
    public void logErrorCode(int messageId) {
        LogUtil.error(service, messageId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // baseInterface and service are set before the receivers and connection are built, since
        // the connection constructor gets baseInterface and the log helpers read service.
        baseInterface = UsbConnect.BaseInterface;

        service = this;

        registerReceivers();
        initConnection();
    }

    @Override
    public void onDestroy() {


        if (null != usbStateReceiver) {
            unregisterReceiver(usbStateReceiver);
        }

        if (null != stateReceiver) {
            unregisterReceiver(stateReceiver);
        }

        if (null != permissionReceiver) {
            unregisterReceiver(permissionReceiver);
        }

        // Cancelling stops further polls; a poll that is already running still finishes.
        if (null != pollTimer) {
            pollTimer.cancel();
        }

        cleanUp();

        this.stopSelf();

        Log.i("Usb", "onDestroy");

        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {

        // Puts a fresh ConnectionEventHandler on the connection's dispatcher, then sends a fixed
        // command string before unbinding completes.
        if (null != connection) {
            ((AccessoryConnection) connection).registerListener();
        }

        sendCommand("{G1}");

        Log.i("Usb", "Unbind");
        return super.onUnbind(intent);
    }
}
