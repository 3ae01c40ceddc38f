/*
 * Fetches abroad freight prices from a server for a shipment given by intent extras and lists them
 * with sender and consignee amounts. On create it reads the extras and looks up both currency
 * names in the local database. It then builds the description line from the route and the file
 * flag, and starts a QueryTask whose doInBackground sends the weight and city codes through
 * ProxyServer. The JSON reply is parsed into CargoPrice items, filtered to match the file flag and
 * handed to a fresh adapter; a failed request only shows a toast and leaves the list empty.
 */
package com.solrodor.hht5.query.abroad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.waybill.CargoPrice;
import com.solrodor.hht5.contracts.waybill.FreightQueryCondition;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.CountryArea;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.Location;
import com.solrodor.hht5.finance.QueryTask;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AbroadOnlineFreightQueryResultActivity extends HHT5BaseActivity {

    private ListView priceListView;

    private float weight;
    private String originCityCode;
    private String destinationCityCode;
    private boolean isFileType;
    private CountryArea originCountry;
    private CountryArea destinationCountry;
    private String originCurrencyName;
    private String destinationCurrencyName;

    public AbroadOnlineFreightQueryResultActivity() {
        super(R.layout.query_abroad_online_freight_result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run first, because the description text needs the countries and codes and
        // the task reads the weight and codes.
        initData();
        initViews();
        new QueryAbroadOnlineFreightTask(this).execute();
    }

    private void initData() {
        receiveData(getIntent());
        // Needs the countries that receiveData has just read; the names are used by the adapter on
        // every price line.
        queryCurrencyName();
    }

    private void initViews() {
        setActivityTitle(R.string.query_online_freight_calculator_result_title);
        TextView descriptionTextView = (TextView) findViewById(R.id.description);
        priceListView = (ListView) findViewById(R.id.pricing_rule_list_view);

        descriptionTextView.setText(loadCategoryAndDestinationText());

        removeSearchButton();

    }

    private class QueryAbroadOnlineFreightTask extends QueryTask<Void, Void, HttpResponseResult> {

        protected QueryAbroadOnlineFreightTask(Activity activity) {
            super(activity);
        }

        @Override
        protected HttpResponseResult doInBackground(Void... params) {
            return queryCargoPricesOnline();
        }

        @Override
        protected void onPostExecute(HttpResponseResult httpResponseResult) {
            super.onPostExecute(httpResponseResult);

            if (httpResponseResult.isFailed()) {
                Toast.makeText(AbroadOnlineFreightQueryResultActivity.this,R.string.network_error_tip_and_try_again, Toast.LENGTH_LONG).show();
            } else {
                // The anonymous TypeToken keeps the List<CargoPrice> element type at runtime, so
                // the converter can build CargoPrice objects.
                List<CargoPrice> cargoPriceList = JsonConverter.convertObjectListFromJson(
                        httpResponseResult.getResponseResult(),
                        new TypeToken<List<CargoPrice>>() {});
                refreshListView(filterCargoPriceListByIsFileType(cargoPriceList));
            }
        }
    }

    private HttpResponseResult queryCargoPricesOnline() {
        ProxyServer proxyServer = new ProxyServer();

        FreightQueryCondition queryCondition = new FreightQueryCondition();
        queryCondition.setWeight(weight);
        queryCondition.setDestinationCode(destinationCityCode);
        // The origin city code is sent as the source zone code and the destination city code as
        // the destination code.
        queryCondition.setSourceZoneCode(originCityCode);

        return proxyServer.queryAbroadOnlineFreight(queryCondition);
    }

    private void receiveData(Intent intent) {
        // Weight defaults to 1.0 when the extra is missing; no postcode or third currency is read
        // on this screen.
        weight = intent.getFloatExtra("weight", 1.0f);
        isFileType = intent.getBooleanExtra("is_file_type", false);
        originCityCode = intent.getStringExtra("location_city_code");
        destinationCityCode = intent.getStringExtra("location_destination_city_code");
        originCountry = (CountryArea) intent.getSerializableExtra("origin_country");
        destinationCountry = (CountryArea) intent.getSerializableExtra("destination_country");
    }

    private List<CargoPrice> filterCargoPriceListByIsFileType(List<CargoPrice> cargoPriceList) {
        final Iterable<CargoPrice> filteredCargoPriceList = Iterables.filter(cargoPriceList, new Predicate<CargoPrice>() {
            @Override
            public boolean apply(CargoPrice cargoPrice) {
                return isCargoTypeApply(cargoPrice.getCargoTypeCode());
            }
        });
        // Copying the lazy filtered view into a list gives the adapter indexed access by position.
        return Lists.newArrayList(filteredCargoPriceList);
    }

    private boolean isCargoTypeApply(String cargoTypeCode) {
        // With the file flag set, only code "C1" passes; without it, every other code passes, null
        // included.
        return isFileType ? "C1".equals(cargoTypeCode) : !"C1".equals(cargoTypeCode);
    }

    private void refreshListView(List<CargoPrice> cargoPriceList) {
        AbroadFreightAdapter adapter = new AbroadFreightAdapter();
        priceListView.setAdapter(adapter);
        // setData replaces the list and calls notifyDataSetChanged, so the newly attached adapter
        // redraws with the rows.
        adapter.setData(cargoPriceList);
    }

    private String loadCategoryAndDestinationText() {
        String origin = getLocationText(originCountry, originCityCode);
        String destination = getLocationText(destinationCountry, destinationCityCode);
        // Index 1 is used when the file flag is set, else 0, so the array needs at least two
        // entries.
        String category = getResources().getStringArray(R.array.abroad_freight_categories)[isFileType? 1 : 0];

        return getResources().getString(R.string.category_and_destination, category, origin, destination);
    }

    private String getLocationText(CountryArea country, String cityCode) {
        String originLocationText;
        // A Chinese location uses the city name and code from the database; others use the country
        // name and the passed code, e.g. "N (ABC)".
        if (country.isChina()) {
            Location location = InfoDatabaseHelper.infoDatabaseHelper().loadCityByCode(cityCode);
            originLocationText = location.getName()+ " (" + location.getCityCode() + ")";
        } else {
            originLocationText = country.getCountryName() + " (" + cityCode + ")";
        }
        return originLocationText;
    }

    private void queryCurrencyName() {
        InfoDatabaseHelper infoDatabaseHelper = InfoDatabaseHelper.infoDatabaseHelper();

        originCurrencyName = infoDatabaseHelper.getCurrencyNameByCurrencyCode(originCountry.getCurrencyCode());
        destinationCurrencyName = infoDatabaseHelper.getCurrencyNameByCurrencyCode(destinationCountry.getCurrencyCode());
    }

    private class AbroadFreightAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount is 0 until setData supplies the filtered prices.
         */
        List<CargoPrice> cargoPriceList = Lists.newArrayList();

        @Override
        public int getCount() {
            return cargoPriceList.size();
        }

        @Override
        public CargoPrice getItem(int position) {
            return cargoPriceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setData(List<CargoPrice> list) {
            cargoPriceList = list;
            notifyDataSetChanged();
        }

        @Override
        @Nullable
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = buildView(convertView, parent.getContext());

            updateView(position, view);

            return view;
        }

        private View buildView(View convertView, Context context) {
            View view = convertView;
            if (null == view) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With no parent, the item root's layout parameters are not applied at inflation;
                // a recycled convertView is reused instead of inflating again.
                view = inflater.inflate(R.layout.query_abroad_freight_item,  null, false);
            }

            return view;
        }

        private void updateView(int position, View view) {
            CargoPrice cargoPrice = getItem(position);
            TextView productNameView = (TextView) view.findViewById(R.id.product_name);
            TextView consignorFreightView = (TextView) view.findViewById(R.id.first_price_view);
            TextView receiverFreightView = (TextView) view.findViewById(R.id.second_price_view);

            String number = (position + 1) + ".";
            productNameView.setText(number + cargoPrice.getCargoTypeName());

            // Both lines are set for every row, using the currency names fixed by
            // queryCurrencyName; the second view's visibility is never changed here, unlike the
            // offline screen, which hides it for single prices.
            consignorFreightView.setText(getString(R.string.freight_pay_by_sender, originCurrencyName, cargoPrice.getSourceFreight()));
            receiverFreightView.setText(getString(R.string.freight_pay_by_consignee, destinationCurrencyName, cargoPrice.getDestinationFreight()));
        }
    }
}
