/*
 * Loads the runtime shipment with the given order number, marks it SUCCESSFUL, sets its bill
 * number and writes it back through the runtime database helper. If no shipment is found for that
 * order number, nothing is written.
 */
package com.solrodor.hht5.shipment;

import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Shipment;

public class ShipmentHelper {
    public static void updateShipmentStatus(final String billNumber, String orderNumber) {
        Shipment shipment = getShipment(orderNumber);
        if (shipment != null) {
            shipment.setStatus(ConsignmentStatus.SUCCESSFUL);
            shipment.setBillNumber(billNumber);
            RuntimeDatabaseHelper.runtimeDatabaseHelper().updateOrInsertShipment(shipment);
        }
    }

    private static Shipment getShipment(String orderNumber) {
        return RuntimeDatabaseHelper.runtimeDatabaseHelper().loadShipmentByOrderNumber(orderNumber);
    }
}
