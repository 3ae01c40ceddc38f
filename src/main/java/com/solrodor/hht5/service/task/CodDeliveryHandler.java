/*
 * Turns a JSON list of cash-on-delivery records into Delivery rows for the logged-in account and
 * passes them to updateOrInsertIfNotDelivered. It returns the ids of the records it processed,
 * which the caller confirms to the server.
 */
package com.solrodor.hht5.service.task;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.contracts.delivery.CodDelivery;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.Constants;
import com.solrodor.hht5.util.JsonConverter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CodDeliveryHandler {
    public Set<String> handleCodOrder(String response) {
        List<CodDelivery> codDeliveries = JsonConverter.convertObjectListFromJson(response, new TypeToken<List<CodDelivery>>() {});
        final Set<String> acceptedIds = new HashSet<String>();
        // Guava's Lists.transform returns a lazy view, so getDelivery runs and each id is added
        // only while updateOrInsertIfNotDelivered iterates the list. Reading the list twice builds
        // new Delivery objects, and the set absorbs the repeated ids.
        List<Delivery> deliveries = Lists.transform(
                codDeliveries, new Function<CodDelivery, Delivery>() {
                    @Override
                    public Delivery apply(CodDelivery codDelivery) {
                        Delivery delivery = getDelivery(codDelivery);
                        acceptedIds.add(codDelivery.getId());
                        return delivery;
                    }
                }
        );
        RuntimeDatabaseHelper.runtimeDatabaseHelper().updateOrInsertIfNotDelivered(deliveries);
        return acceptedIds;
    }

    private Delivery getDelivery(CodDelivery codDelivery) {
        Delivery delivery = new Delivery();
        String logInSessionAccountID = Configuration.getLogInSessionAccountID();
        delivery.setBillNumber(codDelivery.getBillNumber());
        delivery.setLoginAccountId(logInSessionAccountID);
        delivery.setCreatedTimestamp(Clock.now());
        // Uses the created instant, so a new record starts with both timestamps equal.
        delivery.setLastUpdateTimestamp(delivery.getCreatedTimestamp());
        delivery.setCodType(Constants.COD_TYPE);
        delivery.setCodMoney(codDelivery.getMoney());
        return delivery;
    }
}
