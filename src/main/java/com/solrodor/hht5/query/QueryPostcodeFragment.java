/*
 * Lets the user pick a destination country and city from two spinners and lists that city's
 * postcodes, or jumps to the city that holds a typed postcode. Each database read runs in a
 * LoadAsyncTask, which stores its result in a loaded* field and returns its flag. onPostExecute
 * posts that flag to the handler, whose refresh copies the result into the list an adapter reads
 * and notifies the adapter. Loads chain through the spinner listeners: countries load on resume,
 * cities load when a country is selected, and postcodes load when a city is selected. isShowDialog
 * keeps one loading dialog open across such a chain.
 */
package com.solrodor.hht5.query;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.City;
import com.solrodor.hht5.domain.CountryArea;
import com.solrodor.hht5.domain.Postcode;
import com.solrodor.hht5.util.HHT5BaseAdapter;
import com.solrodor.hht5.view.OnItemSelectedListenerAdapter;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class QueryPostcodeFragment extends QueryBaseFragment {
    /**
     * Each flag is both the task parameter that picks a load and the handler message that picks
     * the matching refresh, so the two switches must stay in step.
     */
    private static final int COUNTRY_FLAG = 1;
    private static final int CITY_FLAG = 2;
    private static final int POSTCODE_FLAG = 3;
    private ArrayAdapter countryAdapter;
    private ArrayAdapter cityAdapter;
    private BaseAdapter postcodeAdapter;
    private Spinner destinationCountrySpinner;
    /**
     * Code of the selected country, read by the city load, the postcode load and the query
     * button's city lookup.
     */
    private String countryCode;
    /**
     * Code of the selected city, set by the city listener or the query button and read by the
     * postcode load.
     */
    private String cityCode;
    private EditText destinationPostcodeEditText;
    /**
     * The adapters wrap these lists directly, so they change only on the main thread and each
     * change is followed by notifyDataSetChanged; background loads write to the loaded* fields
     * instead.
     */
    private List<CountryArea> countries = Lists.newArrayList();
    private List<City> cities = Lists.newArrayList();
    private List<Postcode> postcodes = Lists.newArrayList();
    // What the last load found; the refresh that follows it on the main thread puts it into the
    // list that the adapter reads.
    private List<CountryArea> loadedCountries;
    private List<City> loadedCities;
    private List<Postcode> loadedPostcodes;
    private Spinner destinationCitySpinner;
    private InfoDatabaseHelper helper;
    private ListView listPostcodeListView;
    private View queryAbroadPostcodeButton;
    /**
     * Postcode typed before pressing the query button; while it is non-null, loadPostcodes keeps
     * only entries whose begin equals it. refreshPostcodes and a new country selection set it back
     * to null.
     */
    private String postcode;
    /**
     * Keeps a single loading dialog open across chained loads. It is set by the first task and
     * cleared where the chain ends (after a postcode load, or a country or city refresh that no
     * load follows) or when the user cancels.
     */
    private AtomicBoolean isShowDialog = new AtomicBoolean(false);
    /**
     * Text of the selected City from toString, passed with the two codes to the postcode query.
     */
    private String city;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.query_abroad_postcode, null);
        initUi(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initListener();
    }

    private void initUi(View view) {
        listPostcodeListView = (ListView) view.findViewById(R.id.list_postcode);
        queryAbroadPostcodeButton = view.findViewById(R.id.query_abroad_postcode);
        destinationPostcodeEditText = (EditText) view.findViewById(R.id.destination_postcode);
        destinationCitySpinner = (Spinner) view.findViewById(R.id.destination_city);
        destinationCountrySpinner = (Spinner) view.findViewById(R.id.destination_country);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = InfoDatabaseHelper.infoDatabaseHelper();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Countries reload on every resume. When the selection changes, the spinner listeners then
        // chain the city load and the postcode load from it.
        new LoadAsyncTask().execute(COUNTRY_FLAG);
    }

    private void initListener() {
        destinationCountrySpinner.setOnItemSelectedListener(new OnItemSelectedListenerAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs on each country selection, including the first one after the country list
                // fills. It empties the city and postcode lists at once, so they never show
                // another country's entries while the city load runs.
                countryCode = countries.get(destinationCountrySpinner.getSelectedItemPosition()).getCountryCode();
                clearCityAndPostcode();
                new LoadAsyncTask().execute(CITY_FLAG);
                // Clearing it after the city task starts still works, because only the postcode
                // load reads it, and that load is chained later from refreshCities.
                postcode = null;
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        destinationCitySpinner.setOnItemSelectedListener(new OnItemSelectedListenerAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fires when refreshCities selects the first city or the user picks one, and loads
                // that city's postcodes. postcode is left as it is, so a value typed for the query
                // button filters the result.
                cityCode = cities.get(destinationCitySpinner.getSelectedItemPosition()).getCityCode();
                city = cities.get(destinationCitySpinner.getSelectedItemPosition()).toString();
                new LoadAsyncTask().execute(POSTCODE_FLAG);
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        queryAbroadPostcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the shown list first so old postcodes are not visible while the new ones
                // load.
                postcodes.clear();
                postcodeAdapter.notifyDataSetChanged();
                postcode = destinationPostcodeEditText.getText().toString();
                // Looks up the city of the selected country that holds the typed postcode, then
                // finds its index in the spinner's list by matching city codes. Example: with
                // cities [A, B, C] and a result whose code is B's, position is 1.
                final City dataCity = helper.loadCityFromCountryCodeAndPostcode(countryCode, postcode);
                int position = Iterators.indexOf(cities.iterator(), new Predicate<City>() {
                    @Override
                    public boolean apply(City input) {
                        return input.getCityCode().equals(dataCity.getCityCode());
                    }
                });
                int oldPosition = destinationCitySpinner.getSelectedItemPosition();
                // When the position changes, the city listener fires and starts the filtered
                // postcode load.
                destinationCitySpinner.setSelection(position);
                // Selecting the same position fires no selection event, so load the postcodes here
                if(position == oldPosition){
                    cityCode = dataCity.getCityCode();
                    city = dataCity.toString();
                    new LoadAsyncTask().execute(POSTCODE_FLAG);
                }
            }
        });
    }

    private void clearCityAndPostcode() {
        cities.clear();
        postcodes.clear();
        cityAdapter.notifyDataSetChanged();
        postcodeAdapter.notifyDataSetChanged();
    }

    private void initData() {
        countryAdapter = new ArrayAdapter<>(getActivity(), R.layout.query_abroad_postcode_spinner_item, R.id.content, countries);
        cityAdapter = new ArrayAdapter<>(getActivity(), R.layout.query_abroad_postcode_spinner_item, R.id.content, cities);
        postcodeAdapter = new PostcodeAdapter();
        destinationCountrySpinner.setAdapter(countryAdapter);
        destinationCitySpinner.setAdapter(cityAdapter);
        listPostcodeListView.setAdapter(postcodeAdapter);
    }

    private void loadPostcodes() {
        // Loads every postcode of the selected city and, when a postcode was typed, narrows the
        // list to entries whose begin matches it exactly. The result waits in loadedPostcodes for
        // refreshPostcodes.
        List<Postcode> postcodeList = helper.loadPostcodesFromCountryCodeAndCityCode(countryCode, cityCode, city);
        if(postcode != null){
            postcodeList = Lists.newArrayList(Iterables.filter(postcodeList, new Predicate<Postcode>() {
                @Override
                public boolean apply(Postcode input) {
                    return input.getPostcodeBegin().equals(postcode);
                }
            }));
        }
        loadedPostcodes = postcodeList;
    }

    private void refreshPostcodes() {
        postcodes.clear();
        postcodes.addAll(loadedPostcodes);
        // The field shows the begin of the last listed postcode, or is emptied when none came.
        // After a query that matched, it shows the typed value again.
        String text = "";
        if (!postcodes.isEmpty()) {
            text = Iterables.getLast(postcodes).getPostcodeBegin();
        }
        destinationPostcodeEditText.setText(text);
        postcodeAdapter.notifyDataSetChanged();
        // Resets the filter so a later city selection lists all of that city's postcodes.
        postcode = null;
    }

    private void loadCities() {
        loadedCities = helper.loadAllCitiesFromCountryCode(countryCode);
    }

    private void refreshCities() {
        cities.clear();
        cities.addAll(loadedCities);
        cityAdapter.notifyDataSetChanged();
        // When this changes the selection, the city listener fires and chains the postcode load
        // under the same dialog.
        destinationCitySpinner.setSelection(0);
        // With no city nothing is selected, so no postcode load follows.
        if (cities.isEmpty()) {
            hiddenLoadingDialog();
            isShowDialog.set(false);
        }
    }

    private void loadCountries() {
        loadedCountries = helper.loadAllCountry();
    }

    /**
     * Built in a field initializer, so it is bound to the looper of the thread that constructs the
     * fragment. Refreshes run there one message at a time, after onPostExecute has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNTRY_FLAG:
                    refreshCountries();
                    break;
                case CITY_FLAG:
                    refreshCities();
                    break;
                case POSTCODE_FLAG:
                    refreshPostcodes();
                    break;
            }
        }
    };

    private void refreshCountries() {
        // Countries that were listed keep their selection, so no city load follows; nor does one
        // when none came.
        boolean listed = !countries.isEmpty();
        countries.clear();
        countries.addAll(loadedCountries);
        countryAdapter.notifyDataSetChanged();
        destinationCountrySpinner.requestFocus();
        if (listed || countries.isEmpty()) {
            hiddenLoadingDialog();
            isShowDialog.set(false);
        }
    }

    /**
     * Rows mirror the postcodes list: each row is a PostcodeListItemView given the Postcode at its
     * position.
     */
    private class PostcodeAdapter extends HHT5BaseAdapter {
        @Override
        public int getCount() {
            return postcodes.size();
        }

        @Override
        public Object getItem(int position) {
            return postcodes.get(position);
        }

        @Override
        protected void updateView(View view, int position) {
            PostcodeListItemView postcodeListItemView = (PostcodeListItemView) view;
            postcodeListItemView.setModel(postcodes.get(position));
        }

        @Override
        protected View buildView(ViewGroup parent) {
            return new PostcodeListItemView(getActivity());
        }
    }

    /**
     * Takes one of the flags as its only used parameter and returns the same flag. The dialog is
     * hidden here only after a postcode load, because country and city loads chain into the next
     * load when their refresh changes the selection.
     */
    private class LoadAsyncTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first task of a chain opens the dialog; later tasks find the flag set and
            // reuse it. Cancelling hides the dialog and clears the flag, so the next task opens a
            // new one.
            if(!isShowDialog.get()){
                isShowDialog.set(true);
                showLoadingDialog(new CancelListener() {
                    @Override
                    public void onCancel() {
                        hiddenLoadingDialog();
                        isShowDialog.set(false);
                    }
                });
            }
        }

        @Override
        protected Integer doInBackground(Integer[] params) {
            // Runs off the main thread and only fills a loaded* field; no list that an adapter
            // reads is touched here.
            switch (params[0]) {
                case COUNTRY_FLAG:
                    loadCountries();
                    break;
                case CITY_FLAG:
                    loadCities();
                    break;
                case POSTCODE_FLAG:
                    loadPostcodes();
                    break;
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The refresh is queued rather than run here, so after a postcode load the dialog is
            // hidden first and the list fills on the handler's next turn.
            handler.sendEmptyMessage(result);
            if(result == POSTCODE_FLAG){
                hiddenLoadingDialog();
                isShowDialog.set(false);
            }
        }
    }


    @Override
    protected View getNotHideKeyBoardView() {
        return destinationPostcodeEditText;
    }
}
