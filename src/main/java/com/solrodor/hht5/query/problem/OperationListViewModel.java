/*
 * Turns an OperationProblem contract into row data, copying bill number, type, appeal flag, level
 * and job id through inherited setters. Its view type parameter is OperationProblemListItemView,
 * so bindUi returns that subclass rather than the base ProblemListView.
 */
package com.solrodor.hht5.query.problem;

import android.content.Context;

import com.solrodor.hht5.contracts.problemList.OperationProblem;

public class OperationListViewModel extends ProblemListViewModel<OperationProblemListItemView, OperationProblem> {
	public OperationListViewModel(OperationProblem problem) {
		super(problem);
	}

	@Override
	protected void bindProblemModel(OperationProblem problem) {
		setBillNumber(problem.getBillNumber());
		setType(problem.getType());
		setIsAppeal(problem.getIsAppeal());
		setLevel(problem.getLevel());
		setJobId(problem.getJobId());
	}

	@Override
	protected OperationProblemListItemView bindUi(Context context) {
		return new OperationProblemListItemView(context);
	}
}
