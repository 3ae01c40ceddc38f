/*
 * Compound view that looks up a port from a postcode and a country area. Construction inflates the
 * layout named by contentResourceId, loads the areas for the login origin city code from the info
 * database into a spinner, and wires the listeners. Selecting a spinner entry stores it as
 * currentArea, and the query button checks the postcode and then asks the database for the port
 * using origin city, country code and postcode. Touches outside the postcode field hide the
 * keyboard.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.CountryArea;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.OnItemSelectedListenerAdapter;
import com.solrodor.hht5.view.validate.TextWatcherHelper;

import java.util.ArrayList;
import java.util.List;

public class QueryPortContentView extends RelativeLayout {
    private EditText postcodeEditText;
    private Spinner countrySpinner;
    private TextView portTextView;
    private View queryButton;
    private List<CountryArea> countryAreas = new ArrayList<CountryArea>();
    private ArrayAdapter<CountryArea> areaArrayAdapter;
    private String sourceCityCode;
    private View postcodeContainer;
    private CountryArea currentArea;

    public QueryPortContentView(Context context) {
        super(context);
        init();
    }

    /**
     * Subclasses override this to swap layouts; it is called from the constructor before subclass
     * fields are initialised, so an override should return only a constant.
     */
    protected int contentResourceId() {
        return R.layout.query_port_view;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE );
        View view = inflater.inflate(contentResourceId(), this, true);
        // The views must be found first, because initData and initListener use them.
        initUi(view);
        initData();
        initListener();
    }

    private void initUi(View view) {
        postcodeEditText = (EditText)view.findViewById(R.id.postcode);
        postcodeContainer = view.findViewById(R.id.postcode_container);
        countrySpinner = (Spinner) view.findViewById(R.id.country_name);
        queryButton = view.findViewById(R.id.complete_button);
        portTextView = (TextView) view.findViewById(R.id.port);
        TextWatcherHelper.changeBackgroundColorWhenEmpty(postcodeEditText, postcodeContainer);
    }

    private void initData() {
        sourceCityCode = Configuration.getLoginSessionOriginCityCode();
        countryAreas = InfoDatabaseHelper.infoDatabaseHelper().loadCountryAreaByCityCode(sourceCityCode);

        setCountryAdapter();
    }

    private void initListener() {
        countrySpinner.setOnItemSelectedListener(new OnItemSelectedListenerAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // currentArea changes only through this callback, so it stays null until an entry
                // is selected.
                currentArea = areaArrayAdapter.getItem(position);
            }
        });

        queryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                queryPort();
            }
        });
    }

    private void setCountryAdapter() {
        areaArrayAdapter = new ArrayAdapter<CountryArea>(
                this.getContext(), R.layout.simple_spinner_item, countryAreas);
        areaArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(areaArrayAdapter);
    }

    private void queryPort() {
        // The old port is cleared first, so a query that stops early leaves the result empty.
        portTextView.setText("");

        // A blank postcode focuses the field and marks its container as required without querying.
        if(StringUtil.isBlank(postcodeEditText.getText().toString())){
            postcodeEditText.requestFocus();
            postcodeContainer.setBackgroundResource(R.color.input_required);
            return;
        }

        Integer postCode = Integer.valueOf(postcodeEditText.getText().toString());
        // Without a selected area the query stops, leaving the port empty.
        if (currentArea == null) {
            return;
        }
        String port = InfoDatabaseHelper.infoDatabaseHelper().loadPortByPostCode(sourceCityCode, currentArea.getCountryCode(), postCode);
        portTextView.setText(port);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        KeyboardHelper.hideKeyBoardWhenNotInView(this.getContext(), ev, postcodeEditText);
        return super.dispatchTouchEvent(ev);
    }
}
