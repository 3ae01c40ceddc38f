/*
 * Drives the login screen under zh-rCN resources through AppTestSupport, starting the gateway
 * before each test and stopping it after. Each test logs in with some account and password. It
 * then reads the outcome from the latest toast, the next started activity or values in
 * Configuration. Several tests log in once with the default account and then stop GatewayServer,
 * so the later logins show how the screen behaves with a saved account and no server. The last
 * tests cover a key sequence that leaves for the Android home and a special account that opens the
 * self-test screen.
 */
package com.solrodor.hht5.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.R;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.view.MainTabActivity;

import gateway.GatewayServer;

import java.io.File;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startGateway();
    }

    @After
    public void tearDown() {
        AppTestSupport.stop();
    }

    /**
     * Returns the class name of the next activity started from this login screen, or null if none
     * was started; Robolectric's getNextStartedActivity also takes that intent off the queue, so a
     * bare call just discards it.
     */
    private static String next(LoginActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void remoteLoginSavesTheCourierAndOpensHome() {
        // ACCOUNT and PASSWORD are accepted remotely, so the screen hands over to MainTabActivity
        // and finishes itself.
        LoginActivity activity = AppTestSupport.login(AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD);

        assertEquals(MainTabActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
        assertEquals("755A", Configuration.getLoginSessionOriginCode());
    }

    @Test
    public void savedAccountLogsInLocallyWithoutTheServer() {
        // A first successful login while the server runs saves the account; next only drains the
        // home intent it started.
        next(AppTestSupport.login(AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD));
        GatewayServer.stop();

        // With the saved account and no server, a wrong password is refused with the password tip.
        LoginActivity wrongPassword = AppTestSupport.login(AppTestSupport.ACCOUNT, "111111");
        assertEquals(wrongPassword.getString(R.string.login_account_password_wrong_tip), ShadowToast.getTextOfLatestToast());
        // A different account cannot be checked without the server, so it gets the account-id tip
        // and nothing starts.
        LoginActivity otherAccount = AppTestSupport.login("000378", "654321");
        assertEquals(otherAccount.getString(R.string.login_account_id_wrong_tip), ShadowToast.getTextOfLatestToast());
        assertNull(next(otherAccount));

        // The saved account with its right password still reaches the home tabs offline.
        assertEquals(MainTabActivity.class.getName(), next(AppTestSupport.login(AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD)));
    }

    @Test
    public void refusedOrFailedRemoteLoginShowsItsText() {
        // The server's refusal of password 000000 shows the wrong-password tip.
        LoginActivity activity = AppTestSupport.login(AppTestSupport.ACCOUNT, "000000");
        assertEquals(activity.getString(R.string.login_account_password_wrong_tip), ShadowToast.getTextOfLatestToast());
        // Account 123123 gets the generic remote-failure tip rather than the wrong-password one.
        AppTestSupport.login("123123", "123456");
        assertEquals(activity.getString(R.string.login_remote_login_failed_tip), ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));

        // With no server and no saved account, the attempt ends in the network error tip and the
        // session account id reads "-1".
        GatewayServer.stop();
        AppTestSupport.login(AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD);
        assertEquals(activity.getString(R.string.net_error_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("-1", Configuration.getLogInSessionAccountID());
    }

    @Test
    public void emptyFieldShowsItsHint() {
        LoginActivity activity = AppTestSupport.login("", AppTestSupport.PASSWORD);
        assertEquals(activity.getString(R.string.login_account_id_empty_tip), ShadowToast.getTextOfLatestToast());
        // A password of a single space counts as empty.
        AppTestSupport.login(AppTestSupport.ACCOUNT, " ");
        assertEquals(activity.getString(R.string.login_account_password_empty_tip), ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }

    @Test
    public void missingServicesDatabaseStopsTheLogin() {
        // assertTrue makes sure services.db really existed and is now gone, so the check below
        // runs on a missing database.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "services.db").delete());
        LoginActivity activity = AppTestSupport.login(AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD);

        assertEquals(activity.getString(R.string.information_database_health_check_failed), ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }

    @Test
    public void resetAccountClearsTheSavedAccount() {
        next(AppTestSupport.login(AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD));
        // 999999/999999 opens a confirmation dialog; its positive button starts the reset and
        // shows a progress dialog.
        LoginActivity activity = AppTestSupport.login("999999", "999999");

        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The reset is only done once the progress dialog hides, so the test waits for that before
        // reading the form.
        AppTestSupport.awaitMain(() -> !progress.isShowing());

        assertEquals("", ((EditText) activity.findViewById(R.id.account_id)).getText().toString());
        // another courier's login now goes to the server and is let in
        assertTrue(AppTestSupport.login("000378", "654321").isFinishing());
    }

    @Test
    public void failedResetKeepsTheAccountAndSaysWhy() {
        next(AppTestSupport.login(AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD));
        GatewayServer.stop();
        LoginActivity activity = AppTestSupport.login("999999", "999999");

        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // On failure the reason appears as text inside the latest dialog, so the test waits until
        // that view is shown.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        AppTestSupport.awaitMain(message::isShown);

        assertEquals(activity.getString(R.string.net_error_tip), message.getText().toString());
        // The saved account survives the failed reset.
        assertEquals(AppTestSupport.ACCOUNT, Configuration.getLogInSessionAccountID());
    }

    @Test
    public void keyComboLeavesForTheAndroidHome() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // F7 followed by 3, 9, 4 and 8, sent only as key-up events.
        for (int key : new int[] {KeyEvent.KEYCODE_F7, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_8}) {
            activity.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // Lets work posted by the last key run before the started intent is read.
        ShadowLooper.idleMainLooper();

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(home), home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void selfTestShowsTheDevice() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A fixed subscriber id makes the self-test output predictable.
        shadowOf(telephony).setSubscriberId("460001234567890");
        // Account 000000 with password 88888888 opens SelfTestActivity instead of logging in.
        Intent selfTest = shadowOf(AppTestSupport.login("000000", "88888888")).getNextStartedActivity();
        assertEquals(SelfTestActivity.class.getName(), selfTest.getComponent().getClassName());

        // The self-test screen is built from the exact intent the login screen started, so any
        // extras it carries reach it.
        SelfTestActivity activity = Robolectric.buildActivity(SelfTestActivity.class, selfTest).setup().get();
        String result = ((TextView) activity.findViewById(R.id.self_test_result_text_view)).getText().toString();
        assertTrue(result, result.contains("IMSI: 460001234567890\n"));
        assertTrue(result, result.endsWith("URL: 127.0.0.1"));
        // Opened from login, the self-test screen hides its back button.
        assertFalse(activity.findViewById(R.id.back_button).isShown());
    }
}
