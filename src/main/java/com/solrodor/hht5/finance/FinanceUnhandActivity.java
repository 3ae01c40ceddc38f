/*
 * Lets a user query the amount returned by queryOughtForeToday and upload cod and scatter delay
 * amounts, plus a cod fore amount, each delay amount with a reason. onCreate calls initUi, which
 * finds the views, fills both reason spinners with every UnhandReasonType value, wires the query
 * and upload buttons and builds three validators. The query button runs a background request whose
 * string result is shown in the sum text view. The upload button runs the validators in order,
 * then opens a confirmation dialog whose positive button builds a RealGatheringUpload from the
 * current inputs and sends it in the background. The shared hht5Dialog field is cancelled when
 * that upload task finishes.
 */
package com.solrodor.hht5.finance;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.finance.RealGatheringUpload;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.domain.UnhandReasonType;
import com.solrodor.hht5.domain.Validator;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.HHT5BaseActivity;
import com.solrodor.hht5.view.validate.TextWatcherHelper;

import java.util.ArrayList;

public class FinanceUnhandActivity extends HHT5BaseActivity {

    /**
     * Serves as both the failure result code and the message-array index for a failed request;
     * only a successful request replaces it with the server's integer.
     */
    private static final int INDEX_FOR_UPLOAD_FAILED=0;

    /**
     * Threshold for amounts: a field whose parsed value is at or below this counts as carrying no
     * money.
     */
    private static final int ZERO_MONEY = 0;
    private EditText codForeAmtEditView;
    private EditText codDelayAmtEditView;
    private EditText scatterDelayEditView;
    private Button queryButton;
    private Button uploadButton;
    private TextView handSumTextView;

    private View scatterDelayReasonParentView;
    private View scatterBalanceParentView;
    private View codDelayAmtParentView;
    private View codForeAmtParentView;
    private View codDelayReasonParentView;


    private Spinner scatterDelaySpinner;
    private Spinner codDelayReasonSpinner;

    private HHT5Dialog hht5Dialog;

    /**
     * Checked in list order on each upload click; filled once by initValidator.
     */
    private ArrayList<Validator> validators;

    public FinanceUnhandActivity() {
        super(R.layout.upload_real_gathering);
    }

    /**
     * Builds a new array from the current fields on each call, so it holds nulls if called before
     * initUi has run.
     */
    @Override
    public View[] getNotHideKeyBoardView() {
        return new View[]{codForeAmtEditView, codDelayAmtEditView, scatterDelayEditView};
    }


    /**
     * Every view field used later by the listeners, validators and tasks is assigned here or in
     * the helpers it calls, so they are usable only after onCreate has run.
     */
    private void initUi() {
        setActivityTitle(R.string.unhand_query);
        codForeAmtEditView = (EditText) findViewById(R.id.cod_fore_amt_edit);
        codDelayAmtEditView = (EditText) findViewById(R.id.cod_delay_amt_edit);
        scatterDelayEditView = (EditText) findViewById(R.id.scatter_delay_text_view);
        uploadButton = (Button) findViewById(R.id.upload_button);
        queryButton = (Button) findViewById(R.id.query_button);
        handSumTextView = (TextView) findViewById(R.id.hand_sum_text_view);
        initReasonSpinner();
        initListener();
        initBackgroundOnFocusChangeOrTextEmpty();
        initValidator();
        hideSearchButton();
    }

    private void initValidator() {
        validators = Lists.newArrayList();
        validators.add(new AtLastOneAmtValidator());
        validators.add(new ScatterReasonValidator());
        validators.add(new CodDelayReasonValidator());
    }

