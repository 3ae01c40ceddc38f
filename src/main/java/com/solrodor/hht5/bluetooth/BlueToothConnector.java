/*
 * Finds an allowed Bluetooth printer and either only pairs with it or opens an RFCOMM socket to
 * it, reporting each step to a listener as a BluetoothState. The public start methods set the mode
 * flags and hand asyncStart to a background task. After that, the flow moves on through adapter
 * broadcasts in this order: adapter on, device found, discovery finished, pairing request. Each
 * broadcast is handled in its own background task. currentSFDevice, the mode flags and the socket
 * are shared by all these tasks. In reconnect mode, a failure clears the printer bonds and
 * restarts the flow once.
 */
package com.solrodor.hht5.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.domain.BluetoothState;
import com.solrodor.hht5.util.BluetoothUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

@Deprecated
public class BlueToothConnector {

    private static final int SLEEP_CREATE_SOCKET_TIME = 500;

    private static final int SLEEP_OPENING_TIME = 2000;
    private static final int SLEEP_PAIRING_TIME = 1000;

    private static final int RECONNECT_TIME = 1;

    public static final String ACTION_PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";

    private static final String TAG = BlueToothConnector.class.getSimpleName();

    // 设置允许使用的蓝牙打印机名字,在这里自行添加
    private List<String> allAllowPrintName = Arrays.asList("JPM112B", "HDT312", "QNWWP32", "MPT-II", "SP1201", "SP1202", "TIII", "VMP01", "AB320", "MPK", "HDM");

    /**
     * True for pairing only: isExistBondDevice first removes existing printer bonds, and
     * findDeviceFinish reports PAIR_SUCCESS instead of opening a socket.
     */
    private boolean isNotNeedConnectDevice;
    /**
     * PIN passed to BluetoothUtil.setPin when a pairing request arrives; startPair2 replaces it.
     */
    private String pairPassword = "0000";
    /**
     * The background task started most recently; takeOver and abort cancel it before it is
     * replaced.
     */
    private AsyncTask<Void, Void, Void> task;

    // 通知Activity设备的状态
    private OnStateChangeListener onStateChangeListener;
    /**
     * The matched printer; start resets it to null, and handleDiscoveryFinishedAction treats null
     * as nothing found.
     */
    private BluetoothDevice currentSFDevice;
    private boolean isRestart; // 失败时是否清除配对并重新开始
    private boolean isCleared; // 已清除配对时跳过一次已配对设备查找

    private BluetoothSocket bluetoothSocket;

