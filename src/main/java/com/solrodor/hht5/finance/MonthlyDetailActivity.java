/*
 * Shows one customer account's monthly receivable balances, lets the user tick periods and edit
 * the amount paid for each, and uploads the ticked rows. onCreate looks up the views, wires the
 * confirm button, then starts a background query. When the query succeeds, the response JSON
 * becomes item view models held in monthlyDetailModelList, and one MonthlyDetailItemView per model
 * is added to the container. Each item view writes checkbox and amount edits into its shared model
 * and calls back here to recompute the total of checked amounts. Confirm builds ReceivableUpload
 * records from the checked models, asks in a dialog, and runs the upload task.
 */
package com.solrodor.hht5.finance;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.component.StyledButton;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.finance.ReceivableBalanceDetail;
import com.solrodor.hht5.contracts.finance.ReceivableUpload;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.text.DecimalFormat;
import java.util.List;

public class MonthlyDetailActivity extends HHT5BaseActivity {

    private LinearLayout detailItemContainer;
    private TextView monthlyAccountTextView;
    private TextView customerNameTextView;
    private TextView totalFundTextView;
    private Spinner gatheringTypeSpinner;
    private ArrayAdapter<String> spinnerAdapter;

    private StyledButton gatheringConfirmButton;
    private String currentCustomerNumber;

    /**
     * Null until the balance query succeeds. Its model objects are the same instances bound to the
     * item views, so user edits there are already present when totals and uploads are built from
     * this list.
     */
    private List<MonthlyDetailItemViewModel> monthlyDetailModelList;

