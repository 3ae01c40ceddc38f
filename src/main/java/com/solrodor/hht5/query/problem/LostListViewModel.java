/*
 * Turns a LostProblem contract into row data by copying type, appeal flag, bill number and job id
 * through inherited setters, and supplies a LostListItemView as its row view. Unlike the damage
 * and operation models, it sets no level.
 */
package com.solrodor.hht5.query.problem;

import android.content.Context;

import com.solrodor.hht5.contracts.problemList.LostProblem;

public class LostListViewModel extends ProblemListViewModel<ProblemListView, LostProblem> {

    public LostListViewModel(LostProblem problem) {
        super(problem);
    }

    @Override
    protected void bindProblemModel(LostProblem problem) {
        setType(problem.getType());
        setIsAppeal(problem.getIsAppeal());
        setBillNumber(problem.getBillNumber());
        setJobId(problem.getJobId());
    }

    @Override
    protected ProblemListView bindUi(Context context) {
        return new LostListItemView(context);
    }
}
