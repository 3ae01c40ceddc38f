/*
 * Builds the list of service types from a comma-separated text file, loaded through RawFileLoader
 * with the device file path and the bundled raw resource. Each line must split into exactly two
 * fields, and one malformed line empties the whole result. Code SP607 is removed unless
 * Configuration supports tiny express collection.
 */
package com.solrodor.hht5.database.utils;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ServiceType;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.util.RawFileLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServiceTypeLoader {
    private static final String SPLIT_CODE = ",";
    private static final int EACH_LINE_PARAM_COUNT = 2;
    private static final int FIRST_FIELD = 0;
    private static final int SECOND_FIELD = 1;

    public List<ServiceType> getServiceTypes() {
        List<String> textLines = RawFileLoader.loadRawFileContent(DeviceUtil.getServiceTypeFile(),R.raw.servicetype);
        List<ServiceType> serviceTypeList = convertStringToServiceTypeList(textLines);
        if (!Configuration.isSupportTinyExpressCollection()) {
            Iterable<ServiceType> filtered = Iterables.filter(serviceTypeList, new Predicate<ServiceType>() {
                @Override
                public boolean apply(ServiceType serviceType) {
                    return !"SP607".equals(serviceType.getServiceTypeCode());
                }
            });
            // Copies the lazy filtered view into a new list so callers get an ordinary list.
            serviceTypeList = Lists.newArrayList(filtered);
        }
        return serviceTypeList;
    }

    private List<ServiceType> convertStringToServiceTypeList(List<String> textLines) {
        List<ServiceType> serviceTypes = new ArrayList<ServiceType>();
        for (String line : textLines) {
            // For example, " A1 , Name " yields the trimmed fields "A1" and "Name". A line with a
            // second comma splits into three fields and triggers the else branch.
            String[] dateLine = line.split(SPLIT_CODE);
            if (dateLine.length == EACH_LINE_PARAM_COUNT) {
                ServiceType serviceType = new ServiceType(dateLine[FIRST_FIELD].trim(), dateLine[SECOND_FIELD].trim());
                serviceTypes.add(serviceType);
            } else {
                // Discards entries already parsed and returns a fixed-size empty list.
                serviceTypes = Arrays.asList();
                break;
            }
        }
        return serviceTypes;
    }
}
