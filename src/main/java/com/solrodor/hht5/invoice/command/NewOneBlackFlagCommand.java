/*
 * Lays out an InvoiceContent on a pre-printed invoice, starting with the invoice code after a 170
 * feed at offset 80. Then come the invoice number, time, customer name wrapped at 14 bytes, bill
 * number, total, amount in words wrapped at 12 bytes and account ID. The feeds after the two
 * wrapped fields depend on their line counts. printHeader is overridden as empty, so no header is
 * sent.
 */
package com.solrodor.hht5.invoice.command;

import android.bluetooth.BluetoothSocket;

import com.solrodor.hht5.invoice.InvoiceContent;
import com.solrodor.hht5.invoice.PrintContent;

public class NewOneBlackFlagCommand extends InvoicePrintCommand {

    private final int bytesEachLine = 12;
    private final int customerBytesEachLine = 14;

    public NewOneBlackFlagCommand(final String deviceName, final BluetoothSocket bluetoothSocket) {
        super(deviceName, bluetoothSocket);
    }

    @Override
    protected void printBodyContent(final PrintContent printContent) {
        InvoiceContent invoiceContent = (InvoiceContent) printContent;

        printInvoiceCode(invoiceContent);

        printLine(17);
        printStringAndNewLine(invoiceContent.getInvoiceNumber());

        printLine(54);
        printStringAndNewLine(invoiceContent.getInvoiceTimeString());

        printLine(17);
        printStringOneLine(formatString(invoiceContent.getCustomerName(), customerBytesEachLine), 108);
        printLineByCustomerName(invoiceContent.getCustomerName());

        printStringOneLine(invoiceContent.getBillNumber(), 80);
        printLine(15);

        printStringOneLine(invoiceContent.getTotalChargeString(), 108);
        printLine(13);

        printStringAndNewLine(formatString(invoiceContent.getBigAmtOfCharge(), bytesEachLine));
        printLineByBigAmt(invoiceContent);
        printAccountId(invoiceContent);
    }

    /**
     * A 1-line amount in words (about 12 bytes or fewer) gets a 40 feed and a 2-line one gets 10.
     * Longer amounts add nothing.
     */
    private void printLineByBigAmt(InvoiceContent invoiceContent) {
        switch (countLines(invoiceContent.getBigAmtOfCharge(), bytesEachLine)) {
            case 1:
                printLine(40);
                break;
            case 2:
                printLine(10);
                break;
            default:
                break;
        }
    }

    /**
     * Example: a 20-byte name is 2 lines and gets a 48 feed. One line gets 78 and three get 18,
     * each extra line taking 30 off, so the bill number stays at the same height. Four or more
     * lines add no feed.
     */
    private void printLineByCustomerName(String customerName) {
        switch (countLines(customerName, customerBytesEachLine)) {
            case 1:
                printLine(78);
                break;
            case 2:
                printLine(48);
                break;
            case 3:
                printLine(18);
                break;
            default:
                break;
        }
    }

    private void printAccountId(InvoiceContent invoiceContent) {
        printStringOneLine(invoiceContent.getAccountId(), 80);
    }

    private void printInvoiceCode(InvoiceContent invoiceContent) {
        setLeftSpace(80);

        printLine(170);

        printStringAndNewLine(invoiceContent.getInvoiceCode());

    }

    public void printHeader() {

    }
}
