/*
 * Loads the fuel fee rate for a shipment record. The lookup goes by route input, cargo type and
 * weight. It runs only when the record has a fuel fee item that reports enabled; in every other
 * case it returns FuelFeeRate.EMPTY.
 */
package com.solrodor.hht5.valueadded;

import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.BaseModelSyncLoader;
import com.solrodor.hht5.domain.FuelFeeRate;
import com.solrodor.hht5.domain.ShipmentRecord;

public class FuelFeeRateLoader extends BaseModelSyncLoader<ShipmentRecord, FuelFeeRate> {

    @Override
    protected FuelFeeRate doLoad(ShipmentRecord model) {
        if (model.getFuelFeeItem() != null && model.getFuelFeeItem().isEnabled()) {
            String cargoType = model.getProductType().getCargoType();
            float weight = model.getWeight();
            return InfoDatabaseHelper.infoDatabaseHelper().loadFuelFeeRate(model.getRouteInput(),
                    cargoType, weight);
        }
        return FuelFeeRate.EMPTY;
    }

}
