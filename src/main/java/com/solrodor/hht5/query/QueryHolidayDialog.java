/*
 * Builds a reminder dialog for a holiday, with a title, a message filled from a template with the
 * country name, month, day and holiday name, and one positive button that dismisses it. getMessage
 * colours the date part of that message, and getDialog returns the dialog without showing it, so
 * the caller must show it.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.domain.Holiday;
import com.solrodor.hht5.util.StringUtil;

public class QueryHolidayDialog {

    /**
     * The click listener closes over the final dialog so the button can dismiss it.
     */
    public HHT5Dialog getDialog(final Context context, Holiday holiday) {
        final HHT5Dialog dialog = new HHT5Dialog(context);

        dialog.setTitle(context.getString(R.string.warm_remind_text));
        dialog.setMessage(getMessage(context, holiday));
        dialog.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE);
        dialog.setPositiveButton(context.getString(R.string.i_know_text), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    private SpannableString getMessage(Context context, Holiday holiday) {
        int month = holiday.getHolidayDateTime().getMonthOfYear();
        int day = holiday.getHolidayDateTime().getDayOfMonth();
        int dayLength = String.valueOf(day).length();
        String message = StringUtil.formatTemplateString(context,
                R.string.holiday_remind_text, holiday.getCountryName(), month, day, holiday.getHolidayName());

        SpannableString spannableString = new SpannableString(message);
        // The highlight runs from the first match of the month digits to the end of the first
        // match of the day digits after the month. It relies on both numbers appearing in the
        // message in that order.
        int start = message.indexOf(String.valueOf(month));
        // The day is searched only after the month's digits: with month 10 and day 1, the "1"
        // inside "10" is skipped and end lands just past the separate day digit.
        int end = message.indexOf(String.valueOf(day), start + String.valueOf(month).length()) + dayLength;
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#99BA2B")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
