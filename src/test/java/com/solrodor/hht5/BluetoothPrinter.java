package com.solrodor.hht5;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The Bluetooth printer of the tests, on Robolectric's Bluetooth shadows: the adapter is on and
 * knows one device under a printer's name, bonded or not; a bond request asks the app for the PIN
 * (PAIRING_REQUEST) and the device is bonded once it is given "0000"; the RFCOMM socket that the
 * app opens to it keeps what it is sent, and answers each status query (GS 0x99) with the paper it
 * has in, in the third of four bytes. A printer switched off refuses the connect; one that goes off
 * after its status query answers it and takes nothing more. Tests name this class, and Socket for
 * a printer switched off, in @Config(shadows = ...).
 */
@Implements(BluetoothDevice.class)
public class BluetoothPrinter extends ShadowBluetoothDevice {
    public static final byte INVOICES = 0x20;
    public static final byte ELECTRONIC_WAYBILL = 0x60;
    public static final byte LOW_BATTERY = 0x28;

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static volatile byte paper;
    private static volatile boolean off;
    private static volatile boolean offAfterTheStatusQuery;
    private static final Set<BluetoothSocket> openSockets = ConcurrentHashMap.newKeySet();

    @RealObject
    private BluetoothDevice device;

    /** Turns the adapter on and bonds a printer of that name with that paper in. */
    public static BluetoothDevice install(String name, byte paperType) {
        return install(name, paperType, true);
    }

    /** Turns the adapter on and sets up a printer of that name with that paper in. */
    public static BluetoothDevice install(String name, byte paperType, boolean bonded) {
        paper = paperType;
        off = false;
        offAfterTheStatusQuery = false;
        openSockets.clear();
        synchronized (printed) {
            printed.reset();
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        shadowOf(adapter).setBondedDevices(bonded ? Collections.singleton(device) : Collections.emptySet());
        return device;
    }

    /** What the printer was sent, as GBK text (the commands' other bytes stay in it). */
    public static String printed() {
        synchronized (printed) {
            return new String(printed.toByteArray(), Charset.forName("GBK"));
        }
    }

    /** The printer is off: a connect to it fails. */
    public static void switchOff() {
        off = true;
    }

    /** The printer answers its status query, then goes off: what it is sent after that is lost. */
    public static void goOffAfterTheStatusQuery() {
        offAfterTheStatusQuery = true;
    }

    /** How many of the sockets opened to the printer are not closed. */
    public static int openSockets() {
        return openSockets.size();
    }

    @Implementation
    @Override
    protected boolean createBond() {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("android.bluetooth.device.action.PAIRING_REQUEST").putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        return true;
    }

    @Implementation
    @Override
    protected boolean setPin(byte[] pin) {
        if ("0000".equals(new String(pin))) {
            setBondState(BluetoothDevice.BOND_BONDED);
        }
        return super.setPin(pin);
    }

    @Implementation
    protected BluetoothSocket createRfcommSocket(int channel) throws IOException {
        BluetoothSocket socket = reflector(DeviceReflector.class, device).createRfcommSocket(channel);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        InputStream sent = shadow.getOutputStreamSink();
        OutputStream replies = shadow.getInputStreamFeeder();
        openSockets.add(socket);
        Thread printer = new Thread(() -> {
            try {
                int previous = -1;
                for (int b = sent.read(); b != -1; b = sent.read()) {
                    synchronized (printed) {
                        printed.write(b);
                    }
                    if (previous == 0x1D && b == 0x99) {
                        if (offAfterTheStatusQuery) {
                            sent.close();
                        }
                        replies.write(new byte[]{0x00, 0x00, paper, 0x00});
                        replies.flush();
                    }
                    previous = b;
                }
            } catch (IOException closed) {
                // the app closed the socket, or the printer went off
            }
        }, "bluetooth-printer");
        printer.setDaemon(true);
        printer.start();
        return socket;
    }

    @Implements(BluetoothSocket.class)
    public static class Socket extends ShadowBluetoothSocket {
        @RealObject
        private BluetoothSocket socket;

        @Implementation
        @Override
        protected void connect() throws IOException {
            if (off) {
                throw new IOException("the printer is off");
            }
            super.connect();
        }

        @Implementation
        @Override
        protected void close() throws IOException {
            openSockets.remove(socket);
            super.close();
        }
    }

    @ForType(BluetoothDevice.class)
    interface DeviceReflector {
        @Direct
        BluetoothSocket createRfcommSocket(int channel) throws IOException;
    }
}
