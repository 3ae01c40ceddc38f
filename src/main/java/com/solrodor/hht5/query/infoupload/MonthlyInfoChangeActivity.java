/*
 * Lets an operator look up a customer by card number and upload a change to that customer's
 * monthly layer. Pressing Enter in the card field runs a server lookup whose result fills the name
 * and layer labels. The upload button only checks that the card field is not empty, then sends the
 * field text with the spinner choice and clears the form on success. Both network calls go through
 * QueryTask: the request is built in doInBackground and the views are updated in onPostExecute.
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
import com.solrodor.hht5.contracts.customer.CustomerChangeType;
import com.solrodor.hht5.contracts.customer.CustomerLayer;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.finance.QueryTask;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.view.HHT5BaseActivity;

public class MonthlyInfoChangeActivity extends HHT5BaseActivity {

    private EditText customCardNoEditText;

    private Spinner changeTypeSpinner;

    private Button uploadButton;

    private TextView customNameTextView;

    private TextView customLevelTextView;

    private TextView customCardNoTitleTextView;

    private TextView changeTypeTextView;

    /**
     * The layout passed to the base constructor must contain every view that initUi looks up by
     * id.
     */
    public MonthlyInfoChangeActivity() {
        super(R.layout.monthly_info_change);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUi must run before initListener, because the listeners are attached to the views it
        // assigns.
        initUi();
        initListener();
    }

    protected void initListener() {
        customCardNoEditText.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View view) {
                // Each Enter press starts a new lookup, and the card text is read inside
                // doInBackground.
                new QueryTask<Void, Void, HttpResponseResult>(MonthlyInfoChangeActivity.this) {
                    @Override
                    protected HttpResponseResult doInBackground(Void... voids) {
                        ProxyServer proxyServer = new ProxyServer();
                        return proxyServer.queryCustomerLayer(customCardNoEditText.getText().toString());
                    }

                    @Override
                    protected void onPostExecute(final HttpResponseResult httpResponseResult) {
                        super.onPostExecute(httpResponseResult);
                        // A failed request only shows a toast and leaves the labels as they were.
                        if (httpResponseResult.isFailed()) {
                            Toast.makeText(getApplicationContext(), R.string.query_fail_text, Toast.LENGTH_SHORT).show();
                        } else {
                            CustomerLayer customerLayer = JsonConverter.convertJsonToObject(httpResponseResult.getResponseResult(),
                                    new TypeToken<CustomerLayer>() {
                                    });
                            // An empty full name means the card matched no customer. The toast and
                            // refocus do not return early, so the labels below are still set: the
                            // name label becomes empty and the layer label shows whatever
                            // getLayerText returns.
                            if (TextUtils.isEmpty(customerLayer.getFullName())) {
                                Toast.makeText(getApplicationContext(), R.string.custom_card_no_error, Toast.LENGTH_SHORT).show();
                                customCardNoEditText.requestFocus();
                            }
                            customNameTextView.setText(customerLayer.getFullName());
                            // For example, a layer of 135 shows the middle monthly label, and a
                            // null layer shows an empty string.
                            customLevelTextView.setText(CustomLayerHelper.getLayerText(customerLayer.getLayer()));
                        }
                    }
                }.execute();
                // The lookup runs on its own, and false is returned at once without waiting for
                // its result.
                return false;
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upload does not need a prior lookup, because any non-empty card text passes
                // validate.
                if (validate()) {
                    new QueryTask<Void, Void, HttpResponseResult>(MonthlyInfoChangeActivity.this, R.string.uploading) {
                        @Override
                        protected HttpResponseResult doInBackground(Void... voids) {
                            CustomerChangeType changeType = new CustomerChangeType();
                            changeType.setCustomerCode(customCardNoEditText.getText().toString());
                            // The update type is the spinner position plus one, so the first
                            // change_type entry (position 0) is sent as 1 and the third as 3. The
                            // order of that array therefore fixes the codes sent.
                            changeType.setUpdateType((short) (changeTypeSpinner.getSelectedItemPosition() + 1));
                            ProxyServer proxyServer = new ProxyServer();
                            return proxyServer.uploadCustomerLayer(changeType);
                        }

                        @Override
                        protected void onPostExecute(final HttpResponseResult httpResponseResult) {
                            super.onPostExecute(httpResponseResult);
                            if (httpResponseResult.isFailed()) {
                                Toast.makeText(getApplicationContext(), R.string.info_upload_fail, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.info_upload_success, Toast.LENGTH_SHORT).show();
                                // On success every input and label is reset, so the next card
                                // starts from an empty form with the first change type selected.
                                customCardNoEditText.setText("");
                                customNameTextView.setText("");
                                customLevelTextView.setText("");
                                changeTypeSpinner.setSelection(0);
                            }
                        }
                    }.execute();
                }
            }
        });
    }

    /**
     * Returns true only for a non-empty card field. Otherwise it shows a toast and moves focus
     * back to the field.
     */
    private boolean validate() {
        boolean valid = false;
        if (TextUtils.isEmpty(customCardNoEditText.getText().toString())) {
            Toast.makeText(this, R.string.customer_card_no_not_empty, Toast.LENGTH_SHORT).show();
            customCardNoEditText.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    protected void initUi() {
        this.uploadButton = (Button) findViewById(R.id.upload_button);
        this.changeTypeSpinner = (Spinner) findViewById(R.id.change_type_spinner);
        this.customLevelTextView = (TextView) findViewById(R.id.custom_level_text_view);
        this.customNameTextView = (TextView) findViewById(R.id.custom_name_text_view);
        this.customCardNoEditText = (EditText) findViewById(R.id.custom_card_no_edit_text);
        this.customCardNoTitleTextView = (TextView) findViewById(R.id.custom_card_no_title_text_view);
        this.changeTypeTextView = (TextView) findViewById(R.id.change_type_text_view);
        // setTextColor and setAdapter use the fields assigned above, so they must follow the
        // findViewById calls.
        setTextColor();
        setAdapter();
        hideSearchButton();
        setActivityTitle(R.string.monthly_info_change);
        customCardNoEditText.requestFocus();
    }

    private void setAdapter() {
        // The closed spinner uses spinner_item_dropdown_with_no_arrow with its text in
        // R.id.content, and the open list uses spinner_item. Entries come from change_type, whose
        // order sets the codes sent in onClick.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_dropdown_with_no_arrow, R.id.content,
                getResources().getStringArray(R.array.change_type));
        adapter.setDropDownViewResource(R.layout.spinner_item);
        this.changeTypeSpinner.setAdapter(adapter);
    }

    private void setTextColor() {
        SpannableString spannableString = new SpannableString(getString(R.string.custom_card_no_title));
        // Colors only the character at index 4 (span 4 to 5, the fifth character) red in each
        // title. A title shorter than five characters would make setSpan throw.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 4, 5, 0);
        customCardNoTitleTextView.setText(spannableString);
        SpannableString spannableString1 = new SpannableString(getString(R.string.change_type));
        spannableString1.setSpan(new ForegroundColorSpan(Color.RED), 4, 5, 0);
        changeTypeTextView.setText(spannableString1);
    }
}
