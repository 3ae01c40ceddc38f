/*
 * Builds the convenience-store lookup screen: the view reports a typed service code, the fragment
 * sends it through ProxyServer on a background task, and the JSON reply becomes a ConvenienceStore
 * that is pushed back into the view. A progress dialog opens before the request starts and is
 * closed once the reply is handled, unless the fragment has lost its activity by then. The view
 * and the dialog are created in onCreateView, so every other method relies on that having run
 * first.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.store.ConvenienceStore;
import com.solrodor.hht5.contracts.store.GSCRequest;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.util.StringUtil;

public class QueryConvenienceStoreFragment extends QueryBaseFragment {

    private QueryConvenienceStoreView queryConvenienceStoreView;

    private HHT5Dialog progressDialog;

    /**
     * Looks the input up inside the view built by onCreateView, so this must not be called before
     * that method has run.
     */
    @Override
    protected View getNotHideKeyBoardView() {
        return queryConvenienceStoreView.findViewById(R.id.query_service_code);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The hosting activity serves as the context for both the dialog and the view.
        Context applicationContext = getActivity();
        progressDialog = new HHT5Dialog(applicationContext);
        queryConvenienceStoreView = new QueryConvenienceStoreView(applicationContext);
        queryConvenienceStoreView.setOnQueryStoreDetailListener(new QueryConvenienceStoreView.OnQueryStoreDetailListener() {
            @Override
            public void onQueryStoreDetail(String smpCode) {
                // Old result fields are emptied and hidden before each request, so a failed or
                // empty reply leaves nothing from the previous store on screen.
                queryConvenienceStoreView.clearQueryResult();
                // A fresh task is needed for every query, because an AsyncTask instance can be
                // executed only once.
                QueryStoreTask task = new QueryStoreTask();
                task.execute(smpCode);
            }
        });
        return queryConvenienceStoreView;
    }

    private void prepareLoadingDialog() {
        progressDialog.setTitle(getString(R.string.querying));
        progressDialog.withDefaultAnimation();
        progressDialog.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE);
        progressDialog.startAnimation();
        // The positive button only closes the dialog. The request task keeps running, and its
        // onPostExecute still fills the view when the reply arrives.
        progressDialog.setPositiveButton(getActivity().getString(R.string.invoice_segment_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.cancel();
            }
        });
        progressDialog.show();
    }

    private void refreshUIByResult(ConvenienceStore model) {
        queryConvenienceStoreView.updateUiByModel(model);
    }

    private class QueryStoreTask extends AsyncTask<String, Void, HttpResponseResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the dialog is already visible before the
            // background request begins.
            prepareLoadingDialog();
        }

        @Override
        protected HttpResponseResult doInBackground(String... params) {
            GSCRequest request = new GSCRequest();
            request.setSmpCode(params[0]);
            // Runs off the UI thread; params[0] is the service code handed to execute.
            return new ProxyServer().queryConvenienceStore(request);
        }

        @Override
        protected void onPostExecute(HttpResponseResult responseResult) {
            // If the fragment was detached while the request ran, getActivity() is null and the
            // toasts below could not be built. The reply is dropped and the dialog is left as it
            // is.
            if (getActivity() == null) {
                return;
            }
            if (ResponseResult.ResponseResultType.FAILED == responseResult.getResultType()) {
                progressDialog.cancel();
                Toast.makeText(getActivity().getApplicationContext(), R.string.net_error_tip, Toast.LENGTH_LONG).show();
                return;
            }
            String storeDetail = responseResult.getResponseResult();
            // Either a blank body or the literal "{}" means no store matched. Any other body is
            // parsed as a ConvenienceStore.
            if (StringUtil.isBlank(storeDetail) || "{}".equals(storeDetail)) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.no_convenience_store_info, Toast.LENGTH_LONG).show();
                progressDialog.cancel();
            } else {
                ConvenienceStore model = JsonConverter.convertJsonToObject(storeDetail, TypeToken.get(ConvenienceStore.class));
                refreshUIByResult(model);
                progressDialog.cancel();
            }
        }
    }
}
