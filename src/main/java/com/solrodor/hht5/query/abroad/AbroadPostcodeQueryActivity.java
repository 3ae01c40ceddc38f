/*
 * Looks up postcode ranges and delivery details for an overseas destination country in the local
 * info database and shows them as the user types. onCreate binds views, takes any country and
 * postcode from the launching intent, fills the country spinner and preselects that country, then
 * wires the listeners. The last setText therefore runs through the text watcher. Spinner changes
 * and postcodes longer than five characters query silently, the query button queries and shows a
 * toast when nothing is found, and shorter text clears the result. countryCode and postcodeDetails
 * are the state that every query and display step reads.
 */
package com.solrodor.hht5.query.abroad;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.CountryArea;
import com.solrodor.hht5.domain.PostcodeDetail;
import com.solrodor.hht5.view.HHT5BaseActivity;
import com.solrodor.hht5.view.OnItemSelectedListenerAdapter;
import com.solrodor.hht5.view.TextWatcherAdapter;

import java.util.List;

import static com.google.common.collect.Lists.newArrayList;

/**
 * 海外邮编查询
 */


public class AbroadPostcodeQueryActivity extends HHT5BaseActivity {
    private TextView queryResultTextView;
    private TextView queryResultPostcode;
    private EditText postcodeEditText;
    private Spinner destinationSpinner;
    private Button queryButton;
    private Button freightButton;
    private List<PostcodeDetail> postcodeDetails = newArrayList();
    private List<CountryArea> countries = newArrayList();
    /**
     * Empty until a country is picked or passed in; it is sent to the database lookup and to the
     * freight screen.
     */
    private String countryCode = "";
    /**
     * Holds the postcode from the launching intent; query reads the edit text instead, so this
     * only prefills the field.
     */
    private String postcode = "";
    private InfoDatabaseHelper infoDatabaseHelper = InfoDatabaseHelper.infoDatabaseHelper();

    public AbroadPostcodeQueryActivity() {
        super(R.layout.abroad_postcode_query);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: views must be bound before intent values are written into them,
        // countryCode must be set before initData picks the spinner position, and listeners come
        // last so the setText below reaches the text watcher.
        initUi();
        initDataFromFreight();
        initData();
        initListener();

        postcodeEditText.setText(postcode);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Each time the window regains focus, focus moves back to the country spinner.
        if (hasFocus) {
            destinationSpinner.requestFocusFromTouch();
        }
    }

    private void initData() {
        countries = infoDatabaseHelper.loadAllCountry();

        ArrayAdapter<CountryArea> countryAdapter = new ArrayAdapter<CountryArea>(this, R.layout.spinner_item, R.id.content, countries);
        destinationSpinner.setAdapter(countryAdapter);

        // Finds the index of the country whose code equals countryCode, so a country passed in by
        // the intent is preselected.
        int position = Iterators.indexOf(countries.iterator(), new Predicate<CountryArea>() {
            @Override
            public boolean apply(CountryArea countryArea) {
                return countryArea.getCountryCode().equals(countryCode);
            }
        });
        destinationSpinner.setSelection(position);
    }

    private void initDataFromFreight() {
        // Values are taken over only when the intent carries a country code, and in that case the
        // freight button is disabled.
        if (getIntent().getStringExtra("country_code") != null) {
            countryCode = getIntent().getStringExtra("country_code");
            postcode = getIntent().getStringExtra("postcode");
            postcodeEditText.setText(postcode);
            freightButton.setEnabled(false);
        }
    }

    /**
     * Builds both result views from postcodeDetails. For two details with ranges A and B the
     * postcode line gets "(A,B)", and the details are joined one per line; with no details the
     * placeholder gets an empty string and the detail text is emptied.
     */
    private void showResult() {
        String postcodeResult = Joiner.on(",").join(Iterables.transform(postcodeDetails, new Function<PostcodeDetail, String>() {
            @Override
            public String apply(PostcodeDetail input) {
                return input.getPostcodeBeginAndEnd();
            }
        }));

        if (!postcodeResult.isEmpty()) {
            postcodeResult = "(" + postcodeResult + ")";
        }
        queryResultPostcode.setText(String.format(getString(R.string.delivery_postcode), postcodeResult));

        queryResultTextView.setText(Joiner.on("\n").join(Iterables.transform(postcodeDetails, new Function<PostcodeDetail, String>() {
            @Override
            public String apply(PostcodeDetail input) {
                return input.getDetail();
            }
        })));
    }

    private void initListener() {
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query(true);
            }
        });

        freightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current country and the typed text to the freight screen under the
                // same keys that initDataFromFreight reads.
                Intent intent = new Intent(AbroadPostcodeQueryActivity.this, AbroadFreightQueryActivity.class);
                intent.putExtra("country_code", countryCode);
                intent.putExtra("postcode", postcodeEditText.getText().toString());
                startActivity(intent);
            }
        });

        destinationSpinner.setOnItemSelectedListener(new OnItemSelectedListenerAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Restyles the selected item view, records its country and refreshes the result
                // without a toast.
                view.setBackgroundColor(Color.TRANSPARENT);
                ((TextView) view).setTextColor(Color.BLACK);

                countryCode = countries.get(position).getCountryCode();
                query(false);
            }
        });

        postcodeEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Six or more characters trigger a silent lookup: "123456" queries, while "12345"
                // clears the result.
                if (editable.length() > 5) {
                    query(false);
                } else {
                    clearData();
                }
            }
        });
    }

    /**
     * Reads the current edit text rather than the postcode field, replaces postcodeDetails with
     * the database rows for that country and text, and redraws. Only the query button passes true,
     * so only an explicit search reports an empty result.
     */
    private void query(boolean showEmptyToast) {
        String postcode = postcodeEditText.getText().toString();
        postcodeDetails = infoDatabaseHelper.loadPostcodeDetailFromCountryCodeAndPostcode(countryCode, postcode);

        if (showEmptyToast) {
            if (postcodeDetails.isEmpty()) {
                Toast.makeText(this, R.string.no_query_result, Toast.LENGTH_SHORT).show();
            }
        }
        showResult();
    }

    /**
     * Empties the current list in place and redraws, which leaves the postcode line with an empty
     * range and no details.
     */
    private void clearData() {
        postcodeDetails.clear();
        showResult();
    }

    private void initUi() {
        queryResultTextView = (TextView) findViewById(R.id.query_result_text_view);
        queryResultPostcode = (TextView) findViewById(R.id.query_result_postcode);
        postcodeEditText = (EditText) findViewById(R.id.postcode_edit_text);
        destinationSpinner = (Spinner) findViewById(R.id.destination_spinner);
        queryButton = (Button) findViewById(R.id.query_button);
        freightButton = (Button) findViewById(R.id.freight_button);

        // Focus starts on the country spinner, and the shared search button is hidden on this
        // screen.
        destinationSpinner.requestFocus();
        hideSearchButton();
        setActivityTitle(R.string.abroad_postcode_query);
    }
}
