/*
 * Computes the special-requirement count shown after a fetch: the number of distinct non-blank
 * month accounts among the deliveries.
 */
package com.solrodor.hht5.fetchdelivery;

import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.util.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FetchDeliveryModel {

    private List<Delivery> deliveries;

    public FetchDeliveryModel(List<Delivery> deliveries) {
        this.deliveries = deliveries;
    }

    public int getSpecialRequirementCount(){

        // A null list counts as 0.
        if(deliveries == null){
            return 0;
        }

        // A set is used so deliveries sharing a month account count once; accounts "A", "A", a
        // blank one and "B" give 2.
        Set<String> specialRequirementDeliverySet = new HashSet<String>();
        for(Delivery delivery:deliveries){
            if(StringUtil.isNotBlank(delivery.getMonthAccount())){
                specialRequirementDeliverySet.add(delivery.getMonthAccount());
            }
        }
        return specialRequirementDeliverySet.size();
    }
}
