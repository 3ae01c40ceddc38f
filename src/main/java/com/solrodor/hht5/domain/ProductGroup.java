/*
 * Represents a product available for a destination, loaded by
 * QUERY_PRODUCT_GROUP_BY_CITY_AND_PRODUCT and mapped by MODEL_BUILDER. The query takes a
 * destination code and a validity time and left-joins the cargo table to pick up a display name.
 * getTreeDetails fetches the group's tree details from the info database and stamps each with this
 * group's destination code.
 */
package com.solrodor.hht5.domain;

import android.database.Cursor;

import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlColumn;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;

import java.util.List;

public class ProductGroup {

	public static final String TABLE_PRODUCT_GROUP = "pd_prod_group";
    public static final String TABLE_PRICE_CARGO = "pd_price_cargo";
	public static final String COL_ID = "id";
	public static final String COL_DESTINATION_CODE = "des";
	public static final String COL_PRODUCT_CODE = "product_code";
	public static final String COL_TYPE_CODE = "type_code";
    public static final String COL_TYPE_NAME = "type_name";
	public static final String COL_VALIDATE_TIME = "validate_tm";
	
	private int id;
	private String destinationCode;
	private String productCode;
	/**
	 * Neither this field nor apartFlight is filled by MODEL_BUILDER, so they stay null unless set
	 * elsewhere.
	 */
	private String enabled;
	private String apartFlight;
    private String productName;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDestinationCode() {
		return destinationCode;
	}
	public void setDestinationCode(String destinationCode) {
		this.destinationCode = destinationCode;
	}
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public String getEnabled() {
		return enabled;
	}
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
	public String getApartFlight() {
		return apartFlight;
	}
	public void setApartFlight(String apartFlight) {
		this.apartFlight = apartFlight;
	}

	/**
	 * The lookup key is the negated id, so group 12 is queried as -12. Every returned detail then
	 * has its city code overwritten with this group's destination code, and the same list is
	 * returned.
	 */
	public List<TreeDetail> getTreeDetails() {
		final List<TreeDetail> treeDetailList = InfoDatabaseHelper.infoDatabaseHelper().loadTreeDetailByProductGroupId(-getId());
		injectCityCode(treeDetailList, destinationCode);
		return treeDetailList;
    }

    private void injectCityCode(final List<TreeDetail> treeDetailList, final String destinationCode) {
        for (final TreeDetail treeDetail : treeDetailList) {
            treeDetail.setCityCode(destinationCode);
        }
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Binds the destination code, then the validity time (validate_tm <= ?). Because the join is a
     * left join, a group with no matching cargo type code is still returned, with a null type
     * name.
     */
    public static final SqlQuery QUERY_PRODUCT_GROUP_BY_CITY_AND_PRODUCT = QueryStatement.select(
            COL_ID, COL_DESTINATION_CODE, COL_PRODUCT_CODE, COL_TYPE_NAME).from(TABLE_PRODUCT_GROUP)
            .leftJoin(TABLE_PRICE_CARGO).on(SqlColumn.column(TABLE_PRODUCT_GROUP, COL_PRODUCT_CODE), SqlColumn.column(TABLE_PRICE_CARGO, COL_TYPE_CODE))
            .where(SqlExpression.equal(COL_DESTINATION_CODE, "?"))
            .and(SqlExpression.expression(COL_VALIDATE_TIME, "<=", "?"))
            .toQuery();

    /**
     * Built with the no-argument constructor, so its id is 0 and all its strings are null.
     */
    final public static ProductGroup EMPTY = new ProductGroup();

    /**
     * Reads only the four selected columns (id, destination, product code, type name), matching
     * the query's select list.
     */
    public static final ModelBuilder<ProductGroup> MODEL_BUILDER = new ModelBuilder<ProductGroup>() {
        @Override
        public ProductGroup buildModel(Cursor cursor) {
            ProductGroup productGroup = new ProductGroup();
            productGroup.setId(DatabaseActions.readCursorInt(cursor, COL_ID));
            productGroup.setDestinationCode(DatabaseActions.readCursorString(cursor, COL_DESTINATION_CODE));
            productGroup.setProductCode(DatabaseActions.readCursorString(cursor, COL_PRODUCT_CODE));
            productGroup.setProductName(DatabaseActions.readCursorString(cursor, COL_TYPE_NAME));
            return productGroup;
        }
    };


}
