/*
 * Lets the user pick an origin city, a destination city and a date-time, then runs a
 * delivery-effectiveness query on a background task and shows the result. The LocationView
 * listeners keep originLocation and destination in step with the views. A change sets the field to
 * Location.EMPTY and a load stores the Location. The query button reads both fields and starts the
 * task, whose onPostExecute shows a toast, a no-result text or the ProductEffectivenessView. Any
 * change of origin, destination or date-time calls resetQueryView, which hides the old result and
 * brings back the button.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.delivery.effectiveness.ProductEffectivenesses;
import com.solrodor.hht5.contracts.delivery.effectiveness.QueryProductEffectiveness;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.Location;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.Constants;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.LocationView;

import org.joda.time.DateTime;

public class QueryDeliveryEffectivenessFragment extends QueryBaseFragment {
    private Context context;
    private LocationView destinationView;
    private LocationView originView;
    private TextView queryResultTextView;
    private View queryButton;
    private ProductEffectivenessView productEffectivenessView;
    private DateTimePickView dateTimePickView;
    /**
     * Both fields hold Location.EMPTY until the matching view reports onLoaded; the query button
     * refuses to run while either city code is blank.
     */
    private Location destination = Location.EMPTY;
    private Location originLocation = Location.EMPTY;
    /**
     * Holds the one running query task. abort cancels it and sets it to null, so a new query never
     * runs beside an older one.
     */
    private QueryProductEffectivenessTask task;

    @Override
    protected View getNotHideKeyBoardView() {
        return destinationView;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.query_delivery_effecitvieness_view, container, false);
        context = getActivity();
        // initUi must run first because initListener and initData both use the views it looks up.
        initUi(view);
        initListener();
        initData();
        return view;
    }

    /**
     * A result with no data is ignored, and super is not called for it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // The request code decides which view gets the picked city. Only the city code is
            // passed on; the matching Location field is updated later, through that view's
            // listener.
            if (requestCode == Constants.REQUEST_CODE_DESTINATION) {
                Location location = (Location) data.getSerializableExtra("location");
                destinationView.setCityCode(location.getCityCode());
            }else if (requestCode == Constants.REQUEST_CODE_ORIGIN_LOCATION){
                Location location = (Location) data.getSerializableExtra("location");
                originView.setCityCode(location.getCityCode());
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initUi(View view) {
        originView = (LocationView) view.findViewById(R.id.origin_view);
        originView.setLocationChangedListener(new LocationView.OnLocationChangedListener() {
            @Override
            public void onChanged(String cityCode) {
                // Dropping the stored Location means a query can't run with the old origin until
                // onLoaded delivers the new one.
                resetQueryView();
                originLocation = Location.EMPTY;
            }

            @Override
            public void onLoaded(Location location) {
                originLocation = location;
            }
        });
        destinationView = (LocationView) view.findViewById(R.id.destination_view);
        destinationView.setLocationChangedListener(new LocationView.OnLocationChangedListener() {
            @Override
            public void onChanged(String cityCode) {
                resetQueryView();
                destination = Location.EMPTY;
            }

            @Override
            public void onLoaded(Location location) {
                destination = location;
            }
        });
        dateTimePickView = (DateTimePickView) view.findViewById(R.id.delivery_time);
        queryResultTextView = (TextView) view.findViewById(R.id.query_result_text_view);
        queryButton = view.findViewById(R.id.query_button);
        productEffectivenessView = (ProductEffectivenessView) view.findViewById(R.id.product_effectiveness_view);
    }

    private void initListener() {
        originView.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the current code under "location_city_code", and its answer
                // comes back to onActivityResult under REQUEST_CODE_ORIGIN_LOCATION.
                Intent intent = new Intent(context, QueryPickLocationActivity.class);
                intent.putExtra("location_city_code", originView.getCityCode());
                startActivityForResult(intent, Constants.REQUEST_CODE_ORIGIN_LOCATION);
            }
        });

        destinationView.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QueryPickLocationActivity.class);
                intent.putExtra("location_city_code", destinationView.getCityCode());
                startActivityForResult(intent, Constants.REQUEST_CODE_DESTINATION);
            }
        });

        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Origin is checked first, so when both codes are blank only the origin view is
                // focused and highlighted.
                if (StringUtil.isBlank(originLocation.getCityCode())) {
                    originView.requestFocus();
                    changeBackgroundColor(originView);
                } else if (StringUtil.isBlank(destination.getCityCode())) {
                    destinationView.requestFocus();
                    changeBackgroundColor(destinationView);
                } else  {
                    // Hiding the button prevents a second submit while this query runs. It
                    // reappears on failure, on cancel or through resetQueryView.
                    queryButton.setVisibility(View.GONE);
                    // The date-time is read at submit time. onPostExecute reads the picker again
                    // for setModel, and any change in between resets the view.
                    QueryProductEffectiveness effectiveness = new QueryProductEffectiveness(originLocation.getCityCode(),
                            destination.getCityCode(),
                            dateTimePickView.getDateTime().toDate());
                    runQueryInBackground(effectiveness);
                }
            }
        });

        dateTimePickView.setOnDateTimeChangeListener(new DateTimePickView.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(DateTime dateTime) {
                // A new date-time makes any shown result stale, so it is hidden and the button
                // comes back.
                resetQueryView();
            }
        });
    }

    private void resetQueryView() {
        queryButton.setVisibility(View.VISIBLE);
        productEffectivenessView.setVisibility(View.GONE);
        queryResultTextView.setVisibility(View.GONE);
    }

    private void changeBackgroundColor(View view) {
        view.setBackgroundResource(R.color.input_required);
    }

    private void initData() {
        originView.setCityCode(Configuration.getLoginSessionOriginCityCode());
        dateTimePickView.setDateTime(Clock.now());
    }

    private void runQueryInBackground(QueryProductEffectiveness effectiveness) {
        // The dialog is shown before the task starts. The abort that follows cancels any earlier
        // task still stored, before the new one replaces it.
        showLoadingDialog(new CancelListener() {

            @Override
            public void onCancel() {
                // Cancelling the dialog cancels the running task. A cancelled AsyncTask does not
                // reach onPostExecute, so the query button is shown again here.
                abort();
                queryButton.setVisibility(View.VISIBLE);
            }
        });
        abort();
        task = new QueryProductEffectivenessTask();
        task.execute(effectiveness);
    }

    private void abort() {
        if (task != null) {
            // cancel(true) may interrupt the worker thread, and a cancelled task skips
            // onPostExecute.
            task.cancel(true);
            task = null;
        }
    }

    private class QueryProductEffectivenessTask extends AsyncTask<QueryProductEffectiveness, Void, HttpResponseResult> {
        @Override
        protected HttpResponseResult doInBackground(QueryProductEffectiveness... params) {
            // Runs off the UI thread with a new ProxyServer per request, and sends only the first
            // parameter.
            return new ProxyServer().queryDeliveryEffectiveness(params[0]);
        }

        @Override
        protected void onPostExecute(final HttpResponseResult result) {
            hiddenLoadingDialog();
            // The body is parsed before the result type is checked. On FAILED the parsed object is
            // never used and only the toast and the button appear.
            ProductEffectivenesses productEffectivenesses = (ProductEffectivenesses) JsonConverter.convertJsonToObject(result.getResponseResult(), TypeToken.get(ProductEffectivenesses.class));
            if (result.getResultType() == ResponseResult.ResponseResultType.FAILED) {
                Toast.makeText(context, context.getString(R.string.query_fail_text), Toast.LENGTH_LONG).show();
                queryButton.setVisibility(View.VISIBLE);
            } else {
                // A success whose body parses to null, or has no items, shows the no-result text
                // instead of the list.
                if (productEffectivenesses == null || productEffectivenesses.getItems() == null) {
                    queryResultTextView.setVisibility(View.VISIBLE);
                } else {
                    productEffectivenessView.setVisibility(View.VISIBLE);
                    productEffectivenessView.setModel(productEffectivenesses, dateTimePickView.getDateTime().toDate());
                }
            }
        }
    }
}
