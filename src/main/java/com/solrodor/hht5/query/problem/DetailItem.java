/*
 * Holds one label and description pair for a detail list row, plus a type that chooses which
 * layout DetailAdapter inflates for it. The type starts as DEFAULT and changes only through
 * setType.
 */
package com.solrodor.hht5.query.problem;

import com.solrodor.hht5.R;

public class DetailItem {
    private String description;
    private String label;
    private ProblemDetailItemType type = ProblemDetailItemType.DEFAULT;

    public DetailItem(String label, String description) {
        this.label = label;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public ProblemDetailItemType getType() {
        return type;
    }

    public void setType(ProblemDetailItemType type) {
        this.type = type;
    }

    public enum ProblemDetailItemType {
        /**
         * Each constant carries its layout resource id, which DetailAdapter reads when it builds
         * the row view.
         */
        DEFAULT(R.layout.problem_detail_item_view), LONG_TEXT(R.layout.problem_detail_item_view_long_text);


        public int layoutResId;

        ProblemDetailItemType(int layoutResId) {
            this.layoutResId = layoutResId;
        }
    }

}
