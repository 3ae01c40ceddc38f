package com.solrodor.hht5.pickdestination;

/**
 * One row of a tree list: the node's own data and its depth, 0 for the top level. A node starts
 * collapsed, with its children not in the list.
 */
public class TreeNodeData<T> {

    private final T nodeInfo;
    private final int level;
    private boolean collapsed = true;

    public TreeNodeData(T nodeInfo, int level) {
        this.nodeInfo = nodeInfo;
        this.level = level;
    }

    public T getNodeInfo() {
        return nodeInfo;
    }

    public int getLevel() {
        return level;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
