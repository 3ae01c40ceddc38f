package com.solrodor.hht5.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.common.TaskResult;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.domain.MainTabItemType;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.menu.MenuType;
import com.solrodor.hht5.query.customer.FavoriteCustomerActivity;
import com.solrodor.hht5.query.problem.ProblemAppealActivity;
import com.solrodor.hht5.query.problem.ProblemDetailActivity;
import com.solrodor.hht5.query.problem.ProblemListActivity;
import com.solrodor.hht5.view.LocationView;
import com.solrodor.hht5.view.MainTabActivity;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The tools of the query list, numbered 01-13, each opened as the F8 helper opens it: its number
 * typed as two digits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class QueryToolsTest {

    @Before
    public void setUp() throws Exception {
        // The same start as the abroad test class, so both run from one logged-in state.
        startLoggedIn();
    }

    @After
    public void tearDown() {
        // Also clears the spinner property that startLoggedIn set.
        stopAll();
    }

    /**
     * The gateway stand-in in-process, the courier logged in (the home screen that the login starts
     * is not needed here), and spinners that report a selection as Android does, with the
     * selected row's view, after a layout.
     */
    static void startLoggedIn() throws IOException {
        // Set before the gateway starts and the courier logs in, so every spinner built in the
        // test sees it.
        System.setProperty(REAL_SPINNER_SELECTION, "true");
        AppTestSupport.startGateway();
        // login returns the login screen; its started home screen intent is taken off the queue
        // and never built.
        shadowOf(AppTestSupport.login(AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD)).getNextStartedActivity();
    }

    static void stopAll() {
        // Stops the gateway before the spinner property is cleared.
        AppTestSupport.stop();
        System.clearProperty(REAL_SPINNER_SELECTION);
    }

    /**
     * The Robolectric system property that makes spinners report a selection as Android does.
     */
    private static final String REAL_SPINNER_SELECTION = "robolectric.useRealSpinnerSelection";

    /** Opens the F8 helper, types the tool's two-digit number and opens the screen that it starts. */
    static QueryDetailActivity openTool(int number) {
        // A fresh helper each time, taken through its whole setup.
        QueryHelperActivity helper = Robolectric.buildActivity(QueryHelperActivity.class).setup().get();
        // Tens digit then units digit: tool 13 sends the keys 1 and 3, tool 4 sends 0 and 4.
        type(helper, KeyEvent.KEYCODE_0 + number / 10, KeyEvent.KEYCODE_0 + number % 10);
        Intent tool = shadowOf(helper).getNextStartedActivity();
        QueryDetailActivity activity = Robolectric.buildActivity(QueryDetailActivity.class, tool).setup().get();
        // The looper is drained so that whatever the tool posted while starting has run before the
        // test reads its views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void type(Activity activity, int... keyCodes) {
        for (int keyCode : keyCodes) {
            // Only key-up events are sent, straight to the activity's onKeyUp, with no key-down
            // before them.
            activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        // Drained once after the last key, so whatever the keys posted has run by the time type
        // returns.
        ShadowLooper.idleMainLooper();
    }

    /** The list's row as drawn on a screen of the handheld's size. */
    static View row(ListView list, int position) {
        // An unlaid ListView has no child views; measuring and laying it out at 480 by 800 creates
        // the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Child views count from the first visible row, so the position is offset by it; a row
        // outside the 800-pixel window gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void clickRow(ListView list, int position) {
        // Goes through the list's item click path with the row's view and id, then drains the
        // looper so the click's follow-up work has run.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theQueryTabListsTheToolsAndTwoDigitsOpenOne() {
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        QueryToolActivity tab = (QueryToolActivity) AppTestSupport.tab(home, MainTabItemType.QUERY);
        ListView list = (ListView) tab.findViewById(R.id.menu_list_view);
        // One row for each entry of MenuType.queryToolMenu.
        assertEquals(MenuType.queryToolMenu.length, list.getAdapter().getCount());

        type(tab, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0);
        // 00 and 16 lie outside the tools 01 to 13, so neither starts a screen.
        type(tab, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_6);
        assertEquals(null, shadowOf(tab).getNextStartedActivity());

        // 04 starts QueryDetailActivity with a query_type extra whose MenuType targets
        // WaybillRouteFragment.
        type(tab, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_4);
        Intent started = shadowOf(tab).getNextStartedActivity();
        assertEquals(QueryDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(WaybillRouteFragment.class, ((MenuType) started.getSerializableExtra("query_type")).getTargetClass());

        // F8 on any screen opens the list with its back button.
        QueryDetailActivity tool = Robolectric.buildActivity(QueryDetailActivity.class, started).setup().get();
        // 138 is KEYCODE_F8.
        type(tool, 138);
        assertEquals(QueryHelperActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServiceRangeOfACityListsItsDestinationsAndTheirRemarks() {
        // Tool 01 is the service range of a city.
        QueryDetailActivity activity = openTool(1);
        ((TextView) activity.findViewById(R.id.city_code_or_name_input)).setText("010");
        // The city name is filled in as the code is typed, with no button.
        assertEquals("Beijing", ((TextView) activity.findViewById(R.id.search_result)).getText().toString());
        // Picking the first product type shows the city's destinations as a tree.
        clickRow((ListView) activity.findViewById(R.id.product_type_list), 0);

        ListView destinations = (ListView) activity.findViewById(R.id.destination_tree_list);
        // Two destinations are listed, and clicking row 1 toasts its remark.
        assertEquals(2, destinations.getAdapter().getCount());
        clickRow(destinations, 1);
        assertEquals("Pickup at the branch", ShadowToast.getTextOfLatestToast());
        // The search button opens the same remark on a screen of its own.
        activity.findViewById(R.id.search_button).performClick();
        OutOfScopeRemarkActivity remark = Robolectric.buildActivity(OutOfScopeRemarkActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Pickup at the branch", ((TextView) remark.findViewById(R.id.remark)).getText().toString());
    }

    @Test
    public void theQueryListAndAnOpenDestinationListAreBuiltAgainWhenRecreated() {
        ActivityController<QueryHelperActivity> helper = Robolectric.buildActivity(QueryHelperActivity.class).setup();
        // The helper is recreated before any key, and its rebuilt query list must still open tool
        // 01.
        helper.recreate();
        ShadowLooper.idleMainLooper();
        type(helper.get(), KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1);
        ActivityController<QueryDetailActivity> tool = Robolectric.buildActivity(QueryDetailActivity.class, shadowOf(helper.get()).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        ((TextView) tool.get().findViewById(R.id.city_code_or_name_input)).setText("010");
        clickRow((ListView) tool.get().findViewById(R.id.product_type_list), 0);
        // The destination list is open when the tool is recreated.
        assertNotNull(tool.get().findViewById(R.id.destination_tree_list));

        tool.recreate();
        ShadowLooper.idleMainLooper();
        // After recreation the tool must show its city input again.
        assertNotNull(tool.get().findViewById(R.id.city_code_or_name_input));
    }

    @Test
    public void freightIsPricedOnline() {
        // Tool 02 prices freight.
        QueryDetailActivity activity = openTool(2);
        ((LocationView) activity.findViewById(R.id.destination_view)).setCityCode("010");
        ((TextView) activity.findViewById(R.id.weight)).setText("2.5");
        // Ticking online makes the calculation ask the gateway, whose answer fills two product
        // rows.
        activity.findViewById(R.id.online_checkbox).performClick();
        activity.findViewById(R.id.calculate_button).performClick();

        ListView prices = (ListView) activity.findViewById(R.id.product_type_list_view);
        AppTestSupport.awaitMain(() -> prices.getAdapter().getCount() == 2);
        // The first product must cost 43 in total for 2.5 to 010.
        assertEquals("43", ((TextView) row(prices, 0).findViewById(R.id.total_price)).getText().toString());
    }

    @Test
    public void freightIsPricedFromTheLocalTablesInAThirdCurrencyAndFromAVolume() {
        QueryDetailActivity activity = openTool(2);
        ((LocationView) activity.findViewById(R.id.destination_view)).setCityCode("010");
        // The weight title opens the volume-to-weight converter.
        activity.findViewById(R.id.weight_title).performClick();
        Intent toVolume = shadowOf(activity).getNextStartedActivity();
        QueryFreightVolumeToWeightActivity volume = Robolectric.buildActivity(QueryFreightVolumeToWeightActivity.class, toVolume).setup().get();
        ((TextView) volume.findViewById(R.id.queryFreightLength)).setText("30");
        ((TextView) volume.findViewById(R.id.queryFreightWidth)).setText("20");
        ((TextView) volume.findViewById(R.id.queryFreightHeight)).setText("20");
        // 30 by 20 by 20 is 12000, which the converter must turn into a weight of 2.
        volume.findViewById(R.id.queryFreightComplete).performClick();
        // Hands the converter's result back as onActivityResult would receive it.
        shadowOf(activity).receiveResult(toVolume, shadowOf(volume).getResultCode(), shadowOf(volume).getResultIntent());
        assertEquals("2", ((TextView) activity.findViewById(R.id.weight)).getText().toString());

        // The currency view opens the currency list, whose row 1 is picked and handed back the
        // same way.
        activity.findViewById(R.id.currency_parent_view).performClick();
        Intent toCurrencies = shadowOf(activity).getNextStartedActivity();
        CurrencyExchangeRateActivity currencies = Robolectric.buildActivity(CurrencyExchangeRateActivity.class, toCurrencies).setup().get();
        clickRow((ListView) currencies.findViewById(R.id.currency_exchange_rate_list_view), 1);
        shadowOf(activity).receiveResult(toCurrencies, shadowOf(currencies).getResultCode(), shadowOf(currencies).getResultIntent());
        activity.findViewById(R.id.calculate_button).performClick();
        ListView prices = (ListView) activity.findViewById(R.id.product_type_list_view);
        AppTestSupport.awaitMain(() -> prices.getAdapter().getCount() > 0);
        // The prices from the local tables must now be given in US dollars.
        assertEquals("US dollar", ((TextView) row(prices, 0).findViewById(R.id.unit)).getText().toString());

        activity.findViewById(R.id.instruction_button).performClick();
        QueryFreightInstructionActivity instruction = Robolectric.buildActivity(QueryFreightInstructionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The instruction screen must show the route's product, night window and first weight band
        // with its base price.
        assertTrue(((TextView) instruction.findViewById(R.id.queryFreightInstructionTextView)).getText().toString().contains("Next-morning express (755 to 010)\nNight window: 2200 to 0600\n0 to 30 kg: base 23.0"));
    }

    @Test
    public void deliveryTimesOfARouteAreShown() {
        QueryDetailActivity activity = openTool(3);
        // The destination is picked on its own screen, opened from the field's title.
        activity.findViewById(R.id.destination_view).findViewById(R.id.title).performClick();
        Intent toPick = shadowOf(activity).getNextStartedActivity();
        QueryPickLocationActivity pick = Robolectric.buildActivity(QueryPickLocationActivity.class, toPick).setup().get();
        ((TextView) pick.findViewById(R.id.city_code_or_name_input)).setText("010");
        pick.findViewById(R.id.complete_button).performClick();
        // The picked location is handed back to the route tool.
        shadowOf(activity).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The destination field must now hold 010.
        assertEquals("010", ((LocationView) activity.findViewById(R.id.destination_view)).getCityCode());
        activity.findViewById(R.id.query_button).performClick();
        View times = activity.findViewById(R.id.product_effectiveness_view);
        // The effectiveness view stays hidden until the answer arrives.
        AppTestSupport.awaitMain(() -> times.getVisibility() == View.VISIBLE);
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.earliest_delivery_time_items)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.refund_time_items)).getChildCount());
        // Two earliest delivery rows and one refund row are expected, the delivery rows one and
        // two days out.
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.earliest_delivery_time_items);
        assertEquals("1 days after", ((TextView) rows.getChildAt(0).findViewById(R.id.date)).getText().toString());
        assertEquals("2 days after", ((TextView) rows.getChildAt(1).findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void aWaybillsRoutesAreListedAndABadNumberIsRefused() {
        QueryDetailActivity activity = openTool(4);
        TextView number = (TextView) activity.findViewById(R.id.bill_number_input_text);
        // 755100000005 fails the bill number check, so it is refused with a toast before any
        // query.
        number.setText("755100000005");
        activity.findViewById(R.id.submit_view).performClick();
        assertEquals(activity.getString(R.string.invalid_bill_number_tip), ShadowToast.getTextOfLatestToast());

        number.setText("755100012352");
        activity.findViewById(R.id.submit_view).performClick();
        ListView routes = (ListView) activity.findViewById(R.id.route_content_list_view);
        // A valid number lists three routes, and the input is cleared for the next bill.
        AppTestSupport.awaitMain(() -> routes.getAdapter().getCount() == 3);
        assertEquals("", number.getText().toString());

        // A parcel that a courier has just picked up is routed from its upload.
        ShipmentResult pickup = new ShipmentResult();
        Waybill master = new Waybill();
        master.setWaybillNumber("755100037049");
        pickup.setMasterWaybill(master);
        TaskResult taken = new TaskResult();
        taken.setFlag(TaskResult.FLAG_NORMAL);
        pickup.setResult(taken);
        pickup.setEmployeeId(AppTestSupport.ACCOUNT);
        pickup.setZoneCode("755A");
        pickup.setCollectionTime(new Date());
        // The pickup is uploaded through the app's ProxyServer, and the gateway must accept it
        // before its routes are queried.
        assertEquals(ResponseResult.ResponseResultType.SUCCEEDED, new ProxyServer().uploadShipmentResult(pickup).getResultType());
        number.setText("755100037049");
        activity.findViewById(R.id.submit_view).performClick();
        AppTestSupport.awaitMain(() -> routes.getAdapter().getCount() == 1);
        // The one route of that bill must be the pickup, with the courier named in its remark.
        assertEquals("Picked up by courier 000213", ((WaybillRouteItemViewModel) routes.getAdapter().getItem(0)).getRemark());
    }

    @Test
    public void prohibitedGoodsAreFoundByName() {
        QueryDetailActivity activity = openTool(5);
        ((TextView) activity.findViewById(R.id.embargo_shipment_name)).setText("Perfume");
        // The match is shown after the looper is drained, with no awaitMain.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ListView) activity.findViewById(R.id.embargo_shipment_list)).getAdapter().getCount());
    }

    @Test
    public void theCityOfAnAbroadPostcodeListsItsPostcodes() throws InterruptedException {
        QueryDetailActivity activity = openTool(6);
        ListView postcodes = (ListView) activity.findViewById(R.id.list_postcode);
        Spinner countries = (Spinner) activity.findViewById(R.id.destination_country);
        // The countries load later; four rows are expected.
        AppTestSupport.awaitMain(() -> countries.getAdapter().getCount() == 4);
        countries.setSelection(1);
        Spinner cities = (Spinner) activity.findViewById(R.id.destination_city);
        // Picking row 1 loads its two cities and fills the postcode list.
        AppTestSupport.awaitMain(() -> cities.getAdapter().getCount() == 2 && postcodes.getAdapter().getCount() > 0);
        ((TextView) activity.findViewById(R.id.destination_postcode)).setText("90001");
        activity.findViewById(R.id.query_abroad_postcode).performClick();
        AppTestSupport.awaitMain(() -> postcodes.getAdapter().getCount() == 1
                && "90001".equals(((TextView) row(postcodes, 0).findViewById(R.id.postcode_begin)).getText().toString()));
        assertEquals("Los Angeles", cities.getSelectedItem().toString());

        // While a load runs, the list keeps what it was last told of.
        activity.findViewById(R.id.query_abroad_postcode).performClick();
        CountDownLatch loaded = new CountDownLatch(1);
        // The latch is counted down by a task queued behind whatever AsyncTask's serial executor
        // already holds; the wait is capped at 20 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        assertTrue(loaded.await(20, TimeUnit.SECONDS));
        // Once the latch opens and before the main looper is drained, the list must still report
        // no rows; the queried row comes back only after that.
        assertEquals(0, postcodes.getAdapter().getCount());
        AppTestSupport.awaitMain(() -> postcodes.getAdapter().getCount() == 1);

        // A resume reloads the countries with the same one selected, so no other load follows:
        // the loading dialog closes all the same.
        Dialog shown = ShadowDialog.getLatestDialog();
        new Instrumentation().callActivityOnPause(activity);
        // Instrumentation runs the activity's own onPause and onResume, which reload the
        // countries.
        new Instrumentation().callActivityOnResume(activity);
        // A new dialog must have been shown and closed.
        AppTestSupport.awaitMain(() -> ShadowDialog.getLatestDialog() != shown && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCodContactOfABillIsToldOnlyToItsCourier() {
        // Tool 07 finds the COD contact of a bill.
        QueryDetailActivity activity = openTool(7);
        TextView number = (TextView) activity.findViewById(R.id.cod_query_header_input);
        TextView company = (TextView) activity.findViewById(R.id.cod_query_company_input);
        // The bill is read on the scan screen, which hands it back and queries at once.
        activity.findViewById(R.id.scan_view).performClick();
        Intent toScan = shadowOf(activity).getNextStartedActivity();
        QuerySingleScanActivity scan = Robolectric.buildActivity(QuerySingleScanActivity.class, toScan).setup().get();
        ((TextView) scan.findViewById(R.id.bill_number)).setText("755100024699");
        scan.findViewById(R.id.next_button).performClick();
        // The scanned bill comes back to the tool, which queries it without any further click.
        shadowOf(activity).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        AppTestSupport.awaitMain(() -> company.getText().length() > 0);
        // The bill is this courier's, so its company is shown.
        assertEquals("Harbour Electronics", company.getText().toString());

        number.setText("755100012352");
        activity.findViewById(R.id.submit_view).performClick();
        // 755100012352 is not this courier's bill, so the company field is cleared and the
        // no_specify_bill_routes toast is shown.
        AppTestSupport.awaitMain(() -> company.getText().length() == 0);
        assertEquals(activity.getString(R.string.no_specify_bill_routes), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardCustomerIsShownAndKeptAmongTheFavourites() {
        QueryDetailActivity activity = openTool(8);
        View shipper = activity.findViewById(R.id.shipper_container);
        commit(activity, "7550000009");
        // 7550000009 is no customer, so a toast is waited for.
        AppTestSupport.awaitMain(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(activity.getString(R.string.customer_message_does_not_exist), ShadowToast.getTextOfLatestToast());

        commit(activity, "7550000001");
        AppTestSupport.awaitMain(() -> shipper.getVisibility() == View.VISIBLE);
        // With the customer shown, the new button saves it among the favourites.
        activity.findViewById(R.id.new_button).performClick();
        assertEquals(activity.getString(R.string.favorite_success), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.favorite_button).performClick();
        Intent favourites = shadowOf(activity).getNextStartedActivity();
        FavoriteCustomerActivity box = Robolectric.buildActivity(FavoriteCustomerActivity.class, favourites).setup().get();
        // The favourites screen must list exactly the one customer saved.
        assertEquals(1, ((ListView) box.findViewById(R.id.customer_info_list_view)).getAdapter().getCount());
    }

    private static void commit(Activity activity, String customerNumber) {
        ((TextView) activity.findViewById(R.id.input_edit_view)).setText(customerNumber);
        // Submits the typed customer number.
        activity.findViewById(R.id.query_submit_button).performClick();
    }

    @Test
    public void blacklistedCustomersAreFoundByPhone() {
        QueryDetailActivity activity = openTool(9);
        ((TextView) activity.findViewById(R.id.blacklist_tel_input)).setText("138000");
        activity.findViewById(R.id.blacklist_search_button).performClick();
        ListView list = (ListView) activity.findViewById(R.id.blacklist_list_view);
        AppTestSupport.awaitMain(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void thePortOfAnAbroadPostcodeIsShown() {
        QueryDetailActivity activity = openTool(10);
        ((TextView) activity.findViewById(R.id.postcode)).setText("10001");
        activity.findViewById(R.id.complete_button).performClick();
        // The port is shown as soon as the button is pressed, with no wait.
        assertEquals("JFK", ((TextView) activity.findViewById(R.id.port)).getText().toString());
    }

    @Test
    public void theContactsOfACityAreShownAsItsCodeIsTyped() {
        QueryDetailActivity activity = openTool(11);
        ((TextView) activity.findViewById(R.id.regional_contact_header_input)).setText("010");
        // Typing 010 fills in the city with its code in brackets, and its local phone number.
        assertEquals("Beijing(010)", ((TextView) activity.findViewById(R.id.regional_contact_city_input)).getText().toString());
        assertEquals("01010000000", ((TextView) activity.findViewById(R.id.regional_contact_local_phone_input)).getText().toString());
    }

    @Test
    public void aConvenienceStoreIsFoundByItsServiceCode() {
        QueryDetailActivity activity = openTool(12);
        TextView code = (TextView) activity.findViewById(R.id.query_service_code);
        TextView name = (TextView) activity.findViewById(R.id.storeName);
        // S755009 is no store, so a toast is waited for.
        code.setText("S755009");
        activity.findViewById(R.id.query_button).performClick();
        AppTestSupport.awaitMain(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(activity.getString(R.string.no_convenience_store_info), ShadowToast.getTextOfLatestToast());

        code.setText("S755001");
        activity.findViewById(R.id.query_button).performClick();
        AppTestSupport.awaitMain(() -> name.getText().length() > 0);
        // S755001 must fill in the store's name and its deadline.
        assertEquals("Futian Market Store", name.getText().toString());
        assertEquals("2015-06-30", ((TextView) activity.findViewById(R.id.deadline)).getText().toString());
    }

    @Test
    public void anAppealedProblemParcelIsUnderAppeal() {
        QueryDetailActivity activity = openTool(13);
        ListView counts = (ListView) activity.findViewById(R.id.problem_list);
        // The counts are read only once the progress bar is gone.
        AppTestSupport.awaitMain(() -> activity.findViewById(R.id.query_progress_bar).getVisibility() == View.GONE);
        // One row a kind, in the order operation, lost, damage, service, each with its own count.
        String[] expected = {"1", "1", "0", "1"};
        for (int kind = 0; kind < expected.length; kind++) {
            assertEquals(expected[kind], ((TextView) row(counts, kind).findViewById(R.id.problem_count)).getText().toString());
        }
        // The first kind opens its problem list, which must hold one parcel.
        clickRow(counts, 0);
        ProblemListActivity list = Robolectric.buildActivity(ProblemListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView problems = (ListView) list.findViewById(R.id.problem_listView);
        AppTestSupport.awaitMain(() -> problems.getAdapter().getCount() == 1);

        row(problems, 0).findViewById(R.id.is_appeal_view).performClick();
        ProblemAppealActivity appeal = Robolectric.buildActivity(ProblemAppealActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // An empty reason is refused with the tip_input_appeal_reason toast.
        appeal.findViewById(R.id.complete_button).performClick();
        assertEquals(appeal.getString(R.string.tip_input_appeal_reason), ShadowToast.getTextOfLatestToast());
        ((TextView) appeal.findViewById(R.id.appeal_edit_view)).setText("The customer was not at home");
        appeal.findViewById(R.id.complete_button).performClick();
        // The appeal screen finishes once the appeal is accepted.
        AppTestSupport.awaitMain(appeal::isFinishing);

        row(problems, 0).findViewById(R.id.query_detail_view).performClick();
        ProblemDetailActivity detail = Robolectric.buildActivity(ProblemDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ListView items = (ListView) detail.findViewById(R.id.listView);
        AppTestSupport.awaitMain(() -> items.getAdapter() != null);
        // Row 3 of the problem's detail must record the appeal with its reason.
        assertEquals("Appeal received: The customer was not at home",
                ((TextView) row(items, 3).findViewById(R.id.description)).getText().toString());
    }
}
