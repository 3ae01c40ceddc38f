/*
 * Loads the night collection fee for a shipment record from the info database. It does this only
 * when the record has an enabled night collection item; otherwise it returns
 * NightCollectionFee.EMPTY.
 */
package com.solrodor.hht5.valueadded;

import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.BaseModelSyncLoader;
import com.solrodor.hht5.domain.NightCollectionFee;
import com.solrodor.hht5.domain.ShipmentRecord;

public class NightCollectionFeeLoader extends BaseModelSyncLoader<ShipmentRecord, NightCollectionFee> {
    @Override
    protected NightCollectionFee doLoad(ShipmentRecord model) {
        if (model.getNightCollectionItem() != null && model.getNightCollectionItem().isEnabled()){
            return InfoDatabaseHelper.infoDatabaseHelper().loadNightCollectionFeesByShipmentRecord(model);
        }

        return NightCollectionFee.EMPTY;
    }
}
