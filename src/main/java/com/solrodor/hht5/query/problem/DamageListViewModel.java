/*
 * Turns a DamageProblem contract into row data: bindProblemModel copies level, type, appeal flag,
 * reason, bill number and job id, and bindUi supplies a DamageListItemView to show them. Only the
 * reason is stored here; the rest go through setters inherited from ProblemListViewModel.
 */
package com.solrodor.hht5.query.problem;

import android.content.Context;

import com.solrodor.hht5.contracts.problemList.DamageProblem;

public class DamageListViewModel extends ProblemListViewModel<ProblemListView,DamageProblem> {
    private String reason;

    public DamageListViewModel(DamageProblem problem) {
        super(problem);
    }

    @Override
    protected void bindProblemModel(DamageProblem damageProblem) {
        setLevel(damageProblem.getLevel());
        setType(damageProblem.getType());
        setIsAppeal(damageProblem.getIsAppeal());
        setReason(damageProblem.getReason());
        setBillNumber(damageProblem.getBillNumber());
        setJobId(damageProblem.getJobId());
    }

    @Override
    protected ProblemListView bindUi(Context context) {
        return new DamageListItemView(context);
    }


    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
