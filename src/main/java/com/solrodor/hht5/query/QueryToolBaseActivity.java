/*
 * Base screen for the query tools. It shows the enabled query types in a QueryMenuListFragment,
 * opens QueryDetailActivity for the tapped type, and lets each subclass choose whether the back
 * image shows. onCreate inflates the layout, attaches the fragment and only then wires the back
 * image, which initUi must already have found.
 */
package com.solrodor.hht5.query;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.menu.MenuType;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.view.KeyUpBaseActivity;

public abstract class QueryToolBaseActivity extends KeyUpBaseActivity {

    private ImageView backImageView;
    private QueryMenuListFragment queryMenuListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The menu list is built again below, so saved fragments are not restored: the anonymous
        // list fragment cannot be re-created from them.
        super.onCreate(null);
        setContentView(R.layout.query_tool_activity);
        initUi();
        initListener();
    }

    private void initUi() {
        attachQueryMenuListFragment();
        backImageView = (ImageView) findViewById(R.id.query_back_image_view);
        backImageView.setVisibility(getBackImageViewVisibility());
    }

    private void attachQueryMenuListFragment() {
        // An anonymous subclass supplies the click listener: the tapped item is read from the
        // list's adapter as a MenuType and sent to QueryDetailActivity in the query_type extra.
        queryMenuListFragment = new QueryMenuListFragment(QueryToolTypeHelper.getEnableQueryToolTypes()) {
            @Override
            protected AdapterView.OnItemClickListener getItemClickListener() {
                return new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getApplicationContext(), QueryDetailActivity.class);
                        intent.putExtra("query_type", (MenuType) parent.getAdapter().getItem(position));
                        startActivity(intent);
                    }
                };
            }
        };
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace removes any fragment already in the container before adding the new one.
        fragmentManager.beginTransaction().replace(R.id.menu_list_container, queryMenuListFragment).commit();
    }

    private void initListener() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected boolean onKeyUpOthers(int keyCode) {
        // Key ups that reach onKeyUpOthers go to the base class and then to the menu fragment, and
        // are always reported as handled.
        super.onKeyUpOthers(keyCode);
        queryMenuListFragment.onKeyUp(keyCode);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard, using the back image view, whenever the screen pauses.
        KeyboardHelper.hideKeyboard(this, backImageView);
    }

    /**
     * The value given to setVisibility on the back image, such as View.GONE.
     */
    protected abstract int getBackImageViewVisibility();
}
