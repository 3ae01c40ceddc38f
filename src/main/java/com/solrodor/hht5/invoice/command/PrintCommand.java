/*
 * Drives a Bluetooth printer by writing raw command bytes and GBK-encoded text to the socket's
 * output stream, and asks some printers what paper is loaded. A print job runs printHeader and
 * then printBody, which wakes the printer, resets it, lets the subclass write the content through
 * printBodyContent and ends with locateNextPage. Every failed write sets the shared writeFailed
 * flag. getDetectResult sends a query only to printers whose name contains the detect flag, reads
 * a four-byte reply and turns its third byte into a DetectResult.
 */
package com.solrodor.hht5.invoice.command;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.invoice.PrintContent;

import java.io.IOException;

/**
 * Base for Bluetooth printer commands. Writes go straight to the socket's output stream, and
 * IOExceptions are only printed; printBody tells whether all of its writes went through.
 */
public abstract class PrintCommand {
    private static final String EMPTY_STRING = "";
    /**
     * Matched case-insensitively anywhere in deviceName, so "sp1201" also needs detection.
     */
    private static final String PRINTER_NAME_FLAG_OF_NEED_DETECT = "SP12";

    protected String deviceName;
    protected BluetoothSocket bluetoothSocket;
    /**
     * Set by any failed write. Only printBody clears it, so a failure during printHeader or
     * detection is still set until the next printBody starts.
     */
    protected boolean writeFailed;

    public PrintCommand(String printerFlag, BluetoothSocket bluetoothSocket) {
        this.deviceName = printerFlag;
        this.bluetoothSocket = bluetoothSocket;
    }

