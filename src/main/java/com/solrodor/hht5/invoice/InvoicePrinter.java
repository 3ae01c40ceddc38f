/*
 * Printer that adds a cancellation print and chooses each invoice's print command from the invoice
 * type selected in Configuration.
 */
package com.solrodor.hht5.invoice;

import com.solrodor.hht5.invoice.command.CancellationPrintCommand;
import com.solrodor.hht5.invoice.command.InvoicePrintCommand;
import com.solrodor.hht5.util.Configuration;

public class InvoicePrinter extends Printer {
    public void invalidInvoice(InvoiceContent invoiceContent) {
        // Sends the cancellation through the same device name and socket used for normal printing.
        CancellationPrintCommand command = new CancellationPrintCommand(getDeviceName(), socket);
        command.printBody(invoiceContent);
    }

    @Override
    public InvoicePrintCommand getCommand() {
        // The type is read on every call, so changing the configured type changes the command used
        // next.
        InvoiceType invoiceType = Configuration.getSelectedInvoiceType();
        return invoiceType.getCommand(getDeviceName(), socket);
    }
}
