/*
 * Lays out an InvoiceContent on a pre-printed invoice by feeding fixed vertical gaps between the
 * fields: time, customer name wrapped at 14 bytes, bill number, total, amount in words wrapped at
 * 14 bytes, then account ID. After each wrapped field the extra feed is chosen from its line
 * count, so the next field lands at the same height however many lines were used.
 */
package com.solrodor.hht5.invoice.command;

import android.bluetooth.BluetoothSocket;

import com.solrodor.hht5.invoice.InvoiceContent;
import com.solrodor.hht5.invoice.PrintContent;

public class DalianTaxCommand extends InvoicePrintCommand {

    private final int bytesEachLine = 14;

    public DalianTaxCommand(final String deviceName, final BluetoothSocket bluetoothSocket) {
        super(deviceName, bluetoothSocket);
    }

    @Override
    protected void printBodyContent(final PrintContent printContent) {
        InvoiceContent invoiceContent = (InvoiceContent) printContent;

        printLine(48);

        printStringOneLine(invoiceContent.getInvoiceTimeString(), 68);
        printLine(10);
        printStringOneLine(formatString(invoiceContent.getCustomerName(), 14), 86);
        printLineByCustomerName(invoiceContent.getCustomerName());

        printStringAndNewLine(invoiceContent.getBillNumber());
        printLine(8);

        printStringAndNewLine(invoiceContent.getTotalChargeString());
        printLine(8);

        String bigAmtOfCharge = invoiceContent.getBigAmtOfCharge();
        printStringAndNewLine(formatString(bigAmtOfCharge, bytesEachLine));
        printLineByBigAmt(bigAmtOfCharge);
        printStringAndNewLine(invoiceContent.getAccountId());

    }

    /**
     * Example: an amount of up to 14 bytes (7 Chinese characters) is 1 line and gets a 40 feed, 15
     * to 28 bytes is 2 lines and gets a 6 feed, and longer amounts add nothing.
     */
    private void printLineByBigAmt(String bigAmtOfCharge) {
        switch (countLines(bigAmtOfCharge, bytesEachLine)) {
            case 1:
                printLine(40);
                break;
            case 2:
                printLine(6);
                break;
            default:
                break;
        }
    }

    private void printLineByCustomerName(String customerName) {
        switch (countLines(customerName, bytesEachLine)) {
            case 1:
                printLine(96);
                break;
            case 2:
                printLine(64);
                break;
            case 3:
                printLine(34);
                break;
            default:
                break;
        }
    }

}
