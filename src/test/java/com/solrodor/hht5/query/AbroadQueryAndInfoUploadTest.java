package com.solrodor.hht5.query;

import static com.solrodor.hht5.query.QueryToolsTest.clickRow;
import static com.solrodor.hht5.query.QueryToolsTest.openTool;
import static com.solrodor.hht5.query.QueryToolsTest.row;
import static com.solrodor.hht5.query.QueryToolsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.util.Clock;

import gateway.QueryDesk;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The abroad queries and the info uploads, each opened from its submenu of the
 * query list by its two-digit number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AbroadQueryAndInfoUploadTest {

    @Before
    public void setUp() throws Exception {
        // Starts the gateway, logs the courier in and turns on the real spinner selection that the
        // spinner-driven screens here depend on.
        QueryToolsTest.startLoggedIn();
    }

    @After
    public void tearDown() {
        // Stops the servers and clears the spinner property again, so later test classes are not
        // affected by it.
        QueryToolsTest.stopAll();
    }

    /** Opens the submenu (14 abroad, 15 info upload) and starts its entry by number. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(int submenu, int entry) {
        // openTool types the submenu's two-digit number in the helper and returns the submenu
        // screen.
        QueryDetailActivity menu = openTool(submenu);
        // The entry is sent as the key 0 followed by the entry's digit, so entry 3 sends KEYCODE_0
        // then KEYCODE_3; only entries from 0 to 9 land on digit keys.
        type(menu, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0 + entry);
        Intent started = shadowOf(menu).getNextStartedActivity();
        try {
            // The entry's screen is loaded from the class name in the started intent, so one
            // helper serves each entry; T is taken on trust from the caller's assignment.
            return Robolectric.buildActivity((Class<T>) Class.forName(started.getComponent().getClassName()), started).setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test as an assertion, not as an error.
            throw new AssertionError(e);
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Builds and sets up the screen that from started last, passing it that intent so the
        // extras arrive.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Selects row 1 of the destination country spinner, enters the postcode and weight, and
     * presses calculate.
     */
    private static void fillAbroadFreight(Activity activity, String postcode, String weight) {
        ((Spinner) activity.findViewById(R.id.destination_country_spinner)).setSelection(1);
        ((TextView) activity.findViewById(R.id.destination_postcode_edit_text)).setText(postcode);
        ((TextView) activity.findViewById(R.id.weight_edit_text)).setText(weight);
        activity.findViewById(R.id.calculate_button).performClick();
    }

    @Test
    public void theOfflineCalculatorPricesAParcelToAnAbroadPostcode() {
        Activity calculator = open(14, 1);
        fillAbroadFreight(calculator, "99999", "2");
        // 99999 belongs to no city of the chosen country, so a toast is shown and no result screen
        // is opened.
        assertEquals(calculator.getString(R.string.postcode_non_city), ShadowToast.getTextOfLatestToast());
        // A lone decimal point is no weight: nothing is priced.
        fillAbroadFreight(calculator, "90010", ".");
        // No started intent means that the "." weight was not priced.
        assertNull(shadowOf(calculator).getNextStartedActivity());
        fillAbroadFreight(calculator, "90010", "2.5");
        // 2.5 for 90010 must give, in the first row, a sender price of 320.0 yuan and a consignee
        // price of 51.2 US dollars.
        ListView prices = offlinePrices(calculator);
        assertEquals("Sender pays (Yuan): 320.0", ((TextView) row(prices, 0).findViewById(R.id.first_price_view)).getText().toString());
        assertEquals("Consignee pays (US dollar): 51.2", ((TextView) row(prices, 0).findViewById(R.id.second_price_view)).getText().toString());
        ((Spinner) calculator.findViewById(R.id.category_spinner)).setSelection(1);
        // With category row 1 selected, the same parcel is priced again on a new result screen,
        // and the sender pays 200.0 yuan.
        calculator.findViewById(R.id.calculate_button).performClick();
        ListView documents = offlinePrices(calculator);
        assertEquals("Sender pays (Yuan): 200.0", ((TextView) row(documents, 0).findViewById(R.id.first_price_view)).getText().toString());
    }

    private static ListView offlinePrices(Activity calculator) {
        // The prices appear on their own result screen; its list is awaited until an adapter is
        // set and holds a row.
        Activity result = next(calculator, com.solrodor.hht5.query.abroad.AbroadFreightQueryResultActivity.class);
        ListView prices = (ListView) result.findViewById(R.id.pricing_rule_list_view);
        AppTestSupport.awaitMain(() -> prices.getAdapter() != null && prices.getAdapter().getCount() > 0);
        return prices;
    }

    @Test
    public void theProductsToACountryShowTheirDetail() {
        Activity products = open(14, 2);
        ((Spinner) products.findViewById(R.id.destination_spinner)).setSelection(1);
        ListView list = (ListView) products.findViewById(R.id.product_list_view);
        AppTestSupport.awaitMain(() -> list.getAdapter().getCount() == 1);
        clickRow(list, 0);
        Activity detail = next(products, com.solrodor.hht5.query.abroad.AbroadProductQueryDetailActivity.class);
        // The detail screen of that product must name its delivery time.
        assertTrue(((TextView) detail.findViewById(R.id.detail_text_view)).getText().toString().contains("Three to five working days"));
    }

    @Test
    public void anAbroadPostcodeShowsItsCoverage() {
        // Adds a second coverage row for 90001 to 90099 that is valid only from tomorrow; the date
        // comes from Clock as a bound parameter, so the row lies in the future whatever day the
        // test runs.
        InfoDatabaseHelper.infoDatabaseHelper().getDatabase().execSQL("INSERT INTO pd_abroad_postcode_pre VALUES (2, 'US', '213', 'Los Angeles', "
                + "'90001', '90099', 'Full', '0', 'Whole city', ?, '1')", new Object[]{Clock.formatToYMD(Clock.tomorrow())});
        Activity postcodes = open(14, 3);
        ((Spinner) postcodes.findViewById(R.id.destination_spinner)).setSelection(1);
        ((TextView) postcodes.findViewById(R.id.postcode_edit_text)).setText("90050");
        postcodes.findViewById(R.id.query_button).performClick();
        TextView result = (TextView) postcodes.findViewById(R.id.query_result_text_view);
        AppTestSupport.awaitMain(() -> result.getText().toString().contains("Some streets by arrangement"));
        // The app stays open past midnight: the row that is valid from the next day replaces the
        // current one.
        DateTimeUtils.setCurrentMillisFixed(Clock.tomorrow().plusHours(1).getMillis());
        postcodes.findViewById(R.id.query_button).performClick();
        AppTestSupport.awaitMain(() -> result.getText().toString().contains("Whole city"));
        // The current row's text must be gone, not merely joined by the new row's.
        assertFalse(result.getText().toString().contains("Some streets by arrangement"));
    }

    @Test
    public void theExchangeRateOfTwoCurrenciesIsAskedOnline() {
        Activity rates = open(14, 4);
        // The two currency spinners start on the same currency, so the query is refused at once.
        rates.findViewById(R.id.query_button).performClick();
        assertEquals(rates.getString(R.string.exchange_rate_must_not_be_equal), ShadowToast.getTextOfLatestToast());
        Spinner target = (Spinner) rates.findViewById(R.id.target_currency_spinner);
        // The yen rate was withdrawn.
        target.setSelection(2);
        rates.findViewById(R.id.query_button).performClick();
        // No rate exists for the yen, so the answer is the no_exchange_rate_exist toast instead of
        // a rate.
        AppTestSupport.awaitMain(() -> rates.getString(R.string.no_exchange_rate_exist).equals(ShadowToast.getTextOfLatestToast()));
        target.setSelection(1);
        rates.findViewById(R.id.query_button).performClick();
        TextView rate = (TextView) rates.findViewById(R.id.exchange_rate_view);
        AppTestSupport.awaitMain(() -> rate.getText().length() > 0);
        // Row 1 of the target spinner must give a rate of 0.16.
        assertEquals("0.16", rate.getText().toString());
    }

    @Test
    public void theOnlineCalculatorShowsWhatEachSidePays() {
        Activity calculator = open(14, 5);
        fillAbroadFreight(calculator, "10001", "2");
        // Online prices appear on a result screen of their own, whose list must reach exactly one
        // row.
        Activity result = next(calculator, com.solrodor.hht5.query.abroad.AbroadOnlineFreightQueryResultActivity.class);
        ListView prices = (ListView) result.findViewById(R.id.pricing_rule_list_view);
        AppTestSupport.awaitMain(() -> prices.getAdapter() != null && prices.getAdapter().getCount() == 1);
        // A 2 parcel to 10001 must cost the consignee 41.6 US dollars.
        assertEquals("Consignee pays (US dollar): 41.6",
                ((TextView) row(prices, 0).findViewById(R.id.second_price_view)).getText().toString());
    }

    @Test
    public void aPotentialVipIsReportedOnceEveryFieldIsFilled() {
        Activity report = open(15, 1);
        // Nothing has been filled in yet, so the input_all_text_tip toast is shown and nothing is
        // sent.
        report.findViewById(R.id.confirm_button).performClick();
        assertEquals(report.getString(R.string.input_all_text_tip), ShadowToast.getTextOfLatestToast());
        ((TextView) report.findViewById(R.id.company_view)).setText("Lotus Toys");
        ((TextView) report.findViewById(R.id.address_view)).setText("3 Lake Road");
        ((TextView) report.findViewById(R.id.contacts_view)).setText("Ma Li");
        ((TextView) report.findViewById(R.id.phone_view)).setText("13600000000");
        // With company, address, contacts and phone all filled in, the report is uploaded.
        report.findViewById(R.id.confirm_button).performClick();
        AppTestSupport.awaitMain(() -> report.getString(R.string.uploaded_ok).equals(ShadowToast.getTextOfLatestToast()));
        // The query desk keeps reports by kind and account; the first potentialvip report must
        // carry the typed company name.
        assertEquals("Lotus Toys", QueryDesk.current().reportsOf("potentialvip", AppTestSupport.ACCOUNT).get(0).get("company"));
    }

    /** Types the card number, presses enter and waits for the customer's name. */
    private static void queryCard(Activity activity, String customerCode, String fullName) {
        TextView card = (TextView) activity.findViewById(R.id.custom_card_no_edit_text);
        card.setText(customerCode);
        // Only the enter key's up event is sent; the field looks the customer up on it.
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TextView name = (TextView) activity.findViewById(R.id.custom_name_text_view);
        // Waits until the shown name equals this card's customer, so a name left from an earlier
        // card does not end the wait.
        AppTestSupport.awaitMain(() -> name.getText().toString().equals(fullName));
    }

    @Test
    public void abnormalBusinessIsReportedForAVipOnly() {
        Activity attention = open(15, 2);
        queryCard(attention, "7550000002", "Pearl Garments Co");
        attention.findViewById(R.id.upload_button).performClick();
        // 7550000002 is no VIP, so the upload is refused with the upload_vip_condition toast.
        assertEquals(attention.getString(R.string.upload_vip_condition), ShadowToast.getTextOfLatestToast());

        queryCard(attention, "7550000001", "Harbour Electronics Ltd");
        ((TextView) attention.findViewById(R.id.interpretation_edit_text)).setText("Ships with another carrier since June");
        attention.findViewById(R.id.upload_button).performClick();
        AppTestSupport.awaitMain(() -> attention.getString(R.string.info_upload_success).equals(ShadowToast.getTextOfLatestToast()));
        // The abnormalAttention report must be filed under the VIP's customer code.
        assertEquals("7550000001", QueryDesk.current().reportsOf("abnormalAttention", AppTestSupport.ACCOUNT).get(0).get("customerCode"));
    }

    @Test
    public void aMonthlyCustomersChangeIsUploaded() {
        Activity change = open(15, 3);
        change.findViewById(R.id.upload_button).performClick();
        // Without a card number the upload is refused before anything else is checked.
        assertEquals(change.getString(R.string.customer_card_no_not_empty), ShadowToast.getTextOfLatestToast());
        queryCard(change, "7550000002", "Pearl Garments Co");
        ((Spinner) change.findViewById(R.id.change_type_spinner)).setSelection(1);
        change.findViewById(R.id.upload_button).performClick();
        AppTestSupport.awaitMain(() -> change.getString(R.string.info_upload_success).equals(ShadowToast.getTextOfLatestToast()));
        // The recorded updateType is a Double, so it is compared as 2.0; change type row 1 is
        // expected to be sent as type 2.
        assertEquals(2.0, QueryDesk.current().reportsOf("customerChange", AppTestSupport.ACCOUNT).get(0).get("updateType"));
    }
}
