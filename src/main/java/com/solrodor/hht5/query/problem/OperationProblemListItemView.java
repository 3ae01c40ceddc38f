/*
 * Renders one operation problem row: besides the shared views from ProblemListView it finds a
 * level text view, and updateUi fills bill number, type, level and the appeal icon from an
 * OperationListViewModel.
 */
package com.solrodor.hht5.query.problem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class OperationProblemListItemView extends ProblemListView<OperationListViewModel> {
	private TextView problemLevelView;

	public OperationProblemListItemView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.operation_problem_list_item_view;
	}

	@Override
	protected void initFeatureUi() {
		queryDetailView = (ImageView) findViewById(R.id.query_detail_view);
		problemLevelView = (TextView) findViewById(R.id.problem_level_view);
	}

	@Override
	protected void updateUi(OperationListViewModel operationListViewModel) {
		// The bill number is shown as received; the damage and lost rows pass it through
		// BillNumberHelper.formatBillNumber first.
		billNumberView.setText(operationListViewModel.getBillNumber());
		problemTypeView.setText(operationListViewModel.getType());
		problemLevelView.setText(operationListViewModel.getLevel());
		isAppealView.setVisibility("1".equals(operationListViewModel.getIsAppeal()) ? View.VISIBLE : View.INVISIBLE);
	}
}
