/*
 * Translates service messages into ScannerListener calls on the looper of the thread that created
 * the handler, so listeners do not run on the Bluetooth worker threads. Four what codes are
 * dispatched; state changes, device names and write echoes fall to the default case. The listener
 * can be swapped at any time.
 */
package com.galmerio.scan;

import android.os.Handler;
import android.os.Message;

/**
 * 该类为继承自Handler:用来接收背电扫描枪数据
 */
public class BackPowerServiceHandler extends Handler {

  /**
   * A listener whose methods all do nothing, attached while no screen wants scanner events.
   */
  public static final ScannerListener EMPTY_SCANNER_LISTENER = new ScannerListener() {
    @Override
    public void onBluetoothNotFound() {
    }

    @Override
    public void onConnectFailed() {
    }

    @Override
    public void onConnectLost() {
    }

    @Override
    public void onReceive(String deviceCode) {
    }
  };

  private ScannerListener scannerListener;

  public BackPowerServiceHandler(ScannerListener scannerListener) {
    this.scannerListener = scannerListener;
  }

  public void setScannerListener(ScannerListener scannerListener) {
    this.scannerListener = scannerListener;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case BackPowerConstants.WhatMessage.BLUETOOTH_NOT_FOUND:
        scannerListener.onBluetoothNotFound();
        break;
      case BackPowerConstants.WhatMessage.BLUETOOTH_CONNECTION_FAILED:
        scannerListener.onConnectFailed();
        break;
      case BackPowerConstants.WhatMessage.BLUETOOTH_CONNECTION_LOST:
        scannerListener.onConnectLost();
        break;

      case BackPowerConstants.WhatMessage.MESSAGE_READ:
        // obj holds the code string cut out by the read thread.
        scannerListener.onReceive(msg.obj.toString());
        break;

      default:
        break;
    }
  }

  public interface ScannerListener {
    /**
     * 本机不支持蓝牙
     */
    void onBluetoothNotFound();

    /**
     * 连接失败
     */
    void onConnectFailed();

    /**
     * 连接中断
     */
    void onConnectLost();

    /**
     * 接收到数据
     *
     * @param deviceCode 扫描枪返回的结果
     */
    void onReceive(String deviceCode);
  }

}
