/*
 * Lays out an InvoiceContent on a pre-printed invoice: time, customer name and amount in words at
 * fixed left offsets, with the name and amount both wrapped at 14 bytes. The bill number, total
 * and account ID are placed between and after them. After the name, the feed shrinks by 30 for
 * each extra line (86, 56, 26), so the bill number lands at the same height.
 */
package com.solrodor.hht5.invoice.command;

import android.bluetooth.BluetoothSocket;

import com.solrodor.hht5.invoice.InvoiceContent;
import com.solrodor.hht5.invoice.PrintContent;

public class NewTwoBlackFlagCommand extends InvoicePrintCommand {
    private final int bytesEachLine = 14;

    public NewTwoBlackFlagCommand(final String deviceName, final BluetoothSocket bluetoothSocket) {
        super(deviceName, bluetoothSocket);
    }

    @Override
    protected void printBodyContent(final PrintContent printContent) {

        InvoiceContent invoiceContent = (InvoiceContent) printContent;

        printLine(50);
        printStringOneLine(invoiceContent.getInvoiceTimeString(), 68);

        printLine(6);
        printStringOneLine(formatString(invoiceContent.getCustomerName(), bytesEachLine), 68);
        printLineByCustomerName(invoiceContent.getCustomerName());

        printStringAndNewLine(invoiceContent.getBillNumber());
        printLine(6);

        printStringOneLine(invoiceContent.getTotalChargeString(), 106);
        printLine(6);

        String bigAmtOfCharge = invoiceContent.getBigAmtOfCharge();
        printStringOneLine(formatString(bigAmtOfCharge, bytesEachLine), 86);
        printLineByBigAmt(bigAmtOfCharge);
        printStringAndNewLine(invoiceContent.getAccountId());
    }

    private void printLineByCustomerName(String customerName) {
        switch (countLines(customerName, bytesEachLine)) {
            case 1:
                printLine(86);
                break;
            case 2:
                printLine(56);
                break;
            case 3:
                printLine(26);
                break;
            default:
                break;
        }
    }

    /**
     * Only a 1-line amount (14 bytes or fewer) gets the extra 38 feed; longer amounts add none.
     */
    private void printLineByBigAmt(String bigAmtOfCharge) {
        switch (countLines(bigAmtOfCharge, bytesEachLine)) {
            case 1:
                printLine(38);
                break;
            default:
                break;
        }
    }

}
