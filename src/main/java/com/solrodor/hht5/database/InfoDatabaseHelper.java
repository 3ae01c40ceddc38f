/*
 * Answers the app's lookup questions from one on-device SQLite file through a lazily created,
 * process-wide instance: cities, embargoed goods, pricing and fuel rules, currencies, blacklists,
 * ports, holidays, product groups, postcodes and sync metadata. Most methods bind their arguments,
 * often with today's date formatted by Clock.formatToYMD, into a prepared query constant owned by
 * a domain class. They then hand the cursor to DatabaseActions to build one model (with an
 * EMPTY-style fallback), a list or a scalar. A few results are patched after loading by a second
 * query. Sync and staff-star methods delegate to short-lived repository objects that are given
 * this helper. Most public methods are synchronized on the shared instance, so those calls run one
 * at a time against the one cached connection.
 */
package com.solrodor.hht5.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.database.utils.ServiceTypeLoader;
import com.solrodor.hht5.domain.Blacklist;
import com.solrodor.hht5.domain.City;
import com.solrodor.hht5.domain.ClaimCustomer;
import com.solrodor.hht5.domain.CountryArea;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.domain.DomesticEmbargoShipment;
import com.solrodor.hht5.domain.ExchangeRatePriceAligner;
import com.solrodor.hht5.domain.ExchangeRatePricingRule;
import com.solrodor.hht5.domain.FailureReason;
import com.solrodor.hht5.domain.FuelFeeRate;
import com.solrodor.hht5.domain.Holiday;
import com.solrodor.hht5.domain.InternationalEmbargoShipment;
import com.solrodor.hht5.domain.Location;
import com.solrodor.hht5.domain.NightCollectionFee;
import com.solrodor.hht5.domain.PortInfo;
import com.solrodor.hht5.domain.Postcode;
import com.solrodor.hht5.domain.PostcodeDetail;
import com.solrodor.hht5.domain.PriceInstructionRule;
import com.solrodor.hht5.domain.PricingRule;
import com.solrodor.hht5.domain.ProductGroup;
import com.solrodor.hht5.domain.Questionnaire;
import com.solrodor.hht5.domain.RawPrice;
import com.solrodor.hht5.domain.RegionalContact;
import com.solrodor.hht5.domain.RouteInfo;
import com.solrodor.hht5.domain.RouteInput;
import com.solrodor.hht5.domain.ServiceType;
import com.solrodor.hht5.domain.ShipmentRecord;
import com.solrodor.hht5.domain.StaffStar;
import com.solrodor.hht5.domain.TransferCodeWithEmployeeId;
import com.solrodor.hht5.domain.TreeDetail;
import com.solrodor.hht5.domain.login.CurrencyInfo;
import com.solrodor.hht5.tasklist.PartialSqlScript;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class InfoDatabaseHelper {

    /**
     * Lazily created by infoDatabaseHelper() and then shared by every caller for the life of the
     * process.
     */
    private static InfoDatabaseHelper instance;
    /**
     * Cached connection, opened on the first getDatabase call and reset to null by close().
     */
    private SQLiteDatabase _database;

    /**
     * Synchronized so two threads asking at once cannot create two helpers; the first call creates
     * the instance, and later calls return it.
     */
    public static synchronized InfoDatabaseHelper infoDatabaseHelper() {
        if (null == instance) {
            instance = new InfoDatabaseHelper();
        }
        return instance;
    }

    /**
     * Protected rather than private, so code outside the class uses infoDatabaseHelper() to get
     * the shared object, while subclasses can still construct one.
     */
    protected InfoDatabaseHelper() {
    }

    /**
     * Opens the file only once and reuses the handle afterwards. The flag set has no
     * create-if-missing bit, so SQLite throws if the file is absent; isDatabaseExists lets callers
     * check first.
     */
    public SQLiteDatabase getDatabase() {
        if (null == _database) {
            File databaseFile = getDatabaseFile();
            // NO_LOCALIZED_COLLATORS skips setting up the Android locale collator for this
            // connection; with no read-only bit given, the file is opened for reading and writing.
            _database = SQLiteDatabase.openDatabase(databaseFile.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }
        return _database;
    }

    private File getDatabaseFile() {
        return DeviceUtil.getServiceDatabaseFile();
    }

    /**
     * True only when the path exists and is a regular file, so a directory at that path counts as
     * missing.
     */
    public boolean isDatabaseExists() {
        File databaseFile = getDatabaseFile();
        return databaseFile.exists() && databaseFile.isFile();
    }

    /**
     * Only forgets the cached handle; the next getDatabase call opens the file again. The
     * SQLiteDatabase object itself is not closed by this method.
     */
    public void close() {
        if (null != _database) {
            _database = null;
        }
    }

    /** 加载运单的特殊要求. */
    public synchronized void setDeliverySpecialRequirement(List<Delivery> deliveries) {
        // Deliveries whose month account is null are skipped and keep their current fields. Every
        // other delivery is patched in place with the rows found for its account, so the caller's
        // list objects carry the result and nothing is returned.
        SQLiteDatabase database = getDatabase();
        for (Delivery delivery : deliveries) {
            String monthAccount = delivery.getMonthAccount();
            if (null != monthAccount) {
                Cursor cursor = Delivery.QUERY_LOAD_SPECIAL_REQUIREMENT_BY_MONTH_ACCOUNT.execute(database, monthAccount);
                DatabaseActions.patchModel(cursor, delivery, Delivery.SPECIAL_REQUIREMENT_PATCHER);
            }
        }
    }


    /**
     * A numeric input is matched as a code prefix, e.g. "755" becomes "755%". Any other input is
     * matched anywhere in the name, e.g. "Shen" becomes "%Shen%". Each returned location is then
     * patched with its pre-data for today.
     */
    public synchronized List<Location> loadCitiesByCodeOrNameFuzzy(String cityCode) {
        SQLiteDatabase database = getDatabase();
        Cursor cursor;
        // The choice between the code query and the name query depends only on
        // StringUtil.isNumber; mixed input such as "75a" takes the name path.
        if (StringUtil.isNumber(cityCode)) {
            cursor = Location.QUERY_LOAD_CITIES_BY_CODE_FUZZY.execute(database, cityCode + "%");
        } else {
            cursor = Location.QUERY_LOAD_CITIES_BY_NAME_FUZZY.execute(database, "%" + cityCode + "%");
        }
        List<Location> locations = DatabaseActions.loadList(Location.LOCATION_MODEL_BUILDER, cursor);
        for (Location location : locations) {
            patchLocation(database, location);
        }
        return locations;
    }

    /**
     * When no row matches, LOCATION_NOT_COVERED is returned; it is still passed through
     * patchLocation, so that query runs with the fallback's id.
     */
    public synchronized Location loadCityByCode(String cityCode) {
        SQLiteDatabase database = getDatabase();
        Cursor cursor = Location.QUERY_LOAD_CITY_BY_CODE.execute(database, cityCode);
        Location location = DatabaseActions.loadOne(Location.LOCATION_MODEL_BUILDER, cursor, Location.LOCATION_NOT_COVERED);
        patchLocation(database, location);
        return location;
    }

    /**
     * Runs a second query keyed by the location id and today's date, and copies its row into the
     * same Location object through LOCATION_MODEL_PATCHER; the object is changed in place and
     * nothing is returned.
     */
    private void patchLocation(SQLiteDatabase database, Location location) {
        Cursor preCursor = Location.QUERY_LOAD_CITY_PRE_BY_ID.execute(database, location.getId(), Clock.formatToYMD(Clock.now()));
        DatabaseActions.patchModel(preCursor, location, Location.LOCATION_MODEL_PATCHER);
    }

    public synchronized List<Location> loadLocationsByParentId(int parentId) {
        SQLiteDatabase database = getDatabase();
        // The parent id is bound as a string because the query's execute arguments are passed as
        // text here.
        Cursor cursor = Location.QUERY_LOAD_LOCATIONS_BY_PARENT_ID.execute(database, String.valueOf(parentId));
        return DatabaseActions.loadList(Location.LOCATION_MODEL_BUILDER, cursor);
    }

    /**
     * A blank name returns a new empty list without opening the database. Any other name is
     * wrapped by formatFuzzilyArgument for a contains-match.
     */
    public synchronized List<DomesticEmbargoShipment> loadDomesticEmbargoShipmentsByNameFuzzy(String name) {
        List<DomesticEmbargoShipment> domesticEmbargoShipments;
        if (StringUtil.isBlank(name)) {
            domesticEmbargoShipments = new ArrayList<DomesticEmbargoShipment>();
        } else {
            SQLiteDatabase database = getDatabase();
            Cursor cursor = DomesticEmbargoShipment.QUERY_LOAD_DOMESTIC_EMBARGO_SHIPMENTS_BY_NAME_FUZZY.execute(database, formatFuzzilyArgument(name));
            domesticEmbargoShipments = DatabaseActions.loadList(DomesticEmbargoShipment.DOMESTIC_EMBARGO_SHIPMENT_BUILDER, cursor);
        }
        return domesticEmbargoShipments;
    }

    /**
     * Same shape as the domestic lookup: blank input short-circuits to an empty list, otherwise
     * "%name%" is matched against the international embargo query.
     */
    public synchronized List<InternationalEmbargoShipment> loadInternationalEmbargoShipmentsByNameFuzzy(String name) {
        List<InternationalEmbargoShipment> internationalEmbargoShipments;
        if (StringUtil.isBlank(name)) {
            internationalEmbargoShipments = new ArrayList<InternationalEmbargoShipment>();
        } else {
            SQLiteDatabase database = getDatabase();
            Cursor cursor = InternationalEmbargoShipment.QUERY_LOAD_INTERNATIONAL_EMBARGO_SHIPMENTS_BY_NAME_FUZZY.execute(database,
                    formatFuzzilyArgument(name));
            internationalEmbargoShipments =
                    DatabaseActions.loadList(InternationalEmbargoShipment.INTERNATIONAL_EMBARGO_SHIPMENT_BUILDER, cursor);
        }
        return internationalEmbargoShipments;
    }

    /**
     * Returns nothing for zero weight or for the shared RouteInfo.EMPTY instance; the route check
     * is by reference, so a separate RouteInfo with empty codes still queries. Otherwise current
     * rules come first in the list, followed by preparation rules, both evaluated against today's
     * date.
     */
    public synchronized List<PricingRule> loadPricingRuleByRouteInfoAndWeight(RouteInfo routeInfo, float weight) {
        List<PricingRule> allRules = Lists.newArrayList();
        if (weight == 0F || routeInfo == RouteInfo.EMPTY){
            return allRules;
        }
        SQLiteDatabase database = getDatabase();
        String nowTime = Clock.formatToYMD(Clock.now());
        List<PricingRule> currentPricingRules = loadCurrentPricingRules(database, routeInfo, weight, nowTime);
        List<PricingRule> preparationPricingRules = loadPreparationPricingRules(database, routeInfo, weight, nowTime);
        allRules.addAll(currentPricingRules);
        allRules.addAll(preparationPricingRules);
        return allRules;
    }

    /**
     * Binds origin, destination, the weight twice and today's date three times, in the order the
     * preparation query's placeholders expect.
     */
    private List<PricingRule> loadPreparationPricingRules(SQLiteDatabase database, RouteInfo routeInfo, float weight, String nowTime) {
        Cursor cursor = PricingRule.QUERY_LOAD_PRICING_RULES_PREPARATION_BY_ROUTE_AND_WEIGHT.execute(database,
                routeInfo.getOriginCode(), routeInfo.getDestinationCode(), weight, weight, nowTime, nowTime, nowTime);
        return DatabaseActions.loadList(PricingRule.PRICING_RULE_BUILDER, cursor);
    }

    /**
     * Not synchronized, unlike most lookups here; it reaches the connection through getDatabase
     * directly.
     */
    public List<PriceInstructionRule> loadPriceInstructionRules(String originCode, String destinationCode) {
        Cursor cursor = PriceInstructionRule.QUERY_LOAD_PRICING_RULES_BY_ORIGIN_CODE_AND_DESTINATION_CODE.execute(getDatabase(), originCode, destinationCode);
        return DatabaseActions.loadList(PriceInstructionRule.PRICING_RULE_BUILDER, cursor);
    }

    /**
     * Binds origin, destination, the weight twice and today's date twice; the two weight bindings
     * and the date count differ from the preparation query.
     */
    private List<PricingRule> loadCurrentPricingRules(SQLiteDatabase database, RouteInfo routeInfo, float weight, String nowTime) {
        Cursor cursor = PricingRule.QUERY_LOAD_PRICING_RULES_BY_ROUTE_AND_WEIGHT.execute(database,
                routeInfo.getOriginCode(), routeInfo.getDestinationCode(), weight, weight, nowTime, nowTime);
        return DatabaseActions.loadList(PricingRule.PRICING_RULE_BUILDER, cursor);
    }

    /**
     * Looks up one fuel fee rate by route codes, transport type and weight; when no row matches,
     * FuelFeeRate.EMPTY is returned instead of null.
     */
    public synchronized FuelFeeRate loadFuelFeeRate(RouteInput routeInput, String transType, float weight) {
        SQLiteDatabase database = getDatabase();
        String originCode = routeInput.getOriginCode();
        String destinationCode = routeInput.getDestinationCode();
        Cursor cursor = FuelFeeRate.QUERY_FUEL_AMT_BY_CONDITION
                .execute(database, originCode, destinationCode, transType, weight);
        return DatabaseActions.loadOne(FuelFeeRate.FUEL_FEE_RATE_BUILDER, cursor, FuelFeeRate.EMPTY);
    }

    /**
     * The shared RouteInput.EMPTY (compared by reference) yields NightCollectionFee.EMPTY with no
     * query. Otherwise the limit type of the shipment's product type selects the fee row.
     */
    public synchronized NightCollectionFee loadNightCollectionFeesByShipmentRecord(ShipmentRecord shipmentRecord) {
        return shipmentRecord.getRouteInput() == RouteInput.EMPTY ? NightCollectionFee.EMPTY
                : loadNightCollectionFee(shipmentRecord.getRouteInput().getOriginCode(), shipmentRecord.getRouteInput().getDestinationCode(),
                shipmentRecord.getProductType().getLimitType());
    }

    /**
     * Not synchronized itself; with no matching row it returns NightCollectionFee.EMPTY.
     */
    public NightCollectionFee loadNightCollectionFee(String originCode, String destinationCode, String wkldType) {
        Cursor cursor = NightCollectionFee.QUERY_LOAD_NIGHT_COLLECTION_FEES_BY_ROUTE_AND_TIME_AND_LIMIT_TYPE
                .execute(getDatabase(), originCode, destinationCode, wkldType);
        return DatabaseActions.loadOne(NightCollectionFee.NIGHT_COLLECTION_FEES_BUILDER, cursor, NightCollectionFee.EMPTY);
    }

    /**
     * When the route table has no row, a default RouteInfo built from the input codes is returned.
     * In either case the international flag is then overwritten by patchInternational, so the flag
     * always reflects the second query.
     */
    public synchronized RouteInfo loadRouteInfoByRouteInput(RouteInput routeInput) {
        SQLiteDatabase database = getDatabase();
        Cursor cursor =
                RouteInfo.QUERY_ROUTE_INFO_BY_ROUTE_INPUT.execute(database, routeInput.getOriginCode(),
                        routeInput.getDestinationCode());
        RouteInfo routeInfo = DatabaseActions.loadOne(RouteInfo.ROUTE_INFO_BUILDER, cursor, createDefaultRouteInfo(routeInput));
        patchInternational(database, routeInput, routeInfo);
        return routeInfo;
    }

    /**
     * The origin code is bound twice, matching the query's placeholders. Any count above zero
     * marks the route international; zero leaves it false.
     */
    private void patchInternational(SQLiteDatabase database, RouteInput routeInput, RouteInfo routeInfo) {
        Cursor cursor = RouteInfo.QUERY_INTERNATIONAL_ROUTE.execute(database, routeInput.getOriginCode(),
                routeInput.getDestinationCode(), routeInput.getOriginCode());
        routeInfo.setInternational(DatabaseActions.loadIntScalar(cursor) > 0);
    }

    /**
     * Resolves each city to its currency code first, then follows the same rule as
     * loadExchangeRatePricingRule, so two cities sharing a currency get a rate of 1.
     */
    public synchronized ExchangeRatePricingRule loadExchangeRatePricingRuleByRouteInput(RouteInfo routeInfo) {
        SQLiteDatabase database = getDatabase();
        String originCurrencyCode = getCurrencyCodeByCityCode(database, routeInfo.getOriginCode());
        String destinationCurrencyCode = getCurrencyCodeByCityCode(database, routeInfo.getDestinationCode());
        return loadExchangeRatePricingRule(originCurrencyCode, destinationCurrencyCode);
    }

    /**
     * Same currency on both sides builds an identity rule with rate 1, HALF_UP rounding and the
     * currency's name, without touching the rate table. Different currencies read the stored rule,
     * or ExchangeRatePricingRule.EMPTY if none. The origin code must not be null because equals is
     * called on it.
     */
    public synchronized ExchangeRatePricingRule loadExchangeRatePricingRule(String originCurrencyCode, String destinationCurrencyCode) {
        SQLiteDatabase database = getDatabase();
        ExchangeRatePricingRule result;
        if (originCurrencyCode.equals(destinationCurrencyCode)) {
            result = loadCurrencyByCode(database, originCurrencyCode);
        } else {
            Cursor cursor = ExchangeRatePricingRule.QUERY_LOAD_EXCHANGE_RATE_PRICING_RULES_BY_ROUTE
                    .execute(database, originCurrencyCode, destinationCurrencyCode);
            result = DatabaseActions.loadOne(ExchangeRatePricingRule.EXCHANGE_RATE_PRICING_RULE_BUILDER, cursor, ExchangeRatePricingRule.EMPTY);
        }
        return result;
    }

    /**
     * Converts the city to its currency code, then lists every stored rate rule whose origin
     * currency is that code.
     */
    public synchronized List<ExchangeRatePricingRule> loadExchangeRatePricingRulesByOriginCityCode(String cityCode) {
        SQLiteDatabase database = getDatabase();
        String currencyCode = getCurrencyCodeByCityCode(database, cityCode);
        Cursor cursor = ExchangeRatePricingRule.QUERY_EXCHANGE_RATE_PRICING_RULES_BY_ORIGIN_CITY_CODE
                .execute(database, currencyCode);
        return DatabaseActions.loadList(ExchangeRatePricingRule.EXCHANGE_RATE_PRICING_RULE_BUILDER, cursor);
    }

    /**
     * Always gives the identity rule for the city's own currency: rate 1, same code on both sides,
     * with the name read from the currency table.
     */
    public synchronized ExchangeRatePricingRule loadLocalCurrency(String cityCode) {
        SQLiteDatabase database = getDatabase();
        String currencyCode = getCurrencyCodeByCityCode(database, cityCode);
        return loadCurrencyByCode(database, currencyCode);
    }

    /**
     * Called from synchronized methods that already hold the lock; Java monitors are reentrant, so
     * the nested synchronized entry does not block.
     */
    private synchronized ExchangeRatePricingRule loadCurrencyByCode(SQLiteDatabase database, String currencyCode) {
        String currencyName = getCurrencyNameByCurrencyCode(database, currencyCode);
        // Rate 1F with the same code as source and target means a price converts to itself; the
        // trailing 0 and HALF_UP aligner complete the constructor's arguments.
        return new ExchangeRatePricingRule(currencyName, 1F, currencyCode, currencyCode, ExchangeRatePriceAligner.HALF_UP, 0);
    }

    /**
     * Uses the connection passed in rather than calling getDatabase, so callers that already hold
     * a handle reuse it.
     */
    private String getCurrencyCodeByCityCode(SQLiteDatabase database, String cityCode) {
        Cursor cursor = ExchangeRatePricingRule.QUERY_CURRENCY_CODE_BY_CITY_CODE.execute(database, cityCode);
        return DatabaseActions.loadString(cursor);
    }

    public synchronized String loadCurrencyCodeByCityCode(String cityCode) {
        SQLiteDatabase database = getDatabase();
        return getCurrencyCodeByCityCode(database, cityCode);
    }

    /**
     * Public, locked entry point; the private overload below runs the same query with a connection
     * the caller already holds.
     */
    public synchronized String getCurrencyNameByCurrencyCode(String currencyCode) {
        SQLiteDatabase database = getDatabase();
        Cursor cursor = ExchangeRatePricingRule.QUERY_CURRENCY_NAME_BY_CURRENCY_CODE.execute(database, currencyCode);
        return DatabaseActions.loadString(cursor);
    }

    private String getCurrencyNameByCurrencyCode(SQLiteDatabase database, String currencyCode) {
        Cursor cursor = ExchangeRatePricingRule.QUERY_CURRENCY_NAME_BY_CURRENCY_CODE.execute(database, currencyCode);
        return DatabaseActions.loadString(cursor);
    }

    public synchronized RegionalContact loadRegionalContactByCityCodeOrCityName(String cityCodeOrCityName) {
        SQLiteDatabase database = getDatabase();
        // The single input is bound twice so the query can match it as either a city code or a
        // city name.
        Cursor cursor = RegionalContact.QUERY_REGIONAL_CONTRACT.execute(database, cityCodeOrCityName, cityCodeOrCityName);
        return DatabaseActions.loadOne(RegionalContact.REGIONAL_CONTACT_MODEL_BUILDER, cursor, RegionalContact.EMPTY);
    }

    /**
     * Exact phone match; today's date is bound twice so the query can test it against the row's
     * date columns. No match yields Blacklist.EMPTY.
     */
    public synchronized Blacklist loadBlacklistByTel(String tel) {
        SQLiteDatabase database = getDatabase();
        String nowTime = Clock.formatToYMD(Clock.now());
        Cursor cursor = Blacklist.QUERY_BLACKLIST_BY_TEL.execute(database, tel, nowTime, nowTime);
        return DatabaseActions.loadOne(Blacklist.BLACKLIST_MODEL_BUILDER, cursor, Blacklist.EMPTY);
    }

    /**
     * Contains-match on the phone number, e.g. "138" becomes "%138%", with today's date bound
     * twice as in the exact lookup.
     */
    public synchronized List<Blacklist> loadBlacklistByTelFuzzily(String tel) {
        SQLiteDatabase database = getDatabase();
        String nowTime = Clock.formatToYMD(Clock.now());
        Cursor cursor = Blacklist.QUERY_BLACKLIST_BY_TEL_FUZZILY.execute(database, formatFuzzilyArgument(tel), nowTime, nowTime);
        return DatabaseActions.loadList(Blacklist.BLACKLIST_MODEL_BUILDER, cursor);
    }

    public synchronized List<Blacklist> loadBlacklistByCityCodeFuzzily(String cityCode) {
        SQLiteDatabase database = getDatabase();
        String nowTime = Clock.formatToYMD(Clock.now());
        Cursor cursor = Blacklist.QUERY_BLACKLIST_BY_CITY_CODE_FUZZILY.execute(database, formatFuzzilyArgument(cityCode), nowTime, nowTime);
        return DatabaseActions.loadList(Blacklist.BLACKLIST_MODEL_BUILDER, cursor);
    }

    /**
     * Note the parameter order: the city code comes first and the phone second, and both are
     * wrapped for contains-matching in that order.
     */
    public synchronized List<Blacklist> loadBlacklistByTelAndCityCodeFuzzily(String cityCode, String tel) {
        SQLiteDatabase database = getDatabase();
        String nowTime = Clock.formatToYMD(Clock.now());
        Cursor cursor = Blacklist.QUERY_BLACKLIST_BY_CITY_CODE_AND_TEL_FUZZILY.execute(database,
                formatFuzzilyArgument(cityCode), formatFuzzilyArgument(tel), nowTime, nowTime);
        return DatabaseActions.loadList(Blacklist.BLACKLIST_MODEL_BUILDER, cursor);
    }

    /**
     * The doubled percent signs are literal percent characters, so "755" becomes "%755%" for a
     * LIKE pattern; a null argument becomes "%null%".
     */
    private String formatFuzzilyArgument(String argument) {
        return String.format("%%%s%%", argument);
    }

    /**
     * Fallback for routes missing from the route table: keeps the input codes, and the
     * international flag set here is replaced later by patchInternational.
     */
    private RouteInfo createDefaultRouteInfo(RouteInput routeInput) {
        return new RouteInfo(routeInput.getOriginCode(), routeInput.getDestinationCode(), false, true);
    }

    public synchronized List<FailureReason> loadDeliveryFailureReasons() {
        SQLiteDatabase database = getDatabase();
        Cursor cursor = FailureReason.QUERY_LOAD_ALL_DELIVERY_FAILURE_REASONS.execute(database);
        return DatabaseActions.loadList(FailureReason.FAILURE_REASON_BUILDER, cursor);
    }

    public synchronized List<FailureReason> loadShipmentFailureReasons() {
        SQLiteDatabase database = getDatabase();
        Cursor cursor = FailureReason.QUERY_LOAD_ALL_SHIPMENT_FAILURE_REASONS.execute(database);
        return DatabaseActions.loadList(FailureReason.FAILURE_REASON_BUILDER, cursor);
    }

    /**
     * Each sync-related method builds a fresh SyncUpdateRepository around this helper and
     * delegates one call to it, while the helper's lock is held.
     */
    public synchronized List<PartialSqlScript> loadTodayEffectiveScripts() {
        SyncUpdateRepository repo = new SyncUpdateRepository(this);
        return repo.loadTodayEffectiveScripts();
    }

    public synchronized String loadSyncUpdateNo() {
        SyncUpdateRepository repo = new SyncUpdateRepository(this);
        return repo.loadSyncUpdateNo();
    }

    public synchronized DateTime loadExportDate() {
        SyncUpdateRepository repo = new SyncUpdateRepository(this);
        return repo.loadExportDate();
    }

    public synchronized String loadDbVersion() {
        SyncUpdateRepository repo = new SyncUpdateRepository(this);
        return repo.loadDbVersion();
    }

    public synchronized String loadBaoJiaRate() {
        SyncUpdateRepository repo = new SyncUpdateRepository(this);
        return repo.loadBaoJiaRate();
    }

    public synchronized String loadStartTime() {
        SyncUpdateRepository repo = new SyncUpdateRepository(this);
        return repo.loadStartTime();
    }

    public synchronized String loadDeadLine() {
        SyncUpdateRepository repo = new SyncUpdateRepository(this);
        return repo.loadDeadLine();
    }

    public synchronized String loadNewDbVersion() {
        SyncUpdateRepository repo = new SyncUpdateRepository(this);
        return repo.loadNewDbVersion();
    }

    public synchronized String loadNewVersion() {
        SyncUpdateRepository repo = new SyncUpdateRepository(this);
        return repo.loadNewVersion();
    }

    public synchronized String loadBaoJiaMinPrice() {
        SyncUpdateRepository repo = new SyncUpdateRepository(this);
        return repo.loadBaoJiaMinPrice();
    }

    public synchronized String loadBaoJiaMaxDeclarePrice() {
        SyncUpdateRepository repo = new SyncUpdateRepository(this);
        return repo.loadBaoJiaMaxDeclarePrice();
    }

    public synchronized String loadNightMaxPrice() {
        SyncUpdateRepository repo = new SyncUpdateRepository(this);
        return repo.loadNightMaxPrice();
    }

    /**
     * Returns the repository's success flag for inserting or updating the stored sync number.
     */
    public synchronized boolean updateSyncUpdateNo(String number) {
        SyncUpdateRepository repo = new SyncUpdateRepository(this);
        return repo.insertOrUpdateSyncNo(number);
    }

    /**
     * Returns whatever count or id the repository's insert reports, unchanged.
     */
    public synchronized int insertSyncUpdateScript(PartialSqlScript partialSqlScript) {
        SyncUpdateRepository repo = new SyncUpdateRepository(this);
        return repo.insertSyncUpdateScript(partialSqlScript);
    }

    public synchronized int deleteSyncUpdateScripts(List<PartialSqlScript> partialSqlScriptList) {
        SyncUpdateRepository repo = new SyncUpdateRepository(this);
        return repo.deleteSyncUpdateScripts(partialSqlScriptList);
    }

    /**
     * Reads the most recent staff-star record through a repository created for this call.
     */
    public synchronized StaffStar loadStaffStar() {
        StaffStarRepository repo = new StaffStarRepository(this);
        return repo.loadLastOne();
    }

    public synchronized int updateStaffStar(StaffStar staffStar) {
        StaffStarRepository repo = new StaffStarRepository(this);
        return repo.update(staffStar);
    }

    public synchronized List<CountryArea> loadCountryAreaByCityCode(String cityCode) {
        SQLiteDatabase database = getDatabase();
        Cursor cursor = CountryArea.QUERY_COUNTRY_AREA_BY_CITY_CODE.execute(database, cityCode);
        return DatabaseActions.loadList(CountryArea.COUNTRY_AREA_MODEL_BUILDER, cursor);
    }

    /**
     * The postcode is bound twice, to fill two placeholders in the port query.
     */
    public synchronized String loadPortByPostCode(String originCityCode,String destinationCountryArea, int postcode) {
        SQLiteDatabase database = getDatabase();
        Cursor cursor = PortInfo.QUERY_PORT_INFO_BY_POST_CODE.execute(database,originCityCode,destinationCountryArea, postcode,postcode);
        return DatabaseActions.loadString(cursor);
    }

    public synchronized String loadPortByLocation(String originCityCode,String destinationCountryArea,String destinationProvince,String destinationCity) {
        Cursor cursor = PortInfo.QUERY_PORT_INFO_BY_LOCATION.execute(getDatabase(),originCityCode,destinationCountryArea, destinationProvince,destinationCity);
        return DatabaseActions.loadString(cursor);
    }

    public synchronized List<String> loadProvinceByCountryCode(String originCityCode,String destinationCountryArea) {
        Cursor cursor = PortInfo.QUERY_PROVINCE_BY_COUNTRY_CODE.execute(getDatabase(),originCityCode,destinationCountryArea);
        return DatabaseActions.loadList(PortInfo.PROVINCE_BUILDER, cursor);
    }

    public synchronized List<String> loadCityByCountryCodeAndProvince(String originCityCode,String destinationCountryArea,String destinationProvince) {
        Cursor cursor = PortInfo.QUERY_CITY_BY_COUNTRY_CODE_AND_PROVINCE.execute(getDatabase(),originCityCode,destinationCountryArea,destinationProvince);
        return DatabaseActions.loadList(PortInfo.CITY_BUILDER, cursor);
    }

    public synchronized String loadCurrencyNameByCurrencyCode(String currencyCode) {
        Cursor cursor = CurrencyInfo.QUERY_CURRENCY_NAME_BY_CURRENCY_NUMBER.execute(getDatabase(),currencyCode);
        return DatabaseActions.loadString(cursor);
    }

    /**
     * True when the query counts at least one supported destination for this origin and country
     * area.
     */
    public synchronized boolean isSupportToQueryPort(String originCityCode,String destinationCountryArea) {
        Cursor cursor = PortInfo.QUERY_SUPPORTED_PORT_DESTINATION_CODE.execute(getDatabase(),originCityCode,destinationCountryArea);
        return DatabaseActions.loadCount(cursor) > 0;
    }

    /**
     * Looks for a holiday in a three-day window: with now on day D, the start is D and the end is
     * D plus 2, both as YMD strings. No match yields Holiday.EMPTY.
     */
    public synchronized Holiday loadHolidayByCityCode(String originCityCode,DateTime now) {
        String startTime = Clock.formatToYMD(now);
        DateTime plusDays = now.plusDays(2);
        String endTime = Clock.formatToYMD(plusDays);
        Cursor cursor = Holiday.QUERY_HOLIDAY_BY_CITY_CODE.execute(getDatabase(),originCityCode,startTime,endTime);
        return DatabaseActions.loadOne(Holiday.HOLIDAY_MODEL_BUILDER, cursor,Holiday.EMPTY);
    }

    public synchronized List<FailureReason> loadTrackingPackageReasons() {
        Cursor cursor = FailureReason.QUERY_LOAD_ALL_TRACKING_PACKAGE_FAILURE_REASONS.execute(getDatabase());
        return DatabaseActions.loadList(FailureReason.FAILURE_REASON_BUILDER, cursor);
    }

    public synchronized Questionnaire loadQuestionnaireByAreaCode(String areaCode) {
        // Today's date is bound twice so the query can test the start and end of a questionnaire's
        // validity; no match yields Questionnaire.EMPTY.
        Cursor cursor = Questionnaire.QUERY_QUESTIONNAIRE_BY_ORIGIN_CODE.execute(getDatabase(),areaCode, Clock.formatToYMD(Clock.now()),Clock.formatToYMD(Clock.now()));
        return DatabaseActions.loadOne(Questionnaire.QUESTIONNAIRE_MODEL_BUILDER, cursor,Questionnaire.EMPTY);
    }

    /**
     * Special groups are added only when the area has at least one group, so an empty result stays
     * empty. Names are then filled in and the whole list is reordered by service-type order before
     * it is returned.
     */
    public synchronized List<ProductGroup> loadProductGroup(String areaCode) {
        Cursor cursor = ProductGroup.QUERY_PRODUCT_GROUP_BY_CITY_AND_PRODUCT.execute(getDatabase(),areaCode,Clock.formatToYMD(Clock.now()));
        List<ProductGroup> productGroupList =  DatabaseActions.loadList(ProductGroup.MODEL_BUILDER, cursor);
        if (!productGroupList.isEmpty()) {
            List<ProductGroup> specialProductGroupList = getSpecialProductGroups(areaCode, productGroupList);
            productGroupList.addAll(specialProductGroupList);
        }
        updateProductNameIfEmpty(productGroupList);
        return productGroupList;
    }

    /**
     * Builds a code-to-name map from the loaded service types; a later duplicate code overwrites
     * an earlier one. Groups with a blank name get the mapped name, or "" when the code is
     * unknown. The method then sorts the list, so callers rely on it for ordering too.
     */
    private void updateProductNameIfEmpty(List<ProductGroup> productGroupList) {
        List<ServiceType> serviceTypes = new ServiceTypeLoader().getServiceTypes();
        Map<String,String> nameMap = new HashMap<String, String>();
        for (ServiceType serviceType : serviceTypes) {
            nameMap.put(serviceType.getServiceTypeCode(),serviceType.getName());
        }
        for (ProductGroup productGroup : productGroupList) {
            if (StringUtil.isBlank(productGroup.getProductName())) {
                String productName = nameMap.get(productGroup.getProductCode());
                if (StringUtil.isBlank(productName)) {
                    productName = "";
                }
                productGroup.setProductName(productName);
            }
        }
        sortProductGroup(productGroupList, serviceTypes);
    }

    /**
     * Takes the id from the T4 group; when there is no T4, ProductGroup.EMPTY supplies the id
     * instead.
     */
    private List<ProductGroup> getSpecialProductGroups(String areaCode, List<ProductGroup> productGroupList) {
        ProductGroup t4ProductGroup = findT4FromProductGroupList(productGroupList);
        return loadSpecialProductGroup(areaCode,t4ProductGroup.getId(),productGroupList);
    }

    /**
     * Calls equals on the given code rather than on the group's code, so groups whose product code
     * is null do not throw.
     */
    private boolean notContainSpecifyCode(List<ProductGroup> productGroupList,final String specifyProductCode) {
        return !Iterables.any(productGroupList, new Predicate<ProductGroup>() {
            @Override
            public boolean apply(ProductGroup productGroup) {
                return specifyProductCode.equals(productGroup.getProductCode());
            }
        });
    }

    private ProductGroup findT4FromProductGroupList(List<ProductGroup> productGroupList) {
        // Iterables.find with a default returns ProductGroup.EMPTY rather than throwing when no
        // group has code T4.
        ProductGroup productGroup = Iterables.find(productGroupList, new Predicate<ProductGroup>() {
            @Override
            public boolean apply(ProductGroup productGroup) {
                return "T4".equals(productGroup.getProductCode());
            }
        }, ProductGroup.EMPTY);
        return productGroup;
    }

    /**
     * The area code is stored as each special group's destination code, and the T4 id is stored as
     * its id.
     */
    private List<ProductGroup> loadSpecialProductGroup(String destinationCode,int id,List<ProductGroup> productGroupList) {
        List<ProductGroup> productGroups = getDefaultSpecialProductGroups(productGroupList);
        updateSpecialProductGroup(productGroups, destinationCode, id);
        return productGroups;
    }

    /**
     * Adds T5, T6 and SP4 in that order, each only when absent. For example, a list holding T4 and
     * T6 gets new T5 and SP4 groups, and only the product code is set on them.
     */
    private List<ProductGroup> getDefaultSpecialProductGroups(List<ProductGroup> productGroupList) {
        ArrayList<ProductGroup> productGroups = new ArrayList<ProductGroup>();
        //增加T5
        if (notContainSpecifyCode(productGroupList,"T5")) {
            ProductGroup t5ProductGroup = new ProductGroup();
            t5ProductGroup.setProductCode("T5");
            productGroups.add(t5ProductGroup);
        }
        //增加T6
        if (notContainSpecifyCode(productGroupList,"T6")) {
            ProductGroup t6ProductGroup = new ProductGroup();
            t6ProductGroup.setProductCode("T6");
            productGroups.add(t6ProductGroup);
        }
        //增加SP4
        if (notContainSpecifyCode(productGroupList,"SP4")) {
            ProductGroup sp4ProductGroup = new ProductGroup();
            sp4ProductGroup.setProductCode("SP4");
            productGroups.add(sp4ProductGroup);
        }
        return productGroups;
    }

    /**
     * Mutates the new groups in place; every special group ends up with the same id and
     * destination code.
     */
    private void updateSpecialProductGroup(List<ProductGroup> productGroupList, String destinationCode,int id) {
        for (ProductGroup productGroup : productGroupList) {
            productGroup.setDestinationCode(destinationCode);
            productGroup.setId(id);
        }
    }

    /**
     * Prefix match on the city code, e.g. "755" becomes "755%".
     */
    public synchronized List<ClaimCustomer> loadClaimCustomerByCityCodeFuzzily(String cityCode) {
        SQLiteDatabase database = getDatabase();
        Cursor cursor = ClaimCustomer.QUERY_ALL_BY_CITY_CODE_FUZZILY.execute(database, cityCode+"%");
        return DatabaseActions.loadList(ClaimCustomer.MODEL_BUILDER, cursor);
    }

    public synchronized List<ClaimCustomer> loadClaimCustomerByCustomerTelOrCodeFuzzily(String telephoneOrCustomerCode) {
        // The same prefix pattern is bound twice so one query can match it against either the
        // telephone or the customer code.
        Cursor cursor = ClaimCustomer.QUERY_ALL_BY_TELEPHONE_OR_CUSTOMER_CODE_FUZZILY.execute(getDatabase(), telephoneOrCustomerCode+"%",telephoneOrCustomerCode+"%");
        return DatabaseActions.loadList(ClaimCustomer.MODEL_BUILDER, cursor);
    }

    public synchronized List<ClaimCustomer> loadClaimCustomerByCityCodeOrTelOrCodeFuzzily(String originCity,String telephoneOrCustomerCode) {
        // Three prefix patterns: the city first, then the phone-or-code value twice for its two
        // columns.
        Cursor cursor = ClaimCustomer.QUERY_ALL_BY_CITY_CODE_OR_TELEPHONE_OR_CUSTOMER_CODE_FUZZILY.execute(getDatabase(), originCity+"%",telephoneOrCustomerCode+"%",telephoneOrCustomerCode+"%");
        return DatabaseActions.loadList(ClaimCustomer.MODEL_BUILDER, cursor);
    }

    public synchronized boolean isSupportCollectTinyExpress(String deptCode) {
        Cursor cursor = TinyExpressRepository.COUNT_SUPPORT_TINY_EXPRESS_COLLECT.execute(getDatabase(),deptCode);
        // Any non-zero count for the department means tiny-express collection is supported.
        return DatabaseActions.loadIntScalar(cursor)!=0;
    }

    public synchronized List<String> loadAllCurrencyCodes() {
        Cursor cursor = ExchangeRatePricingRule.QUERY_ALL_CURRENCY_CODES.execute(getDatabase());
        // An inline builder reads only the "code" column of each row, so the result is a plain
        // list of currency codes in query order.
        return DatabaseActions.loadList(new ModelBuilder<String>() {
            @Override
            public String buildModel(Cursor cursor) {
                return cursor.getString(DatabaseActions.getColumnIndex(cursor,"code"));
            }
        }, cursor);
    }

    public synchronized List<TransferCodeWithEmployeeId> loadSecondTierFeederByLoginZoneCode(String zoneCode) {
        Cursor cursor = SecondTranshipRepository.QUERY_SECOND_TIER_FEEDER_BY_ZONE_CODE.execute(getDatabase(),zoneCode);
        // An inline builder pairs each row's transfer code with its employee id.
        return DatabaseActions.loadList(new ModelBuilder<TransferCodeWithEmployeeId>() {
            @Override
            public TransferCodeWithEmployeeId buildModel(Cursor cursor) {
                return new TransferCodeWithEmployeeId(
                        DatabaseActions.readCursorString(cursor, "tran_code"),
                        DatabaseActions.readCursorString(cursor, "tran_emp_id")
                );
            }
        }, cursor);
    }

    /**
     * Not synchronized; returns only the "tran_name" column of each matching row.
     */
    public List<String> loadSecondTransferNamesByCode(String code) {
        Cursor cursor = SecondTranshipRepository.QUERY_SECOND_TRANSFER_NAMES_BY_CODE.execute(getDatabase(), code);
        return DatabaseActions.loadList(new ModelBuilder<String>() {
            @Override
            public String buildModel(Cursor cursor) {
                return cursor.getString(DatabaseActions.getColumnIndex(cursor, "tran_name"));
            }
        }, cursor);
    }

    /**
     * Orders groups by the position of their product code in the service-type list. Codes missing
     * from that list sort after all listed codes.
     */
    private static class ProductTypeComparator implements Comparator<ProductGroup> {
        /**
         * Filled once in the constructor with the service-type codes in their given order; indexOf
         * returns the first position when a code appears twice.
         */
        private List<String> productCodes = new ArrayList<String>();

        public ProductTypeComparator(List<ServiceType> serviceTypes) {
            for (ServiceType serviceType : serviceTypes) {
                productCodes.add(serviceType.getServiceTypeCode());
            }
        }

        @Override
        public int compare(ProductGroup firstProductGroup, ProductGroup secondProductGroup) {
            // The initial -1 is always replaced by one of the three branches below.
            int result = -1;
            String firstServiceType = firstProductGroup.getProductCode();
            String secondServiceType = secondProductGroup.getProductCode();
            // 第一个不在列表中，放后面
            if (productCodes.indexOf(firstServiceType) == -1) {
                //都放在后面
                result = productCodes.indexOf(secondServiceType) == -1 ? 0 : 1;
            } else {
                // 如果第二个不在列表中，证明第一个优先
                if (productCodes.indexOf(firstServiceType) != -1 && productCodes.indexOf(secondServiceType) == -1) {
                    // A listed first code against an unlisted second code returns a negative
                    // value, keeping the listed group ahead.
                    result = -1;
                } else {
                    // 如果都在列表中，证明按照其索引排序
                    result = productCodes.indexOf(firstServiceType) - productCodes.indexOf(secondServiceType);
                }
            }
            // For two listed codes the result is the gap between their positions. With positions
            // T1 at 0 and T5 at 2, comparing T5 with T1 gives 2, so T1 sorts first; two unlisted
            // codes compare as equal.
            return result;
        }
    }

    private void sortProductGroup(List<ProductGroup> productCodes,List<ServiceType> serviceTypes) {
        // Collections.sort is stable, so groups the comparator treats as equal, such as two
        // unlisted codes, keep their loaded order.
        Collections.sort(productCodes, new ProductTypeComparator(serviceTypes));
    }

    public synchronized List<TreeDetail> loadTreeDetailByProductGroupId(int productGroupId) {
        String now = Clock.formatToYMD(Clock.now());
        // The group id and today's date are bound as a pair three times, matching the placeholder
        // groups of the tree-detail query.
        Cursor cursor = TreeDetail.QUERY_TREE_DETAIL_BY_GROUP_ID.execute(getDatabase(),productGroupId,now,productGroupId,now,productGroupId,now);
        return DatabaseActions.loadList(TreeDetail.TREE_DETAIL_MODEL_BUILDER, cursor);
    }

    /**
     * Lists every country or area row with the same builder used for the city-based lookups.
     */
    public List<CountryArea> loadAllCountry() {
        Cursor cursor = CountryArea.QUERY_ALL_COUNTRY.execute(getDatabase());
        return DatabaseActions.loadList(CountryArea.COUNTRY_AREA_MODEL_BUILDER, cursor);
    }

    public CountryArea loadCountryByCityCode(String cityCode) {
        Cursor cursor = CountryArea.QUERY_ONE_COUNTRY_AREA_BY_CITY_CODE.execute(getDatabase(), cityCode);
        // Returns CountryArea.EMPTY when the city has no country row, instead of null.
        return DatabaseActions.loadOne(CountryArea.COUNTRY_AREA_MODEL_BUILDER, cursor, CountryArea.EMPTY);
    }

    public List<City> loadAllCitiesFromCountryCode(String country) {
        // The country code alone selects the cities; rows are built by the postcode repository's
        // city builder.
        Cursor cursor = PostcodeRepository.QUERY_ALL_CITIES_FROM_COUNTRY_CODE.execute(getDatabase(), country);
        return DatabaseActions.loadList(PostcodeRepository.cityBuilder, cursor);
    }

    public List<Postcode> loadPostcodesFromCountryCodeAndCityCode(String countryCode, String cityCode, String city) {
        // The country code, city code and city name are bound in that order.
        Cursor cursor = PostcodeRepository.QUERY_POSTCODES_FROM_COUNTRY_CODE_AND_CITY_CODE.execute(getDatabase(), countryCode, cityCode, city);
        return DatabaseActions.loadList(PostcodeRepository.postcodeBuilder, cursor);
    }

    public List<PostcodeDetail> loadPostcodeDetailFromCountryCodeAndPostcode(String countryCode, String postcode) {
        // The country code, the postcode twice and today's date form one group, and that group is
        // repeated three times to match the query's placeholders.
        String now = Clock.formatToYMD(Clock.now());
        Cursor cursor = PostcodeRepository.QUERY_DETAIL_FROM_COUNTRY_CODE_AND_POSTCODE.execute(getDatabase(), countryCode, postcode, postcode, now,
                countryCode, postcode, postcode, now,
                countryCode, postcode, postcode, now);
        return DatabaseActions.loadList(PostcodeRepository.postcodeDetailBuilder, cursor);
    }

    public City loadCityFromCountryCodeAndPostcode(String countryCode, String postcode) {
        // The postcode is bound twice to fill two placeholders; no match returns City.EMPTY.
        Cursor cursor = PostcodeRepository.QUERY_CITY_FROM_COUNTRY_CODE_AND_POSTCODE.execute(getDatabase(), countryCode, postcode, postcode);
        return DatabaseActions.loadOne(PostcodeRepository.cityBuilder, cursor, City.EMPTY);
    }

    /**
     * Two passes over the same route and date: first the distinct price entries, then every price
     * range. RawPrice.transform combines the two lists into the returned prices.
     */
    public synchronized List<RawPrice> loadAllRawPrice(RouteInfo routeInfo) {
        String now = Clock.formatToYMD(Clock.now());
        List<RawPrice> rawPriceList = loadAllPriceIdByRouteWithDistinct(routeInfo);
        Cursor cursor = RawPrice.QUERY_ALL_PRICE_BY_ROUTE.execute(getDatabase(),routeInfo.getOriginCode(),routeInfo.getDestinationCode(),now,now);
        List<RawPrice.PriceRange> priceRanges = DatabaseActions.loadList(new RawPrice.PriceRangeBuilder(), cursor);
        return RawPrice.transform(rawPriceList, priceRanges);
    }

    /**
     * Computes today's date separately from loadAllRawPrice and binds it twice after the route
     * codes.
     */
    private List<RawPrice> loadAllPriceIdByRouteWithDistinct(RouteInfo routeInfo) {
        String now = Clock.formatToYMD(Clock.now());
        Cursor cursor = RawPrice.QUERY_ALL_PRICE_ID_WITH_DISTINCT_BY_ROUTE.execute(getDatabase(),routeInfo.getOriginCode(),routeInfo.getDestinationCode(), now, now);
        return DatabaseActions.loadList(new RawPrice.RawPriceBuilder(), cursor);
    }
    
    /**
     * Each row comes back as a map of column names to string values, built by the product-info
     * repository's builder.
     */
    public List<HashMap<String, String>> loadProductTypes(String deptCode, String originCode) {
    	Cursor cursor = ProductInfoRepository.QUERY_PRODUCT_TYPE.execute(getDatabase(), deptCode, originCode);
        return DatabaseActions.loadList(ProductInfoRepository.stringMapBuilder, cursor);
    }
    
    /**
     * Same row-to-map shape as loadProductTypes, with the limit type added as a third filter.
     */
    public List<HashMap<String, String>> loadProductInfos(String deptCode, String originCode, String limitType) {
    	Cursor cursor = ProductInfoRepository.QUERY_PRODUCT_INFO.execute(getDatabase(), deptCode, originCode, limitType);
        return DatabaseActions.loadList(ProductInfoRepository.stringMapBuilder, cursor);
    }

}
