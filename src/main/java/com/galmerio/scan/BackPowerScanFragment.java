/*
 * Makes sure Bluetooth is on and a scanner is connected, then forwards each scanned code to an
 * OnScannedListener. setOnScannedListener has to be called before the fragment starts, because it
 * fetches the shared service that onStart and onResume use. While the fragment is visible its own
 * ScannerListener is attached; on pause a do-nothing listener takes its place. Device addresses
 * come from the saved last address, a chooser activity, or a dialog that offers both.
 */
package com.galmerio.scan;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.StringUtil;

public class BackPowerScanFragment extends Fragment {
  /**
   * 结果回传的接口
   */
  public interface OnScannedListener {
    /**
     * 回传码
     */
    void onReceive(String code);
  }

  /**
   * 打开背电扫描枪蓝牙的请求码
   */
  private static final int REQUEST_ENABLE_BLUETOOTH = 2;
  /**
   * 采用选择页面连接背电扫描枪的请求码
   */
  private static final int REQUEST_CONNECT_DEVICE = 1;

  private BackPowerBluetoothService bluetoothService = null;
  private OnScannedListener scannedListener;

  /**
   * 设置记录的扫描监听器
   *
   * @param scannedListener 记录的扫描监听器
   */
  public void setOnScannedListener(OnScannedListener scannedListener) {
    this.scannedListener = scannedListener;
    // The field initializer below runs at construction, so scannerListener is already set here; on
    // the first call the singleton service is built with it.
    bluetoothService = BackPowerBluetoothService.getInstance(scannerListener);
  }

  /**
   * 扫描回调监听器
   */
  private BackPowerServiceHandler.ScannerListener scannerListener = new BackPowerServiceHandler.ScannerListener() {
    @Override
    public void onBluetoothNotFound() {
      showMessage(R.string.bluetooth_not_found);
    }

    @Override
    public void onConnectFailed() {
      showRetryDialog();
    }

    @Override
    public void onConnectLost() {
      showMessage(R.string.bluetooth_connection_lost);
      // After a lost link, it reconnects to the saved address or asks the user which device to
      // use.
      connectScanner();
    }

    @Override
    public void onReceive(String deviceCode) {
      scannedListener.onReceive(deviceCode);
    }
  };

  /**
   * 监听扫描枪的状态和数据
   */
  @Override
  public void onStart() {
    super.onStart();
    bluetoothService.setScannerListener(scannerListener);
    // If Bluetooth is off, the system is asked to enable it, and the answer comes back in
    // onActivityResult as REQUEST_ENABLE_BLUETOOTH.
    if (!bluetoothService.isBluetoothOpen()) {
      openBluetooth();
    } else if (!bluetoothService.isBluetoothConnected()) {
      connectScanner();
    }
  }

  @Override
  public synchronized void onResume() {
    super.onResume();
    bluetoothService.setScannerListener(scannerListener);
    // Listening starts only from STATE_NOTHING; a service that is already listening, connecting or
    // connected is left alone.
    if (bluetoothService.isNotRunning()) {
      bluetoothService.start();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Events that arrive while paused reach the empty listener and are lost.
    bluetoothService.setScannerListener(BackPowerServiceHandler.EMPTY_SCANNER_LISTENER);
  }

  /**
   * 接收Activity响应返回的请求
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case REQUEST_CONNECT_DEVICE:
        // 接收在DeviceListActivity连接设备的结果
        if (resultCode == Activity.RESULT_OK) {
          // 获取设备的MAC地址
          String address = data
              .getStringExtra(BackPowerConstants.IntentKey.DEVICE_ADDRESS);
          // The chosen address is saved so later connectScanner calls reconnect without showing
          // the chooser.
          Configuration.setLastScanDeviceAddress(address);
          bluetoothService.connect(address);
        }
        break;
      case REQUEST_ENABLE_BLUETOOTH:
        // 当蓝牙打开的请求结果
        if (resultCode == Activity.RESULT_OK) {
          connectScanner();
        } else {
          showMessage(R.string.bluetooth_disabled);
        }
        break;
      default:
        break;
    }
  }

  /**
   * 显示重试的对话框
   */
  private void showRetryDialog() {
    // The dialog needs an Activity, and failure callbacks can arrive after the fragment is
    // detached.
    if (getActivity() == null) {
      return;
    }
    final HHT5Dialog dialog = new HHT5Dialog(getActivity());
    dialog.setTitle(R.string.bluetooth_connection_failed);
    dialog.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE_AND_NEGATIVE);
    dialog.withDefaultAnimation();

    dialog.setPositiveButton(getString(R.string.retry), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        connectNewDevice();
        dialog.dismiss();
      }
    });

    dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.show();
  }

  /**
   * 显示连接新设备对话框
   */
  private void showConnectDialog() {
    final HHT5Dialog dialog = new HHT5Dialog(getActivity());
    dialog.setTitle(R.string.request_connect_title);
    dialog.setMessage(getString(R.string.request_connect_message));
    dialog.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE_AND_NEGATIVE);
    dialog.withDefaultAnimation();

    dialog.setPositiveButton(getString(R.string.request_connect_last),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String address = Configuration.getLastScanDeviceAddress();
            // An empty saved address falls back to the device chooser.
            if (address.isEmpty()) {
              connectNewDevice();
            } else {
              bluetoothService.connect(address);
            }
            dialog.dismiss();
          }
        });

    dialog.setNegativeButton(getString(R.string.request_connect_new),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            connectNewDevice();
            dialog.dismiss();
          }
        });

    dialog.show();
  }

  /**
   * 打开蓝牙
   */
  private void openBluetooth() {
    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    startActivityForResult(enableIntent, REQUEST_ENABLE_BLUETOOTH);
  }

  /**
   * 连接扫描器
   */
  private void connectScanner() {
    if (getActivity() != null) {
      String address = Configuration.getLastScanDeviceAddress();
      // A blank saved address leads to the dialog; otherwise it reconnects right away without
      // asking.
      if (StringUtil.isBlank(address)) {
        showConnectDialog();
      } else {
        bluetoothService.connect(address);
      }
    }
  }

  /**
   * 连接新设备
   */
  private void connectNewDevice() {
    Intent serverIntent = new Intent(getActivity(),
        BackPowerDeviceListActivity.class);
    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
  }

  /**
   * 显示一个提醒
   *
   * @param resId 资源索引
   */
  private void showMessage(int resId) {
    if (getActivity() != null) {
      Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG).show();
    }
  }
}
