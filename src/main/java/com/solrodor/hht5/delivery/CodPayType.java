/*
 * Cash-on-delivery payment methods, each with a display string resource and a numeric code
 * exchanged through intent extras.
 */
package com.solrodor.hht5.delivery;

import com.solrodor.hht5.R;

public enum CodPayType {
    PAY_CASH {
        @Override
        public int getResourceId() {
            return R.string.cash;
        }

        @Override
        public int getValue() {
            return 1;
        }
    },

    PAY_BY_POS_TERMINAL {
        @Override
        public int getResourceId() {
            return R.string.pay_by_pos_terminal;
        }

        @Override
        public int getValue() {
            return 2;
        }
    },

    PAY_BY_CREDIT_CARD {
        @Override
        public int getResourceId() {
            return R.string.pay_by_credit_card;
        }

        @Override
        public int getValue() {
            return 3;
        }
    };

    abstract public int getResourceId();

    /**
     * Codes run 1, 2, 3 in declaration order; CodDeliveryPaymentActivity subtracts one to get the
     * enum index, so new or reordered constants must keep that pairing.
     */
    abstract public int getValue();
}
