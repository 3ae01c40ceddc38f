/*
 * Tree row for query results that shows a node's address, colours it by the node's status, and
 * then applies the base class's expand icon and level indentation.
 */
package com.solrodor.hht5.query;

import android.graphics.Color;
import android.view.View;

import com.solrodor.hht5.domain.TreeDetail;
import com.solrodor.hht5.pickdestination.TreeNodeData;
import com.solrodor.hht5.pickdestination.TreeNodeView;

public class QueryNodeView extends TreeNodeView {

    public QueryNodeView(View container, int dataIndex) {
        super(container, dataIndex);
    }

    @Override
    public void updateDataOnView(TreeNodeData nodeData) {
        TreeDetail tree = (TreeDetail) nodeData.getNodeInfo();
        setText(tree);
        // A node that is not covered is shown in red even when it has a remark, because this
        // colour is applied after the blue or black choice.
        setTextColor(tree.hasRemark() ? Color.BLUE : Color.BLACK);
        if (tree.isNotCovered()) {
            setTextColor(Color.RED);
        }
        formatExpandImage(nodeData);
        formatPadding(nodeData.getLevel());
    }

    private void setText(TreeDetail tree) {
        // The tag is appended only when both address and tag are non-null; otherwise the address
        // alone is shown, and it may be null.
        String address = tree.getAddress() == null || tree.getAddressTag() == null
                ? tree.getAddress() :
                tree.getAddress() + tree.getAddressTag();
        viewHolder.destinationName.setText(address);
    }

    private void setTextColor(int color) {
        viewHolder.destinationName.setTextColor(color);
    }
}
