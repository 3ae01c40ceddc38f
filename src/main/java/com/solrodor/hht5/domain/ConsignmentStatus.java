/*
 * Lists consignment states. Those given a resource id read their description through the
 * application instance when the enum class initializes, while PENDING and EXPIRED keep an empty
 * string.
 */
package com.solrodor.hht5.domain;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;

public enum ConsignmentStatus {
	PENDING,
	SUCCESSFUL(R.string.shipmented),
	FAILED(R.string.hava_done),
	EXPIRED,
	DELETED(R.string.canceled);
	
	
	public String description = "";
	
	private ConsignmentStatus(int resourceId){
		description = HHT5Application.getInstance().getString(resourceId);
	}
	
	private ConsignmentStatus(){
	}	

}
