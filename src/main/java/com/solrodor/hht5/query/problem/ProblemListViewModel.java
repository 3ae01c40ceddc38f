/*
 * Base for one row of a problem list. The constructor keeps the problem and has the subclass copy
 * its fields into the string properties below. getView then reuses or builds the row widget
 * through bindUi and fills it from these properties.
 */
package com.solrodor.hht5.query.problem;

import android.content.Context;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.contracts.problemList.LostProblem;

public abstract class ProblemListViewModel<T extends ProblemListView, TProblem extends LostProblem> {
    protected LostProblem problem;

    private String billNumber;
    private String type;
    private String level;
    private String isAppeal;
    private String jobId;

    public ProblemListViewModel(TProblem problem) {
        this.problem = problem;
        // Runs from the base constructor, before subclass field initializers run, so a subclass
        // field with an initializer would overwrite what this call set.
        bindProblemModel(problem);
    }

    protected abstract T bindUi(Context context);

    protected abstract void bindProblemModel(TProblem problem);

    /**
     * A new view is built only when none is passed in for recycling, using the application
     * context. Either way the view is refreshed from this model before it is returned.
     */
    public T getView(T convertView) {
        if (convertView == null) {
            convertView = bindUi(HHT5Application.getInstance().getApplicationContext());
        }

        convertView.updateUi(this);

        return convertView;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setIsAppeal(String isAppeal) {
        this.isAppeal = isAppeal;
    }

    public String getIsAppeal() {
        return isAppeal;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
}
