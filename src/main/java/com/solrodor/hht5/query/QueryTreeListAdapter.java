/*
 * A tree list adapter for the query screens. It reuses row views through QueryNodeView holders and
 * can find the top-level node above a given row. The flat dataList stores the tree in display
 * order, where level 0 marks a root and the nodes below it follow until the next root.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Range;
import com.solrodor.hht5.pickdestination.TreeListAdapter;
import com.solrodor.hht5.pickdestination.TreeNodeData;

public class QueryTreeListAdapter extends TreeListAdapter {
    public QueryTreeListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNodeData treeNodeData = dataList.get(position);
        QueryNodeView treeNodeView = null;
        // A new row gets a holder stored as its tag. A recycled row reuses its holder, but the
        // holder still has the old index, so setDataIndex must refresh it before drawing.
        if (convertView == null) {
            convertView = View.inflate(context, layoutResId, null);
            treeNodeView = new QueryNodeView(convertView, position);
            convertView.setTag(treeNodeView);
        } else {
            treeNodeView = (QueryNodeView) convertView.getTag();
            treeNodeView.setDataIndex(position);
        }

        treeNodeView.updateDataOnView(treeNodeData);
        return convertView;
    }

    public TreeNodeData getRoot(int commonChildIndex) {
        TreeNodeData resultNodeData = null;

        // The list must not be empty, because both this range and the fallback below assume at
        // least one node. For levels [0,1,1,0,1], index 2 walks back through 2, 1 and 0 and
        // returns node 0. Index 4 stops at node 3.
        boolean canSearchCommonRoot = Range.closed(0, this.dataList.size() - 1).contains(commonChildIndex);

        if (canSearchCommonRoot) {
            TreeNodeData nodeData;
            // Walking backwards from the child returns the nearest root above it, which is the
            // root of its own subtree.
            for (int index = commonChildIndex; index >= 0; index--) {
                nodeData = this.dataList.get(index);
                if(nodeData.getLevel() == 0) {
                    resultNodeData = nodeData;
                    break;
                }
            }
        }

        // Fall back to the first node when no root was found
        if (resultNodeData == null) {
            resultNodeData = dataList.get(0);
        }

        return resultNodeData;
    }

}
