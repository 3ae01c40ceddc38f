/*
 * Lets the user type a city code or name, looks up matching cities in the local database while
 * they type, and lists the product groups for the matched city. Picking a group opens
 * QueryDestinationListFragment for it. CityCodeChangedListener runs the search: when every match
 * shares one city code, it completes the input and fills searchResult. It then calls
 * loadProductGroupByCityCode, which fills productGroupsAll and the adapter. Selecting, clicking or
 * long-clicking a row stores productGroup, which the complete button reuses. clearData empties the
 * adapter, the result text and productGroupsAll together.
 */
package com.solrodor.hht5.query;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterators;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.database.utils.ServiceTypeHelper;
import com.solrodor.hht5.database.utils.ServiceTypeLoader;
import com.solrodor.hht5.domain.Location;
import com.solrodor.hht5.domain.PricingRule;
import com.solrodor.hht5.domain.ProductGroup;
import com.solrodor.hht5.domain.RouteInfo;
import com.solrodor.hht5.domain.ServiceType;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryDestinationFragment extends QueryBaseFragment {
    private EditText cityCodeNameInput;
    private View completeButton;
    private ListView productTypeList;
    private TextView searchResult;
    private InfoDatabaseHelper databaseHelper;
    private ProductGroupListAdapter productGroupListAdapter;
    /**
     * Set by select, click or long click and not reset by clearData. showDestinationList still
     * needs its code to be present in the current productGroupsAll.
     */
    private ProductGroup productGroup;
    /**
     * All groups loaded for the matched city. Each load replaces the list instead of refilling it.
     */
    private List<ProductGroup> productGroupsAll = new ArrayList<ProductGroup>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseHelper = InfoDatabaseHelper.infoDatabaseHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.query_destination_fragment, null);
        initUi(view);
        return view;
    }

    protected void initUi(View view) {
        cityCodeNameInput = (EditText) view.findViewById(R.id.city_code_or_name_input);
        searchResult = (TextView) view.findViewById(R.id.search_result);
        cityCodeNameInput.addTextChangedListener(new CityCodeChangedListener());
        initProductTypeList(view);
        initButton(view);

        // The back button sits in the activity layout. It first pops this fragment's back stack,
        // for example a shown destination list, and only then passes to the activity.
        View backButton = getActivity().findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    private void initProductTypeList(View view) {
        productTypeList = (ListView) view.findViewById(R.id.product_type_list);
        productGroupListAdapter = new ProductGroupListAdapter(getActivity());
        productTypeList.setAdapter(productGroupListAdapter);
        productTypeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                productGroup = (ProductGroup) productGroupListAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        productTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                productGroup = (ProductGroup) productGroupListAdapter.getItem(position);
                showDestinationList(productGroup);
            }
        });
        productTypeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                productGroup = (ProductGroup) productGroupListAdapter.getItem(position);
                return false;
            }
        });
    }

    private void showDestinationList(ProductGroup productGroup) {
        final ProductGroup tmpProductGroup = productGroup;
        // Finds the group with the same product code in productGroupsAll, with ProductGroup.EMPTY
        // as the default. The identity check below works because find returns that default object
        // itself. When no group matches, nothing opens.
        final ProductGroup productGroup1 = Iterators.find(
                productGroupsAll.iterator(),
                new Predicate<ProductGroup>() {

                    @Override
                    public boolean apply(ProductGroup object) {
                        return object.getProductCode().equals(
                                tmpProductGroup.getProductCode());
                    }

                }, ProductGroup.EMPTY);
        if (productGroup1 != ProductGroup.EMPTY) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Replaces query_container and adds the change to the back stack as "destination
            // list", so Back returns here.
            QueryDestinationListFragment contentFragment = new QueryDestinationListFragment(productGroup1);
            fm.beginTransaction().replace(R.id.query_container, contentFragment)
                    .addToBackStack("destination list").commit();
        }
    }

    private void initButton(View view) {
        completeButton = view.findViewById(R.id.complete_button);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productGroup != null) {
                    showDestinationList(productGroup);
                }
            }
        });
    }

    @Override
    protected View getNotHideKeyBoardView() {
        return cityCodeNameInput;
    }

    private class CityCodeChangedListener implements TextWatcher {
        private String previousCityCodeOrName;                                                    //保存前一次输入的字符串

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Holds the trimmed text before each edit. onTextChanged compares it with the new text
            // to skip edits that change nothing and to spot deletions.
            previousCityCodeOrName = s.toString().trim();
        }

        @Override
        public void onTextChanged(CharSequence inputText, int start, int before, int count) {
            String currentCityCodeOrName = inputText.toString().trim();
            // updateInputText calls setText inside this watcher, so the watcher fires again. The
            // equality check ends that once the text stops changing.
            if (!currentCityCodeOrName.equals(previousCityCodeOrName) && isNeedSearch(currentCityCodeOrName)) {
                List<Location> cities = databaseHelper.loadCitiesByCodeOrNameFuzzy(currentCityCodeOrName);
                // Fuzzy matches with more than one city code count as ambiguous and clear the
                // list. For example, codes 755 and 755 go on; 755 and 020 clear.
                if (cities.isEmpty() || isCityCodeDifferent(cities)) {
                    clearData();
                } else if (!isTextDeleted(currentCityCodeOrName)) {
                    updateInputText(currentCityCodeOrName, cities.get(0));
                    loadProductGroupByCityCode(cities.get(0).getCityCode());
                }
            }
        }

        private void updateInputText(String currentCityCodeOrName, Location location) {
            // Numeric input becomes the city code and searchResult shows the name; any other input
            // becomes the name and searchResult shows the code.
            cityCodeNameInput.setText(isInputNumbers(currentCityCodeOrName) ? location.getCityCode() : location.getName());
            searchResult.setText(isInputNumbers(currentCityCodeOrName) ? location.getName() : location.getCityCode());
        }

        private boolean isInputNumbers(String currentCityCodeOrName) {
            return StringUtil.isNumber(currentCityCodeOrName);
        }

        private boolean isTextDeleted(String currentCityCodeOrName) {
            return !currentCityCodeOrName.startsWith(previousCityCodeOrName);
        }

        private boolean isNeedSearch(String currentCityCodeOrName) {
            // Numeric text needs at least 3 characters and any other text at least 2. For example,
            // "75" is not searched, while "755" and "ab" are.
            if (currentCityCodeOrName.equals(previousCityCodeOrName) ||
                    (isInputNumbers(currentCityCodeOrName) && currentCityCodeOrName.length() < 3)
                    || currentCityCodeOrName.length() < 2) {
                return false;
            }
            return true;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed text shorter than 2 characters always clears the list, even when
            // onTextChanged skipped the search.
            if(s.toString().trim().length() < 2) {
                clearData();
            }
        }
    }

    private boolean isCityCodeDifferent(List<Location> cities) {
        // Reads the first element, which is safe only because the caller's isEmpty check
        // short-circuits first. Returns true when any city's code differs from the first city's
        // code.
        final String tempCode = cities.get(0).getCityCode();
        boolean isDifferent = Iterators.any(cities.iterator(), new Predicate<Location>() {

            @Override
            public boolean apply(Location location) {
                return !tempCode.equals(location.getCityCode());
            }
        });
        return isDifferent;
    }

    private void clearData() {
        productGroupListAdapter.clear();
        searchResult.setText("");
        productGroupsAll.clear();
    }

    private void loadProductGroupByCityCode(String cityCode) {
        // productGroupsAll is replaced before the displayed list is built, because the simplified
        // mode shows it directly and showDestinationList looks codes up in it.
        productGroupsAll = databaseHelper.loadProductGroup(cityCode);
        List<ProductGroup> productGroups = new ArrayList<ProductGroup>();
        productGroups = loadProductGroups(cityCode, productGroups);
        productGroupListAdapter.setData(productGroups);
        // With groups present, focus moves to the list with the first row selected; otherwise it
        // returns to the input with the cursor at the end.
        if (productGroupListAdapter.getCount() > 0) {
            productTypeList.requestFocus();
            productTypeList.setSelection(0);
        } else {
            cityCodeNameInput.requestFocus();
            cityCodeNameInput.setSelection(cityCodeNameInput.getText().length());
        }
    }

    private List<ProductGroup> loadProductGroups(String cityCode, List<ProductGroup> productGroups) {
        // When the flag is on, the full loaded list is shown as it is. Otherwise one group is
        // built for each filtered pricing rule, and only its name and code come from the rule's
        // service type.
        if (PropertyUtil.propertyUtil().isFeatureEnabled("feature.simplify.version.enabled")) {
            productGroups = productGroupsAll;
        } else {
            List<PricingRule> pricingRules = obtainPricingRule(cityCode);

            for (PricingRule pricingRule : pricingRules) {
                ProductGroup productGroup = new ProductGroup();

                ServiceType serviceType;
                serviceType = pricingRule.getServiceType();
                productGroup.setProductName(serviceType.getName());
                productGroup.setProductCode(serviceType.getServiceTypeCode());
                productGroups.add(productGroup);
            }
        }
        return productGroups;
    }

    private List<PricingRule> obtainPricingRule(String cityCode) {
        String originCode = Configuration.getLoginSessionOriginCityCode();
        // The route runs from the login session's origin to the matched city, and pricing rules
        // are loaded for a weight of 1.0.
        RouteInfo routeInfo = new RouteInfo(originCode, cityCode, false, false);
        List<PricingRule> pricingRules = databaseHelper.loadPricingRuleByRouteInfoAndWeight(routeInfo, 1.0F);
        List<ServiceType> serviceTypes = new ServiceTypeLoader().getServiceTypes();
        // Runs before the pricing rules are filtered by the loaded service types.
        ServiceTypeHelper.loadSpecialProductTypes(getActivity());

        return ServiceTypeHelper.filterPricingRuleListByServiceType(pricingRules, serviceTypes);
    }
}
