/*
 * Validates a downloaded invoice segment, a typed invoice number and the charge amounts before
 * invoicing, and reports each failure as a short toast. Each public check returns a boolean and
 * shows at most one message per call. The context and segment are fixed at construction and shared
 * by every check, so a validator reflects only the segment it was built with.
 */
package com.solrodor.hht5.invoice;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.InvoiceSegment;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.Constants;
import com.solrodor.hht5.util.StringUtil;

public class InvoiceValidator {

    private Context context;
    private InvoiceSegment invoiceSegment;

    public InvoiceValidator(Context context, InvoiceSegment invoiceSegment) {
        this.context = context;
        this.invoiceSegment = invoiceSegment;
    }

    /**
     * Short-circuits: when the segment has no invoices left, only the not-available toast appears
     * and the zone check is skipped; otherwise a zone mismatch shows the reload warning instead,
     * and both must pass for true.
     */
    public boolean checkAvailableInvoice() {
        return !checkNotAvailableInvoice() && hasAvailableInvoiceSegment();
    }

    private boolean hasAvailableInvoiceSegment() {
        boolean available = true;
        String currentZoneCode = Configuration.getLoginSessionOriginCode();
        String downloadInvoiceZoneCode = invoiceSegment.getZoneCode();
        // A segment downloaded for a different origin zone than the current login is rejected; the
        // template gets the segment's zone first and the current zone second.
        if (!currentZoneCode.equals(downloadInvoiceZoneCode)) {
            showMessage(R.string.invoice_warning_need_reload, downloadInvoiceZoneCode ,currentZoneCode);
            available = false;
        }
        return available;
    }


    private boolean checkNotAvailableInvoice() {
        boolean notAvailable;
        if (invoiceSegment.hasAvailableInvoice()) {
            notAvailable = false;
        } else {
            showMessage(R.string.invoice_warning_not_available);
            notAvailable = true;
        }
        return notAvailable;
    }

    public boolean checkInRange(String invoiceNumber) {

        boolean inRange = false;

        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches the segment's
        // range check.
        if (TextUtils.isEmpty(invoiceNumber)) {
            showMessage(R.string.invoice_number_can_not_be_empty);
        } else if (invoiceSegment.isAvailableInvoiceNumber(invoiceNumber)) {
            inRange = true;
        } else {
            showMessage(R.string.invoice_warning_not_in_range);
        }

        return inRange;
    }

    /**
     * Only the first failing amount is reported. Accepted values are box ≤ 100, freight in [5,
     * 10000) and total < 10000.
     */
    public boolean checkValidInputValue(float boxCharge, float freightCharge, float totalCharge) {
        // Checks run box, then freight, then total, so if freight and total are both out of range,
        // only the freight tip appears.
        boolean valid = false;
        if (isIllegalOfBoxCharge(boxCharge)) {
            showMessage(R.string.amount_of_box_charge_tip, Constants.MAXIMUM_AMOUNT_OF_BOX_CHARGE);
        } else if (isIllegalOfFreightAmount(freightCharge)) {
            showMessage(R.string.amount_of_freight_tip, Constants.MINIMUM_AMOUNT_OF_INVOICE, Constants.MAXIMUM_AMOUNT_OF_INVOICE);
        } else if (isIllegalOfTotalAmount(totalCharge)) {
            showMessage(R.string.amount_of_invoice_tip, Constants.MAXIMUM_AMOUNT_OF_INVOICE);
        } else {
            valid = true;
        }

        return valid;
    }

    private boolean isIllegalOfTotalAmount(float totalCharge) {
        // A total exactly equal to the maximum is rejected, and only an upper bound applies.
        return totalCharge >= Constants.MAXIMUM_AMOUNT_OF_INVOICE;
    }

    private boolean isIllegalOfFreightAmount(float freightCharge) {
        // Half-open range: the minimum itself passes and the maximum itself fails.
        return freightCharge < Constants.MINIMUM_AMOUNT_OF_INVOICE || freightCharge >= Constants.MAXIMUM_AMOUNT_OF_INVOICE;
    }

    private boolean isIllegalOfBoxCharge(float boxCharge) {
        // Strictly greater, so a box charge equal to the maximum passes, and only an upper bound
        // applies.
        return boxCharge > Constants.MAXIMUM_AMOUNT_OF_BOX_CHARGE;
    }

    private void showMessage(int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Single-int calls such as showMessage(id) resolve to the fixed-arity overload above, since
     * Java prefers it over varargs; this one formats the template through StringUtil before the
     * toast.
     */
    private void showMessage(int templateId, Object... args) {

        String message = StringUtil.formatTemplateString(context, templateId, args);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
