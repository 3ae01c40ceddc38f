/*
 * Shows a form for reporting a potential VIP customer and uploads it. onCreate runs three steps in
 * order: initUi looks up the views, initData styles the labels and fills the price spinner, and
 * initListener attaches the confirm handler. On confirm, four text fields are checked in turn. A
 * PotentialVip built from the current inputs and the login session origin code is then sent
 * through ProxyServer inside a QueryTask. Any result other than FAILED clears the form.
 */
package com.solrodor.hht5.customer;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.customer.PotentialVip;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.finance.QueryTask;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.HHT5BaseActivity;

public class PotentialVipReportActivity extends HHT5BaseActivity
{
    private EditText companyView;
    private EditText addressView;
    private EditText contactsView;
    private EditText phoneView;
    private Spinner expectTotalPriceView;
    private View confirmButton;
    private EditText competitorView;
    private TextView expectedPriceLabel;
    private TextView methodLabel;
    private TextView contactsLabel;
    private TextView addressLabel;
    private TextView companyLabel;

    public PotentialVipReportActivity()
    {
        // Hands the form layout resource to the base activity.
        super(R.layout.potential_vip_report_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initUi must come first, because initData and initListener dereference the view fields it
        // assigns, and those fields are null before it runs.
        initUi();
        initData();
        initListener();
    }

    private void initListener()
    {
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // validateInput returns true for a blank field, so the click stops at the first
                // empty one, checked in the order company, address, contacts, phone. The
                // competitor field is not checked and may be sent empty.
                if (validateInput(companyView)) return;
                if (validateInput(addressView)) return;
                if (validateInput(contactsView)) return;
                if (validateInput(phoneView)) return;

                doReport();
            }

            private void doReport()
            {
                // Field values are read when execute is called. The spinner's zero-based selected
                // index, cast to short, is sent as the expected price instead of its text.
                new QueryTask<PotentialVip, Void, HttpResponseResult>(PotentialVipReportActivity.this, R.string.reporting)
                {
                    @Override
                    protected HttpResponseResult doInBackground(PotentialVip... params)
                    {
                        return new ProxyServer().reportPotentialVip(params[0]);
                    }

                    @Override
                    protected void onPostExecute(HttpResponseResult httpResponseResult)
                    {
                        super.onPostExecute(httpResponseResult);
                        // Any result type other than FAILED counts as success: it shows the
                        // uploaded message and clears the form for the next report.
                        if (httpResponseResult.getResultType().equals(ResponseResult.ResponseResultType.FAILED) )
                        {
                            showToast(R.string.network_error_tip_and_try_again);
                        } else{
                            showToast(R.string.uploaded_ok);
                            clearInputData();
                        }
                    }
                }.execute(new PotentialVip(
                        Configuration.getLoginSessionOriginCode(),
                        companyView.getText().toString(),
                        addressView.getText().toString(),
                        (short)expectTotalPriceView.getSelectedItemPosition(),
                        phoneView.getText().toString(),
                        contactsView.getText().toString(),
                        competitorView.getText().toString()
                ));
            }
        });
    }

    /**
     * Resets every input, including the spinner back to its first entry.
     */
    private void clearInputData()
    {
        companyView.setText("");
        addressView.setText("");
        contactsView.setText("");
        phoneView.setText("");
        competitorView.setText("");
        expectTotalPriceView.setSelection(0);
    }

    /**
     * Takes any string resource id; it shows both the error message and the success message.
     */
    private void showToast(int network_error_tip_and_try_again)
    {
        Toast.makeText(getApplicationContext(), network_error_tip_and_try_again, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true if the field is blank by StringUtil.isBlank, after moving focus to it and
     * showing a prompt; false means the field can be sent.
     */
    private boolean validateInput(EditText view)
    {
        if (StringUtil.isBlank(view.getText().toString()))
        {
            view.requestFocus();
            Toast.makeText(getApplicationContext(), R.string.input_all_text_tip, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private void initData()
    {
        companyLabel.setText(getSpannableString(R.string.customer_company));
        addressLabel.setText(getSpannableString(R.string.address));
        expectedPriceLabel.setText(getSpannableString(R.string.expected_total_price));
        contactsLabel.setText(getSpannableString(R.string.contacts));
        methodLabel.setText(getSpannableString(R.string.contacts_method));

        // The closed spinner uses the no-arrow item layout with its text in R.id.content, and the
        // open list uses spinner_item. The order of the expect_total_express_price array defines
        // the index that doReport sends.
        ArrayAdapter spinnerAdapter = new ArrayAdapter(this,
                R.layout.spinner_item_dropdown_with_no_arrow, R.id.content, getResources().getStringArray(R.array.expect_total_express_price));
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        expectTotalPriceView.setAdapter(spinnerAdapter);
    }

    private SpannableString getSpannableString(int sourceId)
    {
        // Colors exactly one character red, the second to last; for a 6-character label the span
        // runs from 4 to 5. A label shorter than two characters gives a negative start, and
        // setSpan throws IndexOutOfBoundsException.
        String source = getString(sourceId);
        SpannableString spannableString = new SpannableString(source);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
                source.length() - 2, source.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void initUi()
    {
        setActivityTitle(R.string.potential_vip_report);
        expectedPriceLabel = (TextView)findViewById(R.id.expected_total_price_label);
        methodLabel = (TextView)findViewById(R.id.method_label);
        contactsLabel = (TextView)findViewById(R.id.contacts_label);
        addressLabel = (TextView)findViewById(R.id.address_label);
        companyLabel = (TextView)findViewById(R.id.customer_company_label);
        confirmButton = findViewById(R.id.confirm_button);
        companyView = (EditText)findViewById(R.id.company_view);
        addressView = (EditText)findViewById(R.id.address_view);
        contactsView = (EditText)findViewById(R.id.contacts_view);
        phoneView = (EditText)findViewById(R.id.phone_view);
        competitorView = (EditText)findViewById(R.id.competitor_view);
        expectTotalPriceView = (Spinner)findViewById(R.id.expect_total_view);

        // Focus starts on the company field, which is the first one validated.
        companyView.requestFocus();
        hideSearchButton();
    }
}
