/*
 * Wraps one ServiceTypeProblem for the list. On construction it copies job id, bill number, appeal
 * flag, type and reason into properties, and it supplies ServiceTypeListItemView as its row
 * widget.
 */
package com.solrodor.hht5.query.problem;

import android.content.Context;

import com.solrodor.hht5.contracts.problemList.ServiceTypeProblem;

public class ServiceTypeListViewModel extends ProblemListViewModel<ProblemListView, ServiceTypeProblem> {
    /**
     * Has no initializer, so the value set by bindProblemModel during the base constructor is
     * kept.
     */
    private String reason;

    public ServiceTypeListViewModel(ServiceTypeProblem problem) {
        super(problem);
    }

    @Override
    protected void bindProblemModel(ServiceTypeProblem serviceTypeProblem) {
        setJobId(serviceTypeProblem.getJobId());
        setBillNumber(serviceTypeProblem.getBillNumber());
        setIsAppeal(serviceTypeProblem.getIsAppeal());
        setType(serviceTypeProblem.getType());
        setReason(serviceTypeProblem.getReason());
    }

    @Override
    protected ProblemListView bindUi(Context context) {
        return new ServiceTypeListItemView(context);
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
