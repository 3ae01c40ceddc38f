/*
 * Lists products available between a source and a destination country, filtered by product type,
 * and opens a product's remark when it is tapped. Both country spinners share one adapter over the
 * country list and default to its first entry. Changing either spinner reloads the product types
 * for the pair, picks the first type and reloads the product list; changing the type reloads only
 * the list. productTypes and lstProductNames back the type spinner and the list view and are
 * refilled in place, so their adapters show the new rows after notifyDataSetChanged. The adapters
 * must exist before any listener fires, which fixes the call order in onCreate.
 */
package com.solrodor.hht5.query.abroad;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.CountryArea;
import com.solrodor.hht5.view.HHT5BaseActivity;
import com.solrodor.hht5.view.OnItemSelectedListenerAdapter;

import java.util.HashMap;
import java.util.List;

import static com.google.common.collect.Lists.newArrayList;

/**
 * 产品查询
 */
public class AbroadProductQueryActivity extends HHT5BaseActivity {
    private Spinner destinationSpinner;
    private Spinner sourceZoneSpinner;
    private Spinner productTypeSpinner;
    private ListView productListView;
    private InfoDatabaseHelper infoDatabaseHelper = InfoDatabaseHelper.infoDatabaseHelper();
    private List<String> productTypes = newArrayList();
    /**
     * Holds database rows keyed by "product_name" and "remark"; list view positions map one to one
     * onto this list.
     */
    private List<HashMap<String, String>> productInfos = newArrayList();
    private ArrayAdapter productTypeAdapter;
    private ArrayAdapter productInfoAdapter;
    private String sourceCountryCode;
    private String destinationCountryCode;
    private String productType;
    private ArrayAdapter<CountryArea> countryAdapter;
    private List<CountryArea> countries = newArrayList();
    /**
     * This is the list behind productInfoAdapter, so it is cleared and refilled rather than
     * replaced, because the adapter keeps this same list.
     */
    private List<String> lstProductNames = newArrayList();

    public AbroadProductQueryActivity() {
        super(R.layout.abroad_product_query);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUi();
        initSourceZone();
        initAdapter();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts focus back on the source spinner every time the screen resumes.
        sourceZoneSpinner.requestFocus();
    }


    private void initListener() {

        sourceZoneSpinner.setOnItemSelectedListener(new OnItemSelectedListenerAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                view.setBackgroundColor(Color.TRANSPARENT);
                ((TextView) view).setTextColor(Color.BLACK);

                // The same countries list backs both spinners, so the position indexes it
                // directly.
                sourceCountryCode = countries.get(position).getCountryCode();
                refreshTypeAndInfo();
            }
        });

        destinationSpinner.setOnItemSelectedListener(new OnItemSelectedListenerAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                view.setBackgroundColor(Color.TRANSPARENT);
                ((TextView) view).setTextColor(Color.BLACK);

                destinationCountryCode = countries.get(position).getCountryCode();
                refreshTypeAndInfo();
            }
        });

        productTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListenerAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the product list depends on the type, so the type list is left as it is.
                productType = productTypes.get(position);
                refreshProductInfo();
            }
        });

        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToDetail(position);
            }
        });

    }

    /**
     * Loads rows for the current source, destination and type, then copies each row's product name
     * into the adapter's list in the same order. goToDetail can therefore use a clicked position
     * directly on productInfos.
     */
    private void refreshProductInfo() {
        productInfos = infoDatabaseHelper.loadProductInfos(sourceCountryCode, destinationCountryCode, productType);
        lstProductNames.clear();
        lstProductNames.addAll(Lists.transform(productInfos, new Function<HashMap<String, String>, String>() {
            @Override
            public String apply(HashMap<String, String> input) {
                return input.get("product_name");
            }
        }));
        productInfoAdapter.notifyDataSetChanged();
    }

    private void goToDetail(int position) {
        // A null or empty remark shows a toast instead of opening the detail screen.
        String remark = productInfos.get(position).get("remark");
        if (!TextUtils.isEmpty(remark)) {
            Intent intent = new Intent(this, AbroadProductQueryDetailActivity.class);

            intent.putExtra("abroad_product_query_detail", remark);

            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.no_product_detail, Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshTypeAndInfo() {
        List<HashMap<String, String>> loadProductTypes = infoDatabaseHelper.loadProductTypes(sourceCountryCode, destinationCountryCode);
        // Clearing through the adapter empties lstProductNames, so old products disappear even if
        // the reload below finds none.
        productInfoAdapter.clear();
        productTypes.clear();
        productTypes.addAll(Lists.transform(loadProductTypes, new Function<HashMap<String, String>, String>() {
            @Override
            public String apply(HashMap<String, String> input) {
                return input.get("product_type");
            }
        }));
        // When the pair has no types, an empty string is added so the spinner has an entry and
        // get(0) below cannot fail; the product query then runs with an empty type.
        if (productTypes.isEmpty()) {
            productTypes.add("");
        }

        productTypeAdapter.notifyDataSetChanged();
        // productType is set here rather than left to the spinner listener, so refreshProductInfo
        // below uses the first type straight away.
        productTypeSpinner.setSelection(0);
        productType = productTypes.get(0);

        refreshProductInfo();
    }

    private void initAdapter() {
        initProductType();
        initProductInfo();
    }

    private void initProductInfo() {
        productInfoAdapter = new ArrayAdapter<String>(this, R.layout.query_abroad_postcode_spinner_item, R.id.content, lstProductNames);
        productListView.setAdapter(productInfoAdapter);
    }

    private void initProductType() {
        productTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_dropdown_with_arrow, R.id.content, productTypes);
        // The closed spinner uses the layout with an arrow, and the open drop-down uses the plain
        // item layout.
        productTypeAdapter.setDropDownViewResource(R.layout.spinner_item);
        productTypeSpinner.setAdapter(productTypeAdapter);
    }

    private void initSourceZone() {
        countries = infoDatabaseHelper.loadAllCountry();
        // One adapter serves both spinners, so both show the same list in the same order.
        countryAdapter = new ArrayAdapter<CountryArea>(this, R.layout.spinner_item, R.id.content, countries);
        sourceZoneSpinner.setAdapter(countryAdapter);
        destinationSpinner.setAdapter(countryAdapter);

        // This needs at least one country. Both codes start at the first entry, which matches the
        // spinners' default first position.
        sourceCountryCode = destinationCountryCode = countries.get(0).getCountryCode();
    }

    private void initUi() {
        productListView = (ListView) findViewById(R.id.product_list_view);
        productTypeSpinner = (Spinner) findViewById(R.id.product_type_spinner);
        destinationSpinner = (Spinner) findViewById(R.id.destination_spinner);
        sourceZoneSpinner = (Spinner) findViewById(R.id.source_zone_spinner);

        setActivityTitle(R.string.abroad_product_query_text);
        hideSearchButton();
    }
}
