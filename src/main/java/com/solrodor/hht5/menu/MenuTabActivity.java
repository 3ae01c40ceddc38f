/*
 * Tabbed menu screen with operator, report, query and message tabs, where each tab button's view
 * id keys one MenuFragment. Clicks, arrow keys, Back and the query device key all go through
 * switchMenu, which hides the current fragment, adds or shows the target in one transaction, and
 * moves the highlight. Key releases are looked up by key code in a handler table, and unmatched
 * keys go to a BusinessFragment tab. Two receivers, registered in onCreate and unregistered in
 * onDestroy, refresh the unread-message count and start the questionnaire task after a database
 * update.
 */
package com.solrodor.hht5.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.delivery.DeliveryScanActivity;
import com.solrodor.hht5.delivery.DeliveryScanOverseaActivity;
import com.solrodor.hht5.login.LoginActivity;
import com.solrodor.hht5.query.QueryToolFragment;
import com.solrodor.hht5.service.BackgroundTaskService;
import com.solrodor.hht5.service.task.AppFirstUseTask;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.Constants;
import com.solrodor.hht5.view.QuestionnaireTipTask;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

import java.io.Serializable;

public class MenuTabActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Created once in initFragments and keyed by tab view id; each is added to the FragmentManager
     * the first time its tab is shown.
     */
    private SparseArray<MenuFragment> fragmentArray = new SparseArray<MenuFragment>();
    /**
     * Key-release handlers keyed by key code; onKeyUp checks this table first.
     */
    private SparseArray<KeyEventHandler> keyEventHandler = new SparseArray<KeyEventHandler>();
    /**
     * Null until initMenu's first switchMenu; onResume depends on it being set by then.
     */
    private MenuFragment currentFragment;
    /**
     * The highlighted tab; its nextFocusLeft and nextFocusRight ids decide where the arrow keys
     * move.
     */
    private View selectedView;
    private Button operatorButton;
    private Button reportButton;
    private Button queryButton;
    private View messageButton;
    private TextView messageCountView;
    private BroadcastReceiver internalMessageReceiver;
    private BroadcastReceiver databaseUpdateCompletedReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_tab_activity);
        // Views must be found before listeners are attached, and initMenu needs both the views and
        // the fragmentArray filled by initUi.
        registerReceiver();
        initUi();
        initListener();
        initMenu();
        BackgroundTaskService.submitTask(AppFirstUseTask.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs only on the first start of a day: the login time is recorded, and if the login has
        // expired the user is logged out and the screenOn service is not started.
        if (Configuration.isFirstTimeUseAppToday()) {
            Configuration.updateLastLoginTime();
            if(Configuration.isCurrentLoginExpired()) {
                logout();
                return;
            }
        }
        startService(new Intent("intent.action.screenOn"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gives the visible tab's list focus again and recounts unread messages each time the
        // screen returns.
        currentFragment.requestFocus();
        refreshMessageButton();
    }

    private void logout() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        HHT5Application.getInstance().logout();
        finish();
    }

    private void initListener() {
        operatorButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        keyEventHandler.put(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEventHandler() {
            @Override
            public void onKeyUp(int keyCode) {
                // The neighbour comes from the selected tab's nextFocusLeft attribute in the
                // layout, so arrow keys follow the tab order set there.
                int leftId = selectedView.getNextFocusLeftId();
                View currentSelected = findViewById(leftId);
                switchMenu(currentSelected);
            }
        });
        keyEventHandler.put(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEventHandler() {
            @Override
            public void onKeyUp(int keyCode) {
                int rightId = selectedView.getNextFocusRightId();
                View currentSelected = findViewById(rightId);
                switchMenu(currentSelected);
            }
        });
        keyEventHandler.put(KeyEvent.KEYCODE_BACK, new KeyEventHandler() {
            @Override
            public void onKeyUp(int keyCode) {
                // Back on the operator tab closes the screen; on any other tab it first returns to
                // the operator tab, so two presses from the report tab leave the activity.
                if (selectedView == operatorButton) {
                    finish();
                } else {
                    switchMenu(operatorButton);
                }
            }
        });

        // device key: open the query tab
        keyEventHandler.put(Constants.KEYCODE_QUERY, new KeyEventHandler() {
            @Override
            public void onKeyUp(int keyCode) {
                switchMenu(queryButton);
            }
        });

        // device key: start the shipment workflow
        keyEventHandler.put(Constants.KEYCODE_COLLECT, new KeyEventHandler() {
            @Override
            public void onKeyUp(int keyCode) {
                ShipmentWorkflow.shipmentWorkflow().commence(getApplicationContext());
            }
        });

        // device key: open the delivery scan
        keyEventHandler.put(Constants.KEYCODE_DISPATCH, new KeyEventHandler() {
            @Override
            public void onKeyUp(int keyCode) {
                Intent intent = new Intent();
                // The oversea flag in Configuration picks which delivery scan activity opens.
                if(Configuration.isOversea()){
                    intent.setClass(getApplicationContext(), DeliveryScanOverseaActivity.class);
                    startActivity(intent);
                }else {
                    intent.setClass(getApplicationContext(), DeliveryScanActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initMenu() {
        // Reads the extra written by MainActivity.gotoMenuTabActivity; with no extra, the operator
        // tab opens.
        MenuTabType menuType = (MenuTabType) getIntent().getSerializableExtra("menu_item_type");
        if (menuType == null) {
            menuType = MenuTabType.OPERATOR_MENU_TYPE;
        }
        // selectedView is set before switchMenu, so the first call clears and then sets the
        // highlight on the same tab.
        selectedView = findViewById(menuType.tabId);
        switchMenu(selectedView);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key release is consumed and the superclass method is never called, so Back reaches
        // the BACK entry in the table rather than the default handling.
        KeyEventHandler eventHandler = keyEventHandler.get(keyCode);
        if (eventHandler != null) {
            eventHandler.onKeyUp(keyCode);
        } else if (currentFragment instanceof BusinessFragment) {
            ((BusinessFragment) currentFragment).onKeyUp(keyCode);
        }
        return true;
    }

    private void initUi() {
        operatorButton = (Button) findViewById(R.id.operate_button);
        reportButton = (Button) findViewById(R.id.report_button);
        queryButton = (Button) findViewById(R.id.query_button);
        messageButton = findViewById(R.id.message_button);
        messageCountView = (TextView) messageButton.findViewById(R.id.message_count);
        initFragments();
    }

    /**
     * The instances are only registered here; each is attached to the activity when its tab is
     * first shown.
     */
    private void initFragments() {
        OperatorFragment operatorFragment = new OperatorFragment();
        MessageFragment messageFragment = new MessageFragment();
        ReportFragment reportFragment = new ReportFragment();
        QueryToolFragment queryToolFragment = new QueryToolFragment();
        fragmentArray.put(R.id.operate_button, operatorFragment);
        fragmentArray.put(R.id.message_button, messageFragment);
        fragmentArray.put(R.id.report_button, reportFragment);
        fragmentArray.put(R.id.query_button, queryToolFragment);
    }

    private void refreshMessageButton() {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // The count for the logged-in account today is read off the main thread.
                // onPostExecute then updates the badge on the main thread: a count of 3 shows "3",
                // and 0 hides the badge.
                return RuntimeDatabaseHelper.runtimeDatabaseHelper()
                        .queryNewInternalMessageCountByAccountIdToday(Configuration.getLogInSessionAccountID());
            }

            @Override
            protected void onPostExecute(Integer size) {
                if (size > 0) {
                    messageCountView.setVisibility(View.VISIBLE);
                    messageCountView.setText(String.valueOf(size));
                } else {
                    messageCountView.setVisibility(View.INVISIBLE);
                }
            }
        }.execute();
    }

    private void markOnSelectedStatus(View view, boolean focused) {
        // Plain buttons get a red or grey background and red or black text. Any other tab view is
        // cast to MessageButton, so a non-Button tab must be one.
        if (view instanceof Button) {
            view.setBackgroundResource(focused ? R.drawable.ic_red_background : R.drawable.ic_grey_background);
            ((Button) view).setTextColor(getResources().getColor(focused ? R.color.red : R.color.black));
        } else {
            ((MessageButton) view).updateUi(focused);
        }
    }

    @Override
    public void onClick(View view) {
        switchMenu(view);
    }

    private void switchFragment(int currentId) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        hiddenLatestFragment(fragmentTransaction);
        showCurrentFragment(currentId, supportFragmentManager, fragmentTransaction);
    }

    private void showCurrentFragment(int currentId, FragmentManager supportFragmentManager, FragmentTransaction fragmentTransaction) {
        // The tag is the tab's view id as a decimal string, so a fragment the manager already
        // holds is found again instead of being added twice.
        String tag = String.valueOf(currentId);
        MenuFragment targetFragment = (MenuFragment) supportFragmentManager.findFragmentByTag(tag);
        if (targetFragment == null) {
            currentFragment = fragmentArray.get(currentId);
            // A newly added fragment builds its view in onCreateView, which requests list focus
            // itself.
            fragmentTransaction.add(R.id.content_fragment, currentFragment, tag);
        } else {
            currentFragment = targetFragment;
            fragmentTransaction.show(currentFragment);
            // A reused fragment is shown, then its onResume is called directly and its list is
            // focused again.
            currentFragment.onResume();
            currentFragment.requestFocus();
        }
        fragmentTransaction.commit();
    }

    private void hiddenLatestFragment(FragmentTransaction fragmentTransaction) {
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }
    }

    private void switchMenu(View view) {
        switchFragment(view.getId());
        // The fragment swap happens first, and the old selectedView is un-highlighted before the
        // field is overwritten.
        markOnSelectedStatus(selectedView, false);
        markOnSelectedStatus(view, true);
        selectedView = view;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration done from onCreate.
        unregisterReceiver(internalMessageReceiver);
        unregisterReceiver(databaseUpdateCompletedReceiver);
        super.onDestroy();
    }

    private void registerReceiver() {
        registerInternalMessageReceiver();
        registerDatabaseUpdateCompletedReceiver();
    }

    private void registerInternalMessageReceiver() {
        internalMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshMessageButton();
            }
        };
        registerReceiver(internalMessageReceiver, new IntentFilter("INTERNAL_MESSAGE"));
    }

    private void registerDatabaseUpdateCompletedReceiver() {
        databaseUpdateCompletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A finished database update starts the questionnaire tip task for the login
                // session's origin city code.
                executeQuestionnaireTask();
            }
        };
        registerReceiver(databaseUpdateCompletedReceiver, new IntentFilter("com.solrodor.hht5.database.UPDATE_COMPLETED"));
    }

    private void executeQuestionnaireTask() {
        String originCityCode = Configuration.getLoginSessionOriginCityCode();
        new QuestionnaireTipTask(this).execute(originCityCode);
    }

    interface KeyEventHandler {
        void onKeyUp(int keyCode);
    }

    /**
     * tabId ties each value to a tab button's view id, which is also the fragmentArray key and the
     * fragment tag.
     */
    public static enum MenuTabType implements Serializable {
        OPERATOR_MENU_TYPE(R.id.operate_button),
        MESSAGE_MENU_TYPE(R.id.message_button),
        REPORT_MENU_TYPE(R.id.report_button),
        QUERY_MENU_TYPE(R.id.query_button);

        private int tabId;

        private MenuTabType(int tabId) {
            this.tabId = tabId;
        }
    }

}
