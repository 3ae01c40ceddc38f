/*
 * Keeps one RFCOMM Bluetooth link to a scanner device and turns the text it sends into code
 * strings posted to a Handler. start() runs a listening thread and connect() runs an outgoing
 * connection thread. Whichever of them gets a socket calls connected(), which stops both and
 * starts the read/write thread. Every worker thread reports back through the shared static
 * handler, using Message "what" codes for state changes, the device name, reads, writes, failures
 * and lost links. The state and the thread fields are guarded by the service instance's monitor,
 * so worker threads take that lock before changing them.
 */
package com.galmerio.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 该类用来与背电的蓝牙设备连接，并且读取写入数据
 */
public class BackPowerBluetoothService {

  /**
   * 该组件的唯一ID
   */
  private static final UUID MY_UUID = UUID
      .fromString("00001101-0000-1000-8000-00805F9B34FB");

  /**
   * Name of the service record published while listening for incoming connections.
   */
  private static final String SERVICE_NAME = "BackPowerBluetoothService";

  private static final String TAG = BackPowerBluetoothService.class
      .getSimpleName();

  /**
   * Shared by all worker threads; it is set when the singleton is first built, and later callers
   * only swap its listener through setScannerListener.
   */
  private static BackPowerServiceHandler serviceHandler;

  /**
   * 本地蓝牙适配器
   */
  private final BluetoothAdapter bluetoothAdapter;

  /**
   * 当前状态
   */
  private int state;

  /**
   * At most one thread of each kind is held; the clear methods cancel a thread and null its field.
   */
  private AcceptThread acceptThread;
  private ConnectThread connectThread;
  private ReadWriteThread readWriteThread;

  private static BackPowerBluetoothService instance = null;

  /**
   * 单例
   */
  public static BackPowerBluetoothService getInstance(
      BackPowerServiceHandler.ScannerListener scannerListener) {
    // Only the first caller's listener is used to build the handler; later calls return the
    // existing instance and ignore their argument.
    if (instance == null) {
      serviceHandler = new BackPowerServiceHandler(scannerListener);
      instance = new BackPowerBluetoothService(serviceHandler);
    }
    return instance;
  }

  /**
   * 构造器
   */
  private BackPowerBluetoothService(BackPowerServiceHandler serviceHandler) {
    BackPowerBluetoothService.serviceHandler = serviceHandler;
    // getDefaultAdapter returns null on hardware without Bluetooth, which initBluetooth reports.
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    // The service starts at STATE_NOTHING, so isNotRunning stays true until start or connect is
    // called.
    state = BackPowerConstants.ServiceState.STATE_NOTHING;
    initBluetooth();
  }

  public void setScannerListener(BackPowerServiceHandler.ScannerListener scannerListener) {
    BackPowerBluetoothService.serviceHandler.setScannerListener(scannerListener);
  }

  private void initBluetooth() {
    // With no adapter, the only effect is a BLUETOOTH_NOT_FOUND message, which the handler turns
    // into onBluetoothNotFound.
    if (bluetoothAdapter == null) {
      Message msg = serviceHandler
          .obtainMessage(BackPowerConstants.WhatMessage.BLUETOOTH_NOT_FOUND);
      serviceHandler.sendMessage(msg);
    }
  }

  private synchronized void setState(int state) {
    // A repeated state is dropped, so listeners get one MESSAGE_STATE_CHANGE per real transition;
    // arg1 carries the new state and arg2 is -1.
    if (this.state == state) {
      return;
    }

    this.state = state;
    serviceHandler
        .obtainMessage(BackPowerConstants.WhatMessage.MESSAGE_STATE_CHANGE,
            state, -1).sendToTarget();
  }

  public boolean isBluetoothOpen() {
    return bluetoothAdapter.isEnabled();
  }

  public boolean isBluetoothConnected() {
    return getState() == BackPowerConstants.ServiceState.STATE_CONNECTED;
  }

  public boolean isNotRunning() {
    return getState() == BackPowerConstants.ServiceState.STATE_NOTHING;
  }

  public synchronized int getState() {
    return state;
  }

  public synchronized void start() {
    // When Bluetooth is off nothing happens and the state is unchanged.
    if (isBluetoothOpen()) {
      clearConnectThread();

      clearReadWriteThread();

      // An existing accept thread is kept, so calling start again while listening does not open a
      // second server socket.
      if (acceptThread == null) {
        acceptThread = new AcceptThread();
        acceptThread.start();
      }
      setState(BackPowerConstants.ServiceState.STATE_LISTENING);
    }
  }

  public synchronized void connect(String address) {
    // getRemoteDevice throws IllegalArgumentException for an address that is not a valid MAC
    // string.
    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

    // Only a pending outgoing attempt is cancelled; the accept thread keeps listening while
    // connecting.
    if (state == BackPowerConstants.ServiceState.STATE_CONNECTING) {
      clearConnectThread();
    }

    clearReadWriteThread();

    connectThread = new ConnectThread(device);
    connectThread.start();
    setState(BackPowerConstants.ServiceState.STATE_CONNECTING);
  }

