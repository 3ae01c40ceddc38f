/*
 * Abstract fragment that lists menu entries in a ListView and leaves click handling to subclasses.
 * Besides touch and Enter, an entry can be chosen by typing two digit keys. The host forwards
 * key-ups to onKeyUp, ComposeKeyHandler gathers digit keys, and after two of them the handler
 * turns them into a one-based entry number and clicks that row. On resume, a delayed runnable
 * gives focus to the list.
 */
package com.solrodor.hht5.query;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Range;
import com.solrodor.hht5.R;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.menu.MenuType;
import com.solrodor.hht5.util.ComposeKeyHandler;

import java.util.List;

public abstract class QueryMenuListFragment extends Fragment {

    private ListView menuListView;
    private MenuType[] menuTypes;
    private QueryToolAdapter queryToolAdapter;

    public QueryMenuListFragment(MenuType[] menuTypes) {
        this.menuTypes = menuTypes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.query_menu_list, null);

        menuListView = (ListView) view.findViewById(R.id.menu_list_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreateView, once menuListView has been set.
        queryToolAdapter = new QueryToolAdapter(menuTypes);
        menuListView.setAdapter(queryToolAdapter);
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        focusListView();
    }

    Handler handler = new Handler();

    private void focusListView() {
        // Any pending run is removed before posting, so repeated resumes leave a single run, due
        // 100 ms later.
        handler.removeCallbacks(focusListViewRunnable);
        handler.postDelayed(focusListViewRunnable, 100);
    }

    private Runnable focusListViewRunnable =  new Runnable() {
        @Override
        public void run() {
            if (menuListView != null){
                menuListView.requestFocusFromTouch();
                // Takes focus in touch mode, then passes an Enter key-down through the list's own
                // key handling; the null check guards against the list not having been set.
                menuListView.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            }
        }
    } ;

    public void onKeyUp(int keyCode) {
        composeKeyHandler.onKeyUp(keyCode);
    }

    private ComposeKeyHandler composeKeyHandler = new ComposeKeyHandler(new ComposeKeyHandler.ComposeKeyListener() {

        @Override
        public void handle(List<Integer> composeKeyCodes) {
            int position = transformToIndex(composeKeyCodes);
            if (rangeInQueryToolList(position)) {
                menuListView.setSelection(position);
                // A null view is passed, so the subclass listener gets only the position.
                menuListView.performItemClick(null, position, 0) ;
            }
        }

        @Override
        public boolean contains(int keyCode) {
            // Only the digit keys 0 to 9 are collected; other keys are ignored by the composer.
            return Range.closed(KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_9).contains(keyCode);
        }

        @Override
        protected boolean isCompleted(List<Integer> composeKeyCodes) {
            // A selection is complete once exactly two digits have been collected.
            return composeKeyCodes.size() == 2;
        }

        // Example: keys 0 then 3 join to "03", which parses to 3 and gives index 2, the third row;
        // keys 0 then 0 give -1.
        private int transformToIndex(List<Integer> composeKeyCodes) {
            Function<Integer, Integer> function = new Function<Integer, Integer>() {
                @Override
                public Integer apply(Integer keyCode) {
                    return keyCode - KeyEvent.KEYCODE_0;
                }
            };

            List<Integer> indexList = Lists.transform(composeKeyCodes, function);
            String indexStr = Joiner.on("").join(indexList);
            return Integer.parseInt(indexStr) - 1;
        }

        private boolean rangeInQueryToolList(int index) {
            // Accepts 0 up to count − 1, so with 5 entries keys 0 then 9 (index 8) are ignored.
            return Range.closedOpen(0, queryToolAdapter.getCount()).contains(index);
        }
    });

    private void initListener() {
        menuListView.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View view) {
                View selectedView = menuListView.getSelectedView();
                if (selectedView != null) {
                    selectedView.performClick();
                }
                // Returning false reports the key as not consumed.
                return false;
            }
        });
        menuListView.setOnItemClickListener(getItemClickListener());
    }

    protected abstract AdapterView.OnItemClickListener getItemClickListener();
}
