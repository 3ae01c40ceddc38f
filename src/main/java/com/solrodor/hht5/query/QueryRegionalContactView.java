/*
 * Looks up a regional contact as the user types a city code or city name, and fills the read-only
 * fields with its city, phones and fax. Each text change queries InfoDatabaseHelper and passes the
 * result to setModel. A result other than RegionalContact.EMPTY counts as found and also hides the
 * keyboard. Both constructors inflate the layout before adding the listener, because the listener
 * needs headerInput.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.RegionalContact;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.view.TextWatcherAdapter;

public class QueryRegionalContactView extends RelativeLayout {
    private EditText headerInput;
    private TextView cityNameInput;
    private TextView callCenterPhoneInput;
    private TextView localPhoneInput;
    private TextView agentPhoneInput;
    private TextView faxInput;
    private LinearLayout contentView;

    public QueryRegionalContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
        initLister();
    }

    public QueryRegionalContactView(Context context) {
        super(context);
        initUI();
        initLister();
    }

    private void initLister() {
        headerInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so each keystroke queries the database with the whole
                // current text.
                RegionalContact regionalContact = InfoDatabaseHelper.infoDatabaseHelper().loadRegionalContactByCityCodeOrCityName(editable.toString());
                if (haveGotRegionalContact(regionalContact)) {
                    KeyboardHelper.hideKeyboard(getContext(), headerInput);
                }
                setModel(regionalContact);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch first goes to KeyboardHelper together with headerInput, then to normal
        // dispatch, whose result is returned unchanged.
        KeyboardHelper.hideKeyBoardWhenNotInView(getContext(), ev, headerInput);
        return super.dispatchTouchEvent(ev);
    }

    private boolean haveGotRegionalContact(RegionalContact regionalContact) {
        // A contact counts as found when it is not equal to the EMPTY contact, so this check
        // depends on RegionalContact.equals.
        return !regionalContact.equals(RegionalContact.EMPTY);
    }

    private void setModel(RegionalContact regionalContact) {
        // The city line shows the name and then the code in parentheses: name Alpha and code 01
        // give "Alpha(01)". It is blank when nothing was found, while the other fields take the
        // contact's values in both cases.
        String cityNameText = regionalContact.getCityName() + "(" + regionalContact.getCityCode() + ")";
        cityNameInput.setText(haveGotRegionalContact(regionalContact) ? cityNameText : "");
        callCenterPhoneInput.setText(regionalContact.getCallCenterPhone());
        localPhoneInput.setText(regionalContact.getLocalPhone());
        agentPhoneInput.setText(regionalContact.getAgentPhone());
        faxInput.setText(regionalContact.getFax());
    }

    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this layout as the root, so the child views are found under it.
        View view = inflater.inflate(R.layout.query_regional_contact_content_view, this, true);
        contentView = (LinearLayout) this.findViewById(R.id.regional_contact_content);
        headerInput = (EditText) view.findViewById(R.id.regional_contact_header_input);
        cityNameInput = (TextView) view.findViewById(R.id.regional_contact_city_input);
        callCenterPhoneInput = (TextView) view.findViewById(R.id.regional_contact_call_center_phone_input);
        localPhoneInput = (TextView) view.findViewById(R.id.regional_contact_local_phone_input);
        agentPhoneInput = (TextView) view.findViewById(R.id.regional_contact_agent_phone_input);
        faxInput = (TextView) view.findViewById(R.id.regional_contact_fax_input);
    }
}
