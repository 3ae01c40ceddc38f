/*
 * Lets an operator report abnormal behaviour of a VIP customer: the card is first looked up on the
 * server, then an upload sends the chosen phenomenon, two corporate choices and a free-text
 * interpretation. A lookup that returns a name stores the card text and its layer in validatedCode
 * and validatedLevel. validate then allows an upload only while the field still holds that card
 * and the layer is one of the two VIP codes. The upload sends validatedCode rather than the field
 * text, and success resets the inputs.
 */
package com.solrodor.hht5.query.infoupload;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.customer.AbnormalAttention;
import com.solrodor.hht5.contracts.customer.CustomerLayer;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.finance.QueryTask;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.view.HHT5BaseActivity;

public class VipAbnormalAttentionActivity extends HHT5BaseActivity {
    private EditText customCardNoEditText;

    private Spinner phenomenonSpinner;

    private Spinner firstCorporateSpinner;

    private Spinner secondCorporateSpinner;

    private EditText interpretationEditText;

    private Button uploadButton;

    private TextView customNameTextView;

    private TextView customLevelTextView;

    private TextView customCardNoTitleTextView;

    private TextView phenomenonTextView;

    /**
     * Card text from the last lookup that returned a name. The empty starting value never equals a
     * non-empty card field, so an upload before any lookup is rejected with the requery message.
     */
    private String validatedCode = "";

    /**
     * Layer from the last lookup that returned a name. The starting value 0 matches neither VIP
     * code.
     */
    private int validatedLevel = 0;


    /**
     * The vip_abnormal_attention layout must contain every view that initUi looks up by id.
     */
    public VipAbnormalAttentionActivity() {
        super(R.layout.vip_abnormal_attention);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUi must run first, since initListener attaches listeners to the views it assigns.
        initUi();
        initListener();
    }

    protected void initUi() {
        this.uploadButton = (Button) findViewById(R.id.upload_button);
        this.secondCorporateSpinner = (Spinner) findViewById(R.id.second_corporate_spinner);
        this.firstCorporateSpinner = (Spinner) findViewById(R.id.first_corporate_spinner);
        this.interpretationEditText = (EditText) findViewById(R.id.interpretation_edit_text);
        this.phenomenonSpinner = (Spinner) findViewById(R.id.phenomenon_spinner);
        this.phenomenonTextView = (TextView) findViewById(R.id.phenomenon_text_view);
        this.customLevelTextView = (TextView) findViewById(R.id.custom_level_text_view);
        this.customNameTextView = (TextView) findViewById(R.id.custom_name_text_view);
        this.customCardNoEditText = (EditText) findViewById(R.id.custom_card_no_edit_text);
        this.customCardNoTitleTextView = (TextView) findViewById(R.id.custom_card_no_title_text_view);
        setTextColor();
        setAdapter();
        hideSearchButton();
        setActivityTitle(R.string.vip_abnormal_attention);
        customCardNoEditText.requestFocus();
    }

