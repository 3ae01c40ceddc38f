/*
 * Matches pricing rules to service types and prepares them for display.
 * filterPricingRuleListByServiceType is the entry point. Under the simplify feature flag it
 * ignores the given rules and builds one zero-priced placeholder rule per service type. Otherwise
 * it keeps rules whose product type resolves to a service type, mutating each kept rule and its
 * product name. It then drops some same-city rules, renames special product types from a raw JSON
 * resource and sorts by service type position. The JSON list is cached in a static field after the
 * first successful load.
 */
package com.solrodor.hht5.database.utils;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.PriceAligner;
import com.solrodor.hht5.domain.PricingRule;
import com.solrodor.hht5.domain.ProductType;
import com.solrodor.hht5.domain.ServiceType;
import com.solrodor.hht5.domain.WeightAligner;
import com.solrodor.hht5.util.IOUtil;
import com.solrodor.hht5.util.PropertyUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ServiceTypeHelper {
    /**
     * Cache for loadSpecialProductTypes; an empty list means not yet loaded, so a resource with no
     * entries is re-read on every call.
     */
    private static List<ProductType> specialProductTypes = new ArrayList<ProductType>();

    public static List<PricingRule> filterPricingRuleListByServiceType(List<? extends PricingRule> pricingRuleList, List<ServiceType> serviceTypeList) {
        List<PricingRule> enablePricingRuleList;
        if (PropertyUtil.propertyUtil().isFeatureEnabled("feature.simplify.version.enabled")) {
            enablePricingRuleList = getSimpleVersionPricingRules(serviceTypeList);
        } else {
            enablePricingRuleList = filterByServiceType(pricingRuleList, serviceTypeList);
            // Removal runs before renaming so that patchSpecialProductTypeName counts only
            // surviving rules; sorting comes last.
            removeSameCityDuplicateType(enablePricingRuleList);
            patchSpecialProductTypeName(enablePricingRuleList);
            sortPricingRuleListByServiceType(enablePricingRuleList, serviceTypeList);
        }
        return enablePricingRuleList;
    }

    private static void removeSameCityDuplicateType(List<PricingRule> enablePricingRuleList) {
        Predicate<PricingRule> predicate = new Predicate<PricingRule>() {
            @Override
            public boolean apply(PricingRule pricingRule) {
                ProductType productType = pricingRule.getProductType();
                // Drops rules with distance type R10202 unless limit is T4 and cargo is C201. For
                // example, R10202/T4/C201 is kept, while R10202/T4/C999 and R10202/T1/C201 are
                // removed.
                return "R10202".equals(productType.getDistanceType()) && (!"T4".equals(productType.getLimitType()) || !"C201".equals(productType.getCargoType()));
            }
        };
        Iterables.removeIf(enablePricingRuleList,predicate);
    }

    /**
     * The service type code fills all four ProductType fields, and prices are 0 with CEIL
     * aligners. The display name comes from the service type.
     */
    public static List<PricingRule> getSimpleVersionPricingRules(List<ServiceType> serviceTypeList) {
        List<PricingRule> simpleRules = new ArrayList<PricingRule>();
        for (ServiceType serviceType : serviceTypeList) {
            String typeCode = serviceType.getServiceTypeCode();
            final PricingRule simplePricingRule = new PricingRule(0f,0f,0f, WeightAligner.CEIL, PriceAligner.CEIL);
            final ProductType productType = new ProductType(typeCode,typeCode,typeCode,typeCode);
            productType.setName(serviceType.getName());
            simplePricingRule.setServiceType(serviceType);
            simplePricingRule.setProductType(productType);
            simpleRules.add(simplePricingRule);
        }
        return simpleRules;
    }

    /**
     * Rules with no matching service type are dropped; kept rules are the caller's objects,
     * modified in place.
     */
    private static List<PricingRule> filterByServiceType(List<? extends PricingRule> pricingRuleList, List<ServiceType> serviceTypeList) {
        List<PricingRule> enablePricingRuleList = new ArrayList<PricingRule>();
        for (PricingRule pricingRule : pricingRuleList) {
            ProductType productType = pricingRule.getProductType();
            final ServiceType serviceType = findServiceTypeByProductType(serviceTypeList, productType);
            if (serviceType != null) {
                pricingRule.setServiceType(serviceType);
                productType.setName(serviceType.getName());
                enablePricingRuleList.add(pricingRule);
            }
        }
        return enablePricingRuleList;
    }

    /**
     * Collects product types that match any special entry by distance, cargo and limit type.
     * Renaming happens only when exactly two rules match; with one or three, the names taken from
     * service types stay.
     */
    private static void patchSpecialProductTypeName(List<PricingRule> enablePricingRuleList) {
        List<ProductType> productEmbarassTypeList = new ArrayList<ProductType>();
        for (PricingRule pricingRule : enablePricingRuleList) {
            ProductType productType = pricingRule.getProductType();
            Iterable<ProductType> matched = Iterables.filter(loadSpecialProductTypes(HHT5Application.getInstance()), new SpecialProductTypePredicate(productType));
            int matchedLength = Iterables.size(matched);
            if (matchedLength > 0) {
                productEmbarassTypeList.add(productType);
            }
        }

        if (productEmbarassTypeList.size() == 2) {
            for (ProductType productEmbarrassType : productEmbarassTypeList) {
                Optional<ProductType> productTypeOptional = Iterables.tryFind(loadSpecialProductTypes(HHT5Application.getInstance()), new SpecialProductTypePredicate(productEmbarrassType));
                // The Optional is present because the same predicate matched this product type in
                // the first loop.
                productEmbarrassType.setName(productTypeOptional.get().getName());
            }
        }
    }

    /**
     * Tries predicates in order and returns the first service type whose code equals the product's
     * cargo type, then limit, distance and express type. Returns null if none match.
     */
    public static ServiceType findServiceTypeByProductType(List<ServiceType> serviceTypeList, ProductType productType) {
        List<Predicate<ServiceType>> serviceTypeFilterList = getFilterChainsByOrder(productType);
        for (Predicate<ServiceType> predicate : serviceTypeFilterList) {
            final Optional<ServiceType> optional = Iterables.tryFind(serviceTypeList,predicate);
            if(optional.isPresent()){
                return optional.get();
            }
        }
        return null;
    }

    private static List<Predicate<ServiceType>> getFilterChainsByOrder(ProductType productType) {
        final Predicate<ServiceType> cargoTypePredicate = new ServiceTypePredicate(productType.getCargoType());
        final Predicate<ServiceType> limitTypePredicate = new ServiceTypePredicate(productType.getLimitType());
        final Predicate<ServiceType> distanceTypePredicate = new ServiceTypePredicate(productType.getDistanceType());
        final Predicate<ServiceType> expressTypePredicate = new ServiceTypePredicate(productType.getExpressType());

        // For limit T4 with any cargo other than C201, the limit code is not tried. For example,
        // cargo C301/limit T4 checks C301, then the distance and express codes.
        if ("T4".equals(productType.getLimitType()) && !"C201".equals(productType.getCargoType())){
            return Arrays.asList(cargoTypePredicate, distanceTypePredicate, expressTypePredicate);
        }

        return Arrays.asList(cargoTypePredicate, limitTypePredicate, distanceTypePredicate, expressTypePredicate);
    }

    /**
     * Orders rules by their service type's position in serviceTypeList. Collections.sort is
     * stable, so rules sharing a service type keep their relative order.
     */
    private static void sortPricingRuleListByServiceType(List<PricingRule> pricingRuleList, List<ServiceType> serviceTypeList) {
        // sort pricing list by servicetype sort property
        Collections.sort(pricingRuleList, new PricingRuleComparator(serviceTypeList));
    }

    /**
     * Parses a JSON object and keeps the list under the key "product_special_types".
     */
    public static List<ProductType> loadSpecialProductTypes(Context context) {
        if (!ServiceTypeHelper.specialProductTypes.isEmpty()) {
            return specialProductTypes;
        }
        InputStream inputStream = context.getResources().openRawResource(R.raw.special_product_type);
        try {
            Gson gson = new Gson();
            Type type = new MapTypeToken().getType();
            ServiceTypeHelper.specialProductTypes = ((Map<String, List<ProductType>>) gson.fromJson(new InputStreamReader(inputStream),type)).get("product_special_types");
        } finally {
            IOUtil.closeStreamQuietly(inputStream);
        }
        return specialProductTypes;
    }

    private static class ServiceTypePredicate implements Predicate<ServiceType> {
        private final String productType;

        protected ServiceTypePredicate(String productType) {
            this.productType = productType;
        }

        @Override
        public boolean apply(ServiceType serviceType) {
            // Exact, case-sensitive comparison of the service type code with the stored product
            // field code.
            return serviceType.getServiceTypeCode().equals(productType);
        }
    }

    private static class PricingRuleComparator  implements Comparator<PricingRule> {
        private List<ServiceType> serviceTypes;

        public PricingRuleComparator(List<ServiceType> serviceTypes) {
            this.serviceTypes = serviceTypes;
        }

        @Override
        public int compare(PricingRule lhs, PricingRule rhs) {
            final ServiceType serviceType1 = lhs.getServiceType();
            final ServiceType serviceType2 = rhs.getServiceType();
            // indexOf uses equals; a service type absent from the list gives -1 and sorts first.
            final int index1 = serviceTypes.indexOf(serviceType1);
            final int index2 = serviceTypes.indexOf(serviceType2);
            return index1 - index2;
        }
    }

    private static class SpecialProductTypePredicate implements Predicate<ProductType> {
        private final ProductType productType;

        private SpecialProductTypePredicate(ProductType productType) {
            this.productType = productType;
        }

        @Override
        public boolean apply(ProductType specialProductType) {
            // Express type is not compared, so product types differing only there match the same
            // special entry.
            return (specialProductType.getDistanceType().equals(productType.getDistanceType()))
                    && (specialProductType.getCargoType().equals(productType.getCargoType()))
                    && (specialProductType.getLimitType().equals(productType.getLimitType()));
        }
    }

    /**
     * Subclass that captures the generic Map type so Gson can deserialize the nested list.
     */
    private static class MapTypeToken extends TypeToken<Map<String,List<ProductType>>> {

    }
}
