package com.solrodor.hht5.component.dialog.confirm;

import android.content.Context;

/**
 * HHT5Dialog for questions that may need an answer: when not cancelable, neither the back key nor
 * a tap outside closes it, only its buttons.
 */
public class HHT5ConfirmDialog extends HHT5Dialog {

    public HHT5ConfirmDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
    }
}
