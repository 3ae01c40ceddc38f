/*
 * Lays out an InvoiceContent on a pre-printed tax invoice using 9-unit line spacing, fixed feeds
 * and left offsets. The customer name is split into a 16-byte first line and 22-byte later lines
 * printed at different offsets, followed by the tax description. The amount in words wraps at 14
 * bytes, and its line count picks the feed before the account ID.
 */
package com.solrodor.hht5.invoice.command;

import android.bluetooth.BluetoothSocket;

import com.solrodor.hht5.invoice.InvoiceContent;
import com.solrodor.hht5.invoice.PrintContent;

public class HebeiTaxCommand extends InvoicePrintCommand {
    private final int bytesEachLine = 14;
    private final int firstLineByte = 16;
    private final int nextLineByte = 22;
    /**
     * Must be set before the body is printed, since printTaxMsg prints it with no default.
     */
    private String taxFeeDescription;

    public HebeiTaxCommand(final String deviceName, final BluetoothSocket bluetoothSocket) {
        super(deviceName, bluetoothSocket);
    }

    @Override
    protected void printBodyContent(final PrintContent printContent) {

        InvoiceContent invoiceContent = (InvoiceContent) printContent;

        setLineSize(9);

        printLine(42);
        printStringOneLine(invoiceContent.getInvoiceTimeString(), 68);
        printLine(2);

        printCustomerName(invoiceContent.getCustomerName());
        printTaxMsg();
        printLine(6);

        printStringOneLine(invoiceContent.getBillNumber(), 86);
        printLine(6);

        printStringOneLine(invoiceContent.getTotalChargeString(), 106);
        printLine(6);

        printStringOneLine(formatString(invoiceContent.getBigAmtOfCharge(), bytesEachLine), 86);
        printLineByBigAmt(invoiceContent);

        printStringAndNewLine(invoiceContent.getAccountId());
    }

    private void printLineByBigAmt(InvoiceContent invoiceContent) {
        switch (countLines(invoiceContent.getBigAmtOfCharge(), bytesEachLine)) {
            case 1:
                printLine(32);
                break;
            case 2:
                printLine(1);
                break;
            default:
                break;
        }
    }

    private void printTaxMsg() {
        setLeftSpace(86);
        printStringAndNewLine(taxFeeDescription);
    }

    private void printCustomerName(String customerName) {
        String strFirst = getStrFirst(customerName, firstLineByte);
        String strNext = getStrNext(customerName, firstLineByte, nextLineByte);

        // Example: a 20-byte name is 2 lines (16 then 4 bytes). The first prints at offset 86, the
        // rest at 16, then a 16 feed follows. For 3 lines the spacing drops to 3 and is restored
        // to 9 so later fields keep theirs. Names over 60 bytes (4 or more lines) print nothing.
        switch (countLines(customerName, firstLineByte, nextLineByte)) {
            case 1:
                setLeftSpace(86);
                printStringAndNewLine(strFirst);
                printLine(48);
                break;
            case 2:
                setLeftSpace(86);
                printStringAndNewLine(strFirst);
                setLeftSpace(16);
                printStringAndNewLine(strNext);
                printLine(16);
                break;
            case 3:
                setLineSize(3);
                setLeftSpace(86);
                printStringAndNewLine(strFirst);
                setLeftSpace(16);
                printStringAndNewLine(strNext);
                setLineSize(9);
                break;
            default:
                break;
        }
    }

    public void setTaxFeeDescription(String taxFeeDescription) {
        this.taxFeeDescription = taxFeeDescription;
    }

}
