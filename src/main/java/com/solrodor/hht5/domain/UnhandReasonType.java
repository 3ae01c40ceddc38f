/*
 * Lists reasons an item was not handled, each pairing a code string with a description that is
 * looked up from string resources when the enum loads, so the application instance must exist by
 * then.
 */
package com.solrodor.hht5.domain;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;

public enum UnhandReasonType {
    NO_REASON ("1001", R.string.reason_type_empty),
    ABOLISH ("501", R.string.reason_type_abolish),
    FREE ("502", R.string.reason_type_free),
    RETREAT ("504", R.string.reason_type_retreat),
    CLAIM ("505", R.string.reason_type_claim),
    ERROR_BY_INPUT ("506", R.string.reason_type_error_by_input),
    REFUSE ("507", R.string.reason_type_refuse),
    OTHER ("508", R.string.reason_type_other);

    public String reasonDescription;
    public String reasonCode;

    UnhandReasonType(String reasonCode, int reasonResId) {
        this.reasonCode = reasonCode;
        this.reasonDescription = HHT5Application.getInstance().getString(reasonResId);
    }

    @Override
    public String toString() {
        return reasonDescription;
    }
}
