/*
 * Adds coverage area, extra working days and a remark to a postcode range, and formats them into a
 * display text from string resources.
 */
package com.solrodor.hht5.domain;

import android.text.TextUtils;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;

public class PostcodeDetail extends Postcode {
    private String coverageArea;
    private String additionalWorkingDay;
    private String remark;

    public PostcodeDetail(String coverageArea, String additionalWorkingDay, String remark) {
        this.coverageArea = coverageArea;
        this.additionalWorkingDay = additionalWorkingDay;
        this.remark = remark;
    }

    /**
     * Joins begin and end with a hyphen, e.g. "1000-1999". The constructor sets neither, so ends
     * that were never set print as null.
     */
    public String getPostcodeBeginAndEnd() {
        return getPostcodeBegin()+"-"+getPostcodeEnd();
    }

    /**
     * Null, empty or "0" extra days select the two-argument template with area and remark. Any
     * other value selects the three-argument template, which also shows the days.
     */
    public String getDetail(){
        return TextUtils.isEmpty(additionalWorkingDay) || additionalWorkingDay.equals("0") ?
                String.format(HHT5Application.getInstance().getString(R.string.postcode_detail_text),coverageArea, remark) :
                String.format(HHT5Application.getInstance().getString(R.string.postcode_detail_day_text),coverageArea, additionalWorkingDay, remark);
    }
}
