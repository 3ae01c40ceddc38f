package com.solrodor.hht5.domain;

/**
 * The staff star shown on the login screen, one row of hht_sf_star.
 */
public class StaffStar {
    /**
     * Returned when the table is empty; compared by identity.
     */
    public static final StaffStar EMPTY = new StaffStar(0, "", "", "", "", "", "", "", "");

    private final long id;
    private final String employeeId;
    private final String employeeName;
    private final String areaCode;
    private final String areaName;
    private final String deptId;
    private final String deptName;
    private final String summary;
    private final String picUrl;

    public StaffStar(long id, String employeeId, String employeeName, String areaCode, String areaName,
                     String deptId, String deptName, String summary, String picUrl) {
        this.id = id;
        this.employeeId = employeeId;
        this.employeeName = employeeName;
        this.areaCode = areaCode;
        this.areaName = areaName;
        this.deptId = deptId;
        this.deptName = deptName;
        this.summary = summary;
        this.picUrl = picUrl;
    }

    /**
     * Sample texts for monkey builds, where the table may hold no star. The id and picture stay
     * this star's, so the local picture still belongs to it.
     */
    public StaffStar getFakeStaffStar() {
        return new StaffStar(id, "000000", "Staff star", "000", "Area", "000000", "Department",
                "A short summary of the staff star.", picUrl);
    }

    public long getId() {
        return id;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    /**
     * Kept in the column named "resume".
     */
    public String getSummary() {
        return summary;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
