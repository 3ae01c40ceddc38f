/*
 * Printer that sends the print body through an electronic waybill command bound to this printer's
 * device name and socket.
 */
package com.solrodor.hht5.invoice;

import com.solrodor.hht5.invoice.command.ElectronicWaybillCommand;
import com.solrodor.hht5.invoice.command.PrintCommand;

public class ElectronicWaybillPrinter extends Printer {

    private ElectronicWaybillCommand electronicWaybillCommand;

    @Override
    public boolean printBody(PrintContent printContent) {
        return getCommand().printBody(printContent);
    }

    @Override
    protected PrintCommand getCommand() {
        // Created lazily on first use, with the device name and socket as they are at that moment;
        // later calls reuse the same command.
        if (electronicWaybillCommand == null) {
            electronicWaybillCommand = new ElectronicWaybillCommand(getDeviceName(), socket);
        }
        return electronicWaybillCommand;
    }
}
