/*
 * Pairs a service type code with its display name. EMPTY and BACK_BILL are the shared constants,
 * and instances cannot be changed.
 */
package com.solrodor.hht5.domain;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;

import java.io.Serializable;

public class ServiceType implements Serializable {

    public static final ServiceType EMPTY = new ServiceType("", "");

    /**
     * The display name is resolved from application resources when the class is first loaded, so
     * the application instance must already exist by then.
     */
    public static final ServiceType BACK_BILL = new ServiceType("T4", HHT5Application.getInstance().getString(R.string.back_bill_product_type));

    private String name;
    private String serviceTypeCode;

    /**
     * The code comes first here, the reverse of the field order, so callers must pass the
     * arguments in this order.
     */
    public ServiceType(String serviceTypeCode, String name) {
        this.serviceTypeCode = serviceTypeCode;
        this.name = name;
    }

    public String getServiceTypeCode() {
        return serviceTypeCode;
    }

    public String getName() {
        return name;
    }
}
