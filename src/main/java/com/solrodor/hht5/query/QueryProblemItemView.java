/*
 * A list row that inflates its layout into itself and shows one problem type's name, image and
 * count. Each constructor inflates through initUi, so the three child views exist before
 * updateModel is called. A reused row can be updated again, and each update overwrites all three
 * views.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.query.problem.ProblemType;

public class QueryProblemItemView extends LinearLayout {

    private TextView problemCount;
    private TextView problemName;
    private ImageView problemImage;

    public QueryProblemItemView(Context context) {
        super(context);
        initUi();
    }

    public QueryProblemItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public QueryProblemItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUi();
    }


    private void initUi() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.query_problem_item, this, true);
        problemCount = (TextView) inflate.findViewById(R.id.problem_count);
        problemName = (TextView) inflate.findViewById(R.id.problem_name);
        problemImage = (ImageView) inflate.findViewById(R.id.problem_image);
    }


    /**
     * Takes the name and image resource straight from the ProblemType fields and shows the count
     * as decimal text; for example, 7 shows as "7".
     */
    public void updateModel(ProblemType problemType, int count) {
        problemCount.setText(String.valueOf(count));
        problemName.setText(problemType.typeName);
        problemImage.setImageResource(problemType.problemImage);
    }
}