    protected void initListener() {
        customCardNoEditText.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View view) {
                new QueryTask<Void, Void, HttpResponseResult>(VipAbnormalAttentionActivity.this) {
                    @Override
                    protected HttpResponseResult doInBackground(Void... voids) {
                        ProxyServer proxyServer = new ProxyServer();
                        return proxyServer.queryCustomerLayer(customCardNoEditText.getText().toString());
                    }

                    @Override
                    protected void onPostExecute(final HttpResponseResult httpResponseResult) {
                        super.onPostExecute(httpResponseResult);
                        if (httpResponseResult.isFailed()) {
                            Toast.makeText(getApplicationContext(), R.string.query_fail_text, Toast.LENGTH_SHORT).show();
                        } else {
                            CustomerLayer customerLayer = JsonConverter.convertJsonToObject(httpResponseResult.getResponseResult(),
                                    new TypeToken<CustomerLayer>() {
                                    });
                            // Only a lookup that returns a name updates the validated state. A
                            // failed or nameless lookup keeps the previous card and level, so
                            // validate still rejects a changed card field.
                            if (TextUtils.isEmpty(customerLayer.getFullName())) {
                                Toast.makeText(getApplicationContext(), R.string.custom_card_no_error, Toast.LENGTH_SHORT).show();
                                customCardNoEditText.requestFocus();
                            } else {
                                validatedCode = customCardNoEditText.getText().toString();
                                // For example, a lookup returning layer 8 stores 8, which passes
                                // the LOCAL_VIP check; layer 1 is stored but fails validate.
                                validatedLevel = customerLayer.getLayer().intValue();
                            }
                            customNameTextView.setText(customerLayer.getFullName());
                            customLevelTextView.setText(CustomLayerHelper.getLayerText(customerLayer.getLayer()));
                        }
                    }
                }.execute();
                return false;
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate gates the upload on the state recorded by the last lookup.
                if (validate()) {
                    new QueryTask<Void, Void, HttpResponseResult>(VipAbnormalAttentionActivity.this, R.string.uploading) {
                        @Override
                        protected HttpResponseResult doInBackground(Void... voids) {
                            AbnormalAttention attention = new AbnormalAttention();
                            // Here validatedCode equals the field text, because validate has just
                            // compared them.
                            attention.setCustomerCode(validatedCode);
                            // The phenomenon is sent as the spinner position plus one, in text
                            // form, so position 0 becomes "1".
                            attention.setPhenomenon(String.valueOf(phenomenonSpinner.getSelectedItemPosition() + 1));
                            // The spinners display corporate_type, but the value sent is taken
                            // from corporate_value at the same position. For example, position 2
                            // sends corporate_value[2], so the two arrays must stay in the same
                            // order and length.
                            attention.setOtherFirstCorporate(getResources().getStringArray(R.array.corporate_value)[firstCorporateSpinner.getSelectedItemPosition()]);
                            attention.setOtherSecondCorporate(getResources().getStringArray(R.array.corporate_value)[secondCorporateSpinner.getSelectedItemPosition()]);
                            attention.setInterpretation(interpretationEditText.getText().toString());
                            ProxyServer proxyServer = new ProxyServer();
                            return proxyServer.uploadAbnormalAttention(attention);
                        }

                        @Override
                        protected void onPostExecute(final HttpResponseResult httpResponseResult) {
                            super.onPostExecute(httpResponseResult);
                            if (httpResponseResult.isFailed()) {
                                Toast.makeText(getApplicationContext(), R.string.info_upload_fail, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.info_upload_success, Toast.LENGTH_SHORT).show();
                                // On success all inputs are reset. validatedCode and
                                // validatedLevel are kept, so the cleared field fails validate
                                // until it again holds the looked-up card.
                                customCardNoEditText.setText("");
                                customNameTextView.setText("");
                                customLevelTextView.setText("");
                                interpretationEditText.setText("");
                                phenomenonSpinner.setSelection(0);
                                firstCorporateSpinner.setSelection(0);
                                secondCorporateSpinner.setSelection(0);
                            }
                        }
                    }.execute();
                }
            }
        });
    }
    /**
     * Checks run in order and stop at the first failure, each with its own toast and refocus: an
     * empty field, then a field that differs from the last looked-up card, then a layer other than
     * LOCAL_VIP (8) or IMPORT_VIP (601). For example, after looking up card A at layer 601,
     * changing the field to B gives the requery message.
     */
    private boolean validate() {
        boolean valid = false;
        if (TextUtils.isEmpty(customCardNoEditText.getText().toString())) {
            Toast.makeText(this, R.string.customer_card_no_not_empty, Toast.LENGTH_SHORT).show();
            customCardNoEditText.requestFocus();
        } else if (!validatedCode.equals(customCardNoEditText.getText().toString())) {
            Toast.makeText(this, R.string.requery_card_no, Toast.LENGTH_SHORT).show();
            customCardNoEditText.requestFocus();
        } else if (validatedLevel != CustomLayerHelper.LOCAL_VIP && validatedLevel != CustomLayerHelper.IMPORT_VIP) {
            Toast.makeText(this, R.string.upload_vip_condition, Toast.LENGTH_SHORT).show();
            customCardNoEditText.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Phenomenon entries come from phenomenon_type, and their order sets the codes built in
     * onClick.
     */
    private void setAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_dropdown_with_no_arrow, R.id.content,
                getResources().getStringArray(R.array.phenomenon_type));
        adapter.setDropDownViewResource(R.layout.spinner_item);
        this.phenomenonSpinner.setAdapter(adapter);

        // A single adapter over corporate_type backs both corporate spinners, so the two always
        // offer the same entries.
        ArrayAdapter<String> corporateAadpter = new ArrayAdapter<String>(this, R.layout.spinner_item_dropdown_with_no_arrow, R.id.content,
                getResources().getStringArray(R.array.corporate_type));
        corporateAadpter.setDropDownViewResource(R.layout.spinner_item);
        this.firstCorporateSpinner.setAdapter(corporateAadpter);
        this.secondCorporateSpinner.setAdapter(corporateAadpter);
    }

    /**
     * Marks index 4 of each title red, as in the card title. Each title string must be at least
     * five characters long for setSpan to succeed.
     */
    private void setTextColor() {
        SpannableString spannableString = new SpannableString(getString(R.string.custom_card_no_title));
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 4, 5, 0);
        customCardNoTitleTextView.setText(spannableString);
        SpannableString spannableString1 = new SpannableString(getString(R.string.phenomenon));
        spannableString1.setSpan(new ForegroundColorSpan(Color.RED), 4, 5, 0);
        phenomenonTextView.setText(spannableString1);
    }
}
