/*
 * Builds each screen's content in code: a vertical LinearLayout with the shared navigation bar on
 * top and the subclass's layout below. This is set before initNavBar so the bar's views exist when
 * it runs. On touch, the keyboard is hidden when the touch falls outside the views a subclass
 * returns from getNotHideKeyBoardView.
 */
package com.solrodor.hht5.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solrodor.hht5.R;
import com.solrodor.hht5.util.KeyboardHelper;

public abstract class HHT5BaseActivity extends BaseNavigationActivity {
    private final int contentViewId;

    /**
     * The id is used as a layout resource passed to View.inflate.
     */
    protected HHT5BaseActivity(int contentViewStubId) {
        this.contentViewId = contentViewStubId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
        initNavBar();
    }

    private void setView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View navigationView = inflater.inflate(R.layout.navigation, null);
        View child = View.inflate(this, contentViewId, null);
        linearLayout.addView(navigationView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // MATCH_PARENT height makes the content fill the space left under the wrap-content
        // navigation bar.
        linearLayout.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(linearLayout);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //默认的点击页面其他部位键盘的行为
        if (getNotHideKeyBoardView() != EMPTY_VIEWS) {
            KeyboardHelper.hideKeyBoardWhenNotInView(this, event, getNotHideKeyBoardView());
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Shared zero-length sentinel that marks "no views registered".
     */
    protected static final View EMPTY_VIEWS[] = new View[0];

    public View[] getNotHideKeyBoardView() {
        return EMPTY_VIEWS;
    }
}
