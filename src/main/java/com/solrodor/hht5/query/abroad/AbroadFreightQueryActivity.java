/*
 * Collects an international freight query and hands it to AbroadFreightQueryResultActivity. The
 * screen has a destination country, an optional third currency, a category, an origin city, a
 * destination postcode and a weight. onCreate binds the views, chains the spinner listeners so
 * each selection moves focus to the next field, and reads intent extras. It then loads countries
 * and cities from InfoDatabaseHelper. The intent extras must be read before loadData, because the
 * destination spinner's default selection depends on the country code they supply. On calculate,
 * the postcode and weight are checked and the postcode is resolved to a destination city before
 * the result screen is started. The postcode button instead opens AbroadPostcodeQueryActivity with
 * the current country and postcode. The protected constructor and getters let subclasses reuse the
 * form with another layout.
 */
package com.solrodor.hht5.query.abroad;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterators;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.City;
import com.solrodor.hht5.domain.CountryArea;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AbroadFreightQueryActivity extends HHT5BaseActivity {
    private Spinner destinationCountrySpinner;
    private Spinner originCitySpinner;
    private Spinner thirdCurrencySpinner;
    private Spinner categorySpinner;
    private TextView originCountryView;
    private Button calculateButton;
    private Button postcodeButton;

    private InfoDatabaseHelper helper;
    private EditText destinationPostcodeEditText;
    private EditText weightEditText;
    /**
     * Replaced by the intent's country_code extra when one is present;
     * loadDestinationCountrySpinner uses it to preselect the destination.
     */
    private String defaultDestinationCountryCode = "";

    /**
     * Country of the logged-in session's origin city; it limits the origin city list and is passed
     * to the result screen.
     */
    private CountryArea originCountry;

    public AbroadFreightQueryActivity() {
        super(R.layout.query_abroad_freight);
    }

    /**
     * For subclasses with their own layout, which must still contain every id that initUi looks
     * up.
     */
    public AbroadFreightQueryActivity(int layoutId) {
        super(layoutId);
    }

    @Override
    public View[] getNotHideKeyBoardView() {
        // Both text fields are reported to the base activity through this override.
        return new EditText[]{destinationPostcodeEditText, weightEditText};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper = InfoDatabaseHelper.infoDatabaseHelper();
        initUi();
        initListener();
        // Must run before loadData, because the default destination position is computed from
        // defaultDestinationCountryCode.
        initDataFromIntent();
        loadData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time the window regains focus, the destination spinner takes focus in touch
            // mode, restarting the focus chain at its first field.
            destinationCountrySpinner.requestFocusFromTouch();
        }
    }

    private void initUi() {
        originCountryView = (TextView) findViewById(R.id.origin_country);
        destinationCountrySpinner = (Spinner) findViewById(R.id.destination_country_spinner);
        originCitySpinner = (Spinner) findViewById(R.id.origin_city_spinner);
        thirdCurrencySpinner = (Spinner) findViewById(R.id.third_currency_spinner);
        categorySpinner = (Spinner) findViewById(R.id.category_spinner);

        destinationPostcodeEditText = (EditText) findViewById(R.id.destination_postcode_edit_text);
        weightEditText = (EditText) findViewById(R.id.weight_edit_text);
        calculateButton = (Button) findViewById(R.id.calculate_button);
        postcodeButton = (Button) findViewById(R.id.postcode_button);
        hideSearchButton();
        setActivityTitle(R.string.title_query_abroad_freight);
    }

    private void initDataFromIntent() {
        // Only when a country_code extra is present is the postcode prefilled and the postcode
        // button disabled, so the postcode screen cannot be opened again from here.
        if (getIntent().getStringExtra("country_code") != null) {
            defaultDestinationCountryCode = getIntent().getStringExtra("country_code");
            String postcode = getIntent().getStringExtra("postcode");
            destinationPostcodeEditText.setText(postcode);
            postcodeButton.setEnabled(false);
        }
    }

    private void initListener() {
        // Focus chain: destination country, then third currency, then category, then origin city,
        // then the postcode field.
        destinationCountrySpinner.setOnItemSelectedListener(new OnSpinnerItemSelectedListener(thirdCurrencySpinner));
        thirdCurrencySpinner.setOnItemSelectedListener(new OnSpinnerItemSelectedListener(categorySpinner));
        categorySpinner.setOnItemSelectedListener(new OnSpinnerItemSelectedListener(originCitySpinner));
        originCitySpinner.setOnItemSelectedListener(new OnSpinnerItemSelectedListener(destinationPostcodeEditText));

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateFreight();
            }
        });


        postcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAbroadPostcodeQueryActivity();
            }
        });
    }

    private void loadData() {
        originCountry = helper.loadCountryByCityCode(Configuration.getLoginSessionOriginCityCode());
        List<CountryArea> countries = helper.loadAllCountry();
        // Origin cities come only from the origin country, so the origin spinner never lists
        // another country's cities.
        List<City> cities = helper.loadAllCitiesFromCountryCode(originCountry.getCountryCode());
        refreshOriginCountryView();

        loadDestinationCountrySpinner(countries);
        // Both spinners are built from the same country list, but each method copies it first, so
        // adding the empty entry for the third currency does not change the destination list.
        loadThirdCurrencySpinner(countries);
        loadOriginCitySpinner(cities);
        loadCategorySpinner();
    }

    private void refreshOriginCountryView() {
        originCountryView.setText(originCountry.getCountryName());
    }

    private void loadDestinationCountrySpinner(List<CountryArea> countries) {
        final List<CountryArea> destinationCountries = new ArrayList<CountryArea>(countries);
        BaseAdapter destinationCountryAdapter = new ArrayAdapter<CountryArea>(getApplicationContext(), R.layout.spinner_item, R.id.content, destinationCountries);
        destinationCountrySpinner.setAdapter(destinationCountryAdapter);
        selectionDefaultPosition(destinationCountries);
    }

    private void selectionDefaultPosition(List<CountryArea> destinationCountries) {
        // Returns the index of the first country whose code matches, or -1 when none does.
        int defaultPosition = Iterators.indexOf(destinationCountries.iterator(), new Predicate<CountryArea>() {
            @Override
            public boolean apply(CountryArea countryArea) {
                return countryArea.getCountryCode().equals(defaultDestinationCountryCode);
            }
        });
        // Index 0 is skipped as well as -1, since the spinner already shows the first item; a
        // match at index 2 gives setSelection(2).
        if (defaultPosition > 0) {
            destinationCountrySpinner.setSelection(defaultPosition);
        }
    }

    private void loadThirdCurrencySpinner(List<CountryArea> countries) {
        final List<CountryArea> thirdCurrencies = new ArrayList<CountryArea>(countries);
        // The EMPTY entry at position 0 makes "no third currency" the default, and its currency
        // code is what gets sent when nothing else is picked.
        thirdCurrencies.add(0, CountryArea.EMPTY);
        BaseAdapter thirdCurrencyAdapter = new ArrayAdapter<CountryArea>(getApplicationContext(), R.layout.spinner_item, R.id.content, thirdCurrencies);
        thirdCurrencySpinner.setAdapter(thirdCurrencyAdapter);
    }

    private void loadOriginCitySpinner(List<City> originCities) {
        BaseAdapter originCityAdapter = new ArrayAdapter<City>(getApplicationContext(), R.layout.spinner_item, R.id.content, originCities);
        originCitySpinner.setAdapter(originCityAdapter);
    }

    private void loadCategorySpinner() {
        // The order of the categories comes from the array resource; isFileType and
        // gotoShowResultActivity treat position 1 as the file category.
        BaseAdapter categoryAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, R.id.content, getResources().getStringArray(R.array.abroad_freight_categories));
        categorySpinner.setAdapter(categoryAdapter);
    }

    private void calculateFreight() {
        final CountryArea destinationCountry = (CountryArea) destinationCountrySpinner.getSelectedItem();
        final String postcode = destinationPostcodeEditText.getText().toString().trim();
        final String weight = weightEditText.getText().toString();
        // Postcode is trimmed but weight is not. The first empty field, or a weight that is not a
        // number, takes focus and nothing else happens.
        if ("".equals(postcode)) {
            destinationPostcodeEditText.requestFocus();
        } else if ("".equals(weight) || !isNumber(weight)) {
            weightEditText.requestFocus();
        } else {
            // Compared by identity, so a failed lookup is recognised only when the helper returns
            // the City.EMPTY instance itself.
            final City destinationCity = helper.loadCityFromCountryCodeAndPostcode(destinationCountry.getCountryCode(), postcode);
            if (destinationCity == City.EMPTY) {
                Toast.makeText(getApplicationContext(), R.string.postcode_non_city, Toast.LENGTH_SHORT).show();
            } else {
                gotoShowResultActivity(destinationCountry, destinationCity);
            }
        }
    }

    /**
     * Float.valueOf accepts forms such as "1.5", "2f" and "1e3", and ignores whitespace at either
     * end, so an untrimmed " 2 " still passes.
     */
    private static boolean isNumber(String text) {
        try {
            Float.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    protected void gotoShowResultActivity(CountryArea destinationCountry, City destinationCity) {
        final CountryArea thirdCurrency = (CountryArea) thirdCurrencySpinner.getSelectedItem();
        final City selectedOriginCity = (City) originCitySpinner.getSelectedItem();
        final String postcode = destinationPostcodeEditText.getText().toString().trim();
        final String weight = weightEditText.getText().toString();
        // Same rule as isFileType: only category position 1 counts as the file type.
        final boolean fileType = categorySpinner.getSelectedItemPosition() == 1;

        final Intent intent = new Intent(getApplicationContext(), AbroadFreightQueryResultActivity.class);
        // Already checked by isNumber in calculateFreight, so this parse does not throw on that
        // path.
        intent.putExtra("weight", Float.valueOf(weight));
        intent.putExtra("is_file_type", fileType);
        intent.putExtra("postcode", postcode);
        intent.putExtra("origin_country", originCountry);
        intent.putExtra("destination_country", destinationCountry);
        intent.putExtra("location_city_code", selectedOriginCity.getCityCode());
        intent.putExtra("location_destination_city_code", destinationCity.getCityCode());
        // When no third currency is chosen, this sends the currency code of CountryArea.EMPTY.
        intent.putExtra("third_currency_code", thirdCurrency.getCurrencyCode());
        startActivity(intent);
    }

    private void gotoAbroadPostcodeQueryActivity() {
        final CountryArea destinationCountry = (CountryArea) destinationCountrySpinner.getSelectedItem();
        final Intent intent = new Intent(getApplicationContext(), AbroadPostcodeQueryActivity.class);
        // The postcode screen gets the current country and the trimmed postcode, so a lookup can
        // start from what is already typed.
        intent.putExtra("postcode", destinationPostcodeEditText.getText().toString().trim());
        intent.putExtra("country_code", destinationCountry.getCountryCode());
        startActivity(intent);
    }

    /**
     * The protected getters read the current widget state, so subclasses always see the latest
     * selections.
     */
    protected String getWeight() {
        return weightEditText.getText().toString();
    }

    protected City getSelectedCity() {
        return (City) originCitySpinner.getSelectedItem();
    }

    protected CountryArea getOriginCountry() {
        return originCountry;
    }

    protected boolean isFileType() {
        return categorySpinner.getSelectedItemPosition() == 1;
    }

    private class OnSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private View nextFocusView;

        protected OnSpinnerItemSelectedListener(View nextFocusView) {
            this.nextFocusView = nextFocusView;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The newly shown item gets a transparent background and black text before focus moves
            // to the next field in the chain.
            view.setBackgroundResource(R.color.transparent);
            ((TextView) view).setTextColor(Color.BLACK);
            nextFocusView.requestFocus();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
