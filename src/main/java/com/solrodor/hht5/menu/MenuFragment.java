/*
 * Base fragment for the menu tabs. It inflates the shared menu list layout, and 100 ms after each
 * focus request it gives the list touch-mode focus and sends it an ENTER key-down.
 */
package com.solrodor.hht5.menu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrodor.hht5.R;

public abstract class MenuFragment extends Fragment {
    protected ListView menuListView;
    private Handler focusHandler = new Handler();
    private Runnable focusListViewRunnable = new Runnable() {
        @Override
        public void run() {
            menuListView.requestFocusFromTouch();
            menuListView.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.new_menu_style_list, null);
        menuListView = (ListView) inflate.findViewById(R.id.menu_list_view);
        requestFocus();
        return inflate;
    }

    public void requestFocus() {
        // Removing any pending run first means several calls within 100 ms lead to one
        // focus-and-ENTER run. The runnable reads menuListView, which onCreateView assigns.
        focusHandler.removeCallbacks(focusListViewRunnable);
        focusHandler.postDelayed(focusListViewRunnable, 100);
    }
}
