/*
 * Asks the user to confirm an account reset, then checks for a network connection. If there is
 * none, the same dialog switches to a failure message and stays open. If there is one, the confirm
 * dialog closes, a second dialog with only a cancel button appears, and the reset runs in the
 * background. Success clears account info, notifies the callback and closes the second dialog;
 * failure leaves it open with the result's message. The login manager and callback must be set
 * before the user confirms.
 */
package com.solrodor.hht5.login;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.domain.login.LoginResult;
import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.view.BaseDialogFragment;

public class ResetAccountDialogFragment extends BaseDialogFragment {
    private LoginManager loginManager;
    private SuccessCallBack successCallBack;

    /**
     * Kept as fields because the cancel listener and onPostExecute, created in separate methods,
     * each need the other object.
     */
    private AsyncTask<Void, Object, LoginResult> asyncTask;
    private HHT5Dialog alertDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final HHT5Dialog dialog = new HHT5Dialog(getActivity());
        dialog.setTitle(getString(R.string.login_reset_account));
        dialog.setMessage(getString(R.string.login_reset_account_confirm));
        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceUtil.networkConnected()) {
                    dialog.setMessage(getString(R.string.login_reset_account_failure));
                } else {
                    dialog.dismiss();
                    // alertDialog is created and shown before the task starts, so onPostExecute
                    // always finds it set.
                    alertDialog = createAlertDialog();
                    alertDialog.show();
                    asyncTask = createAsyncTask();
                    asyncTask.execute();
                }
            }
        });
        return dialog;
    }

    private AsyncTask<Void, Object, LoginResult> createAsyncTask() {
        return new AsyncTask<Void, Object, LoginResult>() {
            @Override
            protected LoginResult doInBackground(Void... params) {
                return loginManager.resetAccount();
            }

            @Override
            protected void onPostExecute(LoginResult loginResult) {
                if (loginResult.isSuccessful()) {
                    loginManager.clearAccountInfo();
                    successCallBack.onSuccess();
                    alertDialog.dismiss();
                } else {
                    // On failure the dialog stays open with its text replaced, leaving the user to
                    // read the reason and press cancel.
                    alertDialog.setMessage(loginResult.getMessage(HHT5Application.getInstance()));
                }
            }
        };
    }

    private HHT5Dialog createAlertDialog() {
        final HHT5Dialog dialog = new HHT5Dialog(getActivity());
        dialog.setTitle(getString(R.string.login_reset_account));
        dialog.withDefaultAnimation();
        dialog.displayWithStyle(HHT5Dialog.DisplayStyle.NEGATIVE);
        dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // cancel(true) may interrupt the background thread; a cancelled AsyncTask calls
                // onCancelled instead of onPostExecute, so neither the success callback nor the
                // message update runs afterward.
                asyncTask.cancel(true);
            }
        });
        return dialog;
    }

    public void setLoginManager(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    public void setSuccessCallBack(SuccessCallBack successCallBack) {
        this.successCallBack = successCallBack;
    }

    /**
     * Also used by ResetAccountConfirmView to report a successful reset.
     */
    public interface SuccessCallBack {

        void onSuccess();
    }
}
