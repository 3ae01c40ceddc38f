/*
 * Row widget for service-type problems. It inflates its own layout, finds the reason and type text
 * views, and on each updateUi fills bill number, appeal marker, reason and type from a
 * ServiceTypeListViewModel.
 */
package com.solrodor.hht5.query.problem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.BillNumberHelper;

public class ServiceTypeListItemView extends ProblemListView<ServiceTypeListViewModel> {
    private TextView appealReasonView;
    private TextView problemTypeView;

    public ServiceTypeListItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.service_type_problem_list_item_view;
    }

    @Override
    protected void initFeatureUi() {
        appealReasonView = (TextView) findViewById(R.id.appeal_reason_view);
        problemTypeView = (TextView) findViewById(R.id.problem_type_view);
    }

    @Override
    protected void updateUi(ServiceTypeListViewModel viewModel) {
        billNumberView.setText(BillNumberHelper.formatBillNumber(viewModel.getBillNumber()));

        // Only the exact string "1" shows the appeal marker. Null or any other value hides it, and
        // INVISIBLE keeps its space in the layout.
        int visibility = "1".equals(viewModel.getIsAppeal()) ? View.VISIBLE : View.INVISIBLE;

        isAppealView.setVisibility(visibility);
        appealReasonView.setText(viewModel.getReason());
        problemTypeView.setText(viewModel.getType());
    }
}
