/*
 * Customer lookup screen: a committed customer number starts a background ProxyServer query, and
 * the reply passes through an ordered list of validators. They either show an error or parse
 * shipper and receiver details into the fragment's current-customer fields and the shipper view.
 * Both fields start as CustomerInfo.EMPTY and are reset to it by the validators' error handlers.
 * The "new" button saves them as a favorite only when the receiver is not EMPTY, while the
 * favorite button opens the saved list. At most one task is kept: starting a query, or cancelling
 * its loading dialog, cancels the previous task.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.common.collect.Lists;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.CustomerInfo;
import com.solrodor.hht5.domain.FavoriteCustomerInfo;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.domain.Validator;
import com.solrodor.hht5.query.customer.CommitEditText;
import com.solrodor.hht5.query.customer.FavoriteCustomerActivity;
import com.solrodor.hht5.query.customer.ReceiverCustomerInfoView;
import com.solrodor.hht5.query.customer.ShipperCustomerInfoView;
import com.solrodor.hht5.util.StringUtil;

import java.util.ArrayList;

public class QueryCustomerInfoFragment extends QueryBaseFragment {

    private CommitEditText customerNumberEditText;
    private ShipperCustomerInfoView shipperView;
    private ReceiverCustomerInfoView receiverView;
    private CustomerCardNumberQueryTask task;
    private Context context;
    private View favoriteButton;
    private View newFavoriteButton;
    private View shipperContainer;

    /**
     * "No customer loaded" is detected by identity comparison with CustomerInfo.EMPTY, so a reset
     * must assign this same constant rather than an equal copy.
     */
    private CustomerInfo currentShipperCustomer = CustomerInfo.EMPTY;
    private CustomerInfo currentReceiverCustomer = CustomerInfo.EMPTY;

    @Override
    protected View getNotHideKeyBoardView() {
        return customerNumberEditText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.query_customer_view, container, false);
        context = view.getContext();
        initUi(view);
        initListener();
        return view;
    }

    private void initListener() {
        customerNumberEditText.setOnCommitListener(
                new CommitEditText.OnCommitListener() {
                    @Override
                    public void onCommit(String input) {
                        tryQueryCustomerCardNumber(input);
                    }
                }
        );
        favoriteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoFavoriteCustomerActivity();
                    }
                }
        );
        newFavoriteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both fields are assigned together in handleSuccess and reset together in
                        // cleanCustomerInfo. A receiver that is not EMPTY therefore means a lookup
                        // has succeeded since the last error.
                        if (currentReceiverCustomer != CustomerInfo.EMPTY) {
                            saveCurrentCustomerAsFavorite();
                            showSuccessfulMessage();
                        }
                    }
                }
        );
    }

    private void showSuccessfulMessage() {
        Toast.makeText(context, R.string.favorite_success, Toast.LENGTH_LONG).show();
    }

    private void saveCurrentCustomerAsFavorite() {
        RuntimeDatabaseHelper.runtimeDatabaseHelper().insertFavoriteCustomerInfo(
                new FavoriteCustomerInfo(currentShipperCustomer, currentReceiverCustomer));
    }

    private void gotoFavoriteCustomerActivity() {
        startActivity(new Intent(getActivity(), FavoriteCustomerActivity.class));
    }

    /**
     * The dialog's cancel path uses abort, so dismissing it stops the running query.
     */
    private void tryQueryCustomerCardNumber(String customerNumber) {
        showLoadingDialog(
                new CancelListener() {
                    @Override
                    public void onCancel() {
                        abort();
                    }
                }
        );
        // Any older task is cancelled before the new one starts. A cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so a late reply for an earlier number cannot
        // overwrite this one.
        abort();
        task = new CustomerCardNumberQueryTask();
        task.execute(customerNumber);
    }

    /**
     * Clearing the field after cancelling makes a second call a no-op.
     */
    private void abort() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    private void showMessage(int messageResId) {
        Toast.makeText(context, context.getString(messageResId), Toast.LENGTH_SHORT).show();
    }


    private void initUi(View view) {
        customerNumberEditText = (CommitEditText) view.findViewById(R.id.query_edit_view);
        shipperContainer = view.findViewById(R.id.shipper_container);
        shipperView = (ShipperCustomerInfoView) view.findViewById(R.id.shipper_content);
        changeShipperViewVisibility(View.VISIBLE);
        favoriteButton = view.findViewById(R.id.favorite_button);
        newFavoriteButton = view.findViewById(R.id.new_button);
        receiverView = (ReceiverCustomerInfoView) view.findViewById(R.id.receiver_content);
    }

    private void changeShipperViewVisibility(int visible) {
        shipperView.setPartVisibility(visible);
    }

    private class CustomerCardNumberQueryTask extends AsyncTask<String, Void, HttpResponseResult> {

        /**
         * The validators run in insertion order, which puts the network check ahead of the body
         * check.
         */
        private final ArrayList<Validator<HttpResponseResult>> validatorList = Lists.newArrayList();

        private CustomerCardNumberQueryTask() {
            validatorList.add(new NetworkValidator());
            validatorList.add(new ResponseDataValidator());
        }

        @Override
        protected HttpResponseResult doInBackground(String... strings) {
            String customerNumber = strings[0];
            ProxyServer proxyServer = new ProxyServer();
            return proxyServer.queryCustomerCardNumberMessage(customerNumber);
        }

        @Override
        protected void onPostExecute(HttpResponseResult result) {
            // The dialog is hidden for every delivered result before any validation. The loop then
            // stops at the first validator whose validate returns false.
            hiddenLoadingDialog();
            for (Validator<HttpResponseResult> validator : validatorList) {
                if (!validator.validate(result)) {
                    break;
                }
            }
        }

        /**
         * The network-failure path resets both customers and hides the shipper section.
         */
        private void clean() {
            cleanCustomerInfo();
            hideShipperCustomerView();
        }

        private void cleanCustomerInfo() {
            currentShipperCustomer = CustomerInfo.EMPTY;
            currentReceiverCustomer = CustomerInfo.EMPTY;
        }

        private void hideShipperCustomerView() {
            shipperContainer.setVisibility(View.GONE);
        }

        /**
         * Only the shipper view is bound here; the receiver is kept in its field for saving as a
         * favorite.
         */
        private void showCustomerInfo() {
            shipperContainer.setVisibility(View.VISIBLE);
            shipperView.bind(currentShipperCustomer);
        }

        private class ResponseDataValidator extends Validator<HttpResponseResult> {

            /**
             * Filled by isLegal and read by handleSuccess, so handleSuccess depends on isLegal
             * having just parsed the same result.
             */
            private JsonObject jsonObject;

            @Override
            public boolean isLegal(HttpResponseResult responseResult) {
                // A body that is not a JSON object counts as customer not found.
                try {
                    jsonObject = new JsonParser().parse(responseResult.getResponseResult()).getAsJsonObject();
                } catch (JsonParseException | IllegalStateException e) {
                    return false;
                }
                // For example, {} fails the first check. An object whose parsed shipper has a
                // blank customer number fails the second.
                return isNotEmptyJson(jsonObject) && isNotEmptyCustomerInfo(jsonObject);
            }

            @Override
            public void handleError() {
                // Resets the customers without hiding through clean(), then shows the not-found
                // message and hides the shipper section.
                cleanCustomerInfo();
                showMessage(R.string.customer_message_does_not_exist);
                hideShipperCustomerView();
            }

            @Override
            public void handleSuccess() {
                currentShipperCustomer = CustomerInfo.parseShipperFromJson(jsonObject);
                currentReceiverCustomer = CustomerInfo.parseReceiverFromJson(jsonObject);
                showCustomerInfo();
            }

            private boolean isNotEmptyCustomerInfo(JsonObject jsonObject) {
                return StringUtil.isNotBlank(CustomerInfo.parseShipperFromJson(jsonObject).getCustomerNumber());
            }

            /**
             * Gson serializes an object with no members as "{}"; any member makes the string
             * longer, so only a truly empty object matches.
             */
            private boolean isNotEmptyJson(JsonObject jsonObject) {
                return !"{}".equals(jsonObject.toString());
            }
        }

        private class NetworkValidator extends Validator<HttpResponseResult> {

            @Override
            public boolean isLegal(HttpResponseResult result) {
                // Only FAILED counts as a network error; every other result type moves on to the
                // body check.
                return result.getResultType() != ResponseResult.ResponseResultType.FAILED;
            }

            @Override
            public void handleError() {
                showMessage(R.string.net_error_tip);
                clean();
            }
        }

    }
}
