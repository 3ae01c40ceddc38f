/*
 * Manages one Bluetooth printer link: connect() opens it on a background AsyncTask, stores the
 * socket and reports CONNECTED or CONNECT_FAIL to the registered listener on the main thread.
 * Printing, header output and printability checks are all passed to the PrintCommand that a
 * subclass supplies through getCommand(). Print calls belong after the listener has reported a
 * connected state.
 */
package com.solrodor.hht5.invoice;

import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;

import com.solrodor.hht5.bluetooth.BluetoothConnection;
import com.solrodor.hht5.domain.BluetoothState;
import com.solrodor.hht5.invoice.command.PrintCommand;

public abstract class Printer {
    protected BluetoothSocket socket;
    protected BluetoothConnection bluetoothConnection;
    /**
     * Called from onPostExecute without a null check, so it must be set before connect()
     * completes.
     */
    protected OnConnectedListener onConnectedListener;


    public Printer() {
        bluetoothConnection = new BluetoothConnection();
    }

    public void setOnConnectedListener(OnConnectedListener onConnectedListener) {
        this.onConnectedListener = onConnectedListener;
    }

    public void connect() {
        tryToConnectBluetooth();
    }

    public void disConnect() {
        BluetoothConnection.disconnect(socket);
    }

    public boolean printBody(PrintContent content) {
        return getCommand().printBody(content);
    }

    public boolean isPrintable() {
        return getCurrentDetectResult().isPrintable();
    }

    public PrintCommand.DetectResult getCurrentDetectResult() {
        return getCommand().getDetectResult();
    }

    public void printHeader() {
        getCommand().printHeader();
    }

    /**
     * Reads from the socket, so it only works after a connect has stored a non-null socket.
     */
    protected String getDeviceName() {
        return socket.getRemoteDevice().getName();
    }

    protected abstract PrintCommand getCommand();

    private void onHandleAfterTryConnecting(BluetoothState bluetoothState) {
        onConnectedListener.afterConnected(bluetoothState);
    }

    private void tryToConnectBluetooth() {
        new BluetoothStateAsyncTask().execute();
    }

    private class BluetoothStateAsyncTask extends AsyncTask<Void, Void, BluetoothState> {
        @Override
        protected BluetoothState doInBackground(Void... params) {
            // The result goes into the shared field, so later print calls and disConnect use this
            // same socket.
            socket = bluetoothConnection.connect();

            return socket == null ? BluetoothState.CONNECT_FAIL : BluetoothState.CONNECTED;
        }

        @Override
        protected void onPostExecute(BluetoothState result) {
            super.onPostExecute(result);
            onHandleAfterTryConnecting(result);
        }
    }

    public interface OnConnectedListener {
        void afterConnected(BluetoothState bluetoothState);
    }

}
