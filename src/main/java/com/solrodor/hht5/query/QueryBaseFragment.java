/*
 * Base for query fragments: on start it focuses a view chosen by the subclass, then hides or shows
 * the soft keyboard depending on the device type. It also offers a cancellable loading dialog.
 * showLoadingDialog stores the dialog in a field that hiddenLoadingDialog dismisses, so
 * hiddenLoadingDialog needs showLoadingDialog to have run first, or the field is still null.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.util.KeyboardHelper;

public  abstract  class QueryBaseFragment extends Fragment {
    protected abstract View getNotHideKeyBoardView();
    private HHT5Dialog dialog;

    @Override
    public void onStart() {
        super.onStart();
        // Focus comes first so the keyboard handling below acts on the view that should receive
        // input.
        getNotHideKeyBoardView().requestFocus();
        tryShowKeyboard();
    }

    protected void tryShowKeyboard() {
        // Devices for which isHHT5Device is true get the keyboard hidden from the focused view;
        // all other devices get it shown.
        if (DeviceUtil.isHHT5Device()) {
            KeyboardHelper.hideKeyboard(getActivity().getApplicationContext(), getNotHideKeyBoardView());
        } else {
            KeyboardHelper.showKeyboard(getActivity().getApplicationContext());
        }
    }

    public void showLoadingDialog(final CancelListener clickListener) {
        final Context context = getActivity();
        dialog = new HHT5Dialog(getActivity());
        dialog.setTitle(context.getString(R.string.querying));
        dialog.displayWithStyle(HHT5Dialog.DisplayStyle.NEGATIVE);
        dialog.withDefaultAnimation();
        dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's cancel action runs before the dialog is closed.
                clickListener.onCancel();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public interface CancelListener {
        void onCancel();
    }

    public void hiddenLoadingDialog() {
        dialog.dismiss();
    }
}
