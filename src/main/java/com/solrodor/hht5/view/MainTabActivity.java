/*
 * Hosts the main tab screen with three tabs, each an activity started from an Intent, and opens on
 * the second one. Two broadcast receivers, registered in onCreate and unregistered in onDestroy,
 * let other components close the screen or, after a database update, run a questionnaire tip task
 * for the login city. Back on the first tab is routed into a ComposeKeyHandler, so a second Back
 * press logs out. The F6 and F7 keys start the shipment workflow or a delivery scan screen. Each
 * onStart also checks whether the day's login has expired and logs out before starting the
 * screen-on service.
 */
package com.solrodor.hht5.view;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.delivery.DeliveryScanActivity;
import com.solrodor.hht5.delivery.DeliveryScanOverseaActivity;
import com.solrodor.hht5.domain.MainTabItemType;
import com.solrodor.hht5.login.LoginActivity;
import com.solrodor.hht5.personalinfo.PersonalInfoCenterActivity;
import com.solrodor.hht5.query.QueryToolActivity;
import com.solrodor.hht5.service.BackgroundTaskService;
import com.solrodor.hht5.service.StatusBarBroadcastReceiver;
import com.solrodor.hht5.service.task.AppFirstUseTask;
import com.solrodor.hht5.tasklist.TaskListActivity;
import com.solrodor.hht5.util.ComposeKeyHandler;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

import java.util.List;

public class MainTabActivity extends TabActivity {

    private TabHost mainTabHost;
    private BroadcastReceiver logoutAppReceiver;
    private BroadcastReceiver databaseUpdateCompletedReceiver;
    /**
     * The listener counts only Back presses; the first one shows a toast asking for another press,
     * and once the handler's key list holds two keys isCompleted is true and handle logs out.
     */
    private ComposeKeyHandler composeKeyHandler = new ComposeKeyHandler(2000,
            new ComposeKeyHandler.ComposeKeyListener() {
                @Override
                public void handle(List<Integer> keyList) {
                    if (isCompleted(keyList)) {
                        logout();
                    }
                }

                @Override
                public boolean contains(int keyCode) {
                    return keyCode == KeyEvent.KEYCODE_BACK;

                }

                @Override
                public boolean isCompleted(List<Integer> keyList) {
                    return keyList.size() == 2;
                }

                @Override
                public void firstKeyUp() {
                    Toast.makeText(getApplicationContext(), R.string.logout_on_press_again,
                            Toast.LENGTH_SHORT).show();

                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab);
        initTab();
        registerLogoutReceiver();
        registerDatabaseUpdateCompletedReceiver();

        // Submitted on each creation of this activity, after the tabs and receivers are set up.
        BackgroundTaskService.submitTask(AppFirstUseTask.class);
    }

    private void registerLogoutReceiver() {
        logoutAppReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // Any broadcast with this action closes the tab screen.
        registerReceiver(logoutAppReceiver, new IntentFilter("ACTION_LOGOUT_APP"));
    }

    private void registerDatabaseUpdateCompletedReceiver() {
        databaseUpdateCompletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The task reads the questionnaire in the background and then shows its dialog on
                // this activity.
                executeQuestionnaireTask();
            }
        };
        registerReceiver(databaseUpdateCompletedReceiver,
                new IntentFilter("com.solrodor.hht5.database.UPDATE_COMPLETED"));
    }

    @Override
    public void onStart() {
        super.onStart();

        StatusBarBroadcastReceiver.sendBroadcastForUploadPendingCount(getApplicationContext());

        // Only the first start of a day refreshes the login time and checks expiry; when the login
        // has expired, logout finishes this activity and the return skips starting the screen-on
        // service.
        if (Configuration.isFirstTimeUseAppToday()) {
            Configuration.updateLastLoginTime();
            if (Configuration.isCurrentLoginExpired()) {
                logout();
                return;
            }
        }
        startService(new Intent("intent.action.screenOn"));
    }

    @Override
    protected void onDestroy() {
        // Both receivers are registered in onCreate, so each is unregistered once here before the
        // activity goes away.
        unregisterReceiver(logoutAppReceiver);
        unregisterReceiver(databaseUpdateCompletedReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // On tab 0 Back feeds the compose handler instead of leaving; on any other tab it only
        // switches to tab 0, so logging out takes a return to tab 0 and two Back presses there.
        if (mainTabHost.getCurrentTab() == 0) {
            composeKeyHandler.onKeyUp(KeyEvent.KEYCODE_BACK);
        } else {
            mainTabHost.setCurrentTab(0);
        }
    }

    private void initTab() {
        mainTabHost = this.getTabHost();
        mainTabHost.addTab(buildTabSpec(MainTabItemType.BILL.toString(),
                R.id.main_tabs_bill_icon, new Intent(this, TaskListActivity.class)));

        mainTabHost.addTab(buildTabSpec(MainTabItemType.PERSONAL.toString(),
                R.id.main_tabs_personal_icon,
                new Intent(this, PersonalInfoCenterActivity.class)));

        mainTabHost.addTab(buildTabSpec(MainTabItemType.QUERY.toString(),
                R.id.main_tabs_query_icon, new Intent(this, QueryToolActivity.class)));

        // Tabs are indexed in the order addTab was called, so index 1 is the PERSONAL tab and
        // index 0 is BILL.
        mainTabHost.setCurrentTab(1);
    }

    private TabHost.TabSpec buildTabSpec(String tag, int viewId, Intent intent) {
        return mainTabHost.newTabSpec(tag).setIndicator(getTabView(viewId)).setContent(intent);
    }

    /**
     * The indicator views are declared inside main_tabs_group; each is detached from that group
     * first because Android will not add a view that already has a parent.
     */
    private View getTabView(int viewId) {
        ViewGroup mainTabsGroup = (ViewGroup) this.findViewById(R.id.main_tabs_group);
        View tabView = this.findViewById(viewId);
        mainTabsGroup.removeView(tabView);
        return tabView;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Intent intent = new Intent();
        // Only F6 and F7 are handled; every key, handled or not, is still passed on to the
        // superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_F6:
                ShipmentWorkflow.shipmentWorkflow().commence(getApplicationContext());
                break;
            case KeyEvent.KEYCODE_F7:
                // The same empty Intent gets the overseas or the domestic delivery scan class,
                // depending on Configuration.
                if (Configuration.isOversea()) {
                    intent.setClass(getApplicationContext(), DeliveryScanOverseaActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getApplicationContext(), DeliveryScanActivity.class);
                    startActivity(intent);
                }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the running activity always brings the user back to the first
        // tab.
        mainTabHost.setCurrentTab(0);
    }


    /**
     * The login screen is started before the application-level logout and finish, so the user
     * lands on login once this activity closes.
     */
    private void logout() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        HHT5Application.getInstance().logout();
        finish();
    }

    private void executeQuestionnaireTask() {
        // The origin city code of the login session is the single argument the task reads as
        // params[0].
        String areaCode = Configuration.getLoginSessionOriginCityCode();
        new QuestionnaireTipTask(MainTabActivity.this).execute(areaCode);
    }
}
