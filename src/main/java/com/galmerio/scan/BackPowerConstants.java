/*
 * Holds the int codes shared by the service, handler and fragment. ServiceState values are kept in
 * the service's state and sent as arg1 of MESSAGE_STATE_CHANGE. WhatMessage values are used as
 * Message.what, and IntentKey names the extra that carries a chosen device address.
 */
package com.galmerio.scan;

/**
 * Helper类 用来保存定义的常量
 */
public class BackPowerConstants {
  /**
   * 背电扫描枪的4种状态
   */
  public interface ServiceState {

    /**
     * 未连接
     */
    int STATE_NOTHING = 0;

    /**
     * 监听来自客户的连接
     */
    int STATE_LISTENING = 1;

    /**
     * 发起连接
     */
    int STATE_CONNECTING = 2;

    /**
     * 已连接
     */
    int STATE_CONNECTED = 3;
  }

  /**
   * 在Intent中传递的数据Key
   */
  public interface IntentKey {
    /**
     * Read in onActivityResult to get the address of the device picked in the chooser.
     */
    String DEVICE_ADDRESS = "device_address";
  }

  /**
   * 传递数据的what消息
   */
  public interface WhatMessage {

    /**
     * 连接状态改变消息
     */
    int MESSAGE_STATE_CHANGE = 1;

    /**
     * 读入消息
     */
    int MESSAGE_READ = 2;

    /**
     * 写出消息
     */
    int MESSAGE_WRITE = 3;

    int MESSAGE_DEVICE_NAME = 4;

    int BLUETOOTH_NOT_FOUND = 5;
    int BLUETOOTH_DISABLED = 6;
    int BLUETOOTH_CONNECTION_LOST = 7;
    int BLUETOOTH_CONNECTION_FAILED = 8;

  }

}
