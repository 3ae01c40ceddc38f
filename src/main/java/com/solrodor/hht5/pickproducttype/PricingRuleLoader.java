/*
 * Loads the pricing rules for a route off the main thread and reports them together with the index
 * of the rule to preselect. load stores the criteria, cancels any task still running and starts a
 * new AsyncTask. The task reads service types and the route's stored prices in the background,
 * then hands the list back to onDataLoaded on the main thread. onDataLoaded matches the criteria's
 * product type against the list and passes the result to the listener, so setOnLoadedListener must
 * be called before a load completes. abort cancels the pending task.
 */
package com.solrodor.hht5.pickproducttype;

import android.os.AsyncTask;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.database.utils.ServiceTypeHelper;
import com.solrodor.hht5.database.utils.ServiceTypeLoader;
import com.solrodor.hht5.domain.ModelLoader;
import com.solrodor.hht5.domain.PricingRule;
import com.solrodor.hht5.domain.ProductType;
import com.solrodor.hht5.domain.RouteInfo;
import com.solrodor.hht5.domain.ServiceType;

import java.util.List;

public class PricingRuleLoader implements ModelLoader<PricingRuleLoader.LoadPricingRuleCriteria, PricingRuleLoader.LoadPricingRuleResult> {
    private static final int DEFAULT_PRODUCT_TYPE_SELECTED_POSITION = 0;
    private static final int FIRST_INDEX = 0;
    private static final int NOT_FOUND_INDEX = -1;

    private OnLoadedListener<LoadPricingRuleResult> listener;
    private LoadPricingRuleAsyncTask task;
    private LoadPricingRuleCriteria criteria;

    @Override
    public void load(LoadPricingRuleCriteria criteria) {
        // onDataLoaded reads this field, so it must be set before the task starts; any older task
        // is cancelled so its result is never paired with these newer criteria.
        this.criteria = criteria;
        cancelAsyncLoadProductTypesTask();
        this.task = new LoadPricingRuleAsyncTask(this);
        this.task.execute(criteria);
    }

    public void abort() {
        cancelAsyncLoadProductTypesTask();
    }

    protected void onDataLoaded(List<PricingRule> pricingRules) {
        // Index -1 only for an empty list; any non-empty list yields a valid position.
        int bestMatchIndex = getBestMatchIndex(pricingRules, criteria.productType);
        LoadPricingRuleResult result = new LoadPricingRuleResult(pricingRules, bestMatchIndex);

        listener.onLoaded(result);
    }

    /**
     * Finds the first rule whose product type equals the previously chosen one, and falls back to
     * the first row. Example: rules for types [A, B, C] with previous B give 1, previous D gives
     * 0, and an empty list gives -1.
     */
    private int getBestMatchIndex(List<PricingRule> pricingRules, final ProductType previousProductType) {
        if (pricingRules.isEmpty()) {
            return NOT_FOUND_INDEX;
        }

        int index = Iterables.indexOf(pricingRules, new Predicate<PricingRule>() {
            @Override
            public boolean apply(PricingRule pricingRule) {
                return pricingRule.getProductType().equals(previousProductType);
            }
        });

        // Iterables.indexOf returns -1 when nothing matches, which is why NOT_FOUND_INDEX doubles
        // as its sentinel here.
        return index == NOT_FOUND_INDEX ? FIRST_INDEX : index;
    }

    @Override
    public void setOnLoadedListener(OnLoadedListener<LoadPricingRuleResult> listener) {
        this.listener = listener;
    }

    private void cancelAsyncLoadProductTypesTask() {
        if (task == null) {
            return;
        }

        // cancel(true) makes AsyncTask skip onPostExecute, so a cancelled load never reaches the
        // listener. Nulling the field makes a repeated cancel a no-op.
        task.cancel(true);
        task = null;
    }

    /**
     * Static nested class; it reaches the loader only through the reference passed in, and calls
     * it back once the load finishes.
     */
    public static class LoadPricingRuleAsyncTask extends AsyncTask<LoadPricingRuleCriteria, Object, List<PricingRule>> {
        private final PricingRuleLoader loader;

        public LoadPricingRuleAsyncTask(PricingRuleLoader loader) {
            this.loader = loader;
        }

        @Override
        protected List<PricingRule> doInBackground(LoadPricingRuleCriteria... params) {
            InfoDatabaseHelper infoDatabaseHelper = InfoDatabaseHelper.infoDatabaseHelper();
            LoadPricingRuleCriteria criteria = params[0];

            List<ServiceType> serviceTypes = new ServiceTypeLoader().getServiceTypes();
            // Prices for the criteria's route as stored in the info database.
            List<? extends PricingRule> pricingRules = infoDatabaseHelper.loadAllRawPrice(criteria.routeInfo);
            // Identity comparison: only the RouteInfo.EMPTY instance itself counts as no route. A
            // real route with no stored prices falls back to simple-version rules built from the
            // service types. Every other case filters the loaded rules by those service types,
            // even when that list is empty.
            if (criteria.routeInfo != RouteInfo.EMPTY && pricingRules.isEmpty()) {
                return ServiceTypeHelper.getSimpleVersionPricingRules(serviceTypes);
            } else {
                return ServiceTypeHelper.filterPricingRuleListByServiceType(pricingRules, serviceTypes);
            }
        }

        /**
         * Runs on the main thread, so the listener is always called there.
         */
        @Override
        protected void onPostExecute(List<PricingRule> pricingRules) {
            loader.onDataLoaded(pricingRules);
        }
    }

    public interface OnPricingRulesLoadedHandler extends OnLoadedListener<LoadPricingRuleResult> {}

    /**
     * Pairs the loaded rules with the row to preselect; bestMatchIndex is -1 only when
     * pricingRules is empty.
     */
    public static class LoadPricingRuleResult {
        public final List<PricingRule> pricingRules;
        public final int bestMatchIndex;

        public LoadPricingRuleResult(List<PricingRule> pricingRules, int bestMatchIndex) {
            this.pricingRules = pricingRules;
            this.bestMatchIndex = bestMatchIndex;
        }
    }

    /**
     * Input to a load; productType is the earlier selection that getBestMatchIndex tries to find
     * again.
     */
    public static class LoadPricingRuleCriteria {
        public final RouteInfo routeInfo;
        public final float weight;
        public final ProductType productType;

        public LoadPricingRuleCriteria(RouteInfo routeInfo, float weight, ProductType productType) {
            this.routeInfo = routeInfo;
            this.weight = weight;
            this.productType = productType;
        }
    }

}
