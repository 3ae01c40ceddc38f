/*
 * Shows the courier's task list as a child of a tab-hosting parent activity. The list can show
 * pending shipments, today's pending deliveries, or one order option picked in the embedded
 * options menu. Each reload reads rows from the database helpers, turns them into list view models
 * with click or delete listeners attached, and pushes them into the TaskListView while the header
 * counts are refreshed. The taskType field decides which loader runs. Reloads are triggered on
 * resume, by the order-changed broadcast, by a header display-type change, by an option selection
 * and after a delete. A timer repaints the list every minute while the activity is resumed.
 */
package com.solrodor.hht5.tasklist;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.delivery.ConvenienceDeliveryExchangeActivity;
import com.solrodor.hht5.delivery.DeliveryItemViewModel;
import com.solrodor.hht5.delivery.PrepareDeliveryScanActivity;
import com.solrodor.hht5.deliverydetail.DeliveryDetailActivity;
import com.solrodor.hht5.deliverydetail.DeliveryNavigationHelper;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.domain.OrderType;
import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.domain.ShipmentComparator;
import com.solrodor.hht5.fetchdelivery.FetchDeliveryDialogFragment;
import com.solrodor.hht5.fetchdelivery.WifiConnectDialogFragment;
import com.solrodor.hht5.fetchdelivery.WifiRemindDialogFragment;
import com.solrodor.hht5.finance.UserFinanceActivity;
import com.solrodor.hht5.shipment.ElectronicDetailActivity;
import com.solrodor.hht5.shipment.ShipmentBillDetailActivity;
import com.solrodor.hht5.shipment.ShipmentItemFinishedViewModel;
import com.solrodor.hht5.shipment.ShipmentItemViewModel;
import com.solrodor.hht5.shipment.TransferHeavyCargoActivity;
import com.solrodor.hht5.tasklist.ordermore.OrderMoreFragment;
import com.solrodor.hht5.tasklist.ordermore.OrderOption;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.WifiUtil;
import com.solrodor.hht5.view.KeyUpBaseActivity;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Needs a parent activity: back presses, the F1 toggle and initUi all reach the tab widget through
 * getParent().
 */
public class TaskListActivity extends KeyUpBaseActivity {

    private TaskListHeader headerLayout;
    private TaskListView taskList;
    /**
     * Chooses the branch in getViewModel; starts as SHIPMENT so the first screen lists pending
     * shipments, matching initTaskList.
     */
    private TaskListHeader.TaskListDisplayType taskType = TaskListHeader.TaskListDisplayType.SHIPMENT;

    private View menuContentView;
    private View tabWidget;
    private View taskListBottomView;
    private View collectButton;
    private View taskMenu;
    /**
     * The instance created in initFragmentDialogs is replaced by the fragment found in the layout
     * at R.id.task_menu the first time the header's order-more control is clicked.
     */
    public  OrderMoreFragment orderMoreFragment;
    private View moreButton;
    private View dispatchButton;
    private View fetchDeliveryMenu;
    private View transferHeavyCargoMenu;
    private View convenienceExchangeMenu;
    private View rePullOrderMenu;
    private View dt900;
    private View finance;
    private View electronicWaybill;
    private FetchDeliveryDialogFragment fetchDeliveryDialog;
    private PopupWindow menuPopupWindow;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Non-null only between onResume and onPause, and only when auto refresh is enabled.
     */
    private Timer timer;
    private WifiConnectDialogFragment connectWifiDialog;
    private WifiRemindDialogFragment settingWifiDialog;


