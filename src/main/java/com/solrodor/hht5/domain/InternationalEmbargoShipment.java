/*
 * Extends EmbargoShipment with a freight status for goods restricted on international routes,
 * stored in pd_express_standard_outside. The builder fills the inherited name and condition from
 * goods_name and remark, and turns the land_transport text into an EmbargoStatus through
 * EmbargoStatus.parserEmbargoStatus. The single query searches goods names with LIKE.
 */
package com.solrodor.hht5.domain;

import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorString;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;

public class InternationalEmbargoShipment extends EmbargoShipment {

    private EmbargoStatus freightStatus;

    public EmbargoStatus getFreightStatus() {
        return freightStatus;
    }

    public void setFreightStatus(EmbargoStatus freightStatus) {
        this.freightStatus = freightStatus;
    }

    public static final String TABLE_INTERNATIONAL_EMBARGO_SHIPMENTS = "pd_express_standard_outside";

    public static final String COL_FREIGHT = "land_transport";

    public static final ModelBuilder<InternationalEmbargoShipment>
            INTERNATIONAL_EMBARGO_SHIPMENT_BUILDER =
            new ModelBuilder<InternationalEmbargoShipment>() {

                @Override
                public InternationalEmbargoShipment buildModel(Cursor cursor) {
                    InternationalEmbargoShipment model = new InternationalEmbargoShipment();
                    model.setName(readCursorString(cursor, "goods_name"));
                    model.setFreightStatus(getEmbargoStatus(cursor));
                    model.setCondition(readCursorString(cursor, "remark"));
                    return model;
                }

                // Kept as a private helper of the anonymous builder, so it is reachable only from
                // buildModel.
                private EmbargoStatus getEmbargoStatus(Cursor cursor) {
                    String status = readCursorString(cursor, COL_FREIGHT);
                    return EmbargoStatus.parserEmbargoStatus(status);
                }
            };

    /**
     * The bound value is used as the whole LIKE pattern, so callers must add % wildcards
     * themselves for a partial match; without them only whole names match.
     */
    public static final SqlQuery QUERY_LOAD_INTERNATIONAL_EMBARGO_SHIPMENTS_BY_NAME_FUZZY =
            QueryStatement.select("*")
                    .from(TABLE_INTERNATIONAL_EMBARGO_SHIPMENTS)
                    .where(SqlExpression.expression("goods_name", "LIKE", "?"))
                    .toQuery();

}
