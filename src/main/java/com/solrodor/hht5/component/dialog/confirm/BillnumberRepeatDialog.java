/*
 * Asks the user to confirm continuing after a bill number is scanned again, with a title, a
 * message and Yes/No buttons all set in the constructor. Yes calls positive() and No calls
 * negative(), so each concrete subclass supplies both outcomes.
 */
package com.solrodor.hht5.component.dialog.confirm;

import android.content.Context;
import android.view.View;

import com.solrodor.hht5.R;

public abstract class BillnumberRepeatDialog extends HHT5Dialog {
    public BillnumberRepeatDialog(Context context) {
        super(context);
        setTitle(R.string.billnumber_repeat_scan);
        setMessage(getContext().getString(R.string.repeat_scan_is_continue));
        setPositiveButton(context.getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positive();
            }
        });
        setNegativeButton(context.getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                negative();
            }
        });
    }

    /**
     * Runs from the Yes button's listener, so it decides what continuing with the repeated scan
     * means.
     */
    public abstract void positive();

    public abstract void negative();
}
