/*
 * Identifies a product by four codes: cargo, limit, distance and express type. Equality and
 * hashing use only those codes, so the display name never affects matching. SHIPMENT_TYPE_BUILDER
 * reads the codes from a pricing-rule row. EMPTY, EMPTY_FOR_SIMPLIFY_VERSION and
 * BACK_BILL_PRODUCT_TYPE are shared fixed instances.
 */
package com.solrodor.hht5.domain;

import android.database.Cursor;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.utils.DatabaseActions;

import java.io.Serializable;

public class ProductType implements Serializable {

    private final String expressType;
    private final String distanceType;
    private final String cargoType;
    private final String limitType;
    /**
     * Not part of equality; the builder leaves it as the empty string.
     */
    private String name = "";

    /**
     * The argument order differs from the field order: cargo, limit, distance, express.
     */
    public ProductType(final String cargoType, final String limitType, final String distanceType, final String expressType) {
        super();
        this.expressType = expressType;
        this.distanceType = distanceType;
        this.cargoType = cargoType;
        this.limitType = limitType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpressType() {
        return expressType;
    }

    public String getDistanceType() {
        return distanceType;
    }

    public String getCargoType() {
        return cargoType;
    }

    public String getLimitType() {
        return limitType;
    }

    /**
     * Compares all four codes and expects this instance's codes to be non-null, or a
     * NullPointerException is thrown. Anything that is not a ProductType falls back to identity
     * equality.
     */
    @Override
    public boolean equals(final Object object) {
        if (object instanceof ProductType) {
            final ProductType productType = (ProductType) object;
            return expressType.equals(productType.getExpressType()) && distanceType.equals(productType.getDistanceType())
                    && cargoType.equals(productType.getCargoType()) && limitType.equals(productType.getLimitType());
        }
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        // XOR of the same four codes used by equals keeps equal objects on equal hashes.
        return expressType.hashCode() ^ distanceType.hashCode() ^ cargoType.hashCode() ^ limitType.hashCode();
    }

    public static final ModelBuilder<ProductType> SHIPMENT_TYPE_BUILDER = new ModelBuilder<ProductType>() {

        @Override
        public ProductType buildModel(Cursor cursor) {
            final ProductType productType = new ProductType(
                    DatabaseActions.readCursorString(cursor, PricingRule.COL_CARGO_TYPE),
                    DatabaseActions.readCursorString(cursor, PricingRule.COL_LIMIT_TYPE),
                    DatabaseActions.readCursorString(cursor, PricingRule.COL_DISTANCE_TYPE),
                    DatabaseActions.readCursorString(cursor, PricingRule.COL_EXPRESS_TYPE));
            return productType;
        }

    };

    final public static ProductType EMPTY = new ProductType("", "", "", "");

    /**
     * Has the same codes as BACK_BILL_PRODUCT_TYPE, so the two are equal and hash alike even
     * though their names differ.
     */
    final public static ProductType EMPTY_FOR_SIMPLIFY_VERSION = new ProductType("T4", "", "", "");

    /**
     * The name comes from a string resource on each call, so setName has no effect on what getName
     * returns.
     */
    final public static ProductType BACK_BILL_PRODUCT_TYPE = new ProductType("T4", "", "", "") {
        @Override
        public String getName() {
            return HHT5Application.getInstance().getString(R.string.back_bill_product_type);
        }
    };
}
