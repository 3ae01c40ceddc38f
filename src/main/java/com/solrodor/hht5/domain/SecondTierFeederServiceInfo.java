package com.solrodor.hht5.domain;

import com.solrodor.hht5.contracts.order.SecondTierFeederService;

/**
 * A second-tier feeder record as the history database keeps it. The upload copies the fields of
 * SecondTierFeederService out of it by reflection, which needs this class to extend it. The bar
 * time is stored as epoch milliseconds; barDate and barTime are derived from it on reading.
 */
public class SecondTierFeederServiceInfo extends SecondTierFeederService {
    private int id;
    private long barDateTime;
    private int uploadStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getBarDateTime() {
        return barDateTime;
    }

    public void setBarDateTime(long barDateTime) {
        this.barDateTime = barDateTime;
    }

    /**
     * An UploadStatus ordinal.
     */
    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
