/*
 * A plain holder of the header's three texts and its visibility, built from a shipment record by
 * the factory below.
 */
package com.solrodor.hht5.shipment;

import android.view.View;

import com.solrodor.hht5.domain.ShipmentRecord;

public class ShipmentInfoHeaderViewModel {

	public String contactName;
	public String contactPhone;
	public String address;
	public int visibility;

	public static ShipmentInfoHeaderViewModel initShipmentInfoHeaderViewModel(ShipmentRecord shipmentRecord) {
		ShipmentInfoHeaderViewModel viewModel = new ShipmentInfoHeaderViewModel();
		// When the record holds a shipment, the shipper's name, phone and address are copied and
		// the header is VISIBLE. Otherwise only visibility is set, to GONE, and the strings stay
		// null.
		if (isHaveOrderNumber(shipmentRecord)) {
	    	viewModel.address = shipmentRecord.getShipment().getShipper().getAddress();
	    	viewModel.contactName = shipmentRecord.getShipment().getShipper().getName();
	    	viewModel.contactPhone  = shipmentRecord.getShipment().getShipper().getTel();
	    	viewModel.visibility = View.VISIBLE;
		} else {
			viewModel.visibility = View.GONE;
		}
		return viewModel;
	}

	private static boolean isHaveOrderNumber(ShipmentRecord shipmentRecord) {
		// Despite the method's name, this checks only that the record's shipment is non-null, not
		// its order number.
		return shipmentRecord.getShipment() != null;
	}

}