    /**
     * These tags are passed to showDialog, which looks up an existing fragment by tag before
     * showing the dialog again.
     */
    public static final String FETCH_DELIVERY_DIALOG_TAG = "FetchDeliveryDialog";
    public static final String CONNECT_WIFI_DIALOG_TAG = "ConnectWifiDialog";
    public static final String WIFI_REMIND_DIALOG_TAG = "RemindSettingWifiDialog";
    /**
     * Extra keys and target component used to launch the external DT900 activity; DT900_PACKAGE
     * also decides whether the menu entry is shown.
     */
    private static final String DT900_ACCOUNT_ID = "accountId";
    private static final String DT900_ZONE_CODE = "zoneCode";
    private static final String DT900_PACKAGE = "com.solrodor.dt900.activity";
    private static final String DT900_ACTIVITY = "com.solrodor.dt900.activity.Activity_DT900_Entry";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first because initTaskList, initListeners and updateCount all use the views,
        // dialogs and popup menu assigned here.
        initUi();
        initTaskList();
        initListeners();
        updateCount();
        // The order-more menu container starts hidden; it is shown only after the header's
        // order-more control is clicked.
        taskMenu.setVisibility(View.GONE);
        taskList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onKeyUpF1() {
        // Toggles each view between VISIBLE and GONE
        tabWidget.setVisibility(View.GONE - tabWidget.getVisibility());
        taskListBottomView.setVisibility(View.GONE - taskListBottomView.getVisibility());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; each resume creates and registers a fresh
        // receiver, so each pause must unregister it.
        unregisterReceiver(broadcastReceiver);
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and onResume
            // builds a new one.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcastReceiver();
        // Reloads on every resume so changes made on screens started from here, such as a finished
        // shipment or delivery, show up on return.
        reloadTaskListAndRefreshUI();
        if (!shouldNotAutoRefresh()) {
            timer = new Timer();
            // The first run is 60 000 ms after resume and then every 60 000 ms, on the Timer's own
            // thread rather than the UI thread.
            timer.schedule(new RefreshDeliveryTask(), 60000, 60000);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the hosting parent, so this child activity does not finish on its own.
        getParent().onBackPressed();
    }

    private void registerBroadcastReceiver() {
        broadcastReceiver = new ShipmentBroadcastReceiver();
        // Any broadcast with this action triggers a full reload through ShipmentBroadcastReceiver.
        registerReceiver(broadcastReceiver, new IntentFilter("action.shipment.order.changed"));
    }

    private void initUi() {
        setContentView(R.layout.task_list);
        taskList = (TaskListView) findViewById(R.id.task_list);
        taskMenu = findViewById(R.id.task_menu);
        headerLayout = (TaskListHeader) findViewById(R.id.task_list_header_layout);
        taskListBottomView = findViewById(R.id.task_list_function_button_section);
        collectButton = findViewById(R.id.task_list_collect_button);
        moreButton = findViewById(R.id.more_button);
        dispatchButton = findViewById(R.id.dispatch_button);
        // The tab widget belongs to the parent's layout, which is why it is looked up through
        // getParent() and not in this activity's content view.
        tabWidget = getParent().findViewById(android.R.id.tabs);
        initFragmentDialogs();
        initMenuPopupWindow();
    }

    private void initMenuPopupWindow() {
        // The popup and its content are built once per creation; each menu item's listener
        // dismisses it before or after starting its screen.
        menuPopupWindow = new PopupWindow(this.getApplicationContext());
        menuContentView = initMenuContentView();
        menuPopupWindow.setContentView(menuContentView);
        menuPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        menuPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with focusable and outside-touchable so that a
        // touch outside the popup or the back key dismisses it.
        menuPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        menuPopupWindow.setFocusable(true);
        menuPopupWindow.setOutsideTouchable(true);
    }

    private View initMenuContentView() {
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View menuView = layoutInflater.inflate(R.layout.task_list_popup_menu_content_view, null);
        fetchDeliveryMenu = menuView.findViewById(R.id.fetch_delivery_menu);
        transferHeavyCargoMenu = menuView.findViewById(R.id.transfer_heavy_cargo_menu);
        convenienceExchangeMenu = menuView.findViewById(R.id.convenience_exchange_menu);
        rePullOrderMenu = menuView.findViewById(R.id.re_pull_order_menu);
        dt900 = menuView.findViewById(R.id.dt900);
        // The install check runs only once, when the menu is built, so installing the package
        // later has no effect until the activity is recreated.
        if (!isInstalledDT900()) {
            dt900.setVisibility(View.GONE);
        }
        finance = menuView.findViewById(R.id.finance);
        electronicWaybill = menuView.findViewById(R.id.electronic_waybill_menu);
        return menuView;
    }

    /**
     * Scans every installed package for an exact name match; a null package list counts as not
     * installed.
     */
    private boolean isInstalledDT900() {
        PackageManager pm = getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        if (installedPackages != null) {
            for (PackageInfo info : installedPackages) {
                if (info.packageName.equals(DT900_PACKAGE)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initFragmentDialogs() {
        fetchDeliveryDialog = new FetchDeliveryDialogFragment();
        settingWifiDialog = new WifiRemindDialogFragment();
        connectWifiDialog = new WifiConnectDialogFragment();
        // Placeholder only; the header's order-more click replaces this with the fragment found in
        // the layout.
        orderMoreFragment = new OrderMoreFragment();

    }

    private void initListeners() {
        headerLayout.setOnDisplayTypeChangeListener(new TaskListDisplayTypeChangeListener());

        headerLayout.setOrderMoreOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires the layout's task_menu container to hold an OrderMoreFragment; the
                // current option is copied in so the menu shows what the list is filtering by, and
                // then the menu replaces the list on screen.
                orderMoreFragment = (OrderMoreFragment) getSupportFragmentManager().findFragmentById(R.id.task_menu);
                orderMoreFragment.setOrderOption(taskList.getOrderOption());
                taskMenu.setVisibility(View.VISIBLE);
                taskList.setVisibility(View.GONE);

            }
        });

        fetchDeliveryDialog.setOnLoadDeliveriesListener(new OnLoadDeliveriesListener() {
            @Override
            public void onDeliveriesLoaded() {
                // After deliveries are fetched the screen moves to the delivery view so the newly
                // loaded rows are visible.
                switchToDelivery();
            }
        });

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the workflow with no shipment preset, unlike beginShipment, which fills
                // the workflow record with a chosen shipment.
                ShipmentWorkflow.shipmentWorkflow().commence(TaskListActivity.this);
            }
        });