  /**
   * Called from either worker thread once it holds an open socket; the lock keeps the other thread
   * from installing a second connection at the same time.
   */
  public synchronized void connected(BluetoothSocket socket,
      BluetoothDevice device) {
    clearConnectThread();

    clearReadWriteThread();

    // Closing the server socket makes a blocked accept() throw, which ends the accept thread, so
    // the service stops listening while connected.
    clearAcceptThread();

    readWriteThread = new ReadWriteThread(socket);
    readWriteThread.start();

    // The remote device's name travels in obj of a MESSAGE_DEVICE_NAME message.
    Message msg = serviceHandler
        .obtainMessage(BackPowerConstants.WhatMessage.MESSAGE_DEVICE_NAME);
    msg.obj = device.getName();
    serviceHandler.sendMessage(msg);

    setState(BackPowerConstants.ServiceState.STATE_CONNECTED);
  }

  /**
   * Each clear step does nothing when its field is already null, so stop can be called repeatedly.
   */
  public synchronized void stop() {
    clearConnectThread();
    clearReadWriteThread();
    clearAcceptThread();
    setState(BackPowerConstants.ServiceState.STATE_NOTHING);
  }

  private void clearConnectThread() {
    if (connectThread != null) {
      connectThread.cancel();
      connectThread = null;
    }
  }

  private void clearReadWriteThread() {
    if (readWriteThread != null) {
      readWriteThread.cancel();
      readWriteThread = null;
    }
  }

  private void clearAcceptThread() {
    if (acceptThread != null) {
      acceptThread.cancel();
      acceptThread = null;
    }
  }

  /**
   * 写入
   */
  public void write(byte[] out) {
    // The thread reference is read under the lock but the write happens outside it, so a slow
    // socket write does not block other synchronized calls; when not connected, the bytes are
    // dropped without notice.
    ReadWriteThread thread;
    synchronized (this) {
      if (state != BackPowerConstants.ServiceState.STATE_CONNECTED) {
        return;
      }
      thread = readWriteThread;
    }
    thread.write(out);
  }

  /**
   * Falls back to STATE_LISTENING and posts BLUETOOTH_CONNECTION_FAILED, which the handler turns
   * into onConnectFailed.
   */
  private void connectionFailed() {
    setState(BackPowerConstants.ServiceState.STATE_LISTENING);

    Message msg = serviceHandler
        .obtainMessage(BackPowerConstants.WhatMessage.BLUETOOTH_CONNECTION_FAILED);
    serviceHandler.sendMessage(msg);
  }

  /**
   * Falls back to STATE_LISTENING and posts BLUETOOTH_CONNECTION_LOST, which the handler turns
   * into onConnectLost.
   */
  private void connectionLost() {
    setState(BackPowerConstants.ServiceState.STATE_LISTENING);

    Message msg = serviceHandler
        .obtainMessage(BackPowerConstants.WhatMessage.BLUETOOTH_CONNECTION_LOST);
    serviceHandler.sendMessage(msg);
  }

  /**
   * Server side: waits for a remote device to open a connection to this one.
   */
  private class AcceptThread extends Thread {

    private final BluetoothServerSocket serverSocket;

    public AcceptThread() {
      BluetoothServerSocket tmp = null;
      try {
        // Publishes an RFCOMM service record under SERVICE_NAME and MY_UUID for remote devices to
        // connect to.
        tmp = bluetoothAdapter
            .listenUsingRfcommWithServiceRecord(SERVICE_NAME, MY_UUID);
      } catch (IOException e) {
        Log.e(TAG, "listen() failed", e);
      }

      serverSocket = tmp;
    }

    @Override
    public void run() {
      setName("AcceptThread");
      BluetoothSocket socket = null;

      // Keeps accepting until a connection exists; cancel closes the server socket, which makes
      // accept() throw and ends the loop.
      while (state != BackPowerConstants.ServiceState.STATE_CONNECTED) {
        try {
          socket = serverSocket.accept();
        } catch (IOException e) {
          Log.e(TAG, "accept() failed", e);
          break;
        }

        if (socket != null) {
          synchronized (BackPowerBluetoothService.this) {
            // Decided under the lock: while listening or connecting, the accepted socket becomes
            // the connection; when stopped or already connected, it is closed.
            switch (state) {
              case BackPowerConstants.ServiceState.STATE_LISTENING:
              case BackPowerConstants.ServiceState.STATE_CONNECTING:
                connected(socket, socket.getRemoteDevice());
                break;
              case BackPowerConstants.ServiceState.STATE_NOTHING:
              case BackPowerConstants.ServiceState.STATE_CONNECTED:
                try {
                  socket.close();
                } catch (IOException e) {
                  Log.e(TAG, "Could not close unwanted socket", e);
                }
                break;
            }
          }
        }
      }
    }

    public void cancel() {
      try {
        serverSocket.close();
      } catch (IOException e) {
        Log.e(TAG, "close() of server failed", e);
      }
    }
  }

