/*
 * Runs as the personal tab inside the main tab host and shows today's workload, the newest
 * notification and, when enabled, the growth block, with hosted app widgets below them. onCreate
 * either hands over to the tab host or registers a message receiver, builds the blocks and starts
 * the widget host; onStart rebuilds every hosted widget, and onResume re-reads workload and
 * notification data from the runtime database. A widget is either bound at once or through the
 * system bind dialog, whose answer returns in onActivityResult. The F1 key toggles the tab bar,
 * which also decides whether back reaches the tab host.
 */
package com.solrodor.hht5.personalinfo;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.DailyWorkloadStatistics;
import com.solrodor.hht5.domain.Grownup;
import com.solrodor.hht5.domain.InternalMessage;
import com.solrodor.hht5.personalinfo.notificationcenter.NotificationCenterBlockItem;
import com.solrodor.hht5.personalinfo.notificationcenter.NotificationCenterBlockView;
import com.solrodor.hht5.service.task.GrownupTask;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.view.KeyUpBaseActivity;
import com.solrodor.hht5.view.MainTabActivity;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Personal tab that holds the workload, notification and growth blocks. Below them, cardsContainer
 * hosts app widgets from com.solrodor. providers.
 */
public class PersonalInfoCenterActivity extends KeyUpBaseActivity {

    /**
     * Identifies this screen's AppWidgetHost; IDs are allocated and freed against this host.
     */
    private static final int APPWIDGET_HOST_ID = 1024;
    /**
     * Marks results that come back from the system widget bind dialog.
     */
    private static final int REQUEST_CODE_BIND_WIDGET = 1;
    private PersonalWorkloadBlock personalWorkloadBlock;
    private PersonalGrownupBlock grownupBlock;

    private View codBlock;
    private View weatherBlock;
    private View tabView;
    private ScrollView personalScrollView;
    private NotificationCenterBlockView notificationCenterBlockView;
    private LinearLayout cardsContainer;
    private AppWidgetHost appWidgetHost;
    private AppWidgetManager appWidgetManager;
    private BroadcastReceiver receiver;
    /**
     * Set when the bind dialog answers, so the next reload frees IDs it cannot bind instead of
     * asking again; that reload clears it at the end.
     */
    private boolean alreadyShownRequestBindWidget = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A notification opens this screen on its own: it is shown in the main tab host instead,
        // which opens on the personal tab.
        if (getParent() == null) {
            startActivity(new Intent(this, MainTabActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return;
        }
        registerBroadcastReceiver();
        initUi();
        initListener();
        refresh();
        // The manager and host exist only after onCreate, and reloadAllSfAppWidgets needs both; it
        // first runs in onStart, which follows onCreate. startListening lets hosted widgets
        // receive their updates.
        appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        appWidgetHost = new AppWidgetHost(getApplicationContext(), APPWIDGET_HOST_ID);
        appWidgetHost.startListening();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, so the widget cards are discarded and
        // rebuilt each time.
        reloadAllSfAppWidgets();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
        // Each resume returns the scroll view to the top.
        personalScrollView.scrollTo(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate registered and started, unless it handed over to the tab host.
        if (receiver != null) {
            // receiver is null only when onCreate returned early, and then the host was never
            // created, so one check covers both.
            unregisterReceiver(receiver);
            appWidgetHost.stopListening();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_BIND_WIDGET) {
            alreadyShownRequestBindWidget = true;
            // The flag is set even with no data, so a reload that follows does not open the dialog
            // again.
            if (data == null) {
                return;
            }
            // -1 is used when the result carries no widget ID.
            int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (resultCode != RESULT_OK) {
                // Refused or cancelled: the ID allocated before the dialog is freed so the host
                // keeps no unbound ID.
                appWidgetHost.deleteAppWidgetId(appWidgetId);
                return;
            }
            AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
            addWidgetToCardsContainer(appWidgetInfo, appWidgetId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Frees every ID held by the current cards, empties the container and allocates a new ID for
     * each installed provider that matches. Each new ID is bound, or added later through the bind
     * dialog, or freed at once.
     */
    private void reloadAllSfAppWidgets() {
        for (int i = 0; i < cardsContainer.getChildCount(); i++) {
            View child = cardsContainer.getChildAt(i);
            if (child instanceof AppWidgetHostView) {
                appWidgetHost.deleteAppWidgetId(((AppWidgetHostView) child).getAppWidgetId());
            }
        }
        cardsContainer.removeAllViews();
        List<AppWidgetProviderInfo> appWidgetProviderInfos = appWidgetManager.getInstalledProviders();
        if (appWidgetProviderInfos != null) {
            for (AppWidgetProviderInfo appWidgetProviderInfo : appWidgetProviderInfos) {
                String className = appWidgetProviderInfo.provider.getClassName();
                // Only providers whose class name starts with "com.solrodor." are hosted; all
                // others are ignored.
                if (className.startsWith("com.solrodor.")) {
                    int appWidgetId = appWidgetHost.allocateAppWidgetId();
                    // Before Jelly Bean the bind call is made by reflection; from Jelly Bean on,
                    // bindAppWidgetIdIfAllowed returns false when this app may not bind, and the
                    // user is asked through the dialog.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        if (bindAppWidgetId(appWidgetManager, appWidgetId, appWidgetProviderInfo.provider)) {
                            addWidgetToCardsContainer(appWidgetProviderInfo, appWidgetId);
                        } else {
                            appWidgetHost.deleteAppWidgetId(appWidgetId);
                        }
                    } else {
                        boolean isBounded = bindAppWidgetIdIfAllowed(appWidgetManager, appWidgetId, appWidgetProviderInfo.provider);
                        if (isBounded) {
                            addWidgetToCardsContainer(appWidgetProviderInfo, appWidgetId);
                        } else {
                            if (!alreadyShownRequestBindWidget) {
                                // The card is added later in onActivityResult, and only if the
                                // user allows it.
                                startActivityForBindWidget(appWidgetProviderInfo, appWidgetId);
                            } else {
                                appWidgetHost.deleteAppWidgetId(appWidgetId);
                            }
                        }
                    }
                }
            }
            // Cleared after each pass so a later reload may ask the user again; it is left
            // unchanged when the provider list is null.
            alreadyShownRequestBindWidget = false;
        }
    }

    /**
     * Cards are added in the order providers are bound, at the end of the container, and each one
     * is asked to update right away.
     */
    private void addWidgetToCardsContainer(AppWidgetProviderInfo appWidgetProviderInfo, int appWidgetId) {
        AppWidgetHostView appWidgetHostView = appWidgetHost.createView(this, appWidgetId, appWidgetProviderInfo);
        appWidgetHostView.setAppWidget(appWidgetId, appWidgetProviderInfo);
        appWidgetHostView.setFocusable(true);
        appWidgetHostView.setBackgroundResource(R.drawable.bg_card_background_selector);
        cardsContainer.addView(appWidgetHostView);
        updateWidget(appWidgetId);
    }

    private void updateWidget(int appWidgetId) {
        // Sends this app's own update action with a one-element ID array, so only the new card's
        // provider is asked to redraw.
        sendBroadcast(new Intent("com.solrodor.hht.appwidget.action.APPWIDGET_UPDATE").putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId}));
    }

    /**
     * The dialog gets both the ID and the provider; onActivityResult reads the same ID back from
     * the result.
     */
    private void startActivityForBindWidget(AppWidgetProviderInfo appWidgetProviderInfo, int appWidgetId) {
        Intent bindWidgetIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
        bindWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        bindWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, appWidgetProviderInfo.provider);
        startActivityForResult(bindWidgetIntent, REQUEST_CODE_BIND_WIDGET);
    }

