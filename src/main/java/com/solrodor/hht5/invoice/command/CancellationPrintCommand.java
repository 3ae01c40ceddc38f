/*
 * Prints an invoice body of just the two characters 作 and 废, enlarged and spaced apart, and
 * ignores the content passed in. It then resets the font size so that later output is not
 * enlarged.
 */
package com.solrodor.hht5.invoice.command;

import android.bluetooth.BluetoothSocket;

import com.solrodor.hht5.invoice.PrintContent;

public class CancellationPrintCommand extends InvoicePrintCommand {
    public CancellationPrintCommand(String deviceName, BluetoothSocket bluetoothSocket) {
        super(deviceName, bluetoothSocket);
    }

    @Override
    protected void printBodyContent(PrintContent printContent) {
        printLine(60);
        setLeftSpace(140);
        setFontSize(18);
        printString("作");
        printLine(100);
        printString("废");
        printLine(0);
        setFontSize(0);
    }

}
