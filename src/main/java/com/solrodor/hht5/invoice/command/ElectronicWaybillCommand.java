/*
 * Builds a whole waybill print job as text. printBodyContent takes the consignee, sender and
 * express parts of an ElectronicInfo and fills three loaded templates (dispatch, consignee and
 * sender copies) with MessageFormat. It joins the results and sends them in one printString call.
 * Placeholders are positional, so each params list must keep the order its template expects.
 * Addresses are split into rows of bounded count and length by StringUtil. locateNextPage does
 * nothing here, and printability is checked against the ELECTRONIC_WAYBILL detect type.
 */
package com.solrodor.hht5.invoice.command;

import android.bluetooth.BluetoothSocket;
import android.content.res.Resources;

import com.google.common.base.Joiner;
import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.BillNumberHelper;
import com.solrodor.hht5.domain.ConsigneeInfo;
import com.solrodor.hht5.domain.ElectronicInfo;
import com.solrodor.hht5.domain.ExpressInfo;
import com.solrodor.hht5.domain.SenderInfo;
import com.solrodor.hht5.invoice.PrintContent;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.ElectronicWaybillCommandsLoader;
import com.solrodor.hht5.util.StringUtil;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ElectronicWaybillCommand extends PrintCommand {
    /**
     * These three are set at the start of each printBodyContent call and read by every template
     * builder and by getAdditionalService, so those helpers must only run after that.
     */
    private ConsigneeInfo consignee;
    private SenderInfo sender;
    private ExpressInfo express;
    /**
     * Two fixed decimals: 12.5 formats as 12.50 and 0 as 0.00.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    public ElectronicWaybillCommand(String deviceName, BluetoothSocket bluetoothSocket) {
        super(deviceName, bluetoothSocket);
    }

    @Override
    public DetectResult getDetectResult() {
        return getDetectResult(DetectResultType.ELECTRONIC_WAYBILL);
    }

    @Override
    protected void printBodyContent(PrintContent printContent) {
        ElectronicInfo electronicInfo = (ElectronicInfo) printContent;
        this.consignee = electronicInfo.getConsigneeInfo();
        this.sender = electronicInfo.getSenderInfo();
        this.express = electronicInfo.getExpressInfo();

        // This order sets the order of the copies in the job: dispatch, then consignee, then
        // sender.
        String commands = getDispatchCommands() + getConsigneeCommands() + getSenderCommands();

        printString(commands);
    }

    @Override
    protected void locateNextPage() {

    }

    private String getDispatchCommands() {
        // Each entry becomes {0}, {1}, ... in the template by list position. The address rows take
        // as many positions as getAddressRows returns, so a change in that count shifts every
        // later index.
        List<String> params = new ArrayList<String>();
        params.add(express.getBillNumber());
        params.add(BillNumberHelper.formatBillNumber(express.getBillNumber()));
        params.addAll(getAddressRows(sender.getAddress(), 2, 22));
        params.add(sender.getCompanyName());
        params.add(sender.getName() + " " + sender.getTel());
        params.add(Configuration.getLoginSessionOriginCode());
        params.addAll(getAddressRows(consignee.getAddress(), 2, 16));
        params.add(consignee.getCompanyName());
        params.add(consignee.getName() + " " + consignee.getTel());
        params.add(consignee.getAreaCode());
        params.add(express.getWaybillConsign() + "," + getQuantityString(express.getQuantity()));
        params.add(getAdditionalService());
        params.add(express.getProductName());
        params.add(String.valueOf(express.getQuantity()));
        params.add(getPaymentType(express.getPaymentTypeCode()));
        params.add(String.valueOf(express.getWeight()));
        params.add(decimalFormat.format(express.getFreight()));
        params.add(String.valueOf(express.getWeight()));
        params.add(decimalFormat.format(express.getTotalPrice()));
        params.add(Configuration.getLogInSessionAccountID());
        params.add(Clock.getYMdHmsOfDate(Clock.now()));

        String commands = ElectronicWaybillCommandsLoader.loadDispatchCommands();
        // MessageFormat treats single quotes in the template as escapes and inserts String
        // arguments as they are. A null argument is rendered as the text null.
        return MessageFormat.format(commands, params.toArray());
    }

    private String getConsigneeCommands() {
        final List<String> params = new ArrayList<String>();
        params.add(express.getBillNumber());
        // The consignee address is split twice with different shapes, 3 rows of 10 and 2 rows of
        // 22, for two separate places on this copy.
        params.addAll(getAddressRows(consignee.getAddress(), 3, 10));
        params.add(sender.getName() + " " + sender.getTel());
        params.add(express.getWaybillConsign());
        params.add(getQuantityString(express.getQuantity()));
        params.addAll(getAddressRows(consignee.getAddress(), 2, 22));
        params.add(consignee.getName() + " " + consignee.getTel());
        params.add(decimalFormat.format(express.getTotalPrice()));
        params.add(getPaymentType(express.getPaymentTypeCode()));

        String commands = ElectronicWaybillCommandsLoader.loadConsigneeCommands();
        return MessageFormat.format(commands, params.toArray());
    }

    private String getSenderCommands() {
        final List<String> params = new ArrayList<String>();

        params.add(express.getBillNumber());
        params.add(BillNumberHelper.formatBillNumber(express.getBillNumber()));
        params.add(sender.getName() + " " + sender.getTel());
        params.add(consignee.getAreaCode());
        params.addAll(getAddressRows(consignee.getAddress(), 2, 22));
        params.add(consignee.getCompanyName());
        params.add(consignee.getName() + " " + consignee.getTel());
        params.add(express.getWaybillConsign() + "," + getQuantityString(express.getQuantity()));
        params.add(getAdditionalService());
        params.add(express.getProductName());
        params.add(getPaymentType(express.getPaymentTypeCode()));
        params.add(String.valueOf(express.getQuantity()));
        params.add(String.valueOf(express.getWeight()));
        params.add(String.valueOf(express.getWeight()));
        params.add(decimalFormat.format(express.getFreight()));
        params.add(decimalFormat.format(express.getTotalPrice()));

        String commands = ElectronicWaybillCommandsLoader.loadSenderCommands();
        return MessageFormat.format(commands, params.toArray());
    }

    /**
     * Joins the extra services with semicolons. A declared value plus SMS gives the formatted
     * value text followed by ;MSG, and when none apply the result is an empty string.
     */
    String getAdditionalService() {
        List<String> list = new ArrayList<String>();
        if (express.getDeclareValue() > 0) {
            list.add(getResources().getString(R.string.value_insurance_format, express.getDeclareValue()));
        }

        if (express.getInsurancePrice() > 0) {
            list.add(getResources().getString(R.string.freight, express.getInsurancePrice()));
        }

        if (sender.isNeedSendSMS()) {
            list.add("MSG");
        }

        return Joiner.on(";").join(list);

    }

    private List<String> getAddressRows(String address, int maxRowCount, int limitRowLength) {
        return StringUtil.stringToList(address, maxRowCount, limitRowLength);
    }

    /**
     * The code is 1-based: 1 picks element 0 of payment_types. A non-numeric code throws
     * NumberFormatException, and 0 or a code past the array end throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPaymentType(String paymentTypeCode) {
        String[] paymentTypes = getResources().getStringArray(R.array.payment_types);
        int index = Integer.parseInt(paymentTypeCode) - 1;
        return paymentTypes[index];
    }

    private String getQuantityString(int quantity) {
        return getResources().getString(R.string.quantity, quantity);
    }

    /**
     * Resources come from the application singleton, so no Context has to be passed to the
     * command.
     */
    private Resources getResources() {
        return HHT5Application.getInstance().getResources();
    }

}