    /**
     * Also stores both reason parent views, which only the validators' handleError methods
     * recolour; only the three amount fields get the empty-text background watcher.
     */
    private void initBackgroundOnFocusChangeOrTextEmpty() {
        scatterBalanceParentView = findViewById(R.id.scatter_balance_parent);
        scatterDelayReasonParentView = findViewById(R.id.scatter_delay_reason_parent);
        codDelayAmtParentView = findViewById(R.id.cod_delay_amt_parent);
        codDelayReasonParentView = findViewById(R.id.cod_delay_reason_parent);
        codForeAmtParentView = findViewById(R.id.cod_fore_amt_parent);
        TextWatcherHelper.changeBackgroundColorWhenEmpty(scatterDelayEditView, scatterBalanceParentView);
        TextWatcherHelper.changeBackgroundColorWhenEmpty(codDelayAmtEditView, codDelayAmtParentView);
        TextWatcherHelper.changeBackgroundColorWhenEmpty(codForeAmtEditView, codForeAmtParentView);
    }

    private void initListener() {
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryUnhandMoney();
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first validator whose validate returns false, so later checks are
                // skipped and no confirmation dialog opens; the amount check runs before the two
                // reason checks.
                for(Validator validator : validators){
                    if(!validator.validate(null))
                        return;
                }
                uploadUnhandMoney();
            }
        });
    }

    /**
     * A reason is required only when the scatter amount field has text: blank text makes this true
     * whatever the spinner shows, and with text it is true unless NO_REASON is selected, compared
     * by enum identity.
     */
    private boolean isCorrectScatterDelayReason(){
        return !StringUtil.isNotBlank(scatterDelayEditView.getText().toString())
                || !(scatterDelaySpinner.getSelectedItem()==UnhandReasonType.NO_REASON);
    }

    /**
     * Same rule for the cod delay amount field and its own reason spinner.
     */
    private boolean isCorrectCodDelayReason(){
        return !StringUtil.isNotBlank(codDelayAmtEditView.getText().toString())
                || !(codDelayReasonSpinner.getSelectedItem()==UnhandReasonType.NO_REASON);
    }

    /**
     * True when at least one of the three fields parses to a value above zero. E.g. all blank:
     * each parses to 0, each is incorrect, result false; scatter "5" with the others blank: true.
     */
    private boolean isLegalMoney(){
        return !isIncorrectScatterAmt()
                || !isIncorrectCodAmt()
                || !isIncorrectCodForeAmt();
    }

    private void initReasonSpinner() {
        scatterDelaySpinner =(Spinner)findViewById(R.id.scatter_delay_reason_spinner);
        scatterDelaySpinner.setAdapter(initAdatper());
        codDelayReasonSpinner = (Spinner)findViewById(R.id.cod_delay_reason_spinner);
        codDelayReasonSpinner.setAdapter(initAdatper());
    }

    /**
     * Each call makes a new adapter listing every UnhandReasonType value in declaration order, so
     * spinner position 0 is the first constant.
     */
    private ArrayAdapter<UnhandReasonType> initAdatper() {
        ArrayAdapter<UnhandReasonType> reasonTypeAdapter =new ArrayAdapter<UnhandReasonType>(getApplicationContext(),R.layout.spinner_item_dropdown_with_no_arrow,R.id.content, UnhandReasonType.values());
        reasonTypeAdapter.setDropDownViewResource(R.layout.spinner_item);
        return reasonTypeAdapter;
    }

    private void queryUnhandMoney(){
        new QueryUnhandMoneyAsyncTask(this).execute();
    }

    private void uploadUnhandMoney(){
        hht5Dialog = new HHT5Dialog(this);
        hht5Dialog.setMessage(getString(R.string.sure_upload_money));
        hht5Dialog.setTitle(getString(R.string.tip_title));
        hht5Dialog.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE_AND_NEGATIVE);
        // The payload is built from the fields when this button is pressed, not when the upload
        // button was clicked; the same dialog then turns into a progress view with only the
        // negative button.
        hht5Dialog.setPositiveButton(getString(R.string.blacklist_dialog_ok),new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                hht5Dialog.setTitle(getString(R.string.uploading_unhanded_money));
                hht5Dialog.displayWithStyle(HHT5Dialog.DisplayStyle.NEGATIVE);
                hht5Dialog.startAnimation();
                new UploadUnhandMoneyAsyncTask().execute(constructRealGathering());
            }
        });
        hht5Dialog.show();
    }

    private RealGatheringUpload constructRealGathering() {
        RealGatheringUpload realGatheringUpload =new RealGatheringUpload();
        realGatheringUpload.setScatterDelayAmt(getScatterDelayAmt());
        realGatheringUpload.setScatterReason(getScatterReason());
        realGatheringUpload.setCodDelayAmt(codDelayAmt());
        realGatheringUpload.setCodDelayReason(getCodDelayReason());
        realGatheringUpload.setCodForeAmt(codForeAmt());
        // Timestamp taken on the UI thread when the payload is built.
        realGatheringUpload.setCurrentDate(Clock.now().toDate());
        return realGatheringUpload;
    }

    private double codForeAmt() {
       return getDoubleValueOnView(codForeAmtEditView);
    }

    /**
     * cod delay amt 费用
     */
    private double codDelayAmt() {
        return getDoubleValueOnView(codDelayAmtEditView);
    }

    private String getCodDelayReason() {
        return getReasonCodeOnSpinner(codDelayReasonSpinner);
    }

    private String getScatterReason() {
        return getReasonCodeOnSpinner(scatterDelaySpinner);
    }

    private String getReasonCodeOnSpinner(Spinner reasonSpinner) {
        return ((UnhandReasonType) reasonSpinner.getSelectedItem()).reasonCode;
    }

    private double getScatterDelayAmt() {
        return getDoubleValueOnView(scatterDelayEditView);
    }


    /**
     * Blank text, or text Double.parseDouble rejects, yields 0: "12.5" gives 12.5 and "abc" gives
     * 0, so bad input acts like an empty field instead of throwing. Text such as "-3" parses to
     * -3.
     */
    private double getDoubleValueOnView(EditText editText) {
        String delayAmt = editText.getText().toString();
        try {
            return StringUtil.isBlank(delayAmt) ? 0 : Double.parseDouble(delayAmt);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    private boolean isIncorrectCodForeAmt() {
        return isIncorrectValueOnEditText(codForeAmtEditView);
    }

    private boolean isIncorrectScatterAmt() {
        return isIncorrectValueOnEditText(scatterDelayEditView);
    }

    private boolean isIncorrectCodAmt() {
        return isIncorrectValueOnEditText(codDelayAmtEditView);
    }

    /**
     * Shared by the three amount checks; zero, blank, unparsable and negative inputs all count as
     * incorrect.
     */
    private boolean isIncorrectValueOnEditText(EditText editView) {
        return  getDoubleValueOnView(editView) <= ZERO_MONEY;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
    }

    /**
     * Any result type other than SUCCEEDED sets the sum text to empty, so a failed query also
     * clears a previously shown value.
     */
    private void showUnhandAmt(HttpResponseResult responseResult){
        String handSum = "";

        if(responseResult.getResultType() == ResponseResult.ResponseResultType.SUCCEEDED ) {
            handSum=JsonConverter.convertJsonToObject(responseResult.getResponseResult(), TypeToken.get(String.class));
        }
        handSumTextView.setText(handSum);
    }

    /**
     * Blocks upload when a cod delay amount is entered without a reason; on error it focuses that
     * spinner, marks its row with the required colour and shows a toast.
     */
    private class CodDelayReasonValidator extends Validator<Void> {

        @Override
        public boolean isLegal(Void aVoid) {
            return isCorrectCodDelayReason();
        }

        @Override
        public void handleError() {
            codDelayReasonSpinner.requestFocus();
            codDelayReasonParentView.setBackgroundResource(R.color.input_required);
            Toast.makeText(getApplicationContext(),R.string.error_please_select_reason_for_cod,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Blocks upload when a scatter amount is entered without a reason, with the same focus, colour
     * and toast handling for the scatter row.
     */
    private class ScatterReasonValidator extends Validator<Void> {

        @Override
        public boolean isLegal(Void aVoid) {
            return isCorrectScatterDelayReason();
        }

        @Override
        public void handleError() {
            scatterDelaySpinner.requestFocus();
            scatterDelayReasonParentView.setBackgroundResource(R.color.input_required);
            Toast.makeText(getApplicationContext(),R.string.error_please_select_reason_for_balance,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Blocks upload when no amount is above zero; its error handler only shows a toast and
     * highlights no field.
     */
    private class AtLastOneAmtValidator extends Validator<Void>{

        @Override
        public boolean isLegal(Void aVoid) {
            return isLegalMoney();
        }

        @Override
        public void handleError() {
            Toast.makeText(getApplicationContext(), R.string.there_is_money_at_least,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs ProxyServer.uploadRealGathering off the UI thread on the single payload passed to
     * execute, then reports on the UI thread.
     */
    private class UploadUnhandMoneyAsyncTask extends AsyncTask<RealGatheringUpload,Void,HttpResponseResult>{

        @Override
        protected HttpResponseResult doInBackground(RealGatheringUpload... params) {
            return new ProxyServer().uploadRealGathering(params[0]);
        }

        @Override
        protected void onPostExecute(HttpResponseResult responseResult) {
            super.onPostExecute(responseResult);
            // Fields are cleared only when the server's code is 1; the toast is shown for every
            // outcome, and then the dialog created in uploadUnhandMoney is closed.
            if(isUploadSuccess(responseResult))
                cleanUi();
            Toast.makeText(getApplicationContext(), getMessageText(responseResult),Toast.LENGTH_LONG).show();
            hht5Dialog.cancel();
        }

        /**
         * Returns INDEX_FOR_UPLOAD_FAILED (0) when the request failed, otherwise the integer
         * parsed from the response body. It runs twice per result, once for the success test and
         * once for the message.
         */
        private int responseResultTypeIndexOf(HttpResponseResult responseResult){
            Integer index =INDEX_FOR_UPLOAD_FAILED;
            if(responseResult.isSuccess())
                index=JsonConverter.convertJsonToObject(responseResult.getResponseResult(),TypeToken.get(Integer.class));
            return index;
        }

        private boolean isUploadSuccess(HttpResponseResult responseResult){
            return responseResultTypeIndexOf(responseResult) == 1;
        }

        /**
         * Picks the message by that same code: a failed request shows entry 0 of
         * upload_real_gathering_result and a server code of 1 shows entry 1.
         */
        private String getMessageText(HttpResponseResult responseResult){
             String []messageArray = getResources().getStringArray(R.array.upload_real_gathering_result);
             int index = responseResultTypeIndexOf(responseResult);
             return messageArray[index];
        }

        /**
         * Resets the form after a successful upload: amounts to empty text and both spinners to
         * position 0, the first UnhandReasonType.
         */
        private void cleanUi(){
            scatterDelayEditView.setText("");
            scatterDelaySpinner.setSelection(0);
            codDelayAmtEditView.setText("");
            codForeAmtEditView.setText("");
            codDelayReasonSpinner.setSelection(0);

        }
    }

    /**
     * Passes the activity to the QueryTask base; super.onPostExecute runs before the sum is
     * displayed.
     */
    private class QueryUnhandMoneyAsyncTask extends QueryTask<Void,Void,HttpResponseResult>{

        protected QueryUnhandMoneyAsyncTask(Activity activity) {
            super(activity);
        }

        @Override
        protected HttpResponseResult doInBackground(Void... params) {
            return new ProxyServer().queryOughtForeToday();
        }

        @Override
        protected void onPostExecute(HttpResponseResult responseResult) {
            super.onPostExecute(responseResult);
            showUnhandAmt(responseResult);
        }
    }
}
