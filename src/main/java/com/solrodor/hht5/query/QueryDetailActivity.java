/*
 * Hosts one query tool, chosen by the MenuType passed in the intent under QUERY_TYPE. If the
 * type's target class is a Fragment, it is created by reflection, put into the query container,
 * and kept in a field. Touches and key-ups are then routed by that fragment's type: a
 * QueryBaseFragment has the keyboard hidden on touches outside its chosen view, and a
 * QueryMenuListFragment receives key-up codes.
 */
package com.solrodor.hht5.query;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import com.solrodor.hht5.R;
import com.solrodor.hht5.menu.MenuType;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.view.HHT5BaseActivity;

public class QueryDetailActivity extends HHT5BaseActivity {
    public static final String QUERY_TYPE = "query_type";
    private Fragment fragment;

    public QueryDetailActivity() {
        super(R.layout.query_tool_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tool's fragment is built again from the intent, so saved fragments are not restored:
        // a destination list on the back stack takes its product group in its constructor and
        // cannot be re-created from them.
        super.onCreate(null);

        // The extra is required, because without it queryToolType is null and setContent throws.
        MenuType queryToolType = (MenuType) getIntent().getSerializableExtra(QUERY_TYPE);
        setContent(queryToolType);
        setActivityTitle(queryToolType.getDescriptionText());
        hideSearchButton();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // fragment is set only in setContent, so routing follows the tool's first fragment even
        // when another fragment has been pushed on top of it.
        if (fragment instanceof QueryBaseFragment) {
            KeyboardHelper.hideKeyBoardWhenNotInView(this, ev, ((QueryBaseFragment) fragment).getNotHideKeyBoardView());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean onKeyUpOthers(int keyCode) {
        // The base handling always runs first, but its result is ignored. true is returned only
        // when a QueryMenuListFragment took the key.
        super.onKeyUpOthers(keyCode);
        boolean keyUpHandled = false;
        if (fragment instanceof QueryMenuListFragment) {
            ((QueryMenuListFragment)fragment).onKeyUp(keyCode);
            keyUpHandled = true;
        }
        return keyUpHandled;
    }

    private void setContent(MenuType queryToolType) {
        try {
            // A target class that is not a Fragment is skipped, which leaves the container empty
            // and fragment null, so touch and key routing do nothing.
            if (Fragment.class.isAssignableFrom(queryToolType.getTargetClass())) {
                fragment = (Fragment) queryToolType.getTargetClass()
                        .newInstance();
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(
                                R.id.query_container, fragment)
                        .commit();
            }
        } catch (InstantiationException e) {
            // A class that cannot be instantiated is only logged, and the activity stays without
            // content.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
