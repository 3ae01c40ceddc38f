/*
 * Turns two digit-key presses into a click on a list row. The ComposeKeyHandler base collects the
 * key codes accepted by contains, the digits 0 to 9. Once isCompleted sees two keys, handle turns
 * them into a zero-based index. If the index falls within the adapter's count, the row is selected
 * and clicked.
 */
package com.solrodor.hht5.menu;

import android.view.KeyEvent;
import android.widget.ListView;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Range;
import com.solrodor.hht5.util.ComposeKeyHandler;

import java.util.List;

public class KeyShortcutHandler extends ComposeKeyHandler {

    public KeyShortcutHandler(final ListView listView) {
        super(new ComposeKeyListener() {
            @Override
            public void handle(List<Integer> keyList) {
                int index = transformToIndex(keyList);
                if (rangeInQueryToolList(index)) {
                    listView.setSelection(index);
                    // performItemClick fires the list's OnItemClickListener, such as
                    // BusinessFragment's clickItem, with a null view and id 0.
                    listView.performItemClick(null, index, 0);
                }
            }

            @Override
            public boolean contains(int keyCode) {
                // Both ends are included, so KEYCODE_0 through KEYCODE_9 are accepted.
                return Range.closed(KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_9).contains(keyCode);
            }

            @Override
            protected boolean isCompleted(List<Integer> keyList) {
                return keyList.size() == 2;
            }

            // Two digit keys form a 1-based menu position
            private int transformToIndex(List<Integer> keyList) {
                List<Integer> valueList = Lists.transform(keyList, new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer keyCode) {
                        return keyCode - KeyEvent.KEYCODE_0;
                    }
                });
                // Keys 0 then 3 give "03", parsed as 3, so the index is 2, the third row; 0 then 0
                // gives -1, which the range check rejects.
                return Integer.parseInt(Joiner.on("").join(valueList)) - 1;
            }

            private boolean rangeInQueryToolList(int index) {
                // closedOpen excludes the count, so with 5 rows indexes 0 to 4 pass and the keys
                // "06" (index 5) are ignored.
                return Range.closedOpen(0, listView.getAdapter().getCount()).contains(index);
            }
        });
    }
}
