/*
 * Lays out the fields of an InvoiceContent on a printed form in a fixed order: a label, the
 * invoice time, the customer name, the bill number, the total charge, the amount in words and the
 * account id. Spacing between fields comes from line-pitch and feed values passed to the inherited
 * helpers. Long texts are split into rows, and the number of rows decides how much feed follows
 * them so that the next field keeps its place.
 */
package com.solrodor.hht5.invoice.command;

import android.bluetooth.BluetoothSocket;

import com.solrodor.hht5.invoice.InvoiceContent;
import com.solrodor.hht5.invoice.PrintContent;

public class ShanghaiTaxCommand extends InvoicePrintCommand {

    private final int firstLineByte = 16;
    private final int nextLineByte = 22;

    public ShanghaiTaxCommand(String printerFlag, BluetoothSocket bluetoothSocket) {
        super(printerFlag, bluetoothSocket);
    }

    @Override
    protected void printBodyContent(PrintContent printContent) {
        // Any PrintContent that is not an InvoiceContent throws ClassCastException here.
        InvoiceContent invoiceContent = (InvoiceContent) printContent;

        setLineSize(8);    //line pitch
        printLine(4);
        printStringOneLine("项目", 68);
        printLine(14);
        printStringOneLine(invoiceContent.getInvoiceTimeString(), 63);
        printLine(14);
        printCustomerName(invoiceContent.getCustomerName());
        printStringOneLine(invoiceContent.getBillNumber(), 68);
        printLine(9);
        printStringOneLine(invoiceContent.getTotalChargeString(), 86);
        printLine(7);

        printBigAmtAndLine(invoiceContent.getBigAmtOfCharge());
        printStringAndNewLine(invoiceContent.getAccountId());/*print account id*/
    }

    /**
     * One row is followed by a feed of 30 and two rows by a feed of 0. Any other row count adds no
     * feed after the text.
     */
    private void printBigAmtAndLine(String bigAmt) {
        String ret = formatString(bigAmt, firstLineByte);
        printStringAndNewLine(ret);

        int row = countLines(bigAmt, firstLineByte);

        switch (row) {
            case 1: {
                printLine(30);
                break;
            }
            case 2: {
                printLine(0);
                break;
            }
        }
    }

    //first row holds firstLineByte bytes, following rows nextLineByte bytes
    private void printCustomerName(String customerName) {
        // A name needing more than three rows prints nothing and adds no feed.
        int row = countLines(customerName, this.firstLineByte, this.nextLineByte);
        switch (row) {
            case 1: {
                printStringOneLine(getStrFirst(customerName, this.firstLineByte), 68);
                printLine(56);
                break;
            }
            case 2: {
                printStringOneLine(getStrFirst(customerName, this.firstLineByte), 68);
                printStringOneLine(getStrNext(customerName, this.firstLineByte, this.nextLineByte), 0);
                printLine(26);
                break;
            }
            case 3: {
                // Three rows use the tighter pitch 5 while the name prints, then restore 8 so the
                // following fields keep their usual spacing.
                setLineSize(5);
                printStringOneLine(getStrFirst(customerName, this.firstLineByte), 68);
                printStringOneLine(getStrNext(customerName, this.firstLineByte, this.nextLineByte), 0);
                setLineSize(8);
                printLine(1);
                break;
            }
        }
    }

    @Override
    public void printHeader() {
        wakenPrinter();
        wakenPrinter();
        printLine(200);
        printLine(100);
        printLine(40);
    }
}