    public MonthlyDetailActivity() {
        super(R.layout.finance_monthly_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        initListener();
        // Runs after initUi, so currentCustomerNumber is already read from the intent when the
        // background query uses it.
        queryReceivableBalanceDetail();
    }

    private void queryReceivableBalanceDetail() {
        new QueryReceivableBalanceDetailTask(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gatheringTypeSpinner.requestFocus();
    }

    private void initUi() {
        setActivityTitle(R.string.monthly);
        hideSearchButton();
        // Null when the extra is absent. It is sent as-is to the query and also shown as the
        // account text in refreshUi.
        currentCustomerNumber = getIntent().getStringExtra("monthly_account");
        detailItemContainer = (LinearLayout) findViewById(R.id.detail_item_container);
        monthlyAccountTextView = (TextView) findViewById(R.id.monthly_account);
        customerNameTextView = (TextView) findViewById(R.id.customer_name);
        totalFundTextView = (TextView) findViewById(R.id.total_fund);
        gatheringTypeSpinner = (Spinner) findViewById(R.id.gathering_type);
        gatheringConfirmButton = (StyledButton) findViewById(R.id.confirm_gathering);
        initAdapter();
    }

    private void initAdapter() {
        spinnerAdapter = new ArrayAdapter<String>(
                this,
                R.layout.spinner_item_dropdown_with_no_arrow,
                getResources().getStringArray(R.array.gathering_types)
        );
        spinnerAdapter.setDropDownViewResource(R.layout.gathering_type_textview);
        gatheringTypeSpinner.setAdapter(spinnerAdapter);
    }

    private void initListener() {
        gatheringConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the query result arrives the field is null, so an empty list is used
                // instead. That leads to the select-an-item toast rather than a
                // NullPointerException.
                List<ReceivableUpload> receivableUploadList = getReceivableUploadList(monthlyDetailModelList == null
                        ? Lists.<MonthlyDetailItemViewModel>newArrayList() : monthlyDetailModelList);
                if (receivableUploadList.isEmpty()) {
                    Toast.makeText(
                            getApplicationContext(),
                            R.string.tip_need_select_item_for_monthly_gathering,
                            Toast.LENGTH_LONG
                    ).show();
                } else {
                    showConfirmDialog(receivableUploadList);
                }
            }
        });
    }

    private void showConfirmDialog(final List<ReceivableUpload> receivableUploadList) {
        final HHT5Dialog hht5Dialog = new HHT5Dialog(this);
        // When verification fails only the message text changes. The positive button is set the
        // same way in both cases, so confirming uploads the rows either way.
        hht5Dialog.setMessage(verifyData(receivableUploadList)
                ? getString(R.string.gathering_confirm_message)
                : getString(R.string.gathering_confirm_message_error));
        hht5Dialog.setPositiveButton(getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list was captured when the activity's confirm button was pressed, so
                        // edits made while the dialog is open are not part of the upload.
                        uploadReceivableUpload();
                        hht5Dialog.dismiss();
                    }

                    private void uploadReceivableUpload() {
                        new ReceivableUploadTask(MonthlyDetailActivity.this).execute(receivableUploadList);
                    }
                });
        hht5Dialog.show();
    }

    /**
     * Returns false if any row reports isExceedRange. The loop does not stop at the first such
     * row, but the result is the same. An empty list yields true, although the click handler never
     * passes one here.
     */
    private boolean verifyData(List<ReceivableUpload> receivableUploadList) {
        boolean verify = true;
        for (ReceivableUpload receivableUpload : receivableUploadList) {
            if (receivableUpload.isExceedRange()) {
                verify = false;
            }
        }
        return verify;
    }

    private void refreshTotalPayAmount(double totalPayAmount) {
        // "#0.00" always prints at least one integer digit and exactly two decimals: 1234.5
        // becomes "1234.50" and 0.5 becomes "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        totalFundTextView.setText(decimalFormat.format(totalPayAmount));
    }

    /**
     * Parses the response body into balance details and wraps each one in a model that starts
     * unchecked, with its pay amount set to the full balance. Iterables.transform is lazy, so
     * Lists.newArrayList copies it once. Without the copy, every iteration would build fresh
     * models, and edits made through the item views would be lost.
     */
    private List<MonthlyDetailItemViewModel> getMonthlyDetailModelList(HttpResponseResult responseResult) {
        List<ReceivableBalanceDetail> balanceDetailList = JsonConverter
                .convertObjectListFromJson(responseResult.getResponseResult(), new TypeToken<List<ReceivableBalanceDetail>>() {
                });
        Iterable<MonthlyDetailItemViewModel> result =
                Iterables.transform(balanceDetailList, new Function<ReceivableBalanceDetail, MonthlyDetailItemViewModel>() {
                    @Override
                    public MonthlyDetailItemViewModel apply(ReceivableBalanceDetail receivableBalanceDetail) {
                        MonthlyDetailItemViewModel model = new MonthlyDetailItemViewModel();
                        model.setReceivableBalanceDetail(receivableBalanceDetail);
                        model.setPayAmount(receivableBalanceDetail.getBalance());
                        return model;
                    }
                });
        return Lists.newArrayList(result);
    }

    private List<ReceivableUpload> getReceivableUploadList(List<MonthlyDetailItemViewModel> monthlyDetailModel) {
        // One pay method, taken from the gathering_types spinner, applies to every uploaded row.
        // The zone code from the login session becomes the department code of each row.
        final String payMethod = gatheringTypeSpinner.getSelectedItem().toString();
        final String zoneCode = Configuration.getLoginSessionOriginCode();
        // Filter and transform are lazy views. Copying them at once fixes the upload list, so
        // checkbox changes made after the click do not alter what the dialog checks or what gets
        // uploaded.
        Iterable<MonthlyDetailItemViewModel> filteredViewModel = filterUncheckedMonthlyDetail(monthlyDetailModel);
        final Iterable<ReceivableUpload> transformedReceivableUpload = convertReceivableUploadFromModel(payMethod, zoneCode, filteredViewModel);
        return Lists.newArrayList(transformedReceivableUpload);
    }

    private Iterable<ReceivableUpload> convertReceivableUploadFromModel(final String payMethod, final String zoneCode, Iterable<MonthlyDetailItemViewModel> filteredViewModel) {
        return Iterables.transform(filteredViewModel, new Function<MonthlyDetailItemViewModel, ReceivableUpload>() {
            @Override
            public ReceivableUpload apply(MonthlyDetailItemViewModel monthlyDetailItemViewModel) {
                return convertToReceivableBalanceDetail(monthlyDetailItemViewModel, payMethod, zoneCode);
            }
        });
    }

    // Keeps only the checked items.
    private Iterable<MonthlyDetailItemViewModel> filterUncheckedMonthlyDetail(List<MonthlyDetailItemViewModel> monthlyDetailItemViewModels) {
        return Iterables.filter(monthlyDetailItemViewModels, new Predicate<MonthlyDetailItemViewModel>() {
            @Override
            public boolean apply(MonthlyDetailItemViewModel monthlyDetailItemViewModel) {
                return monthlyDetailItemViewModel.isChecked();
            }
        });
    }

    /**
     * Customer, period and balance come from the server detail. The pay amount comes from the
     * model, which the user may have edited. The department code comes from the session rather
     * than the detail.
     */
    private ReceivableUpload convertToReceivableBalanceDetail(
            MonthlyDetailItemViewModel model,
            String payMethod,
            String zoneCode) {
        ReceivableBalanceDetail detail = model.getReceivableBalanceDetail();
        ReceivableUpload receivableUpload = new ReceivableUpload();
        receivableUpload.setCustomerNumber(detail.getCustomerNumber());
        receivableUpload.setCustomerName(detail.getCustomerName());
        receivableUpload.setDepartmentCode(zoneCode);
        receivableUpload.setPeriod(detail.getPeriod());
        receivableUpload.setBalance(detail.getBalance());
        receivableUpload.setPayAmount(model.getPayAmount());
        receivableUpload.setPayMethod(payMethod);
        return receivableUpload;
    }

    /**
     * refreshItemView runs before the listener is attached, so any change it triggers while
     * binding does not recompute the total. Every later change recomputes the total over the whole
     * list, not just this row.
     */
    private MonthlyDetailItemView createMonthlyDetailItemView(MonthlyDetailItemViewModel model) {
        MonthlyDetailItemView childMonthlyDetailItemView = new MonthlyDetailItemView(getApplicationContext());
        childMonthlyDetailItemView.refreshItemView(model);
        childMonthlyDetailItemView.setOnModelChangedListener(new MonthlyDetailItemView.OnModelChangedListener() {
            @Override
            public void onModelChanged() {
                refreshTotalPayAmount(calculateTotalPayAmount(monthlyDetailModelList));
            }
        });
        return childMonthlyDetailItemView;
    }

    /**
     * Despite its name, unCheckModelList holds the checked models, so only checked rows count. The
     * compound += rounds each running sum to float, and the float is widened to double for
     * display. For example, checked rows of 100.25 and 50.5 give 150.75, shown as "150.75".
     */
    private float calculateTotalPayAmount(List<MonthlyDetailItemViewModel> monthlyDetailModel) {
        float payAmount = 0;
        final Iterable<MonthlyDetailItemViewModel> unCheckModelList = filterUncheckedMonthlyDetail(monthlyDetailModel);
        for (MonthlyDetailItemViewModel monthlyDetailItemViewModel : unCheckModelList) {
            payAmount += monthlyDetailItemViewModel.getPayAmount();
        }
        return payAmount;
    }

    /**
     * Appends views without clearing the container. It is only reached from a successful query's
     * onPostExecute.
     */
    private void refreshDetailContainer(List<MonthlyDetailItemViewModel> monthlyDetailModelList) {
        for (MonthlyDetailItemViewModel model : monthlyDetailModelList) {
            detailItemContainer.addView(createMonthlyDetailItemView(model));
        }
    }

    private void refreshUi(List<MonthlyDetailItemViewModel> monthlyDetailModel) {
        refreshDetailContainer(monthlyDetailModel);
        // With an empty result this falls back to EMPTY, whose customer name is "", so the name
        // field is blanked. The account text comes from the intent extra, not from the response.
        MonthlyDetailItemViewModel firstMonthlyDetailModel = Iterables.getFirst(monthlyDetailModel, MonthlyDetailItemViewModel.EMPTY);
        monthlyAccountTextView.setText(currentCustomerNumber);
        customerNameTextView.setText(firstMonthlyDetailModel.getCustomerName());
    }

    /**
     * Runs the balance query off the UI thread while QueryTask shows its default querying dialog.
     */
    private class QueryReceivableBalanceDetailTask extends QueryTask<Void, Void, HttpResponseResult> {

        protected QueryReceivableBalanceDetailTask(Activity activity) {
            super(activity);
        }

        @Override
        protected HttpResponseResult doInBackground(Void... params) {
            return new ProxyServer().queryReceivableBalanceDetail(currentCustomerNumber);
        }

        @Override
        protected void onPostExecute(HttpResponseResult httpResponseResult) {
            // The superclass dismisses the progress dialog before either branch runs.
            super.onPostExecute(httpResponseResult);
            // On failure monthlyDetailModelList keeps its previous value, which is null on first
            // load, so confirm then shows the select-items toast.
            if (httpResponseResult.isFailed()) {
                Toast.makeText(HHT5Application.getInstance(), R.string.net_error_tip,
                        Toast.LENGTH_LONG).show();
            } else {
                monthlyDetailModelList = getMonthlyDetailModelList(httpResponseResult);
                refreshUi(monthlyDetailModelList);
            }
        }
    }

    /**
     * Shows the uploading title instead of the querying default. Only the first varargs element is
     * sent.
     */
    private class ReceivableUploadTask extends QueryTask<List<ReceivableUpload>, Void, Boolean> {
        protected ReceivableUploadTask(Activity activity) {
            super(activity, R.string.uploading);
        }

        @Override
        protected Boolean doInBackground(List<ReceivableUpload>... receivableUploadList) {
            return new ProxyServer().uploadReceivableBalance(receivableUploadList[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only a toast reports the outcome. The rows, their checked state and the total stay
            // as they were after the upload.
            super.onPostExecute(result);
            Toast.makeText(HHT5Application.getInstance(),
                    result ? R.string.tip_upload_success : R.string.tip_upload_failed,
                    Toast.LENGTH_LONG)
                    .show();
        }
    }
}
