/*
 * Sorts shipments ascending by their order type's order() rank, lowest first.
 */
package com.solrodor.hht5.domain;

import java.util.Comparator;

public class ShipmentComparator implements Comparator<Shipment> {

	@Override
	public int compare(Shipment first, Shipment second) {
		return first.getOrderType().order() - second.getOrderType().order();
	}

}