    /**
     * The broadcast only refreshes the notification block; the workload block is refreshed on
     * resume.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("INTERNAL_MESSAGE");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshNotificationCenterBlockView();
            }
        };
        registerReceiver(receiver, intentFilter);
    }

    private static boolean bindAppWidgetIdIfAllowed(AppWidgetManager appWidgetManager, int appWidgetId, ComponentName componentName) {
        return appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, componentName);
    }

    /**
     * Returns true unless looking up or invoking the method throws; any exception counts as not
     * bound.
     */
    private static boolean bindAppWidgetId(AppWidgetManager appWidgetManager, int appWidgetId, ComponentName componentName) {
        boolean isBounded = true;
        try {
            Method mth_bindAppWidgetId = AppWidgetManager.class.getDeclaredMethod("bindAppWidgetId", new Class[]{int.class, ComponentName.class});
            mth_bindAppWidgetId.invoke(appWidgetManager, appWidgetId, componentName);
        } catch (Exception e) {
            e.printStackTrace();
            isBounded = false;
        }
        return isBounded;
    }

    /**
     * Back reaches the tab host only while the tab bar is visible; with the tabs hidden by F1 it
     * does nothing.
     */
    @Override
    public void onBackPressed() {
        if (tabView.getVisibility() == View.VISIBLE) {
            getParent().onBackPressed();
        }
    }

