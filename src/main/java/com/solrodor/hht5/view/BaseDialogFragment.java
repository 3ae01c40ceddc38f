/*
 * Keeps the same dialog fragment from being shown twice at once. show only goes ahead when the
 * showed flag is clear, and dismissing or cancelling clears the flag so the next show works.
 */
package com.solrodor.hht5.view;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * 解决弹出DialogFragment重复问题
 */
public abstract class BaseDialogFragment extends DialogFragment{

    private boolean showed=false;
    @Override
    public void show(FragmentManager manager, String tag) {
        if (!showed) {
            showed = true;
            super.show(manager, tag);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showed=false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        showed=false;
    }
}
