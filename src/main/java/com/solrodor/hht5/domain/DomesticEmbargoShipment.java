/*
 * Represents a domestic embargo entry with separate air and land freight statuses.
 * DOMESTIC_EMBARGO_SHIPMENT_BUILDER reads the goods name, parses both transport columns with
 * EmbargoStatus.parserEmbargoStatus, and takes the remark as the condition.
 * QUERY_LOAD_DOMESTIC_EMBARGO_SHIPMENTS_BY_NAME_FUZZY selects every column where goods_name
 * matches the bound pattern.
 */
package com.solrodor.hht5.domain;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;

public class DomesticEmbargoShipment extends EmbargoShipment {
    public static final String TABLE_DOMESTIC_EMBARGO_SHIPMENTS = "pd_express_standard_inside";
    public static final String COL_AIR_FREIGHT = "flight_transport";
    public static final String COL_LAND_FREIGHT = "land_transport";
    private EmbargoStatus airFreightStatus;
    private EmbargoStatus landFreightStatus;

    public EmbargoStatus getAirFreightStatus() {
        return airFreightStatus;
    }

    public void setAirFreightStatus(EmbargoStatus airFreightStatus) {
        this.airFreightStatus = airFreightStatus;
    }

    public EmbargoStatus getLandFreightStatus() {
        return landFreightStatus;
    }

    public void setLandFreightStatus(EmbargoStatus landFreightStatus) {
        this.landFreightStatus = landFreightStatus;
    }

    /**
     * True only when both statuses are FORBIDDEN. A status that is still null, for example on an
     * object the builder has not filled, counts as not forbidden.
     */
    public boolean isBothForbidden() {
        return airFreightStatus == EmbargoStatus.FORBIDDEN &&
               landFreightStatus == EmbargoStatus.FORBIDDEN;
    }

    public static final ModelBuilder<DomesticEmbargoShipment> DOMESTIC_EMBARGO_SHIPMENT_BUILDER = new ModelBuilder<DomesticEmbargoShipment>() {
        @Override
        public DomesticEmbargoShipment buildModel(Cursor cursor) {
            DomesticEmbargoShipment result = new DomesticEmbargoShipment();
            result.setName(DatabaseActions.readCursorString(cursor, "goods_name"));
            result.setAirFreightStatus(getEmbargoStatus(cursor, COL_AIR_FREIGHT));
            result.setLandFreightStatus(getEmbargoStatus(cursor, COL_LAND_FREIGHT));
            result.setCondition(DatabaseActions.readCursorString(cursor, "remark"));
            return result;
        }

        // Reads the named column as a string and parses it, so the air and land columns share the
        // same conversion.
        private EmbargoStatus getEmbargoStatus(Cursor cursor, String columnName) {
            String statusString = DatabaseActions.readCursorString(cursor, columnName);
            return EmbargoStatus.parserEmbargoStatus(statusString);
        }
    };

    /**
     * The query adds no wildcards itself. Fuzzy matching depends on the bound value containing
     * them, for example "%battery%".
     */
    public static final SqlQuery QUERY_LOAD_DOMESTIC_EMBARGO_SHIPMENTS_BY_NAME_FUZZY = QueryStatement
            .select("*")
            .from(TABLE_DOMESTIC_EMBARGO_SHIPMENTS)
            .where( SqlExpression.expression("goods_name", "LIKE", "?") )
            .toQuery();
}