    /**
     * Built with the no-argument constructor, it delivers to the Looper of the thread that creates
     * this connector, so onChanged runs there and not on the background tasks that post states;
     * with no listener set, states are dropped.
     */
    private Handler callbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (onStateChangeListener != null)
                onStateChangeListener.onChanged((BluetoothState) msg.obj);
        }
    };

    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    @Deprecated
    public void startPair(Context context, String pairPassword) {
        startPair2(pairPassword);
    }

    /**
     * 开始配对设备（只执行配对动作，不创建SOCKET）
     */
    public void startPair2(String pairPassword) {
        Log.d(TAG, "start pair");
        //设置不需要连接标记
        isNotNeedConnectDevice = true;
        // Pairing never takes the clear-and-restart path in sendHandlerMessage.
        isRestart = false;
        this.pairPassword = pairPassword;
        start();
    }

    @Deprecated
    public void startConnect(Context context) {
        startConnect2();
    }

    /**
     * 开始连接蓝牙
     */
    public void startConnect2() {
        isNotNeedConnectDevice = false;
        isRestart = false;
        start();
    }

    @Deprecated
    public void restartConnect(Context context) {
        reconnect();
    }

    /**
     * 重新连接蓝牙，失败时清除打印机配对并重新开始一次
     */
    public void reconnect() {
        // Set before start so that the first failed state other than NOT_SUPPORT and
        // NOT_FIND_DEVICE triggers one clean retry inside sendHandlerMessage.
        isRestart = true;
        isNotNeedConnectDevice = false;
        start();
    }

    /**
     * 开始操作
     */
    private void start() {
        // Cleared so that a device from an earlier run cannot pass the null check in
        // handleDiscoveryFinishedAction.
        currentSFDevice = null;
        takeOver(new SimpleTask(new Runnable() {
            @Override
            public void run() {
                asyncStart();
            }
        }));
    }

    /**
     * Runs on a background task. The receiver is registered before the adapter is enabled, so the
     * ACTION_STATE_CHANGED broadcast is not missed; handleStateChangedAction continues the flow
     * from it.
     */
    private void asyncStart() {
        if (bluetoothAdapter == null)
            sendHandlerMessage(BluetoothState.NOT_SUPPORT);
        else {
            registerBroadcast();
            if (bluetoothAdapter.isEnabled()) {
                if (isExistBondDevice())
                    findDeviceFinish(currentSFDevice);
                else {
                    sendHandlerMessage(BluetoothState.DISCOVERY);
                    Log.d(TAG, "开始扫描");
                    bluetoothAdapter.startDiscovery();
                }
            } else {
                // If enable() keeps being refused, the receiver is dropped and OPEN_FAIL is sent;
                // otherwise nothing more happens here until STATE_ON arrives.
                if (!openBluetooth()) {
                    unregisterBroadcast();
                    sendHandlerMessage(BluetoothState.OPEN_FAIL);
                }
            }
        }
    }


    /**
     * 停止蓝牙连接
     */
    public void stop() {
        // Cancels the task, removes the receiver and closes any socket; the adapter stays on, and
        // closeBluetooth is what turns it off.
        abort();
        unregisterBroadcast();
        closeSocket();
    }

    /**
     * Only one task is tracked: the previous one is cancelled with interruption before the new one
     * is stored and run. When this is called from inside the running task, as findDeviceFinish
     * does, that running task is the one cancelled, and the new task still starts.
     */
    private void takeOver(AsyncTask<Void, Void, Void> task) {
        abort();
        this.task = task;
        this.task.execute();
    }

    /**
     * 停止当前的异步任务
     */
    private void abort() {
        // cancel(true) interrupts the running thread, so a sleep there ends early. In
        // connectDevice that counts as a connection failure, in handlePairingRequestAction it
        // skips setting the PIN, and in openBluetooth it is logged and the loop goes on.
        if (task != null) {
            Log.d(TAG, "before cancel");
            if(!task.isCancelled()) {
                task.cancel(true);
            }
            Log.d(TAG, "after cancel");
            task = null;
        }
    }

    /**
     * 获取socket
     *
     * @return BluetoothSocket
     */
    public BluetoothSocket getSocket() {
        // Null before any connection attempt; the field is not reset by closeSocket or by a failed
        // connect, so it can hold a closed or unconnected socket.
        return bluetoothSocket;
    }

    /**
     * 创建socket
     *
     * @param bluetoothDevice 要连接的蓝牙设备
     */
    private void createSocket(BluetoothDevice bluetoothDevice) {
        // Removing the receiver first stops discovery or bond broadcasts from starting new tasks
        // while the socket connects.
        unregisterBroadcast();
        // 状态改为正在连接
        sendHandlerMessage(BluetoothState.CONNECTING);
        closeSocket();
        // A false result covers failures both in creating the socket and in connecting it; success
        // was already reported as CONNECTED inside connectDevice.
        if (!connectDevice(bluetoothDevice, UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
            sendHandlerMessage(BluetoothState.CONNECT_FAIL);
    }

    /**
     * 关闭socket连接
     */
    private void closeSocket() {
        // A failure to close is only logged, and the field keeps pointing at the socket.
        if (bluetoothSocket != null) {
            Log.d(TAG, "存在未关闭的连接");
            try {
                bluetoothSocket.close();
                Log.d(TAG, "连接已关闭");
            } catch (IOException e) {
                Log.d(TAG, "连接未正常关闭");
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开蓝牙
     */
    private boolean openBluetooth() {
        // Calls enable() up to 5 times with a 2 s pause after each refusal, about 10 s at worst. A
        // true result only means the request was accepted; the adapter reaches STATE_ON later.
        sendHandlerMessage(BluetoothState.OPENING);
        boolean success = false;
        int number = 0;
        while (number < 5) {
            ++number;
            // 打开蓝牙
            success = bluetoothAdapter.enable();
            if (success) {
                success = true;
                break;
            } else {
                // 重新打开
                try {
                    Thread.sleep(SLEEP_OPENING_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "第" + number + "次打开蓝牙结果:" + success);
            }
        }
        return success;
    }

    /**
     * 关闭蓝牙
     */
    public void closeBluetooth() {
        // Turns the adapter off without touching the socket or the receiver.
        bluetoothAdapter.disable();
    }


    /**
     * Lets unregisterBroadcast, which several paths call, do nothing when the receiver is not
     * registered.
     */
    private boolean registered;

    private void registerBroadcast() {
        this.registered = true;
        // Register for Bluetooth adapter and device broadcasts
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // 监听配对请求，以便自动设置配对密码
        filter.addAction(ACTION_PAIRING_REQUEST);
        filter.setPriority(1000);
        HHT5Application.getInstance().registerReceiver(connectReceiver, filter);
    }

    private void unregisterBroadcast() {
        if (registered) {
            HHT5Application.getInstance().unregisterReceiver(connectReceiver);
            registered = false;
        }
    }

    public void setDeviceNames(List<String> allAllowPrintName) {
        this.allAllowPrintName = allAllowPrintName;
    }

    /**
     * 返回蓝牙设备名
     */
    public String getDeviceName() {
        // Needs a found device: currentSFDevice is null from start until a bonded or discovered
        // printer is set.
        return currentSFDevice.getName().toUpperCase();
    }

    /**
     * 是否是SF打印机
     */
    private boolean isSFPrinter(BluetoothDevice foundDevice) {
        // Exact, case-sensitive lookup in allAllowPrintName, which setDeviceNames can replace as a
        // whole.
        return allAllowPrintName.contains(foundDevice.getName());
    }


    /**
     * 返回当前找到的蓝牙打印设备
     */
    public BluetoothDevice getDevice() {
        return currentSFDevice;
    }

    /**
     * 判定是否有配对的设备
     */
    private boolean isExistBondDevice() {
        // 已经配对到SF打印机
        boolean isFound = false;
        // Worked trace for pairing mode: the bonds are removed, which sets isCleared; the branch
        // below then resets it and returns false, so startPair2 always goes to discovery. After a
        // restart from sendHandlerMessage, isCleared likewise skips the bonded lookup once.
        if (isNotNeedConnectDevice)
            removeAllPairedSFDevice();
        if (isCleared) {
            isCleared = false;
        } else {
            currentSFDevice = findBondDevice();
            if (currentSFDevice != null)
                isFound = true;
            Log.d(TAG, "是否发现已配对设备:" + isFound);
        }
        return isFound;
    }

    /**
     * 搜索已配对的蓝牙设备
     */
    private BluetoothDevice findBondDevice() {
        BluetoothDevice foundDevice = null;
        // Returns the first bonded device with an allowed name; when several match, the set's
        // iteration order decides.
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        Log.d(TAG, "已配对数量:" + devices.size());
        for (BluetoothDevice device : devices) {
            Log.d(TAG, "已配对的设备Name:" + device.getName());
            if (isSFPrinter(device)) {
                foundDevice = device;
                break;
            }
        }

        return foundDevice;
    }

    /**
     * socket连接设备 连接成功后向Activity传递连接状态
     */
    private boolean connectDevice(BluetoothDevice connectDevice, UUID uuid) {
        // RECONNECT_TIME is 1, so there is one attempt after a 500 ms pause. isConnected starts
        // true and turns false only when that attempt throws, and any exception counts.
        boolean isConnected = true;
        int number = 0;
        while (number < RECONNECT_TIME) {
            ++number;
            try {
                Thread.sleep(SLEEP_CREATE_SOCKET_TIME);
                Log.d(TAG, "开始创建socket并连接");
                bluetoothSocket = connectDevice.createRfcommSocketToServiceRecord(uuid);
                //创建连接
                bluetoothSocket.connect();
                // Success is reported here; the caller reports only failures.
                sendHandlerMessage(BluetoothState.CONNECTED);
                Log.d(TAG, "socket连接成功");
                break;
            } catch (Exception e) {
                Log.d(TAG, "socket连接失败" + e.getMessage());
                e.printStackTrace();
                isConnected = false;
            }
        }
        return isConnected;
    }

    /**
     * 找到待连接的设备，继续连接
     */
    private void findDeviceFinish(final BluetoothDevice device) {
        // Stores the device, since a pairing request passes its own. It then either ends pairing
        // mode with PAIR_SUCCESS or opens the socket in a new task through takeOver.
        currentSFDevice = device;
        if (isNotNeedConnectDevice) {
            sendHandlerMessage(BluetoothState.PAIR_SUCCESS);
        } else {
            takeOver(new SimpleTask(new Runnable() {
                @Override
                public void run() {
                    createSocket(device);
                }
            }));
        }
    }


    /**
     * 去除所有打印机配对
     */
    private void removeAllPairedSFDevice() {
        // Each bonded device with an allowed name loses its bond and other devices are kept.
        // isCleared is set even when nothing was removed.
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        Log.d(TAG, "amount of bonded devices: " + pairedDevices.size());

        for (BluetoothDevice pairedDevice : pairedDevices) {
            Log.d(TAG, "remove sf printer :" + pairedDevice.getName());
            if (isSFPrinter(pairedDevice))
                BluetoothUtil.removeBond(pairedDevice);
        }

        isCleared = true;
        Log.d(TAG, "amount of bonded devices: " + bluetoothAdapter.getBondedDevices().size());
    }

    /**
     * 向主界面传递状态信息
     */
    private void sendHandlerMessage(BluetoothState state) {
        // In reconnect mode a failure is not reported: the bonds are cleared and the flow
        // restarts, and isRestart is then reset so the next failure reaches the listener. Example:
        // reconnect fails with CONNECT_FAIL, the bonds are removed, start runs, isCleared forces
        // discovery, and a second CONNECT_FAIL is delivered.
        if (isNeedRestart(state)) {
            removeAllPairedSFDevice();
            start();
            // 保证只restart一次
            isRestart = false;
        } else {
            callbackHandler.sendMessage(callbackHandler.obtainMessage(MESSAGE_WHAT, state));
        }
    }

    private static final int MESSAGE_WHAT = 0;

    /**
     * 判断状态是否需要重新连接，只连接一次
     */
    private boolean isNeedRestart(BluetoothState state) {
        // A missing adapter or a discovery that found nothing is reported directly rather than
        // retried.
        return isRestart && state.isFailed && state != BluetoothState.NOT_SUPPORT && state != BluetoothState.NOT_FIND_DEVICE;
    }

    /**
     * 蓝牙接收器
     */
    private BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Each handled action moves into a new SimpleTask stored in task, so the next takeOver
            // or abort cancels it; other actions are ignored.
            final String action = intent.getAction();
            Runnable runnable = null;
            Log.d(TAG, action);
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        handleDiscoveryFinishedAction();
                    }
                };
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) || BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // Adapter and bond state changes both go to handleStateChangedAction, which reads
                // only EXTRA_STATE.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        handleStateChangedAction(intent);
                    }
                };
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 发现设备
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        handleFoundAction(intent);
                    }
                };
            } else if (ACTION_PAIRING_REQUEST.equals(action)) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        handlePairingRequestAction(intent);
                    }
                };
            }

            if (runnable != null) {
                task = new SimpleTask(runnable);
                task.execute();
            }
        }

    };

    /**
     * 处理ACTION_STATE_CHANGED event
     */
    private void handleStateChangedAction(Intent intent) {
        // Only STATE_ON continues the flow; a missing extra falls back to STATE_OFF and does
        // nothing. The steps repeat those in asyncStart for an adapter that is already on.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
        if (state == BluetoothAdapter.STATE_ON) {
            if (isExistBondDevice()) {
                findDeviceFinish(currentSFDevice);
            } else {
                sendHandlerMessage(BluetoothState.DISCOVERY);
                Log.d(TAG, "成功打开并开始扫描");
                bluetoothAdapter.startDiscovery();
            }
        }
    }

    /**
     * 处理ACTION_FOUND event
     */
    private void handleFoundAction(Intent intent) {
        BluetoothDevice foundDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Discovery is cancelled at the first allowed name, which leads to
        // ACTION_DISCOVERY_FINISHED with currentSFDevice already set.
        if (foundDevice != null && isSFPrinter(foundDevice)) {
            Log.d(TAG, "发现SF打印机");
            // DeviceName符合要求就判定为找到待连接的设备
            currentSFDevice = foundDevice;
            bluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * 处理 ACTION_DISCOVERY_FINISHED event
     */
    private void handleDiscoveryFinishedAction() {
        // Null means discovery ended without an allowed name, so the receiver is removed and
        // NOT_FIND_DEVICE is sent. Otherwise the receiver stays registered, bonding starts, and
        // the flow continues at ACTION_PAIRING_REQUEST.
        if (currentSFDevice == null) {
            Log.d(TAG, "完成扫描未发现设备");
            unregisterBroadcast();
            sendHandlerMessage(BluetoothState.NOT_FIND_DEVICE);
        } else {
            Log.d(TAG, "发现设备: " + currentSFDevice.getName());
            sendHandlerMessage(BluetoothState.BONDING);
            BluetoothUtil.createBond(currentSFDevice);
        }
    }

    /**
     * 处理 ACTION_PAIRING_REQUEST event
     */
    private void handlePairingRequestAction(Intent intent) {
        // The receiver is removed before the 1 s wait so further broadcasts start no tasks. Then
        // the PIN is set and findDeviceFinish either finishes pairing or connects; an interrupted
        // wait skips both.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device != null) {
            unregisterBroadcast();
            try {
                // 等待一段时间后再设置配对密码
                Thread.sleep(SLEEP_PAIRING_TIME);
                // 配对
                Log.d(TAG, "设置配对密码");
                BluetoothUtil.setPin(device, pairPassword);
                findDeviceFinish(device);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 蓝牙状态改变监听器
     */
    public interface OnStateChangeListener {
        /**
         * 蓝牙状态改变监听回掉方法
         *
         * @param state 蓝牙状态
         */
        void onChanged(BluetoothState state);
    }

    /**
     * Runs the given Runnable in doInBackground and returns nothing, so plain code can be
     * cancelled and replaced through the task field.
     */
    private static class SimpleTask extends AsyncTask<Void, Void, Void> {

        private Runnable runnable;

        public SimpleTask(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        protected Void doInBackground(Void... params) {
            runnable.run();
            return null;
        }

    }
}
