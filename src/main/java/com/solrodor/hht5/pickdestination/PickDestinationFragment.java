/*
 * Lets the user find a city by typing its code or its name, then browse the places under it as a
 * foldable tree. Each text change goes through CityCodeChangedListener to reloadCityList, which
 * runs a fuzzy database search once the input has two or more characters. One match selects that
 * city and lists its child locations at level 1. Zero or several matches clear the selection and
 * list the matches at level 0, with not-covered locations moved to the end. Tapping a node, or
 * pressing the left or right D-pad key, folds it or unfolds it with children loaded from the
 * database; the chosen city is kept in currentCity for the host activity.
 */
package com.solrodor.hht5.pickdestination;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.Location;
import com.solrodor.hht5.query.QueryBaseFragment;
import com.solrodor.hht5.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PickDestinationFragment extends QueryBaseFragment {
    private EditText cityCodeNameInput;
    private InfoDatabaseHelper databaseHelper;
    private TreeListAdapter treeListAdapter;
    private ListView destinationList;
    private TextView searchResult;
    protected Location currentCity;
    private Location currentCounty;
    private List<Location> cities;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pick_destination_content_view, container, false);
        // Both must exist before initUi, whose listeners use them.
        databaseHelper = InfoDatabaseHelper.infoDatabaseHelper();
        treeListAdapter = new TreeListAdapter(getActivity(), R.layout.pick_destination_list_item_view);
        initUi(rootView);
        // The text is set after initUi has attached the watcher, so a city code passed by the
        // caller runs the same search as typed text.
        if (getActivity().getIntent() != null) {
            cityCodeNameInput.setText(getActivity().getIntent().getStringExtra("location_city_code"));
        }
        return rootView;
    }

    @Override
    public View getNotHideKeyBoardView() {
        return cityCodeNameInput;
    }

    protected void initUi(View rootView) {
        cityCodeNameInput = (EditText) rootView.findViewById(R.id.city_code_or_name_input);
        cityCodeNameInput.addTextChangedListener(new CityCodeChangedListener(this));
        searchResult = (TextView) rootView.findViewById(R.id.search_result);
        destinationList = (ListView) rootView.findViewById(R.id.destination_list);
        destinationList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acts once per press, on key down; returning false also leaves the key to the
                // list's own handling.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        foldLocationList(destinationList.getSelectedItemPosition());
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        unfoldLocationList(destinationList.getSelectedItemPosition());
                        break;
                }
                return false;
            }
        });
        destinationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                TreeNodeData clickedNode = treeListAdapter.getItem(index);
                if (clickedNode.isCollapsed()) {
                    unfoldLocationList(index);
                } else {
                    foldLocationList(index);
                }
                // While several matches are listed and none is chosen, a tap also picks the tapped
                // node as the city, which replaces the tree with that city's children.
                if (cities.size() > 1 && currentCity == null) {
                    selectCity((Location) clickedNode.getNodeInfo(), false);
                }
            }
        });
        destinationList.setAdapter(treeListAdapter);
    }

    private void foldLocationList(int index) {
        treeListAdapter.removeChildrenAtIndex(index);
        treeListAdapter.notifyDataSetChanged();
    }

    private void reloadCityList(String cityCodeOrName, boolean isDeleteText) {
        // Shorter input is left to afterTextChanged, which clears the tree; typing "0" then "02"
        // queries only for "02".
        if (cityCodeOrName.length() >= 2) {
            cities = databaseHelper.loadCitiesByCodeOrNameFuzzy(cityCodeOrName);
            if ((cities.isEmpty()) || (cities.size() > 1)) {
                removeCurrentCity(false);
            } else if (cities.size() == 1) {
                // A single match is chosen at once; after a deletion the input stays as the user
                // left it instead of being rewritten to the city's code or name.
                selectCity(cities.get(0), isDeleteText);
                return;
            }
            // Reached only for zero or several matches, after the selection was cleared; zero
            // matches leave an empty tree.
            treeListAdapter.setData(getLocationNodes(pushNotCoveredLocationToLast(cities), 0));
        }
    }

    private List<Location> pushNotCoveredLocationToLast(List<Location> cities) {
        return Location.pushNotCoveredLocationToEnd(cities);
    }

    private void selectCity(Location city, boolean cleanInput) {
        if (!cleanInput) {
            // setText fires the watcher synchronously, so any search it starts ends before the
            // lines below, whose tree data and currentCity are what remain.
            setInputText(city);
        }
        treeListAdapter.setData(getLocationNodes(loadChildLocations(city), 1));
        currentCity = city;
        // The result line shows the attribute that was not typed: digits in the input show the
        // city's name, anything else shows its code.
        if (isCityCode()) {
            searchResult.setText(city.getName());
        } else {
            searchResult.setText(city.getCityCode());
        }
    }

    private void setInputText(Location city) {
        if (isCityCode()) {
            cityCodeNameInput.setText(city.getCityCode());
        } else {
            cityCodeNameInput.setText(city.getName());
        }
        // Puts the cursor after the new text.
        cityCodeNameInput.setSelection(cityCodeNameInput.getText().toString().length());
    }

    private boolean isCityCode() {
        // Decided by StringUtil.isNumber on the trimmed input at the time of the call.
        return StringUtil.isNumber(cityCodeNameInput.getText().toString().trim());
    }

    private void removeCurrentCity(boolean cleanInput) {
        currentCity = null;
        currentCounty = null;
        searchResult.setText("");
        treeListAdapter.clearData();
        if (cleanInput) {
            cityCodeNameInput.requestFocus();
        }
    }

    private List<Location> loadChildLocations(Location city) {
        return databaseHelper.loadLocationsByParentId(city.getId());
    }

    private List<TreeNodeData> getLocationNodes(List<Location> locations, final int level) {
        // Lists.transform returns a lazy view; copying it into an ArrayList builds each node once
        // and gives a list that can be modified.
        return new ArrayList<TreeNodeData>(Lists.transform(locations, new Function<Location, TreeNodeData>() {
            @Override
            public TreeNodeData apply(Location city) {
                return new TreeNodeData<Location>(city, level);
            }
        }));
    }

    public Location getCurrentCity() {
        return currentCity;
    }

    public Location getCurrentCounty() {
        return currentCounty;
    }

    private void unfoldLocationList(int index) {
        TreeNodeData nodeData = treeListAdapter.getItem(index);
        destinationList.setSelection(index);
        // Children are one level below the node, so a level-1 node's children are built at level 2
        // and handed to the adapter with the node's index.
        treeListAdapter.addChildrenAtIndex(getLocationNodes(loadChildLocations((Location) nodeData.getNodeInfo()), nodeData.getLevel() + 1), index);
        treeListAdapter.notifyDataSetChanged();
    }

    private class CityCodeChangedListener implements TextWatcher {
        private final PickDestinationFragment destinationView;
        private String previousCityCodeOrName;

        public CityCodeChangedListener(PickDestinationFragment activity) {
            this.destinationView = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // Saved trimmed so it can be compared with the text after the change.
            previousCityCodeOrName = charSequence.toString().trim();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String currentCityCodeOrName = charSequence.toString().trim();
            // Changes that only add or remove leading or trailing spaces are ignored.
            if (!(currentCityCodeOrName.equals(previousCityCodeOrName))) {
                boolean isTextDeleted = isTextDeleted(currentCityCodeOrName);
                // A shortened or replaced input drops the chosen city before searching again, so
                // the selection does not outlive the text that named it.
                if (isTextDeleted) {
                    removeCurrentCity(false);
                }
                destinationView.reloadCityList(currentCityCodeOrName, isTextDeleted);
            }
        }

        private boolean isTextDeleted(String currentCityCodeOrName) {
            // Any change that does not simply extend the old text counts: "020" to "02" or to "03"
            // does, "02" to "020" does not.
            return !currentCityCodeOrName.startsWith(previousCityCodeOrName);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Clears the tree for input under two characters, the case reloadCityList skips.
            if (editable.toString().trim().length() < 2) {
                treeListAdapter.clearData();
            }
        }
    }
}
