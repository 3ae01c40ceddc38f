/*
 * Lets the user look up a waybill's route by typing or scanning its number, then lists the route
 * steps. The flow goes from the input view, the submit button or a scan result into tryQueryRoute.
 * That method either rejects the number or starts a WaybillRouteQueryTask. The task calls
 * ProxyServer off the UI thread, then fills WaybillRouteListAdapter and resets the input. The task
 * field holds at most one query in flight.
 */
package com.solrodor.hht5.query;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.waybill.WaybillRoutes;
import com.solrodor.hht5.delivery.BillNumberEditText;
import com.solrodor.hht5.domain.BillNumberHelper;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.view.TextWatcherAdapter;

public class WaybillRouteFragment extends QueryBaseFragment {

    /**
     * The request code used when starting the scan activity for a bill number.
     */
    public static final int REQUEST_BILL_NUMBER = 1;

    private BillNumberEditText numberInputView;
    private ImageView submitImageView;
    private View scanView;
    private ListView listView;
    private WaybillRouteListAdapter listAdapter;

    /**
     * The only running query. It is cancelled and replaced whenever a new query starts, or when
     * the loading dialog is cancelled.
     */
    private WaybillRouteQueryTask task;
    /**
     * Captured in onCreateView and used for the toasts. It is null until the view has been
     * created.
     */
    private Context context;

    @Override
    protected View getNotHideKeyBoardView() {
        return numberInputView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.query_waybill_route_view, container, false);
        context = view.getContext();
        initUi(view);
        initListener();
        return view;
    }

    private void initUi(View inflate) {
        numberInputView = (BillNumberEditText) inflate.findViewById(R.id.bill_number_input_text);
        submitImageView = (ImageView) inflate.findViewById(R.id.submit_view);
        listAdapter = new WaybillRouteListAdapter();
        listView = (ListView) inflate.findViewById(R.id.route_content_list_view);
        listView.setAdapter(listAdapter);
        scanView = inflate.findViewById(R.id.scan_view);
    }

    private void initListener() {
        numberInputView.setEnterKeyClickListener(new BillNumberEditText.OnEnterKeyListener() {
            @Override
            public void onEnterKeyPressed() {
                tryQueryRoute();
            }
        });
        numberInputView.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable edt) {
                // Exactly one of the two buttons is visible: scan while the field is empty, submit
                // once it has text.
                submitImageView.setVisibility(numberInputView.getText().toString().equals("") ? View.GONE : View.VISIBLE);
                scanView.setVisibility(numberInputView.getText().toString().equals("") ? View.VISIBLE : View.GONE);
            }
        });
        submitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryQueryRoute();
            }
        });

        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), QuerySingleScanActivity.class), REQUEST_BILL_NUMBER);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan is handled. The returned "billNumber" extra is put in the field
        // with the cursor at the end, and performClick then runs the submit listener and so
        // tryQueryRoute.
        if (resultCode == Activity.RESULT_OK) {
            String billNumber = data.getStringExtra("billNumber");
            numberInputView.setText(billNumber);
            numberInputView.setSelection(billNumber.length());
            submitImageView.performClick();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void tryQueryRoute() {
        String waybillNumber = numberInputView.getText().toString();
        // This branch runs when BillNumberHelper rejects the number. Selecting the whole text lets
        // the next typing or scan replace it, and no query is sent.
        if (isLegalInput(waybillNumber)) {
            billNumberSelectAll();
            Toast.makeText(context, context.getString(R.string.invalid_bill_number_tip), Toast.LENGTH_LONG).show();
        } else {
            runQueryInBackground(waybillNumber);
        }
    }

    private void runQueryInBackground(String legalBillNumber) {
        // Cancelling first matters because a cancelled AsyncTask gets onCancelled instead of
        // onPostExecute, so an older reply can never overwrite the newer query's list.
        abort();
        task = new WaybillRouteQueryTask();
        task.execute(legalBillNumber);
    }

    private void abort() {
        if (task != null) {
            // Passing true interrupts the worker thread if it is running. Clearing the field means
            // a later abort does nothing.
            task.cancel(true);
            task = null;
        }
    }

    private boolean isLegalInput(String waybillNumber) {
        return !BillNumberHelper.verifyBillNumber(waybillNumber);
    }

    private void clearBillNumber() {
        numberInputView.setText("");
    }

    private void billNumberSelectAll() {
        numberInputView.setSelection(0, numberInputView.getText().length());
    }


    private class WaybillRouteQueryTask extends AsyncTask<String, Void, HttpResponseResult> {

        @Override
        protected void onPreExecute() {
            // Cancelling the dialog aborts the running task through abort, the same path a new
            // query uses.
            showLoadingDialog(new CancelListener() {
                @Override
                public void onCancel() {
                    abort();
                }
            });
        }

        @Override
        protected HttpResponseResult doInBackground(String... strings) {
            String billNumber = strings[0];
            // Runs on the background thread, so the network call never blocks the UI; a new
            // ProxyServer is made for each query.
            return new ProxyServer().queryRoutesByWaybillNumber(billNumber);
        }

        @Override
        protected void onPostExecute(HttpResponseResult result) {
            hiddenLoadingDialog();
            // The body is parsed before the failure check, so waybillRoutes may be null after a
            // failed request.
            WaybillRoutes waybillRoutes = (WaybillRoutes) JsonConverter.convertJsonToObject(result.getResponseResult(), TypeToken.get(WaybillRoutes.class));
            boolean queryFailed = result.getResultType() == ResponseResult.ResponseResultType.FAILED;
            // True when the parsed object or its item list is null. An empty item list does not
            // count: it shows no toast and gives an empty list.
            boolean hasNoRoutes = !(waybillRoutes != null && waybillRoutes.getItems() != null);
            // The failure toast takes precedence, so a failed call that also parsed to null shows
            // only the network error.
            if (queryFailed) {
                Toast.makeText(context, context.getString(R.string.net_error_tip), Toast.LENGTH_LONG).show();
            } else if (hasNoRoutes) {
                Toast.makeText(context, context.getString(R.string.no_specify_bill_routes), Toast.LENGTH_LONG).show();
            }
            // Always called, even after a failure. A null waybillRoutes clears the list, so
            // results from an earlier number never remain on screen.
            listAdapter.setData(waybillRoutes);
            numberInputView.requestFocus();
            // On failure or when there are no routes, the number stays selected for a retry; on
            // success the field is cleared, ready for the next waybill.
            if (queryFailed || hasNoRoutes) {
                billNumberSelectAll();
            } else {
                clearBillNumber();
            }
        }
    }
}
