/*
 * Blacklist search screen: the city-code and telephone inputs feed a fuzzy loader, and its results
 * are shown in a list through an adapter. Pressing Enter in either field or tapping the search
 * icon leads to searchBlacklist, which reads both fields as they are at that moment. The loader's
 * listener, set once in initLoader, hands each loaded list to the adapter.
 */
package com.solrodor.hht5.blacklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.Blacklist;
import com.solrodor.hht5.domain.ModelLoader;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.query.QueryBaseFragment;

import java.util.List;

public class BlacklistFragment extends QueryBaseFragment{

    private EditText cityCode;
    private EditText tel;
    private ImageView searchButton;
    private ListView listView;

    private BlacklistAdapter adapter;
    private BlacklistFuzzilyLoader fuzzilyLoader;

    @Override
    protected View getNotHideKeyBoardView() {
        // Returns the city-code input, which stays null until onCreateView has run initUI.
        return cityCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.query_tool_blacklist_view, container, false);
        initUI(view);
        // initLoader runs inside onCreateView before the view is returned, so fuzzilyLoader exists
        // before any key or click can reach searchBlacklist.
        initLoader();
        return view;
    }

    private void initUI(View parentView) {
        cityCode = (EditText) parentView.findViewById(R.id.blacklist_city_code_input);
        cityCode.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View view) {
                searchBlacklist();
                return false;
            }
        });
        tel = (EditText) parentView.findViewById(R.id.blacklist_tel_input);
        tel.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View view) {
                searchBlacklist();
                return false;
            }
        });
        searchButton = (ImageView) parentView.findViewById(R.id.blacklist_search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBlacklist();
            }
        });
        listView = (ListView) parentView.findViewById(R.id.blacklist_list_view);
        adapter = new BlacklistAdapter(getActivity().getApplicationContext());
        // Ties the adapter to the list view here, so the setData calls from the loader listener
        // fill this list.
        adapter.bindListView(listView);
    }

    private void searchBlacklist() {
        // Both fields are passed as typed, empty strings included. The loader decides which query
        // to run, and two blank fields give an empty list.
        BlacklistFuzzilyLoader.Parameter parameter = new BlacklistFuzzilyLoader.Parameter(getCityCodeText(), getTelText());
        fuzzilyLoader.load(parameter);
    }

    private void initLoader() {
        fuzzilyLoader = new BlacklistFuzzilyLoader();
        fuzzilyLoader.setOnLoadedListener(new ModelLoader.OnLoadedListener<List<Blacklist>>() {
            @Override
            public void onLoaded(List<Blacklist> blacklists) {
                adapter.setData(blacklists);
            }
        });
    }

    private String getCityCodeText() {
        return cityCode.getText().toString();
    }

    private String getTelText() {
        return tel.getText().toString();
    }
}
