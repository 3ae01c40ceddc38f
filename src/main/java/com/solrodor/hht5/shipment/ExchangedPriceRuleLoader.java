/*
 * Loads the exchange-rate pricing rule for a route by passing the route to the shared info
 * database helper's route lookup and returning its result unchanged.
 */
package com.solrodor.hht5.shipment;

import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.BaseModelSyncLoader;
import com.solrodor.hht5.domain.ExchangeRatePricingRule;
import com.solrodor.hht5.domain.RouteInfo;

public class ExchangedPriceRuleLoader extends BaseModelSyncLoader<RouteInfo, ExchangeRatePricingRule> {

    @Override
    protected ExchangeRatePricingRule doLoad(RouteInfo routeInfo) {
        return InfoDatabaseHelper.infoDatabaseHelper().loadExchangeRatePricingRuleByRouteInput(routeInfo);
    }
}
