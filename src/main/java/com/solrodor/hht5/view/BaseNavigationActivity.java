/*
 * Base activity that wires a NavigationBar into subclasses. When built with a positive layout id,
 * onCreate sets that layout and hooks the bar's back and search buttons to two overridable
 * methods. By default, back finishes the activity and search opens QueryHelperActivity. The title
 * and search-button helpers all go through the bar field set in initNavBar.
 */
package com.solrodor.hht5.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.NavigationBar;
import com.solrodor.hht5.query.QueryHelperActivity;

/**
 * 公共抽象NavigationBar，处理有label和search button的情况
 *
 */
public abstract class BaseNavigationActivity extends KeyUpBaseActivity {

    private final int contentViewId;
    private NavigationBar navigationBar;


    protected BaseNavigationActivity(final int contentViewId){

        this.contentViewId = contentViewId;
    }


    /**
     * With a layout id of 0, onCreate sets no content and leaves the bar unset. Such subclasses
     * must set their own content and call initNavBar before using any title or search-button
     * helper.
     */
    protected BaseNavigationActivity(){

        this.contentViewId = 0;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The order matters: the layout must be set before initNavBar looks up
        // R.id.navigation_bar.
        if (contentViewId > 0) {
            setContentView(contentViewId);
            initNavBar();
        }
    }


    protected void initNavBar() {

        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setOnBackButtonClickedListener(new View.OnClickListener() {


            @Override
            public void onClick(final View v) {

                onNavigationBarBackButtonClicked();
            }
        });
        navigationBar.setOnSearchButtonClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                onNavigationBarSearchButtonClicked();
            }
        });
    }


    /**
     * get call when user clicked the back-button in navigation bar, override this method to intercept the action.
     */
    protected void onNavigationBarBackButtonClicked() {

        finish();
    }


    /**
     * get call when user clicked the search-button in navigation bar, override this method to intercept the action.
     */
    protected void onNavigationBarSearchButtonClicked() {

        // The query screen is started from the application context, with no extras.
        Intent intent = new Intent(getApplicationContext(), QueryHelperActivity.class);
        startActivity(intent);
    }


    protected void setActivityTitle(final String title) {

        navigationBar.setTitle(title);
    }


    public void setActivityTitle(final int titleResId) {

        navigationBar.setTitle(titleResId);
    }


    protected String getActivityTitle() {

        return navigationBar.getTitle();
    }


    protected void hideSearchButton() {

        navigationBar.hideSearchButton();
    }


    protected void removeSearchButton() {

        navigationBar.removeSearchButton();
    }

}
