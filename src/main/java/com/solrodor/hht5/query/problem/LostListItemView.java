/*
 * Renders one lost problem row from a LostListViewModel by filling the shared problem type, appeal
 * icon and bill number views; it adds no text views of its own.
 */
package com.solrodor.hht5.query.problem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.BillNumberHelper;

public class LostListItemView extends ProblemListView<LostListViewModel> {

    public LostListItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.lost_problem_list_item_view;
    }

    @Override
    protected void initFeatureUi() {
        queryDetailView = (ImageView) findViewById(R.id.query_detail_view);
    }

    @Override
    protected void updateUi(LostListViewModel lostListViewModel) {
        problemTypeView.setText(lostListViewModel.getType());
        // A flag of "1" shows the appeal icon; anything else, null included, hides it while
        // keeping its space.
        isAppealView.setVisibility("1".equals(lostListViewModel.getIsAppeal()) ? View.VISIBLE : View.INVISIBLE);
        billNumberView.setText(BillNumberHelper.formatBillNumber(lostListViewModel.getBillNumber()));
    }
}
