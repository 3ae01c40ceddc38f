/*
 * Each constant names one order or delivery list that can be shown in the order-more menu. It
 * holds a string resource id for its label and overrides loadList to query the runtime or history
 * database. loadCount gets its figure by loading the full list and taking its size. The order of
 * the constants matters, because the menu maps row positions to ordinals and numbers its rows from
 * them.
 */
package com.solrodor.hht5.tasklist.ordermore;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.domain.Shipment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public enum OrderOption {
    /**
     * Pending COD deliveries are reversed from the order the helper returns them, so the last row
     * loaded is shown first.
     */
    COD_DELIVERY(R.string.cod_delivery_order_list_not_processed) {
        @Override
        public List<Delivery> loadList() {
            List<Delivery> deliveries = RuntimeDatabaseHelper.runtimeDatabaseHelper().
                    loadCodDeliveryByStatus(ConsignmentStatus.PENDING);
            Collections.reverse(deliveries);
            return deliveries;
        }
    },
    /**
     * Processed COD deliveries keep the order the helper returns and are not reversed.
     */
    COD_DELIVERY_PROCESSED(R.string.cod_delivery_order_list_processed) {
        @Override
        public List<Delivery> loadList() {
            List<Delivery> deliveries = RuntimeDatabaseHelper.runtimeDatabaseHelper().
                    loadProcessedCodDelivery();
            return deliveries;
        }
    },
    /**
     * This is the only option that reads from the history database rather than the runtime
     * database.
     */
    SHIPMENT_WITHOUT_ORDER(R.string.no_order_shipment_list) {
        @Override
        public List<ShipmentResult> loadList() {
            return HistoryDatabaseHelper.historyDatabaseHelper().loadTodayShipmentResultsForWithoutOrder();
        }
    },
    SHIPMENT_WITH_ORDER(R.string.shipment_with_order_list) {
        @Override
        public List<Shipment> loadList() {
            List<Shipment> shipments = RuntimeDatabaseHelper.runtimeDatabaseHelper().loadAllSuccessShipmentContainOrderToday();
            // Histories are patched before sorting, so any data the patch adds is already in place
            // when the comparator reads each shipment's last result.
            RuntimeDatabaseHelper.runtimeDatabaseHelper().patchOrderHistories(shipments);
            Collections.sort(shipments, new Comparator<Shipment>() {
                @Override
                public int compare(Shipment lhs, Shipment rhs) {
                    ShipmentResult lShipmentResult = lhs.loadLastShipmentResultByJobId();
                    ShipmentResult rShipmentResult = rhs.loadLastShipmentResultByJobId();
                    // An EMPTY result or a missing collection time sorts that shipment first.
                    // Otherwise the order is newest collection time first.
                    Date lCollectionTime = lShipmentResult == ShipmentResult.EMPTY ? null : lShipmentResult.getCollectionTime();
                    Date rCollectionTime = rShipmentResult == ShipmentResult.EMPTY ? null : rShipmentResult.getCollectionTime();
                    if (lCollectionTime == null || rCollectionTime == null) {
                        if (lCollectionTime == rCollectionTime) return 0;
                        return lCollectionTime == null ? -1 : 1;
                    } else {
                        // Both dates are present here. If lhs is 10:00 and rhs is 11:00,
                        // rCollectionTime.compareTo(lCollectionTime) is positive, so the 11:00
                        // shipment is placed first.
                        return rCollectionTime.compareTo(lCollectionTime);
                    }
                }
            });
            return shipments;
        }
    },
    ABNORMAL_SHIPMENT_WITH_ORDER(R.string.abnormal_shipment_with_order_list) {
        @Override
        public List<Shipment> loadList() {
            List<Shipment> shipments = RuntimeDatabaseHelper.runtimeDatabaseHelper().
                    loadShipmentsByStatus(ConsignmentStatus.FAILED);

            // The first query must return a mutable list for addAll to work. DELETED shipments are
            // appended after FAILED ones and the list is not sorted, so failed shipments lead.
            shipments.addAll(RuntimeDatabaseHelper.runtimeDatabaseHelper().
                    loadShipmentsByStatus(ConsignmentStatus.DELETED));
            RuntimeDatabaseHelper.runtimeDatabaseHelper().patchOrderHistories(shipments);
            return shipments;
        }
    },
    /**
     * Today's successful deliveries, reversed so the last one loaded comes first.
     */
    NORMAL_DELIVERY(R.string.normal_delivery) {
        @Override
        public List<Delivery> loadList() {
            List<Delivery> deliveries = RuntimeDatabaseHelper.runtimeDatabaseHelper().
                    loadDeliveriesByStatusToday(ConsignmentStatus.SUCCESSFUL);
            Collections.reverse(deliveries);
            return deliveries;
        }
    },
    /**
     * Today's failed deliveries, reversed in the same way as NORMAL_DELIVERY.
     */
    ABNORMAL_DELIVERY(R.string.abnormal_delivery) {
        @Override
        public List<Delivery> loadList() {
            List<Delivery> deliveries = RuntimeDatabaseHelper.runtimeDatabaseHelper().
                    loadDeliveriesByStatusToday(ConsignmentStatus.FAILED);
            Collections.reverse(deliveries);
            return deliveries;
        }
    };

    /**
     * String resource id of the label. getDisplayName resolves it on each call.
     */
    private int id;

    OrderOption(int id) {
        this.id = id;
    }

    public String getDisplayName() {
        return HHT5Application.getInstance().getString(id);
    }

    /**
     * Every constant overrides this method. The raw List return type lets each override declare
     * its own element type.
     */
    public List loadList() {
        return new ArrayList();
    }

    /**
     * The full list is loaded just to count it. An empty result gives 0.
     */
    public int loadCount() {
        return loadList().size();
    }
}
