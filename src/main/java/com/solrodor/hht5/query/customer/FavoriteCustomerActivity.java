/*
 * A screen listing favorite customers saved in the runtime database. onCreate wires the views and
 * then shows every favorite. Committing a code in the CommitEditText replaces the list with
 * matches for that code and shows a toast when there are none. Every touch is first checked so the
 * keyboard can be hidden when it falls outside the input.
 */
package com.solrodor.hht5.query.customer;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.FavoriteCustomerInfo;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.util.List;

public class FavoriteCustomerActivity extends HHT5BaseActivity {
    private CommitEditText customerNumberInputText;
    private FavoriteCustomerAdapter adapter;

    /**
     * Passes this screen's layout resource to HHT5BaseActivity.
     */
    public FavoriteCustomerActivity() {
        super(R.layout.favorite_customer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUi must run before showAllFavorite because it creates the adapter that
        // showAllFavorite fills.
        initUi();
        showAllFavorite();
    }

    private void showAllFavorite() {
        List<FavoriteCustomerInfo> favoriteCustomerInfos = RuntimeDatabaseHelper.runtimeDatabaseHelper().loadAllFavoriteCustomerInfo();
        adapter.setData(favoriteCustomerInfos);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch goes to KeyboardHelper along with the input view before normal dispatch, and
        // the result of super is returned unchanged.
        KeyboardHelper.hideKeyBoardWhenNotInView(this, event, customerNumberInputText);
        return super.dispatchTouchEvent(event);
    }

    private void initUi() {
        // The adapter is created first so the commit listener below always has it to fill.
        initListViewAdapter();
        customerNumberInputText = (CommitEditText) findViewById(R.id.query_edit_view);
        customerNumberInputText.setOnCommitListener(new CommitEditText.OnCommitListener() {
            @Override
            public void onCommit(String customerCode) {
                List<FavoriteCustomerInfo> favoriteCustomerInfoList = loadFavoriteCustomerInfoByCustomerCode(customerCode);
                // The list shown is replaced by the query result. For example, a code with two
                // matches shows just those two rows, and one with none clears the list and
                // triggers the toast.
                adapter.setData(favoriteCustomerInfoList);
                if (favoriteCustomerInfoList.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.tip_no_any_favorite), Toast.LENGTH_LONG).show();
                }
            }
        });
        setActivityTitle(R.string.label_favorite_box);
        hideSearchButton();
    }

    private void initListViewAdapter() {
        adapter = new FavoriteCustomerAdapter();
        ListView listView = (ListView) findViewById(R.id.customer_info_list_view);
        listView.setAdapter(adapter);
    }

    private List<FavoriteCustomerInfo> loadFavoriteCustomerInfoByCustomerCode(String customerCode) {
        return RuntimeDatabaseHelper .runtimeDatabaseHelper().loadFavoriteCustomerInfoByCode(customerCode);
    }
}
