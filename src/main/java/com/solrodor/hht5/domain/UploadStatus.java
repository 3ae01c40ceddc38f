/*
 * Upload states, each holding a display name resolved from string resources when the enum is first
 * loaded.
 */
package com.solrodor.hht5.domain;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;

public enum UploadStatus {
    PENDING(R.string.upload_pending),
    SUCCESS(R.string.upload_success),
    FAILED(R.string.upload_failed);;

    public String typeName;

    UploadStatus(int typeNameResid) {
        this.typeName = HHT5Application.getInstance().getString(typeNameResid);
    }
}
