/*
 * Dialog that fetches the logged-in account's deliveries from the data server and shows the
 * outcome. Starting the fragment runs an AsyncTask that requests deliveries on a background thread
 * and hands them to the runtime database's insertWhenNotExists. Back on the UI thread, the waiting
 * view is hidden and either the result view or the failure view is shown. Both of those views hold
 * the dialog so their buttons can dismiss it. Destroying the fragment calls WifiUtil's close
 * unless the test-build feature is enabled.
 */
package com.solrodor.hht5.fetchdelivery;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.DataServer;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.tasklist.OnLoadDeliveriesListener;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.util.WifiUtil;
import com.solrodor.hht5.view.BaseDialogFragment;

import java.util.List;

public class FetchDeliveryDialogFragment extends BaseDialogFragment {

    private FetchDeliveryAsyncTask fetchDeliveryTask;

    private FetchDeliveryWaitingView fetchDeliveryWaitingView;

    private FetchDeliveryResultView fetchDeliveryResultView;

    private FetchDeliveryFailureView fetchDeliveryFailureView;

    private OnLoadDeliveriesListener onLoadDeliveriesListener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new HHTAlertDialog(this.getActivity());

        dialog.setContentView(buildContentView());

        // Both child views need the dialog before their buttons are clicked; buildContentView must
        // run first so these fields are already set.
        fetchDeliveryResultView.setDialogInterface(dialog);
        fetchDeliveryFailureView.setDialogInterface(dialog);

        return dialog;
    }

    public void setOnLoadDeliveriesListener(OnLoadDeliveriesListener onLoadDeliveriesListener) {
        this.onLoadDeliveriesListener = onLoadDeliveriesListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // An AsyncTask can execute only once, so a new task is created on each start; the fetch
        // therefore repeats if the fragment stops and starts again.
        fetchDeliveryTask = new FetchDeliveryAsyncTask();
        fetchDeliveryTask.execute();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a running task is cancelled. A cancelled AsyncTask does not run onPostExecute, so
        // the views are not updated after stop.
        if(fetchDeliveryTask.getStatus() == AsyncTask.Status.RUNNING){
            fetchDeliveryTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        // The WifiUtil close is skipped when the "function.test.build.enabled" feature is on.
        if(!PropertyUtil.propertyUtil().isFeatureEnabled("function.test.build.enabled")){
            WifiUtil.getInstance(this.getActivity().getApplicationContext()).close();
        }
        super.onDestroy();
    }

    public class FetchDeliveryAsyncTask extends AsyncTask<Void, Object, List<Delivery>>{

        protected List<Delivery> doInBackground(Void... params) {

            DataServer dataServer = new DataServer(Configuration.getTcpServerAddress());
            ResponseResult<Delivery> fetchDeliveriesResult = dataServer.requestDeliveries(Configuration.getLogInSessionAccountID());

            List<Delivery> result;

           // A FAILED response maps to null, which onPostExecute treats as failure; every other
           // result type counts as success.
           if(fetchDeliveriesResult.getResultType() == ResponseResult.ResponseResultType.FAILED){
                result = null;
            }else{
                List<Delivery> allDeliveries = fetchDeliveriesResult.getResultList();
                // The dialog reports the list returned by insertWhenNotExists, not the full list
                // from the server.
                List<Delivery> savedDeliveries = RuntimeDatabaseHelper.runtimeDatabaseHelper().insertWhenNotExists(allDeliveries);
                result = savedDeliveries;
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<Delivery> result){
            // Only null means failure; an empty list still counts as success and leads to the
            // no-data text in the result view.
            if(result==null){
                notifyDeliveriesFailure();
            }else {
                notifyDeliveriesChanged(result);
                // The listener is optional and is told only after a successful fetch.
                if(onLoadDeliveriesListener != null){
                    onLoadDeliveriesListener.onDeliveriesLoaded();
                }
            }
        }

    }

    private void notifyDeliveriesChanged(List<Delivery> exchangedDeliveries) {

        FetchDeliveryResultView.FetchDeliveryViewModel fetchDeliveryViewModel = new FetchDeliveryResultView.FetchDeliveryViewModel();
        FetchDeliveryModel fetchDeliveryModel = new FetchDeliveryModel(exchangedDeliveries);

        // For example, three deliveries under month accounts A, A and B give a count of 2.
        int specialRequirementCount = fetchDeliveryModel.getSpecialRequirementCount();

        fetchDeliveryViewModel.deliveries = exchangedDeliveries;
        fetchDeliveryViewModel.specialRequirementCount = specialRequirementCount;

        fetchDeliveryResultView.setModel(fetchDeliveryViewModel);

        // Swapping visibility replaces the waiting panel with the result panel inside the same
        // dialog.
        fetchDeliveryWaitingView.setVisibility(View.GONE);
        fetchDeliveryResultView.setVisibility(View.VISIBLE);
    }

    private void notifyDeliveriesFailure() {
        fetchDeliveryWaitingView.setVisibility(View.GONE);
        fetchDeliveryFailureView.setVisibility(View.VISIBLE);
    }

    private View buildContentView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the dialog takes this view as its content in
        // onCreateDialog.
        View contentView = inflater.inflate(R.layout.fetch_delivery, null);

        fetchDeliveryWaitingView = (FetchDeliveryWaitingView) contentView.findViewById(R.id.fetch_delivery_waiting);
        fetchDeliveryResultView = (FetchDeliveryResultView) contentView.findViewById(R.id.fetch_delivery_result);
        fetchDeliveryFailureView = (FetchDeliveryFailureView) contentView.findViewById(R.id.fetch_delivery_failure);

        contentView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel can dismiss at any stage, including while the fetch is running; onStop
                // then cancels the task if it is still running.
                FetchDeliveryDialogFragment.this.dismiss();
            }
        });

        return contentView;
    }
}
