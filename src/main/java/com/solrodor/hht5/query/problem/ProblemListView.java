/*
 * Base row view for the problem list. The constructor inflates the subclass's layout, finds the
 * views every row shares, then lets the subclass find its own; updateUi fills them from a view
 * model. Query-detail clicks go to whatever listener was last set, while the appeal listener is
 * put straight on the icon.
 */
package com.solrodor.hht5.query.problem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

public abstract class ProblemListView<T extends ProblemListViewModel> extends LinearLayout {
    protected TextView billNumberView;
    protected TextView problemTypeView;
    protected ImageView isAppealView;
    protected ImageView queryDetailView;
    protected Context context;
    protected OnClickListener onQueryListener;

    public ProblemListView(Context context) {
        super(context);
        this.context = context;
        // init runs inside this constructor, before subclass field initializers run; a subclass
        // field with an initializer would overwrite what initFeatureUi stored, and
        // getLayoutResourceId must not rely on subclass fields.
        init();
    }

    private void init() {
        initCommonUi();
        initFeatureUi();
    }


    private void initCommonUi() {
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this, true);
        billNumberView = (TextView) findViewById(R.id.bill_number_view);
        problemTypeView = (TextView) findViewById(R.id.problem_type_view);
        isAppealView = (ImageView) findViewById(R.id.is_appeal_view);
        queryDetailView = (ImageView) findViewById(R.id.query_detail_view);
        queryDetailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setOnQueryListener may be called after
                // construction or again for a recycled row.
                onQueryListener.onClick(view);
            }
        });
    }

    public void setOnAppealListener(OnClickListener onAppealListener) {
        isAppealView.setOnClickListener(onAppealListener);
    }


    protected abstract int getLayoutResourceId();

    protected abstract void initFeatureUi();

    protected abstract void updateUi(T t);

    public void setOnQueryListener(OnClickListener onQueryListener) {
        this.onQueryListener = onQueryListener;
    }
}
