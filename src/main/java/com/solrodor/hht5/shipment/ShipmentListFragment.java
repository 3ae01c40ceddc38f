/*
 * Shows pending shipments as a sorted list and starts the shipment workflow from a tapped row.
 * Each build loads PENDING shipments from the runtime database, patches their order histories,
 * sorts them with ShipmentComparator and wraps each in a ShipmentItemViewModel that carries a tap
 * listener and a delete listener. The list is rebuilt on every resume, on each
 * action.shipment.order.changed broadcast while resumed, and after a delete. Pull-to-refresh runs
 * RePullAllOrderTask and ends the refresh indicator when that task finishes.
 */
package com.solrodor.hht5.shipment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.OrderType;
import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.domain.ShipmentComparator;
import com.solrodor.hht5.tasklist.RePullAllOrderTask;
import com.solrodor.hht5.tasklist.TaskListView;
import com.solrodor.hht5.tasklist.TaskPullListView;

import java.util.Collections;
import java.util.List;

import static com.solrodor.hht5.database.RuntimeDatabaseHelper.runtimeDatabaseHelper;
import static com.solrodor.hht5.workflow.ShipmentWorkflow.shipmentWorkflow;

public class ShipmentListFragment extends Fragment {
	/**
	 * Set in onViewCreated, which Android calls before onResume, so the reload done on resume can
	 * use it.
	 */
	private TaskPullListView taskList;
	/**
	 * A new instance is registered on each resume and unregistered on the next pause, so each
	 * registration is paired with one unregistration.
	 */
	private ShipmentBroadcastReceiver broadcastReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.shipment_list, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here picks up changes made while paused, when the receiver was not registered
		// to hear broadcasts.
		reloadTaskListAndRefreshUI();
		registerBroadcastReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	private void registerBroadcastReceiver() {
		broadcastReceiver = new ShipmentBroadcastReceiver();
		getActivity().registerReceiver(broadcastReceiver,
				new IntentFilter("action.shipment.order.changed"));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		taskList = (TaskPullListView) view.findViewById(R.id.task_list);
		taskList.setData(getViewModel());

		taskList.setonRefreshListener(new TaskPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new RePullAllOrderTask(getActivity()) {
					@Override
					protected void onPostExecute(Void aVoid) {
						super.onPostExecute(aVoid);
						// onPostExecute runs on the UI thread after the pull finishes; this
						// callback only ends the refresh indicator and does not rebuild the list
						// itself.
						taskList.onRefreshComplete();
					}
				}.execute();
			}
		});

	}

	private List<Shipment> loadPendingShipments() {
		List<Shipment> shipments = RuntimeDatabaseHelper.runtimeDatabaseHelper()
				.loadShipmentsByStatus(ConsignmentStatus.PENDING);
		// The histories are patched on the same list that is returned, before it is sorted.
		RuntimeDatabaseHelper.runtimeDatabaseHelper().patchOrderHistories(shipments);
		return shipments;
	}

	private List<TaskListView.TaskListViewModel> getShipmentViewModelList(List<Shipment> shipments) {
		// Sorts the caller's list in place.
		Collections.sort(shipments, new ShipmentComparator());
		Iterable<TaskListView.TaskListViewModel> result =
				Iterables.transform(shipments, new Function<Shipment, TaskListView.TaskListViewModel>() {
					@Override
					public TaskListView.TaskListViewModel apply(Shipment shipment) {
						ShipmentItemViewModel shipmentItemViewModel = new ShipmentItemViewModel(getActivity().getApplicationContext(), shipment);
						shipmentItemViewModel.setViewOnClickListener(new ShipmentItemOnClickListener(shipmentItemViewModel));
						shipmentItemViewModel.setDeleteListener(new ShipmentDeleteListener(shipmentItemViewModel));
						return shipmentItemViewModel;
					}
				});
		// Iterables.transform is lazy; copying into an ArrayList runs apply once per shipment now,
		// so the returned list keeps the same view models and listeners.
		return Lists.newArrayList(result);
	}

	private void beginShipment(Shipment shipment) {
		// The workflow is commenced before its record is filled with the shipment, its order
		// number and its serial number.
		shipmentWorkflow().commence(getActivity());
		shipmentWorkflow().shipmentRecord().setShipment(shipment);
		shipmentWorkflow().shipmentRecord().setOrderNumber(shipment.getOrderNumber());
		shipmentWorkflow().shipmentRecord().setOrderSerialNumber(shipment.getOrderSerialNumber());
	}

	private void reloadTaskListAndRefreshUI() {
		List<TaskListView.TaskListViewModel> viewModeList = getViewModel();
		taskList.update(viewModeList);
		requestFocus();
		// Selection is restored only when rows exist; an empty list has no row for currentPosition
		// to point at.
		if (!viewModeList.isEmpty())
			taskList.setSelection(taskList.currentPosition);
	}

	public void requestFocus() {
		// The focus change is posted to the view's message queue and runs on the UI thread 300 ms
		// later, after the current update has been handled.
		taskList.postDelayed(new Runnable() {
			@Override
			public void run() {
				taskList.requestFocusFromTouch();
				taskList.setEnableKeyFocusInTouchMode(true);

			}
		}, 300);
	}

	private List<TaskListView.TaskListViewModel> getViewModel() {
		return getShipmentViewModelList(loadPendingShipments());
	}

	public class ShipmentBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			reloadTaskListAndRefreshUI();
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
			// The shipment is not removed: it is saved with status DELETED, and the reload then
			// leaves it out because only PENDING shipments are loaded.
			shipment.setStatus(ConsignmentStatus.DELETED);
			runtimeDatabaseHelper().updateOrInsertShipment(shipment);
			reloadTaskListAndRefreshUI();
		}
	}

	private class ShipmentItemOnClickListener implements View.OnClickListener {
		private final ShipmentItemViewModel shipmentItemViewModel;

		public ShipmentItemOnClickListener(ShipmentItemViewModel shipmentItemViewModel) {
			this.shipmentItemViewModel = shipmentItemViewModel;
		}

		@Override
		public void onClick(View view) {
			Shipment data = shipmentItemViewModel.getData();
			// Example: a PENDING shipment of type CANCEL does nothing when tapped; any other
			// PENDING shipment begins the workflow.
			if (data.getOrderType() != OrderType.CANCEL && data.getStatus() == ConsignmentStatus.PENDING)
				beginShipment(data);
		}
	}
}
