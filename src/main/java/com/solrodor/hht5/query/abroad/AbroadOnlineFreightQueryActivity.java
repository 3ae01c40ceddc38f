/*
 * Variant of the abroad freight query screen with its own layout and title, which sends the
 * entered shipment to the online result screen, where prices come from a server.
 */
package com.solrodor.hht5.query.abroad;

import android.content.Intent;
import android.os.Bundle;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.City;
import com.solrodor.hht5.domain.CountryArea;

public class AbroadOnlineFreightQueryActivity extends AbroadFreightQueryActivity {

    public AbroadOnlineFreightQueryActivity() {
        super(R.layout.query_abroad_online_freight);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle(R.string.query_online_freight_calculator_title);
    }

    /**
     * The extra keys must match the ones the online result screen reads, and no postcode or third
     * currency is sent.
     */
    @Override
    protected void gotoShowResultActivity(CountryArea destinationCountry, City destinationCity) {
        String weight = getWeight();
        City originCity = getSelectedCity();

        Intent intent = new Intent(getApplicationContext(), AbroadOnlineFreightQueryResultActivity.class);
        // Float.valueOf parses the weight text and throws NumberFormatException if it is not a
        // number.
        intent.putExtra("weight", Float.valueOf(weight));
        intent.putExtra("is_file_type", isFileType());
        intent.putExtra("location_city_code", originCity.getCityCode());
        intent.putExtra("location_destination_city_code", destinationCity.getCityCode());
        // The origin country and city come from this screen's own state, while the destination
        // country and city are passed in by the caller.
        intent.putExtra("origin_country", getOriginCountry());
        intent.putExtra("destination_country", destinationCountry);
        startActivity(intent);
    }
}
