/*
 * Inflates a reset-account confirmation panel and, on submit, runs the account reset on a
 * background thread through the login manager. While the task runs, the message is hidden, a
 * spinning indicator is shown, and the close button is disabled. On success the stored account
 * info is cleared and the success callback runs; on failure the result's message is shown as a
 * toast. The dialog interface, login manager and callback come from setters, and they must be set
 * before either button is pressed, because the click handlers and the task use them directly.
 */
package com.solrodor.hht5.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.login.LoginResult;

public class ResetAccountConfirmView extends LinearLayout {

    private DialogInterface dialogInterface;
    private LoginManager loginManager;
    private ResetAccountDialogFragment.SuccessCallBack successCallBack;

    private View messageView;
    private ImageView spinner;
    private View submitButton;
    private View closeButton;

    public ResetAccountConfirmView(Context context) {
        super(context);
        initUi();
    }

    public ResetAccountConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View containerView = inflater.inflate(R.layout.reset_account_confirm, this, true);

        messageView = findViewById(R.id.reset_account_message);
        spinner = (ImageView) findViewById(R.id.waiting_spinner);

        submitButton = containerView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close is disabled so this button cannot dismiss the dialog while the reset is in
                // flight.
                closeButton.setEnabled(false);
                showWaitingSpinner();
                new ResetAccountAsyncTask().execute();
            }
        });
        // closeButton is assigned after the submit listener is created, but that listener only
        // reads it on click, by which time it is set.
        closeButton = containerView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInterface.dismiss();
            }
        });
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    public void setLoginManager(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    public void setSuccessCallBack(ResetAccountDialogFragment.SuccessCallBack successCallBack) {
        this.successCallBack = successCallBack;
    }

    private void showWaitingSpinner() {
        messageView.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);

        Animation spinAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_indicator);
        spinner.startAnimation(spinAnimation);
    }

    /**
     * Non-static inner class, so it can reach the view's fields and getContext from both the
     * background and UI-thread callbacks.
     */
    private class ResetAccountAsyncTask extends AsyncTask<Void, Object, LoginResult> {

        @Override
        protected LoginResult doInBackground(Void... params) {
            // Runs off the UI thread; AsyncTask hands the returned result to onPostExecute on the
            // UI thread.
            return loginManager.resetAccount();
        }

        @Override
        protected void onPostExecute(LoginResult loginResult) {
            if (loginResult.isSuccessful()) {
                loginManager.clearAccountInfo();
                successCallBack.onSuccess();
            } else {
                Toast.makeText(getContext(), loginResult.getMessage(getContext()), Toast.LENGTH_LONG).show();
            }
            // Dismissed on both outcomes, so after a failure the toast is the only trace left.
            dialogInterface.dismiss();
        }
    }
}
