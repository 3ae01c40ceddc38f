/*
 * Shows one report list of shipments or deliveries and lets its rows open detail screens or resume
 * work. The list is chosen by an OrderOption whose ordinal arrives as an intent extra. onCreate
 * reads that option, and each onResume reloads its data through getViewModelWithSelected, which
 * routes to one builder per option. Each builder maps domain objects to TaskListViewModel rows
 * and, for some options, attaches click listeners. Clicking a finished shipment either opens
 * ShipmentBillDetailActivity or restarts ShipmentWorkflow with that shipment, while clicking a
 * pending delivery opens NormalDeliveryDetailActivity.
 */
package com.solrodor.hht5.shipment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.delivery.DeliveryItemViewModel;
import com.solrodor.hht5.delivery.NormalDeliveryDetailActivity;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.tasklist.CollectedShipmentTaskListViewModel;
import com.solrodor.hht5.tasklist.TaskListView;
import com.solrodor.hht5.tasklist.ordermore.OrderOption;
import com.solrodor.hht5.view.HHT5BaseActivity;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ReportListActivity extends HHT5BaseActivity {
    private TaskListView taskList;
    private OrderOption orderOption;

    public ReportListActivity() {
        super(R.layout.report_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        // The extra is an ordinal into OrderOption.values(), so a missing extra falls back to
        // index 0, the first declared option, and an index outside the array throws. onResume runs
        // after onCreate in the Android lifecycle, so orderOption is set before the first load.
        orderOption = OrderOption.values()[getIntent().getIntExtra("selected_order_option", 0)];
        setActivityTitle(orderOption.getDisplayName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means the list is read again each time the user returns from a
        // screen that this list started.
        reloadTaskListAndRefreshUI();
    }

    protected void initUi() {
        taskList = (TaskListView) findViewById(R.id.task_list);
    }

    private void reloadTaskListAndRefreshUI() {
        final List<TaskListView.TaskListViewModel> viewModeList = getViewModelWithSelected();
        taskList.setData(viewModeList);
        // Focus and the first-row selection are only applied when there is at least one row, so an
        // empty list leaves focus where it is.
        if (!viewModeList.isEmpty()) {
            taskList.requestFocus();
            taskList.setSelection(0);
        }
    }

    private List<TaskListView.TaskListViewModel> getViewModelWithSelected() {
        List<TaskListView.TaskListViewModel> taskListViewModels;
        // Some options share a builder: both shipment-with-order options use the finished-shipment
        // rows, and NORMAL_DELIVERY and ABNORMAL_DELIVERY both use clickable delivery rows. Each
        // branch relies on loadList() returning elements of the type its builder expects.
        switch (orderOption) {
            case COD_DELIVERY:
                taskListViewModels = getCodDeliveryViewModelList(orderOption.loadList());
                break;
            case COD_DELIVERY_PROCESSED:
                taskListViewModels = getProcessedCodDeliveryViewModelList(orderOption.loadList());
                break;
            case SHIPMENT_WITHOUT_ORDER:
                taskListViewModels = getCollectedShipmentViewModelList(orderOption.loadList());
                break;
            case SHIPMENT_WITH_ORDER:
                taskListViewModels = getShipmentFinishedViewModelList(orderOption.loadList());
                break;
            case ABNORMAL_SHIPMENT_WITH_ORDER:
                taskListViewModels = getShipmentFinishedViewModelList(orderOption.loadList());
                break;
            case NORMAL_DELIVERY:
                taskListViewModels = getDeliveryViewModelList(orderOption.loadList());
                break;
            case ABNORMAL_DELIVERY:
                taskListViewModels = getDeliveryViewModelList(orderOption.loadList());
                break;
            default:
                // Any option without a case here shows an empty, fixed-size list.
                taskListViewModels = Arrays.asList();
        }
        return taskListViewModels;
    }


    /**
     * 正常和异常派送
     */
    private List<TaskListView.TaskListViewModel> getDeliveryViewModelList(List<Delivery> deliveries) {
        // Iterables.transform is lazy; copying the result into an ArrayList at the end runs apply
        // once per delivery, so each row gets exactly one view model and one listener.
        Iterable<TaskListView.TaskListViewModel> result = Iterables.transform(deliveries, new Function<Delivery, TaskListView.TaskListViewModel>() {
            @Override
            public TaskListView.TaskListViewModel apply(Delivery delivery) {
                final DeliveryItemViewModel deliveryItemViewModel =
                        new DeliveryItemViewModel(getApplicationContext(), delivery);
                deliveryItemViewModel.setViewOnClickListener(new DeliveryItemOnClickListener(deliveryItemViewModel));
                return deliveryItemViewModel;
            }
        });
        return Lists.newArrayList(result);
    }

    /**
     * 完成、异常揽件
     */
    private List<TaskListView.TaskListViewModel> getShipmentFinishedViewModelList(List<Shipment> shipments) {
        Iterable<TaskListView.TaskListViewModel> result = Iterables.transform(shipments, new Function<Shipment, TaskListView.TaskListViewModel>() {
            @Override
            public TaskListView.TaskListViewModel apply(final Shipment shipment) {
                final ShipmentItemFinishedViewModel shipmentItemViewModel = new ShipmentItemFinishedViewModel(getApplicationContext(), shipment);
                shipmentItemViewModel.setViewOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Shipments that judgeGoToActivity accepts open the bill detail screen by
                        // order number, and all others restart the shipment workflow with this
                        // shipment.
                        if (judgeGoToActivity()) {
                            Intent bundle = new Intent(ReportListActivity.this, ShipmentBillDetailActivity.class);
                            bundle.putExtra("shipment_order_number", shipment.getOrderNumber());
                            startActivity(bundle);
                        } else {
                            beginShipment(shipment);
                        }
                    }

                    /**
                     * 推送成功、失败、已删除  进入详情
                     */
                    private boolean judgeGoToActivity() {
                        // For example, a FAILED shipment with a non-EMPTY last result goes to the
                        // detail screen, a FAILED one whose last result is EMPTY goes to
                        // beginShipment, and a DELETED one always goes to the detail screen.
                        return (shipment.getStatus() == ConsignmentStatus.SUCCESSFUL
                                && shipment.loadLastShipmentResultByJobId()!= ShipmentResult.EMPTY)
                                || (shipment.getStatus() == ConsignmentStatus.FAILED
                                && shipment.loadLastShipmentResultByJobId()!= ShipmentResult.EMPTY)
                                || (shipment.getStatus() == ConsignmentStatus.DELETED);
                    }
                });
                return shipmentItemViewModel;
            }
        });
        return Lists.newArrayList(result);
    }

    private void beginShipment(Shipment shipment) {
        // Starts the shipment workflow from this activity first, then fills its shipment record
        // with the shipment itself and its order and serial numbers.
        ShipmentWorkflow.shipmentWorkflow().commence(this);
        ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setShipment(shipment);
        ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setOrderNumber(shipment.getOrderNumber());
        ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setOrderSerialNumber(shipment.getOrderSerialNumber());
    }

    private List<TaskListView.TaskListViewModel> getCollectedShipmentViewModelList(List<ShipmentResult> shipmentResults) {
        Iterable<TaskListView.TaskListViewModel> result = Iterables.transform(shipmentResults, new Function<ShipmentResult, TaskListView.TaskListViewModel>() {
            @Override
            public TaskListView.TaskListViewModel apply(ShipmentResult shipmentResult) {
                return new CollectedShipmentTaskListViewModel(getApplicationContext(), shipmentResult);
            }
        });
        return Lists.newArrayList(result);
    }

    /**
     * Processed COD rows get no click listener, unlike the other delivery builders, so tapping
     * them does nothing here.
     */
    private List<TaskListView.TaskListViewModel> getProcessedCodDeliveryViewModelList(List<Delivery> deliveries) {
        Iterable<TaskListView.TaskListViewModel> result = Iterables.transform(deliveries, new Function<Delivery, TaskListView.TaskListViewModel>() {
            @Override
            public TaskListView.TaskListViewModel apply(Delivery delivery) {
                return new DeliveryItemViewModel(getApplicationContext(), delivery);
            }
        });
        return Lists.newArrayList(result);
    }

    /**
     * Uses the same mapping as getDeliveryViewModelList, so each row opens the delivery detail
     * screen when its delivery is pending.
     */
    private List<TaskListView.TaskListViewModel> getCodDeliveryViewModelList(List<Delivery> deliveries) {
        Iterable<TaskListView.TaskListViewModel> result = Iterables.transform(deliveries, new Function<Delivery, TaskListView.TaskListViewModel>() {
            @Override
            public TaskListView.TaskListViewModel apply(Delivery delivery) {
                final DeliveryItemViewModel deliveryItemViewModel = new DeliveryItemViewModel(getApplicationContext(), delivery);
                deliveryItemViewModel.setViewOnClickListener(new DeliveryItemOnClickListener(deliveryItemViewModel));
                return deliveryItemViewModel;
            }
        });
        return Lists.newArrayList(result);
    }


    /**
     * Keeps the row's view model and reads the bill number and status from its data when the row
     * is clicked.
     */
    private class DeliveryItemOnClickListener implements View.OnClickListener {
        private final DeliveryItemViewModel deliveryItemViewModel;

        public DeliveryItemOnClickListener(DeliveryItemViewModel deliveryItemViewModel) {
            this.deliveryItemViewModel = deliveryItemViewModel;
        }

        @Override
        public void onClick(View view) {
            toDeliveryDetailActivity();
        }

        private void toDeliveryDetailActivity() {
            String billNumber = deliveryItemViewModel.getData().getBillNumber();
            // The detail screen receives a one-element list of bill numbers and a map that tags
            // that bill number with WAYBILL_SOURCE_SCAN as its input type.
            ArrayList<String> billNumbers = new ArrayList<String>();
            billNumbers.add(billNumber);
            HashMap<String,Integer> inputTypes = new HashMap<String,Integer>();
            inputTypes.put(billNumber, Waybill.WAYBILL_SOURCE_SCAN);
            ConsignmentStatus status = deliveryItemViewModel.getData().getStatus();
            // Only PENDING deliveries open the detail screen, and any other status turns the click
            // into a no-op.
            if (status == ConsignmentStatus.PENDING) {
                Intent intent = new Intent(getApplicationContext(), NormalDeliveryDetailActivity.class);
                intent.putExtra("delivery", billNumbers);
                intent.putExtra("inputTypes", inputTypes);
                startActivity(intent);
            }
        }
    }

}
