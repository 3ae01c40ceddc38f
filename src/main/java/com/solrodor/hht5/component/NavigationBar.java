package com.solrodor.hht5.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

/**
 * Title bar of a screen: a back button, the screen's title and a search button.
 */
public class NavigationBar extends RelativeLayout {

    private View backButton;
    private TextView titleView;
    private View searchButton;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.navigation_bar, this, true);
        backButton = findViewById(R.id.back_button);
        titleView = (TextView) findViewById(R.id.activity_title);
        searchButton = findViewById(R.id.search_button);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setOnBackButtonClickedListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setOnSearchButtonClickedListener(OnClickListener listener) {
        searchButton.setOnClickListener(listener);
    }

    /**
     * The button's space is kept, so the title stays where it was.
     */
    public void hideSearchButton() {
        searchButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The button gives up its space as well.
     */
    public void removeSearchButton() {
        searchButton.setVisibility(View.GONE);
    }
}
