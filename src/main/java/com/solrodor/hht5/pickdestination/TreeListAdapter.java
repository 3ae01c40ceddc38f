/*
 * Holds a flat list of tree nodes for a ListView, where each node carries a level and its children
 * sit directly after it. Expanding inserts child nodes right after the parent. Collapsing removes
 * the following run of nodes whose level is deeper than the parent's, grandchildren included.
 * getView binds each row through a TreeNodeView kept in the row's tag. addChildrenAtIndex and
 * removeChildrenAtIndex do not call notifyDataSetChanged, so the caller must do so after either
 * one.
 */
package com.solrodor.hht5.pickdestination;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeListAdapter extends BaseAdapter {

    protected Context context;
    protected int layoutResId;
    protected List<TreeNodeData> dataList = new ArrayList<TreeNodeData>();


    public TreeListAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();

    }

    public void setData(List<TreeNodeData> data) {
        // Keeps the caller's list itself, so later expand and collapse calls change that same
        // list.
        this.dataList = data;
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNodeData data = dataList.get(position);
        TreeNodeView treeNodeView;

        // A new row inflates the layout and stores its TreeNodeView as the tag; a recycled row
        // reuses that holder and only updates its index.
        if (convertView == null) {
            convertView = View.inflate(context, layoutResId, null);
            treeNodeView = new TreeNodeView(convertView, position);
            convertView.setTag(treeNodeView);
        } else {
            treeNodeView = (TreeNodeView) convertView.getTag();
            treeNodeView.setDataIndex(position);
        }

        treeNodeView.updateDataOnView(data);

        return convertView;
    }

    public int getCount() {
        return dataList.size();
    }

    public TreeNodeData getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int position) {
        // Position doubles as the id, so ids shift whenever nodes are inserted or removed.
        return position;
    }

    public void addChildrenAtIndex(List<TreeNodeData> childrenData, int dataIndex) {
        // No items to add, then return
        if (childrenData.isEmpty()) {
            return;
        }

        // The item exceeds the bound, then cannot add children
        if (dataIndex >= dataList.size()) {
            return;
        }

        // Set expandable toggle as expanded state
        TreeNodeData currentNodeData = dataList.get(dataIndex);
        currentNodeData.setCollapsed(false);

        // Append the new data to parent item
        dataList.addAll(dataIndex + 1, childrenData);
    }

    public void removeChildrenAtIndex(int dataIndex) {
        //不在范围内不用移除
        if (dataIndex > dataList.size() - 1 ||
                dataIndex < 0) {
            return;
        }

        TreeNodeData parentData = dataList.get(dataIndex);
        int parentLevel = parentData.getLevel();
        // Walks forward from the row after the parent and deletes while levels are deeper; e.g. a
        // level-0 parent followed by levels 1, 2, 1, 0 loses three rows and stops at the next
        // level-0 sibling.
        Iterator<TreeNodeData> iter = dataList.listIterator(dataIndex + 1);
        while (iter.hasNext()) {
            if (iter.next().getLevel() > parentLevel) {
                iter.remove();
            } else {
                break;
            }
        }

        // set expandable toggle as collapsed state
        parentData.setCollapsed(true);

    }


}