  /**
   * Client side: opens an outgoing connection to one chosen device.
   */
  private class ConnectThread extends Thread {
    private final BluetoothSocket socket;
    private final BluetoothDevice device;

    public ConnectThread(BluetoothDevice device) {
      this.device = device;
      BluetoothSocket tmp = null;
      try {
        tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
      } catch (IOException e) {
        Log.e(TAG, "create() failed", e);
      }
      socket = tmp;
    }

    @Override
    public void run() {
      setName("ConnectThread");
      // Discovery is cancelled first because a running device scan slows down a connection
      // attempt.
      bluetoothAdapter.cancelDiscovery();

      try {
        // Blocks until the link is up or the attempt fails.
        socket.connect();
      } catch (IOException e) {
        // On failure the service reports it, closes this socket and goes back to listening.
        connectionFailed();
        try {
          socket.close();
        } catch (IOException e2) {
          Log.e(TAG, "unable to close() socket during connection failure", e2);
        }

        // This is the outer service's start(), not Thread.start(); it also clears connectThread,
        // which points at this failed thread.
        BackPowerBluetoothService.this.start();
        return;
      }

      // The field is cleared before connected() so that its clearConnectThread does not close the
      // socket this thread has just opened.
      synchronized (BackPowerBluetoothService.this) {
        connectThread = null;
      }

      connected(socket, device);
    }

    public void cancel() {
      try {
        socket.close();
      } catch (IOException e) {
        Log.e(TAG, "close() of connect socket failed", e);
      }
    }
  }

  /**
   * Owns the open socket: it reads scanner output on its own thread, and write runs on the
   * caller's thread.
   */
  private class ReadWriteThread extends Thread {
    private final BluetoothSocket socket;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    public ReadWriteThread(BluetoothSocket socket) {
      this.socket = socket;
      InputStream tmpIn = null;
      OutputStream tmpOut = null;

      try {
        tmpIn = socket.getInputStream();
        tmpOut = socket.getOutputStream();
      } catch (IOException e) {
        Log.e(TAG, "temp sockets not created", e);
      }

      inputStream = tmpIn;
      outputStream = tmpOut;
    }

    @Override
    public void run() {
      setName("ReadWriteThread");

      byte[] readBuffer = new byte[1024];
      StringBuilder result = new StringBuilder();

      while (true) {
        try {
          // read blocks until data arrives; an IOException, which also happens when cancel closes
          // the socket, ends the loop through connectionLost.
          int length = inputStream.read(readBuffer);

          if (length <= 0) {
            continue;
          }

          // The filled buffer is copied and the original zeroed; only the first length bytes are
          // decoded, with the platform default charset.
          byte[] readOneBuffer = readBuffer.clone();
          clear(readBuffer);

          String oneString = new String(readOneBuffer, 0, length);
          // Chunks build up in result until a line end appears, so a code split across several
          // reads is joined back together.
          result.append(oneString);

          // determine whether scan completed
          if (scanCompleted(result)) {
            // After a code is posted, all accumulated text is discarded, including anything after
            // the end marker.
            clear(readOneBuffer);
            result = new StringBuilder();
          }
        } catch (IOException e) {
          Log.e(TAG, "disconnected", e);
          connectionLost();
          break;
        }
      }
    }

    private void clear(byte[] buffer) {
      for (int i = 0; i < buffer.length; i++) {
        buffer[i] = 0;
      }
    }

    /**
     * Looks for the last "\r\n", then the last "\n\r", and needs at least 12 characters before it.
     * For example, "X0123456789AB\r\n" has its marker at index 13, so the code is substring(1, 13)
     * = "0123456789AB" and true is returned. With fewer than 12 characters before the marker, it
     * returns false and text keeps building up.
     */
    private boolean scanCompleted(StringBuilder result) {
      List<String> endFlagList = Arrays.asList("\r\n", "\n\r");

      String resultString = result.toString();

      for (String endFlag : endFlagList) {
        int endIndex = resultString.lastIndexOf(endFlag);
        // the code is the 12 characters before the end flag
        if (endIndex != -1 && endIndex >= 12) {
          int beginIndex = endIndex - 12;
          String realResult = resultString.substring(beginIndex, endIndex);
          // arg1 is the code length, which is 12 here, and obj is the code string.
          serviceHandler
              .obtainMessage(BackPowerConstants.WhatMessage.MESSAGE_READ,
                  realResult.length(), -1, realResult).sendToTarget();
          return true;
        }
      }

      return false;
    }

    /**
     * On success the same array is echoed as MESSAGE_WRITE; a failure is only logged.
     */
    public void write(byte[] buffer) {
      try {
        outputStream.write(buffer);

        serviceHandler
            .obtainMessage(BackPowerConstants.WhatMessage.MESSAGE_WRITE, -1,
                -1, buffer).sendToTarget();
      } catch (IOException e) {
        Log.e(TAG, "Exception during write", e);
      }
    }

    /**
     * Closing the socket unblocks the pending read in run.
     */
    public void cancel() {
      try {
        socket.close();
      } catch (IOException e) {
        Log.e(TAG, "close() of connect socket failed", e);
      }
    }
  }
}
