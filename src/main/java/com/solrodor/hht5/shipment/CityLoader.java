/*
 * Loads a Location by city code from the info database, inside the BaseModelSyncLoader flow.
 */
package com.solrodor.hht5.shipment;

import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.BaseModelSyncLoader;
import com.solrodor.hht5.domain.Location;

public class CityLoader extends BaseModelSyncLoader<String, Location>
{
    @Override
    protected Location doLoad(String cityCode) {
        return InfoDatabaseHelper.infoDatabaseHelper().loadCityByCode(cityCode);
    }
}
