/*
 * Asks the server in the background to resend the COD validation SMS for one bill number and
 * reports the outcome as a toast. doInBackground calls ProxyServer.resendSms off the main thread,
 * and onPostExecute maps the reply to a message on it. A failed request shows a network error.
 * Otherwise the reply text is read as the ordinal of a SmsValidateResult constant, whose string
 * resource becomes the toast.
 */
package com.solrodor.hht5.deliverydetail;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;

public class ValidateBySmsTask extends AsyncTask<String, Void, HttpResponseResult> {

    /**
     * Used for toasts and string lookups after the task finishes, so it should be an application
     * context.
     */
    private Context applicationContext;

    public ValidateBySmsTask(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    protected HttpResponseResult doInBackground(String... params) {

        // The first execute argument must be the bill number.
        String codBillNumber = params[0];
        ProxyServer proxyServer = new ProxyServer();
        return proxyServer.resendSms(codBillNumber);
    }

    @Override
    protected void onPostExecute(HttpResponseResult responseResult) {
        if (responseResult.getResultType() == ResponseResult.ResponseResultType.FAILED) {
            Toast.makeText(applicationContext, applicationContext.getString(R.string.net_error_tip),
                    Toast.LENGTH_LONG).show();
            return;
        }
        SmsValidateResult smsValidateResult;
        try {
            String result = responseResult.getResponseResult();
            // The reply is an ordinal, so "3" maps to SEND_SUCCESS and "0" to VALIDATE_FAILURE.
            // Non-numeric text or a number outside 0 to 3 lands in the catch and shows the generic
            // failure toast.
            smsValidateResult = SmsValidateResult.values()[Integer.parseInt(result)];
        } catch (Exception e) {
            Toast.makeText(applicationContext, applicationContext.getString(R.string.sms_validate_failure),
                    Toast.LENGTH_LONG).show();
            return;
        }
        showTip(smsValidateResult);
    }

    private void showTip(SmsValidateResult smsValidateResult) {
        String tip = applicationContext.getString(smsValidateResult.getResourceId());
        Toast.makeText(applicationContext, tip, Toast.LENGTH_LONG).show();
    }

    /**
     * Constant order must match the codes the server returns, because parsing indexes values() by
     * ordinal.
     */
    enum SmsValidateResult {
        VALIDATE_FAILURE {
            @Override
            public int getResourceId() {
                return R.string.validate_failure;
            }
        },
        NO_COD_BUSINESS {
            @Override
            public int getResourceId() {
                return R.string.no_cod_business;
            }
        },
        SEND_FAILURE {
            @Override
            public int getResourceId() {
                return R.string.send_failure;
            }
        },
        SEND_SUCCESS {
            @Override
            public int getResourceId() {
                return R.string.send_success;
            }
        };

        public abstract int getResourceId();
    }
}
