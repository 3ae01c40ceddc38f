/*
 * Collects an SF ticket number and its identifying code from two input rows and packs them into an
 * SFTicketUpload, together with the logged-in account ID and today's date. Callers check each
 * field with the isIllegal methods and can then mark the failing row and move focus to it. The
 * code row gets its empty-text watcher at creation. The number row starts with the focus shadow
 * and gets the same watcher only when addNumberInputEmptyTextWatcher is called.
 */
package com.solrodor.hht5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.SFTicketUpload;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.validate.TextWatcherHelper;

import org.joda.time.DateTime;

public class SFTicketUploadView extends LinearLayout {

    private EditText numberInput;
    private EditText identifyingCodeInput;
    private View numberInputView;
    private View identifyingCodeInputView;

    public SFTicketUploadView(Context context) {
        super(context);
        initView();
    }

    public SFTicketUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.sf_ticket_upload_view, this, true);
        numberInput = (EditText) findViewById(R.id.sf_ticket_number_input);
        identifyingCodeInput = (EditText) findViewById(R.id.sf_ticket_identifying_code);
        numberInputView = findViewById(R.id.sf_ticket_number_input_row);
        identifyingCodeInputView = findViewById(R.id.sf_ticket_identifying_code_row);
        numberInputView.setBackgroundResource(R.color.focus_shadow);
        // The watcher is attached to the code input but recolours the row around it.
        TextWatcherHelper.changeBackgroundColorWhenEmpty(identifyingCodeInput, identifyingCodeInputView);
    }

    /**
     * Kept out of initView, so the number row reacts to being emptied only once a caller opts in.
     */
    public void addNumberInputEmptyTextWatcher() {
        TextWatcherHelper.changeBackgroundColorWhenEmpty(numberInput, numberInputView);
    }

    /**
     * Illegal here means blank only; any non-blank text passes, with no further check.
     */
    public boolean isNumberIllegal() {
        return StringUtil.isBlank(numberInput.getText().toString());
    }

    public boolean isIdentifyingCodeIllegal() {
        return StringUtil.isBlank(identifyingCodeInput.getText().toString());
    }

    public SFTicketUpload getSFTicketUpload() {
        String number = numberInput.getText().toString();
        String identifyingCode = identifyingCodeInput.getText().toString();
        String accountId = Configuration.getLogInSessionAccountID();
        // Both texts are read untrimmed, and the date is today's date taken at the moment of the
        // call.
        return new SFTicketUpload(number, identifyingCode, accountId, Clock.getYmdOfDate(DateTime.now().toDate()));
    }

    public void setCouponCode(String code) {
        numberInput.setText(code);
    }

    /**
     * Focus moves to the input, and the whole row, not only the field, takes the required colour.
     */
    public void changeNumberInputViewWhenIllegal() {
        numberInput.requestFocus();
        numberInputView.setBackgroundResource(R.color.input_required);
    }

    public void changeIdentifyingCodeInputWhenIllegal() {
        identifyingCodeInput.requestFocus();
        identifyingCodeInputView.setBackgroundResource(R.color.input_required);
    }
}