    private void initUi() {
        setContentView(R.layout.personal_info_center_view);
        cardsContainer = (LinearLayout) findViewById(R.id.cards_container);
        grownupBlock = (PersonalGrownupBlock) findViewById(R.id.grownup_block);
        codBlock = findViewById(R.id.cod_block);
        weatherBlock = findViewById(R.id.weather_block);
        personalWorkloadBlock = (PersonalWorkloadBlock) findViewById(R.id.workload_block);
        notificationCenterBlockView = (NotificationCenterBlockView) findViewById(R.id.notification_center_layout);
        // The tab bar belongs to the parent activity; getParent() is not null here because
        // onCreate returns early without a parent.
        tabView = getParent().findViewById(android.R.id.tabs);
        personalScrollView = (ScrollView) findViewById(R.id.personal_scroll);
        // With the feature on, the growth data is downloaded at most once a day; otherwise the
        // stored copy is used, and Grownup.EMPTY stands in when none is stored.
        if (PropertyUtil.propertyUtil().isFeatureEnabled("feature.grownup.enabled")) {
            if (Configuration.isNotTodayDownloadedGrownup()) {
                loadGrownup();
            } else {
                Grownup grownup = Configuration.getObject(Grownup.class, Grownup.EMPTY);
                initGrownupBlock(grownup);
            }
        } else {
            grownupBlock.setVisibility(View.GONE);
        }
        // These two blocks are made visible only when this flag is on; nothing here hides them
        // when it is off.
        if(PropertyUtil.propertyUtil().isFeatureEnabled("monkey.build.enabled")){
            codBlock.setVisibility(View.VISIBLE);
            weatherBlock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads in the background; the progress bar is shown when loading starts and hidden only after
     * the block has been built from the result.
     */
    private void loadGrownup() {
        GrownupTask grownupTask = new GrownupTask();
        final View progressBar = findViewById(R.id.query_progress_bar);
        grownupTask.setOnLoadListener(new GrownupTask.OnLoadListener() {
            @Override
            public void onLoadStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFinish(Grownup grownup) {
                initGrownupBlock(grownup);
                progressBar.setVisibility(View.GONE);
            }
        });
        grownupTask.execute();
    }

    /**
     * The click listener keeps this grownup, so the check uses the data from the most recent
     * build; GrownupActivity opens only when there are quality scores, otherwise a no data toast
     * appears.
     */
    private void initGrownupBlock(final Grownup grownup) {
        grownupBlock.buildView(grownup);
        grownupBlock.setOnSculptureClick(new PersonalGrownupBlock.OnSculptureClick() {
            @Override
            public void onSculptureClick() {
                if (!grownup.qualityScores.isEmpty()) {
                    startActivity(new Intent(PersonalInfoCenterActivity.this, GrownupActivity.class));
                } else {
                    Toast.makeText(PersonalInfoCenterActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initListener() {
        codBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnderConstructionActivity();
            }
        });
        weatherBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnderConstructionActivity();
            }
        });
        personalWorkloadBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), WorkloadStatisticsActivity.class));
            }
        });
    }

    @Override
    protected void onKeyUpF1() {
        // toggles the tabs between VISIBLE and GONE
        tabView.setVisibility(View.GONE - tabView.getVisibility());
    }

    private void showUnderConstructionActivity() {
        Intent intent = new Intent(this, UnderConstructionActivity.class);
        startActivity(intent);
    }

    /**
     * Called from onCreate and from every onResume, so today's counts and the newest message are
     * re-read from the database each time the tab returns.
     */
    private void refresh() {
        DailyWorkloadStatistics model = loadData();
        personalWorkloadBlock.bindModel(model);
        refreshNotificationCenterBlockView();
    }

    private void refreshNotificationCenterBlockView() {
        NotificationCenterBlockItem model = prepareData();
        notificationCenterBlockView.setModel(model);
    }

    /**
     * Uses the logged-in account; with no message, the text and time stay empty, while the new
     * count covers only today's messages.
     */
    private NotificationCenterBlockItem prepareData() {
        String accountId = Configuration.getLogInSessionAccountID();
        RuntimeDatabaseHelper helper = RuntimeDatabaseHelper.runtimeDatabaseHelper();
        InternalMessage internalMessage = helper.loadNewestMessageByAccountId(accountId);
        String message = "";
        String time = "";
        if (internalMessage != null) {
            message = internalMessage.getMessage();
            time = Clock.getYMdHmsOfDate(internalMessage.getCreateTime());
        }
        int newCount = helper.countTodayNewMessageByAccountId(accountId);
        // Whether the block can open the notification list depends on existMessage, which takes no
        // account ID.
        boolean isGoToNotification = helper.existMessage();
        NotificationCenterBlockItem item = new NotificationCenterBlockItem();
        item.setMessage(message);
        item.setNewCount(newCount);
        item.setGoToNotification(isGoToNotification);
        item.setTime(time);
        return item;
    }

    private DailyWorkloadStatistics loadData() {
        RuntimeDatabaseHelper itemDao = RuntimeDatabaseHelper.runtimeDatabaseHelper();
        return itemDao.loadWorkloadStatisticsToday();
    }
}