    //唤醒打印机
    protected void wakenPrinter() {
        // Only a name equal to "SP1201", ignoring case, gets the single byte. Any other name gets
        // two zero bytes.
        if (deviceName.toUpperCase().equals("SP1201")) {
            writeToOutputStream(0x20);
        } else {
            writeToOutputStream(new byte[]{0x00, 0x00});
        }

        try {
            // Each call pauses 300 ms, so the double wake-up used before printing and detecting
            // waits at least 600 ms.
            Thread.sleep(300); //sleep 300ms
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //初始化打印机，打印之前都要初始化
    protected void reset() {
        byte[] printerResetCommond = new byte[]{0x1B, 0x40};//printer reset
        writeToOutputStream(printerResetCommond);
    }

    //打印一行字符，不带行尾换行
    protected void printString(String filled) {
        try {
            bluetoothSocket.getOutputStream().write(filled.getBytes("gbk"));
        } catch (IOException e) {
            writeFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * Runs the same wake, wake and reset sequence as startPrinter, then feeds to the next page.
     */
    public void printHeader() {
        wakenPrinter();
        wakenPrinter();
        reset();
        locateNextPage();
    }

    /**
     * startPrinter wakes and resets again before the subclass prints, then the paper is fed to the
     * next page. Returns false when any write failed.
     */
    public boolean printBody(PrintContent printContent) {
        // Cleared first so that the return value reflects only the writes made during this call.
        writeFailed = false;
        startPrinter();
        printBodyContent(printContent);
        locateNextPage();
        Log.d("printer", "print is over");
        return !writeFailed;
    }

    protected abstract void printBodyContent(PrintContent printContent);

    private void writeToOutputStream(int b) {
        // The cast keeps only the low eight bits of b.
        byte[] command = new byte[]{(byte) b};
        writeToOutputStream(command);
    }

    private void writeToOutputStream(byte[] response) {
        try {
            bluetoothSocket.getOutputStream().write(response);
            bluetoothSocket.getOutputStream().flush();

        } catch (IOException e) {
            writeFailed = true;
            e.printStackTrace();
        }
    }

    //命令集 前面三条
    protected void startPrinter() {
        wakenPrinter();
        wakenPrinter();
        reset();
    }

    protected abstract void locateNextPage();

    public abstract DetectResult getDetectResult();

    protected DetectResult getDetectResult(DetectResultType detectResultType) {
        byte detectResultTypeValue = detectResultType.byteValue;

        DetectResult detectResult;

        // Printers without the flag are not queried at all. They are reported printable with an
        // empty message.
        if (isNotNeedDetect()) {
            detectResult = new DetectResult(true, EMPTY_STRING, detectResultType);
        } else {
            wakenPrinter();
            wakenPrinter();
            // The query goes out after two wake-ups, and the reply is read as exactly four bytes.
            writeToOutputStream(new byte[]{0x1D, (byte) 0x99});

            byte[] inputResult = readInputBytes();//read respond info
            // A failed read gives a not-printable result with the connection-failure text, still
            // tagged with the requested type.
            if (inputResult == null) {
                return new DetectResult(false, HHT5Application.getInstance().getString(R.string.connect_device_fail), detectResultType);
            }
            // Only the third reply byte is examined.
            byte printerResult = inputResult[2];

            Log.d("PrintInvoice", "" + printerResult);

            // A low-battery status wins over any paper match. For example, asking for RECEIPT
            // (0x40) with a reply byte of 0x40 is printable, while a reply byte of 0x20 gives the
            // paper-type error.
            if (printerResult == DetectResultType.LOW_BATTERY.byteValue) {
                detectResult = new DetectResult(false, HHT5Application.getInstance().getString(R.string.tip_low_battery_title),
                        DetectResultType.LOW_BATTERY);
            } else {
                if (printerResult == detectResultTypeValue) {
                    detectResult = new DetectResult(true, EMPTY_STRING, detectResultType);
                } else {
                    detectResult = new DetectResult(false,
                            HHT5Application.getInstance().getString(R.string.paper_type_of_invoices_is_error),
                            detectResultType);
                }
            }
        }

        return detectResult;
    }

    private boolean isNotNeedDetect() {
        return !deviceName.toUpperCase().contains(PRINTER_NAME_FLAG_OF_NEED_DETECT);
    }

    /**
     * The loop keeps reading because a single read may return fewer than four bytes. On an
     * exception null is returned.
     */
    private byte[] readInputBytes() {
        int size = 4;
        byte[] inputResult = new byte[size];
        try {
            int bytesRead = 0;
            // bytesRead moves the write offset forward, so a reply split into reads of 1 and then
            // 3 bytes fills inputResult in order.
            while (bytesRead < size) {
                int readCount = bluetoothSocket.getInputStream().read(inputResult, bytesRead, size - bytesRead);
                bytesRead += readCount;
                Log.d(getClass().getSimpleName(), inputResult[0] + " " + inputResult[1] + " " + inputResult[2] + " " + inputResult[3]);
            }
            Log.d(getClass().getSimpleName(), "read complete:" + inputResult[0] + " " + inputResult[1] + " " + inputResult[2] + " " + inputResult[3]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return inputResult;
    }

    public static class DetectResult {
        private boolean isPrintable;
        private String message;
        private DetectResultType resultType;

        public DetectResult(boolean isPrintable, String message, DetectResultType resultType) {
            this.isPrintable = isPrintable;
            this.message = message;
            this.resultType = resultType;
        }

        public boolean isPrintable() {
            return isPrintable;
        }

        public String getMessage() {
            return message;
        }

        public DetectResultType getResultType() {
            return resultType;
        }
    }

    /**
     * Each byteValue is compared with the printer's third reply byte. LOW_BATTERY is a printer
     * status rather than a paper type.
     */
    public enum DetectResultType {
        INVOICES((byte) 0x20),
        RECEIPT((byte) 0x40),
        ELECTRONIC_WAYBILL((byte) 0x60),
        LOW_BATTERY((byte) 0x28);

        public byte byteValue;

        DetectResultType(byte intValue) {
            this.byteValue = intValue;
        }
    }
}
