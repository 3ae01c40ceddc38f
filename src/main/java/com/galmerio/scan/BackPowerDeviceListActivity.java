/*
 * Lets the user choose a Bluetooth device and returns its address. onCreate fills the paired list
 * from the bonded devices and registers a receiver for discovery broadcasts. The scan button
 * starts discovery, and the receiver appends each unbonded device it finds to the second list. A
 * tap on a row in either list reads the address from the row text and finishes. onDestroy stops
 * discovery and unregisters the receiver that onCreate registered.
 */
package com.galmerio.scan;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrodor.hht5.R;

import java.util.Set;

/**
 * Chooser of the back-power scanner: lists the bonded devices and the ones that discovery finds,
 * and answers RESULT_OK with the picked device's MAC address in BackPowerConstants.IntentKey.DEVICE_ADDRESS.
 */
public class BackPowerDeviceListActivity extends Activity {

  /**
   * A row reads "name\naddress"; the address is its last 17 characters.
   */
  private static final int ADDRESS_LENGTH = 17;

  /**
   * Assigned in onCreate; doDiscovery, the click listener and onDestroy all use it afterwards.
   */
  private BluetoothAdapter bluetoothAdapter;
  /**
   * A field because the receiver appends to it and, when discovery ends, checks whether it is
   * still empty.
   */
  private ArrayAdapter<String> newDevicesAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.backpower_scan_devicelist);
    setTitle(R.string.select_device);
    // Backing out without a choice answers RESULT_CANCELED.
    setResult(Activity.RESULT_CANCELED);

    findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doDiscovery();
        // The button hides after one press, so each screen scans once.
        v.setVisibility(View.GONE);
      }
    });

    ArrayAdapter<String> pairedDevicesAdapter = new ArrayAdapter<String>(this,
        R.layout.backpower_scan_device_name);
    newDevicesAdapter = new ArrayAdapter<String>(this, R.layout.backpower_scan_device_name);

    ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
    pairedListView.setAdapter(pairedDevicesAdapter);
    // Both lists share one listener, which takes the address from the row text, so it does not
    // matter which list a row is in.
    pairedListView.setOnItemClickListener(deviceClickListener);
    ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
    newDevicesListView.setAdapter(newDevicesAdapter);
    newDevicesListView.setOnItemClickListener(deviceClickListener);

    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
    filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    // Registered before any discovery can start; onDestroy undoes this registration.
    registerReceiver(receiver, filter);

    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
    if (pairedDevices.isEmpty()) {
      pairedDevicesAdapter.add(getString(R.string.none_bonded));
    } else {
      for (BluetoothDevice device : pairedDevices) {
        // Row format "name\naddress" is what the ADDRESS_LENGTH slice relies on, e.g.
        // "Scanner\n00:11:22:33:44:55".
        pairedDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Discovery keeps running after the activity closes unless it is cancelled.
    bluetoothAdapter.cancelDiscovery();
    unregisterReceiver(receiver);
  }

  /**
   * Looks for the Bluetooth devices nearby.
   */
  private void doDiscovery() {
    setTitle(R.string.scanning);
    findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
    // A running discovery is cancelled so that a fresh one starts.
    if (bluetoothAdapter.isDiscovering()) {
      bluetoothAdapter.cancelDiscovery();
    }
    bluetoothAdapter.startDiscovery();
  }

  /**
   * Answers the picked device's address.
   */
  private AdapterView.OnItemClickListener deviceClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      String info = ((TextView) view).getText().toString();
      // For "Scanner\n00:11:22:33:44:55" (25 characters) this takes substring(8), the address;
      // Math.max keeps a row shorter than 17 characters whole instead of throwing.
      String address = info.substring(Math.max(0, info.length() - ADDRESS_LENGTH));
      // The "none bonded" and "none found" rows carry no address and are not a choice.
      if (!BluetoothAdapter.checkBluetoothAddress(address)) {
        return;
      }
      // Discovery is no longer needed once a device is chosen.
      bluetoothAdapter.cancelDiscovery();
      Intent intent = new Intent();
      intent.putExtra(BackPowerConstants.IntentKey.DEVICE_ADDRESS, address);
      setResult(Activity.RESULT_OK, intent);
      finish();
    }
  };

  /**
   * Adds each device that discovery finds and tells when discovery ends.
   */
  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Bonded devices are listed already.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
          newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
        }
      } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
        setTitle(R.string.select_device);
        // The placeholder row fails the address check, so tapping it does nothing.
        if (newDevicesAdapter.isEmpty()) {
          newDevicesAdapter.add(getString(R.string.none_found));
        }
      }
    }
  };
}
