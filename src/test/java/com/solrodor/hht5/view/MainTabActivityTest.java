/*
 * Drives the home MainTabActivity under Robolectric with a simplified Chinese locale, against a
 * gateway that AppTestSupport starts before each test and stops after. Each test logs in through
 * AppTestSupport, either straight to home or by building home from the intent that login starts.
 * The tests cover which tab home opens on and which activities its tabs hold, a new intent
 * switching back to the bill tab, two back presses on the bill tab logging out, and a login from
 * an earlier working day being sent back to login.
 */
package com.solrodor.hht5.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.domain.MainTabItemType;
import com.solrodor.hht5.login.LoginActivity;
import com.solrodor.hht5.personalinfo.PersonalInfoCenterActivity;
import com.solrodor.hht5.query.QueryToolActivity;
import com.solrodor.hht5.tasklist.TaskListActivity;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MainTabActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startGateway();
    }

    @After
    public void tearDown() {
        AppTestSupport.stop();
    }

    @Test
    public void homeOpensOnThePersonalTabAndHoldsTheBillAndQueryTabs() {
        MainTabActivity home = AppTestSupport.loginToHome();

        // Tab 1 is the personal tab; tab 0 is the bill tab, as the later tests show.
        assertEquals(1, home.getTabHost().getCurrentTab());
        assertEquals(MainTabItemType.PERSONAL.toString(), home.getTabHost().getCurrentTabTag());
        assertTrue(AppTestSupport.tab(home, MainTabItemType.BILL) instanceof TaskListActivity);
        assertTrue(AppTestSupport.tab(home, MainTabItemType.PERSONAL) instanceof PersonalInfoCenterActivity);
        // The query tab's activity has home as its parent, so it runs embedded in home.
        assertSame(home, AppTestSupport.tab(home, MainTabItemType.QUERY).getParent());
        assertTrue(AppTestSupport.tab(home, MainTabItemType.QUERY) instanceof QueryToolActivity);
    }

    @Test
    public void newIntentReturnsToTheBillTab() throws Exception {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                shadowOf(AppTestSupport.login(AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD)).getNextStartedActivity()).setup();
        controller.newIntent(new Intent());
        assertEquals(0, controller.get().getTabHost().getCurrentTab());
        // F10, the pending-upload notice and the heavy-cargo transfer start the home again: only a
        // single task brings the running home to its onNewIntent instead of stacking a second one.
        ActivityInfo home = controller.get().getPackageManager().getActivityInfo(controller.get().getComponentName(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, home.launchMode);
    }

    @Test
    public void twoBacksOnTheBillTabLogOut() {
        MainTabActivity home = AppTestSupport.loginToHome();

        // The first back, from the personal tab, only switches to the bill tab.
        home.onBackPressed();
        assertEquals(0, home.getTabHost().getCurrentTab());
        // One back on the bill tab does not finish home; it takes a second one.
        home.onBackPressed();
        // Idling runs any work the press posted, so isFinishing reflects it.
        ShadowLooper.idleMainLooper();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Logging out also clears the remote login flag, not just the screen.
        assertFalse(HHT5Application.getInstance().isRemoteLoggedIn());
    }

    @Test
    public void loginOfAnEarlierWorkingDayIsLoggedOutOnHome() {
        shadowOf(AppTestSupport.login(AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD)).getNextStartedActivity();
        // A login time two days back places the login on an earlier working day, which home checks
        // as it starts.
        Configuration.updateLoginTime(Clock.now().minusDays(2));
        Configuration.updateLoginTime(Clock.now().minusDays(2));

        // Home is built without an intent here; it finishes at once and opens login.
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();

        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
