/*
 * Renders one damage problem as a list row: it inflates the damage row layout, finds the reason
 * and cargo-type text views on top of the shared ones from ProblemListView, and fills all of them
 * from a DamageListViewModel.
 */
package com.solrodor.hht5.query.problem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.BillNumberHelper;

public class DamageListItemView extends ProblemListView<DamageListViewModel> {
    private TextView damageReasonView;
    private TextView problemCargoTypeView;

    public DamageListItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.damage_problem_list_item_view;
    }

    @Override
    protected void initFeatureUi() {
        damageReasonView = (TextView) findViewById(R.id.damage_reason_view);
        problemCargoTypeView = (TextView) findViewById(R.id.problem_cargo_type_view);
    }

    @Override
    protected void updateUi(DamageListViewModel viewModel) {
        billNumberView.setText(BillNumberHelper.formatBillNumber(viewModel.getBillNumber()));
        // The appeal icon shows only when the flag is exactly "1"; any other value, null included,
        // hides it with INVISIBLE so the row keeps its space.
        isAppealView.setVisibility("1".equals(viewModel.getIsAppeal()) ? View.VISIBLE : View.INVISIBLE);
        damageReasonView.setText(viewModel.getReason());
        problemCargoTypeView.setText(viewModel.getType());
    }
}