        dispatchButton.setOnClickListener(new DispatchButtonOnClickListener());

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int showDisplacementX = 0;
                // Gravity.BOTTOM with a y offset lifts the popup up from the screen's bottom edge;
                // for a button 60 px high the offset is 50, so the popup overlaps the bottom 10 px
                // of the button's height.
                int showDisplacementY = v.getHeight() - 10;
                menuPopupWindow.showAtLocation(v, Gravity.BOTTOM, showDisplacementX, showDisplacementY);
            }
        });

        initMenuItemListenerInPopupWindow();
    }

    /**
     * Handles a choice from the order-more menu. applySelected must run before the reload, because
     * getViewModelWithSelected reads the option back from taskList.
     */
    public void selected(OrderOption orderOption) {
        taskMenu.setVisibility(View.GONE);
        taskList.setVisibility(View.VISIBLE);
        taskList.applySelected(orderOption);
        // Setting taskType to ORDER_MORE routes the following reload through
        // getViewModelWithSelected instead of the shipment or delivery loaders.
        taskType = TaskListHeader.TaskListDisplayType.ORDER_MORE;
        headerLayout.setCurrentDisplayTypeAndRefreshUi(TaskListHeader.TaskListDisplayType.ORDER_MORE);
        reloadTaskListAndRefreshUI();
        taskList.requestFocus();
    }

    private void initMenuItemListenerInPopupWindow() {
        fetchDeliveryMenu.setOnClickListener(new FetchDeliveryOnClickListener());
        transferHeavyCargoMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuPopupWindow.dismiss();
                startActivity(new Intent(getApplicationContext(), TransferHeavyCargoActivity.class));
            }
        });
        convenienceExchangeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopupWindow.dismiss();
                startActivity(new Intent(getApplicationContext(), ConvenienceDeliveryExchangeActivity.class));
            }
        });

        rePullOrderMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuPopupWindow.dismiss();
                // Re-pulls all orders using the application context; the list is not reloaded
                // here, so fresh rows appear on a later reload such as the order-changed broadcast
                // or the next resume.
                new RePullAllOrderTask(getApplicationContext()).execute();
            }
        });

        dt900.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the DT900 entry activity by explicit component, passing the logged-in
                // account id and origin code under the DT900 extra keys.
                ComponentName comp = new ComponentName(DT900_PACKAGE, DT900_ACTIVITY);
                Intent it = new Intent();
                it.setComponent(comp);
                it.putExtra(DT900_ACCOUNT_ID, Configuration.getLogInSessionAccountID());
                it.putExtra(DT900_ZONE_CODE, Configuration.getLoginSessionOriginCode());
                startActivity(it);
                menuPopupWindow.dismiss();
            }
        });


        finance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), UserFinanceActivity.class));
                menuPopupWindow.dismiss();
            }
        });

        electronicWaybill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToElectronicDetailActivity();

            }
        });
    }

    private void goToElectronicDetailActivity() {
        Intent intent = new Intent(this, ElectronicDetailActivity.class);
        startActivity(intent);
    }


    /**
     * The element type returned by loadList differs by option: the COD and delivery cases map
     * Delivery rows, SHIPMENT_WITHOUT_ORDER maps ShipmentResult rows, and the two order-based
     * shipment cases map Shipment rows into the finished view model.
     */
    private List<TaskListView.TaskListViewModel> getViewModelWithSelected() {
        List<TaskListView.TaskListViewModel> viewModelList;
        OrderOption orderOption = taskList.getOrderOption();
        switch (orderOption) {
            case COD_DELIVERY:
                viewModelList = getCodDeliveryViewModelList(orderOption.loadList());
                break;
            case COD_DELIVERY_PROCESSED:
                viewModelList = getProcessedCodDeliveryViewModelList(orderOption.loadList());
                break;
            case SHIPMENT_WITHOUT_ORDER:
                viewModelList = getCollectedShipmentViewModelList(orderOption.loadList());
                break;
            case SHIPMENT_WITH_ORDER:
                viewModelList = getShipmentFinishedViewModelList((orderOption.loadList()));
                break;
            case ABNORMAL_SHIPMENT_WITH_ORDER:
                viewModelList = getShipmentFinishedViewModelList(orderOption.loadList());
                break;
            case NORMAL_DELIVERY:
                viewModelList = getDeliveryViewModelList(orderOption.loadList());
                break;
            case ABNORMAL_DELIVERY:
                viewModelList = getDeliveryViewModelList(orderOption.loadList());
                break;
            default:
                // Any option not listed yields an empty list, so the list view shows no rows.
                viewModelList = Arrays.asList();
                break;
        }
        return viewModelList;
    }


    /**
     * Finished shipment rows open the bill detail screen when a result is recorded or the shipment
     * is deleted; otherwise a click restarts the shipment workflow for that shipment.
     */
    private List<TaskListView.TaskListViewModel> getShipmentFinishedViewModelList(List<Shipment> shipmentList) {
        Iterable<TaskListView.TaskListViewModel> viewModelList = Iterables.transform(shipmentList, new Function<Shipment, TaskListView.TaskListViewModel>() {
            @Override
            public TaskListView.TaskListViewModel apply(final Shipment shipment) {
                ShipmentItemFinishedViewModel viewModel = new ShipmentItemFinishedViewModel(getApplicationContext(), shipment);
                viewModel.setViewOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (judgeGoToActivity()) {
                            Intent intent = new Intent(TaskListActivity.this, ShipmentBillDetailActivity.class);
                            intent.putExtra("shipment_order_number", shipment.getOrderNumber());
                            startActivity(intent);
                        } else
                            beginShipment(shipment);
                    }

                    // True for SUCCESSFUL or FAILED with a last result that is not EMPTY, and for
                    // DELETED in every case; for example, FAILED with an EMPTY result gives false,
                    // so the click calls beginShipment.
                    private boolean judgeGoToActivity() {
                        return (shipment.getStatus() == ConsignmentStatus.SUCCESSFUL && shipment.loadLastShipmentResultByJobId() != ShipmentResult.EMPTY) || (shipment.getStatus() == ConsignmentStatus.FAILED && shipment.loadLastShipmentResultByJobId() != ShipmentResult.EMPTY) || shipment.getStatus() == ConsignmentStatus.DELETED;
                    }
                });
                return viewModel;
            }
        });
        // Iterables.transform is a lazy view, so copying it into a list creates each view model
        // and its listener exactly once instead of on every iteration.
        return Lists.newArrayList(viewModelList);

    }

    /**
     * Order matters: commence runs first, then the shared workflow singleton's record receives the
     * shipment, its order number and its order serial number.
     */
    private void beginShipment(Shipment shipment) {
        ShipmentWorkflow.shipmentWorkflow().commence(TaskListActivity.this);
        ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setShipment(shipment);
        ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setOrderNumber(shipment.getOrderNumber());
        ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setOrderSerialNumber(shipment.getOrderSerialNumber());
    }

    /**
     * Initial fill uses setData; later reloads go through update and refresh in
     * reloadTaskListAndRefreshUI.
     */
    private void initTaskList() {
        List<Shipment> shipments = loadPendingShipments();
        List<TaskListView.TaskListViewModel> viewModelList = getShipmentViewModelList(shipments);
        taskList.setData(viewModelList);

    }

    private List<Shipment> loadPendingShipments() {
        // Only PENDING shipments are loaded, so a shipment marked DELETED or finished drops out of
        // the default list on the next reload.
        List<Shipment> shipments = RuntimeDatabaseHelper.runtimeDatabaseHelper().loadShipmentsByStatus(ConsignmentStatus.PENDING);
        // Order histories are patched onto the shipment objects before they are turned into view
        // models.
        RuntimeDatabaseHelper.runtimeDatabaseHelper().patchOrderHistories(shipments);
        return shipments;
    }

    private List<Delivery> loadPendingDeliveries() {
        // Loads only today's pending deliveries, then fills in each delivery's special requirement
        // from the info database.
        List<Delivery> deliveries = RuntimeDatabaseHelper.runtimeDatabaseHelper().loadDeliveriesByStatusToday(ConsignmentStatus.PENDING);
        InfoDatabaseHelper.infoDatabaseHelper().setDeliverySpecialRequirement(deliveries);
        return deliveries;
    }

    private void updateCount() {
        updateDeliveryCount();
        updateShipmentCount();
    }

    private void updateDeliveryCount() {
        // The header shows today's pending deliveries beside today's processed hand-over
        // deliveries.
        int pendingDeliveryCount = RuntimeDatabaseHelper.runtimeDatabaseHelper().countTodayPendingDeliveries();
        int allReceivedCount = RuntimeDatabaseHelper.runtimeDatabaseHelper().countTodayProcessedHandOverDeliveries();
        headerLayout.setHeaderDeliveryCount(pendingDeliveryCount, allReceivedCount);
    }

    private void updateShipmentCount() {
        // The header shows today's pending shipments beside today's processed shipments.
        int pendingShipmentCount = RuntimeDatabaseHelper.runtimeDatabaseHelper().countTodayPendingShipments();
        int allReceivedCount = RuntimeDatabaseHelper.runtimeDatabaseHelper().countTodayProcessedShipments();
        headerLayout.setHeaderShipmentCount(pendingShipmentCount, allReceivedCount);
    }

    private void switchToDelivery() {
        // From the shipment view the header is asked to switch to deliveries; in any other mode
        // the current view is simply reloaded.
        if (taskType == TaskListHeader.TaskListDisplayType.SHIPMENT) {
            headerLayout.switchToDelivery();
        } else {
            reloadTaskListAndRefreshUI();
        }
    }

    private boolean shouldNotAutoRefresh() {
        // Auto refresh runs only when the configuration asks for the delivery time left to be
        // displayed.
        return !Configuration.isDisplayDeliverTimeLeft();
    }

    /**
     * Shared reload path: it rebuilds the view models for the current taskType, recomputes both
     * header counts, replaces the list data and redraws it.
     */
    private void reloadTaskListAndRefreshUI() {
        List<TaskListView.TaskListViewModel> viewModels = getViewModel();
        updateCount();
        taskList.update(viewModels);
        taskList.refresh();
    }

    private List<TaskListView.TaskListViewModel> getViewModel() {
        // DELIVERY loads pending deliveries, ORDER_MORE uses the selected option, and every other
        // type, including SHIPMENT, loads pending shipments.
        List<TaskListView.TaskListViewModel> viewModels = taskType == TaskListHeader.TaskListDisplayType.DELIVERY ?
                getDeliveryViewModelList(loadPendingDeliveries()) : taskType == TaskListHeader.TaskListDisplayType.ORDER_MORE ?
                getViewModelWithSelected() : getShipmentViewModelList(loadPendingShipments());
        return viewModels;
    }

    /**
     * Rows built from ShipmentResult records get no click listener, so they are display only.
     */
    private List<TaskListView.TaskListViewModel> getCollectedShipmentViewModelList(List<ShipmentResult> shipmentList) {
        Iterable<TaskListView.TaskListViewModel> viewModels = Iterables.transform(shipmentList, new Function<ShipmentResult, TaskListView.TaskListViewModel>() {
            @Override
            public TaskListView.TaskListViewModel apply(ShipmentResult shipmentResult) {
                return new CollectedShipmentTaskListViewModel(getApplicationContext(), shipmentResult);
            }
        });
        return Lists.newArrayList(viewModels);
    }

    /**
     * COD delivery rows get the same click listener as normal deliveries, which opens the detail
     * screen only for a PENDING delivery.
     */
    private List<TaskListView.TaskListViewModel> getCodDeliveryViewModelList(List<Delivery> deliveryList) {
        Iterable<TaskListView.TaskListViewModel> deliveryViewModels = Iterables.transform(deliveryList, new Function<Delivery, TaskListView.TaskListViewModel>() {
            @Override
            public TaskListView.TaskListViewModel apply(Delivery delivery) {
                DeliveryItemViewModel itemViewModel = new DeliveryItemViewModel(getApplicationContext(), delivery);
                itemViewModel.setViewOnClickListener(new DeliveryItemOnClickListener(itemViewModel));
                return itemViewModel;
            }
        });
        return Lists.newArrayList(deliveryViewModels);
    }

    /**
     * Processed COD deliveries are mapped without any click listener, so tapping them does
     * nothing.
     */
    private List<TaskListView.TaskListViewModel> getProcessedCodDeliveryViewModelList(List<Delivery> deliveryList) {
        Iterable<TaskListView.TaskListViewModel> deliveryViewModels = Iterables.transform(deliveryList, new Function<Delivery, TaskListView.TaskListViewModel>() {
            @Override
            public TaskListView.TaskListViewModel apply(final Delivery delivery) {
                return new DeliveryItemViewModel(getApplicationContext(), delivery);

            }
        });
        return Lists.newArrayList(deliveryViewModels);
    }

    private List<TaskListView.TaskListViewModel> getShipmentViewModelList(List<Shipment> shipmentList) {
        // Sorts the caller's list in place with ShipmentComparator before mapping, so the rows
        // appear in that comparator's order.
        Collections.sort(shipmentList, new ShipmentComparator());
        Iterable<TaskListView.TaskListViewModel> shipmentViewModels = Iterables.transform(shipmentList, new Function<Shipment, TaskListView.TaskListViewModel>() {
            @Override
            public TaskListView.TaskListViewModel apply(Shipment shipment) {
                ShipmentItemViewModel itemViewModel = new ShipmentItemViewModel(getApplicationContext(), shipment);
                itemViewModel.setViewOnClickListener(new ShipmentItemOnClickListener(itemViewModel));
                // Each pending shipment row also gets a delete action that marks it DELETED and
                // reloads the list.
                itemViewModel.setDeleteListener(new ShipmentDeleteListener(itemViewModel));
                return itemViewModel;
            }
        });

        return Lists.newArrayList(shipmentViewModels);
    }

    private List<TaskListView.TaskListViewModel> getDeliveryViewModelList(List<Delivery> deliveryList) {
        Iterable<TaskListView.TaskListViewModel> deliveryViewModels = Iterables.transform(deliveryList, new Function<Delivery, TaskListView.TaskListViewModel>() {
            @Override
            public TaskListView.TaskListViewModel apply(Delivery delivery) {
                DeliveryItemViewModel itemViewModel = new DeliveryItemViewModel(getApplicationContext(), delivery);
                itemViewModel.setViewOnClickListener(new DeliveryItemOnClickListener(itemViewModel));
                return itemViewModel;
            }
        });
        return Lists.newArrayList(deliveryViewModels);
    }

    /**
     * The dialog fragments are reused instances; if a fragment with the same tag is already added,
     * the given dialog is dismissed before it is shown again under that tag.
     */
    private void showDialog(DialogFragment dialog, String tag) {
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null && prev.isAdded()) {
            dialog.dismiss();
        }
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Registered in onResume for the order-changed action; the receiver does a full reload
     * whatever the intent carries.
     */
    public class ShipmentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadTaskListAndRefreshUI();
        }
    }

    /**
     * A header type change clears any order option, reloads the list for the new type and puts the
     * list back in place of the order-more menu.
     */
    private class TaskListDisplayTypeChangeListener implements TaskListHeader.OnTaskListDisplayTypeChangeListener {
        @Override
        public void OnDisplayTypeChanged(TaskListHeader.TaskListDisplayType type) {
            taskType = type;
            taskList.applySelected(null);
            reloadTaskListAndRefreshUI();
            taskMenu.setVisibility(View.GONE);
            taskList.setVisibility(View.VISIBLE);
        }
    }


    private class ShipmentItemOnClickListener implements View.OnClickListener {
        private final ShipmentItemViewModel shipmentItemViewModel;

        public ShipmentItemOnClickListener(ShipmentItemViewModel shipmentItemViewModel) {
            this.shipmentItemViewModel = shipmentItemViewModel;
        }

        @Override
        public void onClick(View view) {

            Shipment shipment = shipmentItemViewModel.getData();

            // Cancel orders and any shipment that is no longer PENDING are ignored, so only open
            // pickups start the workflow.
            if (shipment.getOrderType() != OrderType.CANCEL && shipment.getStatus() == ConsignmentStatus.PENDING) {
                beginShipment(shipment);
            }
        }


    }

    private class ShipmentDeleteListener implements View.OnClickListener {
        private final ShipmentItemViewModel shipmentItemViewModel;

        public ShipmentDeleteListener(ShipmentItemViewModel shipmentItemViewModel) {
            this.shipmentItemViewModel = shipmentItemViewModel;
        }

        @Override
        public void onClick(View view) {
            Shipment shipment = shipmentItemViewModel.getData();
            // The status change is saved with updateOrInsertShipment before the reload, so the
            // pending-status query no longer returns this shipment.
            shipment.setStatus(ConsignmentStatus.DELETED);
            RuntimeDatabaseHelper.runtimeDatabaseHelper().updateOrInsertShipment(shipment);
            reloadTaskListAndRefreshUI();
        }
    }

    private class DeliveryItemOnClickListener implements View.OnClickListener {
        private final DeliveryItemViewModel deliveryItemViewModel;

        public DeliveryItemOnClickListener(DeliveryItemViewModel deliveryItemViewModel) {
            this.deliveryItemViewModel = deliveryItemViewModel;

        }

        @Override
        public void onClick(View view) {
            toDeliveryDetailActivity();
        }


        /**
         * Builds a one-element bill number list and a map from that bill number to
         * WAYBILL_SOURCE_SCAN, which DeliveryDetailActivity receives under the keys "delivery" and
         * "inputTypes".
         */
        private void toDeliveryDetailActivity() {
            String billNo = deliveryItemViewModel.getData().getBillNumber();
            ArrayList<String> billNoList = new ArrayList<>();
            billNoList.add(billNo);
            HashMap<String, Integer> inputTypeData = new HashMap<>();
            inputTypeData.put(billNo, Waybill.WAYBILL_SOURCE_SCAN);
            ConsignmentStatus status = deliveryItemViewModel.getData().getStatus();
            // Only PENDING deliveries open the detail screen; a click on a delivery in any other
            // status does nothing.
            if (status == ConsignmentStatus.PENDING) {
                Intent intent = new Intent(getApplicationContext(), DeliveryDetailActivity.class);
                intent.putExtra("delivery", billNoList);
                intent.putExtra("inputTypes", inputTypeData);
                startActivity(intent);
            }

        }
    }


    /**
     * Runs on the Timer thread, so the refresh is posted to the UI thread; it only redraws the
     * existing rows and does not reload data.
     */
    private class RefreshDeliveryTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    taskList.refresh();
                }
            });
        }
    }

    private class DispatchButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Dispatch hands navigation to DeliveryNavigationHelper, with this activity as the
            // context.
            DeliveryNavigationHelper.gotoScanActivity(TaskListActivity.this);
        }
    }

    private class FetchDeliveryOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            menuPopupWindow.dismiss();
            // Overseas setups skip Wi-Fi and open the prepare-delivery scan screen directly.
            if (Configuration.isOversea()) {
                gotoScanForPrepareDeliveries();
            } else {
                Context context = getApplicationContext();
                // No Wi-Fi configured shows the reminder dialog; when already connected to the
                // configured SSID the fetch dialog opens at once; otherwise the connect dialog is
                // shown first.
                if (!Configuration.hasSetWifi()) {
                    showDialog(settingWifiDialog, WIFI_REMIND_DIALOG_TAG);
                } else {
                    WifiUtil wifiUtil = WifiUtil.getInstance(context);
                    if (wifiUtil.isConnectedWith(Configuration.getWifiSsid())) {
                        showDialog(fetchDeliveryDialog, FETCH_DELIVERY_DIALOG_TAG);
                    } else {
                        // The listener is set again on the same reused dialog at each click,
                        // replacing the earlier one; once connected, the connect dialog closes and
                        // the fetch dialog opens.
                        connectWifiDialog.setWifiConnectionListener(new WifiConnectDialogFragment.WifiConnectionListener() {
                            @Override
                            public void onConnected() {
                                connectWifiDialog.dismiss();
                                showDialog(fetchDeliveryDialog, FETCH_DELIVERY_DIALOG_TAG);
                            }
                        });
                        showDialog(connectWifiDialog, CONNECT_WIFI_DIALOG_TAG);
                    }
                }
            }
        }

        private void gotoScanForPrepareDeliveries() {
            Intent intent = new Intent(TaskListActivity.this, PrepareDeliveryScanActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Package-private accessor for the popup's content view inflated in initMenuContentView.
     */
    View getMenuContentView() {
        return menuContentView;
    }

}
