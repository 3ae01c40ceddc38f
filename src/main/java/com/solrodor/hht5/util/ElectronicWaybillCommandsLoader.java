/*
 * Loads three raw text resources of electronic-waybill commands on first request. Each resource's
 * lines are joined with newlines and cached in a static field for later calls.
 */
package com.solrodor.hht5.util;

import com.google.common.base.Joiner;
import com.solrodor.hht5.R;

import java.util.List;

public class ElectronicWaybillCommandsLoader {
    private static String electronicWaybillDispatchCommands = "";
    private static String electronicWaybillConsigneeCommands = "";
    private static String electronicWaybillSenderCommands = "";

    public static String loadDispatchCommands() {
        // An empty string doubles as "not loaded", so a resource whose joined content is empty is
        // read again on every call.
        if (electronicWaybillDispatchCommands.isEmpty()) {
            List<String> dispatchCommands = RawFileLoader.loadRawFileContent(null, R.raw.electronic_waybill_commands_dispatch);
            electronicWaybillDispatchCommands = Joiner.on("\n").join(dispatchCommands);
        }
        return electronicWaybillDispatchCommands;
    }

    public static String loadConsigneeCommands() {
        if (electronicWaybillConsigneeCommands.isEmpty()) {
            List<String> dispatchCommands = RawFileLoader.loadRawFileContent(null, R.raw.electronic_waybill_commands_consignee);
            electronicWaybillConsigneeCommands = Joiner.on("\n").join(dispatchCommands);
        }
        return electronicWaybillConsigneeCommands;
    }

    public static String loadSenderCommands() {
        if (electronicWaybillSenderCommands.isEmpty()) {
            List<String> dispatchCommands = RawFileLoader.loadRawFileContent(null, R.raw.electronic_waybill_commands_sender);
            // Unlike the other two, the sender commands get a trailing newline.
            electronicWaybillSenderCommands = Joiner.on("\n").join(dispatchCommands) + "\n";
        }
        return electronicWaybillSenderCommands;
    }
}
