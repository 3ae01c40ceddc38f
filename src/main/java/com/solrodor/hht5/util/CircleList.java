/*
 * A cursor that walks a list in both directions and wraps at each end. It starts at index 0. With
 * three items, next() gives items 1, 2 and 0, while the first last() gives item 2. An empty list
 * returns null and the cursor does not move.
 */
package com.solrodor.hht5.util;

import java.util.List;

public class CircleList<T> {
    private int index = 0;
    private List<T> list = null;

    public CircleList(List<T> list) {
        this.list = list;
    }

    public T last() {
        if (list.isEmpty()) {
            return null;
        }

        moveIndexToLast();
        return list.get(index);
    }

    public T next() {
        if (list.isEmpty()) {
            return null;
        }

        moveIndexToNext();
        return list.get(index);
    }

    private void moveIndexToLast() {
        if (index == 0)
            index = list.size() - 1;
        else
            index--;
    }

    private void moveIndexToNext() {
        if (index == list.size() - 1)
            index = 0;
        else
            index++;

    }
}
