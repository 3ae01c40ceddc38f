/*
 * Checks an SF ticket by its number and verification code, then hands the ticket's value back to
 * the calling screen. The identifying button validates both inputs, stores the entered
 * SFTicketUpload and sends it to ProxyServer on a background AsyncTask. onPostExecute parses the
 * reply into sfTicketResult and shows it. The complete button returns the money and ticket number
 * with RESULT_OK, but only after a successful check of a never-used ticket.
 */
package com.solrodor.hht5.shipment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.domain.SFTicketResult;
import com.solrodor.hht5.domain.SFTicketUpload;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.view.SFTicketResultView;
import com.solrodor.hht5.view.SFTicketUploadView;
import com.solrodor.hht5.view.ShipmentBaseActivity;

public class SFTicketActivity extends ShipmentBaseActivity {

    public static final String SF_TICKET_MONEY = "sf_ticket_money";
    public static final String SF_TICKET_NUMBER = "sf_ticket_number";
    public static final String EXTRA_COUPON_CODE = "couponCode";

    private SFTicketUploadView uploadVIew;
    private SFTicketResultView resultView;

    /**
     * Stays EMPTY until a check succeeds and goes back to EMPTY when a later check fails, and
     * onCompleteButtonClicked tests exactly this.
     */
    private SFTicketResult sfTicketResult = SFTicketResult.EMPTY;
    private SFTicketUpload sfTicketUpload = SFTicketUpload.EMPTY;

    private Button identifyingButton;

    public SFTicketActivity() {
        super(R.layout.sf_ticket_view, R.string.sure_to_use);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        setActivityTitle(R.string.sf_coin);
    }

    @Override
    protected void onCompleteButtonClicked() {
        // There are three outcomes: no successful check yet gives one toast, a ticket that is not
        // never-used gives another, and only a never-used ticket finishes with a result.
        if (sfTicketResult.equals(SFTicketResult.EMPTY)){
            Toast.makeText(this, R.string.sfticket_no_validate, Toast.LENGTH_SHORT).show();
        } else if (!sfTicketResult.isNeverUsed()){
            Toast.makeText(this, R.string.sfticket_cant_use, Toast.LENGTH_SHORT).show();
        } else {
            // The launching intent is reused as the result data, so the caller gets back its own
            // extras plus the money and the ticket number.
            Intent intent = getIntent();
            intent.putExtra(SF_TICKET_MONEY, sfTicketResult.getMoney());
            // The number is taken from sfTicketUpload, which is replaced on every valid button
            // press before its check is sent.
            intent.putExtra(SF_TICKET_NUMBER, sfTicketUpload.getNumber());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onNavigationBarBackButtonClicked() {
        super.onNavigationBarBackButtonClicked();
        this.finish();
    }

    private void initView() {
        uploadVIew = (SFTicketUploadView) findViewById(R.id.upload_view);
        resultView = (SFTicketResultView) findViewById(R.id.result_view);
        identifyingButton = (Button) uploadVIew.findViewById(R.id.identifying_button);

        // A coupon code passed by the caller prefills the input.
        if (getIntent().hasExtra(EXTRA_COUPON_CODE)) {
            uploadVIew.setCouponCode(getIntent().getStringExtra(EXTRA_COUPON_CODE));
        }
    }

    private void initListener() {
        identifyingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is checked before the verification code, so each press highlights and
                // reports only the first invalid field.
                if (uploadVIew.isNumberIllegal()) {
                    uploadVIew.changeNumberInputViewWhenIllegal();
                    Toast.makeText(getApplicationContext(), getString(R.string.sf_ticket_should_not_be_empty), Toast.LENGTH_SHORT).show();
                } else if (uploadVIew.isIdentifyingCodeIllegal()) {
                    uploadVIew.changeIdentifyingCodeInputWhenIllegal();
                    Toast.makeText(getApplicationContext(), getString(R.string.check_number_should_not_be_empty), Toast.LENGTH_SHORT).show();
                } else {
                    sfTicketUpload = uploadVIew.getSFTicketUpload();
                    doSFTicketUpload(sfTicketUpload);
                }
            }
        });

        uploadVIew.addNumberInputEmptyTextWatcher();
    }

    private void doSFTicketUpload(SFTicketUpload sfTicketUpload) {
        SFTicketUploadTask sfTicketUploadTask = new SFTicketUploadTask();
        sfTicketUploadTask.execute(sfTicketUpload);
    }

    private class SFTicketUploadTask extends AsyncTask<SFTicketUpload, Void, HttpResponseResult> {

        @Override
        protected HttpResponseResult doInBackground(SFTicketUpload... sfTicketUploads) {
            ProxyServer proxyServer = new ProxyServer();
            // Runs off the UI thread, and only the first argument is read because doSFTicketUpload
            // always passes exactly one upload.
            return proxyServer.uploadSFTicket(sfTicketUploads[0]);
        }

        @Override
        protected void onPostExecute(final HttpResponseResult httpResponseResult) {
            // onPostExecute runs on the UI thread, so the fields and views below are updated
            // directly here.
            super.onPostExecute(httpResponseResult);

            // On failure the result view is hidden and sfTicketResult goes back to EMPTY.
            if (httpResponseResult.getResultType() == ResponseResult.ResponseResultType.SUCCEEDED) {
                // The response text is parsed as JSON into an SFTicketResult, which then drives
                // both the result view and the complete button.
                sfTicketResult = (SFTicketResult) JsonConverter.convertJsonToObject(httpResponseResult.getResponseResult(), TypeToken.get(SFTicketResult.class));
                resultView.setVisibility(View.VISIBLE);
                resultView.buildView(sfTicketResult);
                if (sfTicketResult.isNeverUsed()) {
                    // The button background turns yellow only for a never-used ticket.
                    identifyingButton.setBackgroundResource(R.drawable.bg_rectangle_yellow);
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.check_failed_tip), Toast.LENGTH_SHORT).show();
                sfTicketResult = SFTicketResult.EMPTY;
                resultView.setVisibility(View.GONE);
            }
        }
    }

}
