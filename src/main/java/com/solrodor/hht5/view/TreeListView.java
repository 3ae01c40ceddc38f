package com.solrodor.hht5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

/**
 * List of a tree's rows that hands the back key to its listener while it has focus, so the
 * screen can step back out of the tree instead of the activity closing.
 */
public class TreeListView extends ListView {

    private OnBackPressListener backPressListener;

    public TreeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackPressListener(OnBackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    /**
     * The activities handle back on key-up, so the key-up is taken here before it reaches them.
     * Without a listener, back goes on to the activity as usual.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backPressListener != null) {
            backPressListener.onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public interface OnBackPressListener {
        void onBackPressed();
    }
}
