/*
 * Tests the finance screens against the gateway: hand-in, unhanded amounts, monthly receivables,
 * card balance, tax printing and the card app entry of the operator menu. Before each test the
 * finance menu is opened through login and the More popup, and every job screen is reached from
 * that single finance activity. Values that load asynchronously are read with query, requery or
 * awaitMain, and confirmations are checked by waiting for the success toast. Receivable payments
 * are checked in what FinanceDesk recorded.
 */
package com.solrodor.hht5.finance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.MainTabItemType;
import com.solrodor.hht5.domain.UnhandReasonType;
import com.solrodor.hht5.invoice.OtherBillPrintActivity;
import com.solrodor.hht5.menu.MenuTabActivity;
import com.solrodor.hht5.util.CreditCardUtil;
import com.solrodor.hht5.view.MainTabActivity;

import gateway.FinanceDesk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The finance jobs, from the finance menu that the task list's More popup opens, against the
 * gateway stand-in. Courier 000213 took 156.50 freight and 300 COD today and owes 80 freight and
 * 150 COD from yesterday.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UserFinanceActivityTest {

    /**
     * The finance menu opened before each test. Every job screen in a test is started from this
     * same activity.
     */
    private UserFinanceActivity finance;

    @Before
    public void openFinanceMenu() throws Exception {
        AppTestSupport.startGateway();
        MainTabActivity home = AppTestSupport.loginToHome();
        AppTestSupport.tab(home, MainTabItemType.BILL).findViewById(R.id.more_button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.finance).performClick();
        finance = AppTestSupport.openStarted(UserFinanceActivity.class);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop();
    }

    @Test
    public void confirmedHandInIsShownAsHandedAndLeavesNothingDue() {
        // The cash query button shows the child buttons, including should-hand, unhand and handed.
        finance.findViewById(R.id.cash_query_button).performClick();
        assertEquals(View.VISIBLE, finance.findViewById(R.id.child_operate_query).getVisibility());
        finance.findViewById(R.id.should_hand_button).performClick();
        FinanceShouldHandActivity shouldHand = AppTestSupport.openStarted(FinanceShouldHandActivity.class);

        // 686.5 is the whole of 156.50 + 300 + 80 + 150. This screen shows one decimal, while the
        // handed screen below shows the same sum with two.
        assertEquals("686.5", query(shouldHand, R.id.hand_sum_text_view));
        assertEquals("80.0", text(shouldHand, R.id.unhand_throwaway_fund_text_view));
        shouldHand.findViewById(R.id.upload_button).performClick();
        // The upload asks for confirmation, and only the dialog's positive button sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        awaitToast(R.string.tip_upload_success);
        // requery is needed because the field already shows 686.5. query would return at once with
        // the old value.
        assertEquals("0.0", requery(shouldHand, R.id.hand_sum_text_view));
        assertEquals("0.0", text(shouldHand, R.id.throwaway_fund_text_view));
        assertEquals("0.0", text(shouldHand, R.id.unhand_throwaway_fund_text_view));

        finance.findViewById(R.id.handed_button).performClick();
        FinanceHandedActivity handed = AppTestSupport.openStarted(FinanceHandedActivity.class);
        assertEquals("686.50", query(handed, R.id.hand_sum_text_view));
    }

    @Test
    public void unhandedAmountsNeedAnAmountAndReasonsAndAreTakenOncePerDay() {
        finance.findViewById(R.id.cash_query_button).performClick();
        finance.findViewById(R.id.unhand_button).performClick();
        FinanceUnhandActivity unhand = AppTestSupport.openStarted(FinanceUnhandActivity.class);
        assertEquals("450.00", query(unhand, R.id.hand_sum_text_view));

        unhand.findViewById(R.id.upload_button).performClick();
        // Neither an empty amount nor "." alone counts as an amount.
        assertEquals(unhand.getString(R.string.there_is_money_at_least), ShadowToast.getTextOfLatestToast());
        ((EditText) unhand.findViewById(R.id.scatter_delay_text_view)).setText(".");
        unhand.findViewById(R.id.upload_button).performClick();
        assertEquals(unhand.getString(R.string.there_is_money_at_least), ShadowToast.getTextOfLatestToast());
        ((EditText) unhand.findViewById(R.id.scatter_delay_text_view)).setText("20");
        unhand.findViewById(R.id.upload_button).performClick();
        // An amount needs a reason: first for the scattered amount, then for the COD amount that
        // is added next.
        assertEquals(unhand.getString(R.string.error_please_select_reason_for_balance), ShadowToast.getTextOfLatestToast());
        ((Spinner) unhand.findViewById(R.id.scatter_delay_reason_spinner)).setSelection(UnhandReasonType.REFUSE.ordinal());
        ((EditText) unhand.findViewById(R.id.cod_delay_amt_edit)).setText("50");
        unhand.findViewById(R.id.upload_button).performClick();
        assertEquals(unhand.getString(R.string.error_please_select_reason_for_cod), ShadowToast.getTextOfLatestToast());

        ((Spinner) unhand.findViewById(R.id.cod_delay_reason_spinner)).setSelection(UnhandReasonType.CLAIM.ordinal());
        String[] results = unhand.getResources().getStringArray(R.array.upload_real_gathering_result);
        // Each upload expects its own message from the upload result array. After the first upload
        // the scattered amount field is cleared.
        upload(unhand, results[1]);
        assertEquals("", ((EditText) unhand.findViewById(R.id.scatter_delay_text_view)).getText().toString());
        ((EditText) unhand.findViewById(R.id.cod_fore_amt_edit)).setText("5");
        // This second upload of the day also expects its own message, results[2].
        upload(unhand, results[2]);

        finance.findViewById(R.id.should_hand_button).performClick();
        FinanceShouldHandActivity shouldHand = AppTestSupport.openStarted(FinanceShouldHandActivity.class);
        // 686.5 minus the first upload's 20 + 50 gives 616.5. The second upload's 5 did not lower
        // the sum.
        assertEquals("616.5", query(shouldHand, R.id.hand_sum_text_view));
        assertEquals("20.0", text(shouldHand, R.id.throwaway_late_hand_text_view));
    }

    @Test
    public void paidPeriodLowersTheCustomersReceivable() {
        finance.findViewById(R.id.monthly_button).performClick();
        MonthlyActivity monthly = AppTestSupport.openStarted(MonthlyActivity.class);
        // The monthly screen loads by itself, with no query button, so the test waits until the
        // sum is filled.
        AppTestSupport.awaitMain(() -> text(monthly, R.id.hand_sum_text_view).length() > 0);
        assertEquals("2490.50", text(monthly, R.id.hand_sum_text_view));

        shadowOf((ListView) monthly.findViewById(R.id.monthly_list_view)).performItemClick(0);
        MonthlyDetailActivity detail = AppTestSupport.openStarted(MonthlyDetailActivity.class);
        LinearLayout rows = (LinearLayout) detail.findViewById(R.id.detail_item_container);
        AppTestSupport.awaitMain(() -> rows.getChildCount() == 2);
        assertEquals("Nanshan Trading", text(detail, R.id.customer_name));
        detail.findViewById(R.id.confirm_gathering).performClick();
        // Confirming with no row ticked is refused with a toast.
        assertEquals(detail.getString(R.string.tip_need_select_item_for_monthly_gathering), ShadowToast.getTextOfLatestToast());

        ((CheckBox) rows.getChildAt(0).findViewById(R.id.check)).setChecked(true);
        // Ticking the first row makes it the total, 1200.00.
        assertEquals("1200.00", text(detail, R.id.total_fund));
        detail.findViewById(R.id.confirm_gathering).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        awaitToast(R.string.tip_upload_success);
        Map<?, ?> payment = FinanceDesk.current().receivablePayments().get(0);
        // The recorded payment carries the period and department code of the paid row.
        assertEquals("2014-03", payment.get("period"));
        assertEquals("755A", payment.get("departmentCode"));

        finance.findViewById(R.id.monthly_button).performClick();
        MonthlyActivity again = AppTestSupport.openStarted(MonthlyActivity.class);
        AppTestSupport.awaitMain(() -> text(again, R.id.hand_sum_text_view).length() > 0);
        // Reopening shows 2490.50 - 1200.00 = 1290.50 still receivable.
        assertEquals("1290.50", text(again, R.id.hand_sum_text_view));
    }

    @Test
    public void cardConsumptionOfTodayIsShown() {
        finance.findViewById(R.id.card_consume_button).performClick();
        CardConsumeActivity card = AppTestSupport.openStarted(CardConsumeActivity.class);
        // The figures fit 594.5 - 32.0 + 10.0 = 572.5.
        assertEquals("572.5", query(card, R.id.balance_text_view));
        assertEquals("594.5", text(card, R.id.yesterday_balance_text_view));
        assertEquals("32.0", text(card, R.id.today_consume_text_view));
        assertEquals("10.0", text(card, R.id.neutralize_consume_text_view));
    }

    @Test
    public void taxPrintOpensTheBillPrintScreen() {
        finance.findViewById(R.id.tax_print_button).performClick();
        // The next started intent is read from the application, not from the finance activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherBillPrintActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cardAppIsListedOnlyWhenInstalledAndOpensWithTheCourier() {
        // Without the card app installed, the operator menu has 7 entries.
        assertEquals(7, operatorMenu().getAdapter().getCount());

        PackageInfo cardApp = new PackageInfo();
        cardApp.packageName = CreditCardUtil.CREDIT_CARD_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cardApp);
        ListView items = operatorMenu();
        // Installing a package with the card app's name adds one entry, making 8. It sits at
        // position 5, so the finance entry moves to 6.
        assertEquals(8, items.getAdapter().getCount());
        shadowOf(items).performItemClick(5);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreditCardUtil.CREDIT_CARD_ACTIVITY, next.getComponent().getClassName());
        // The card app is opened with the courier's account and zone code as extras.
        assertEquals(AppTestSupport.ACCOUNT, next.getStringExtra("accountID"));
        assertEquals("755A", next.getStringExtra("zoneCode"));
        shadowOf(items).performItemClick(6);
        AppTestSupport.openStarted(UserFinanceActivity.class);
    }

    private static ListView operatorMenu() {
        // Clears intents already queued, so the next read returns one started from this menu.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MenuTabActivity menu = Robolectric.buildActivity(MenuTabActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return (ListView) menu.findViewById(R.id.menu_list_view);
    }

    /**
     * Confirms the upload in its dialog, then waits for the given message, since the upload
     * answers asynchronously.
     */
    private static void upload(FinanceUnhandActivity unhand, String expectedToast) {
        unhand.findViewById(R.id.upload_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        AppTestSupport.awaitMain(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Presses the screen's query button and waits for the field to be filled. */
    private static String query(Activity activity, int fieldId) {
        activity.findViewById(R.id.query_button).performClick();
        AppTestSupport.awaitMain(() -> text(activity, fieldId).length() > 0);
        return text(activity, fieldId);
    }

    /**
     * Waits until the text differs from its value before the click, so it needs the query to
     * change the shown value.
     */
    private static String requery(Activity activity, int fieldId) {
        String before = text(activity, fieldId);
        activity.findViewById(R.id.query_button).performClick();
        AppTestSupport.awaitMain(() -> !before.equals(text(activity, fieldId)));
        return text(activity, fieldId);
    }

    private static void awaitToast(int textId) {
        String expected = RuntimeEnvironment.getApplication().getString(textId);
        AppTestSupport.awaitMain(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Also works for EditText fields, since EditText extends TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
