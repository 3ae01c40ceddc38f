/*
 * Shows the settings menu as a list of four entries. The first two open other setting activities,
 * the third expands into two mutually exclusive child rows that choose Bluetooth or camera
 * scanning, and the fourth logs out and returns to LoginActivity. Taps flow from the list's item
 * click listener to each item's OnItemSelectedCallback. Two-digit presses on the number keys are
 * turned by ListViewKeyShortcutHandler into a top-level index, which ConfigAdapter maps to a list
 * position; that entry is then selected and clicked as if tapped. ConfigAdapter owns the mutable
 * item list, so entries after the scan row shift by two while the child rows are shown, and
 * index-to-position conversion must go through it.
 */
package com.solrodor.hht5.personalinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Range;
import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.login.LoginActivity;
import com.solrodor.hht5.menu.MenuItemType;
import com.solrodor.hht5.query.ConfigMenuChildItemView;
import com.solrodor.hht5.query.ConfigMenuItemView;
import com.solrodor.hht5.util.ComposeKeyHandler;
import com.solrodor.hht5.util.HHT5BaseAdapter;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.util.List;

public class ConfigurationActivity extends HHT5BaseActivity {
    /**
     * Collects digit key presses from onKeyUp; it is created in initUI, so onKeyUp relies on
     * onCreate having run.
     */
    private ListViewKeyShortcutHandler listViewKeyShortcutHandler;
    private ListView configListView;
    /**
     * Read by the key shortcut handler for menu-to-list position mapping and bounds checks,
     * whether the scan entry is expanded or collapsed.
     */
    private ConfigAdapter configAdapter;

    public ConfigurationActivity() {
        super(R.layout.configuration_content_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        hideSearchButton();
    }

    private void initUI() {
        setActivityTitle(R.string.settings_button);
        configListView = (ListView) findViewById(R.id.config_list_view);
        // The context here only serves to construct row views; starting activities goes through
        // the enclosing activity.
        configAdapter = new ConfigAdapter(getApplicationContext());
        configListView.setAdapter(configAdapter);
        configListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The adapter returns ConfigItemType instances, including the two child rows while
                // the scan entry is expanded.
                Object itemType = parent.getAdapter().getItem(position);
                onClick(view, itemType);
            }
        });
        listViewKeyShortcutHandler = new ListViewKeyShortcutHandler(configListView, 0);
    }

    private void onClick(View view, Object itemType) {
        // Runs the item's callback first; for a child row that callback unchecks every child view,
        // so checking the tapped row must come after it.
        MenuItemType.OnItemSelectedCallback itemSelectedCallback = ((MenuItemType)itemType).getOnItemSelectedCallback();
        itemSelectedCallback.onItemSelected();

        // Only child items are shown in ConfigMenuChildItemView rows; top-level rows use
        // ConfigMenuItemView, so the cast is limited to child items.
        if (itemType instanceof ConfigChildItemType) {
            ConfigMenuChildItemView configChildView = (ConfigMenuChildItemView) view;
            configChildView.setChecked(true);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key is also passed on to the base class; the shortcut handler only observes keys
        // and does not consume them.
        listViewKeyShortcutHandler.onKeyUp(keyCode);
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Backs the list with configItems and picks one of two row view classes per item type in
     * getView.
     */
    private class ConfigAdapter extends HHT5BaseAdapter<ConfigMenuItemView> {
        /**
         * List order is display order; each top-level item's orderIndex equals its position while
         * collapsed, e.g. logout has index 3 and sits at position 3, or 5 when expanded.
         */
        private List<ConfigItemType> configItems = Lists.newArrayList(
                new ConfigItemType(R.string.shipment_delivery_time, R.drawable.ic_shipment_delivery_time, 0, new MenuItemType.OnItemSelectedCallback() {
                    @Override
		    public void onItemSelected() {                        
			Intent intent = new Intent(ConfigurationActivity.this, ShipmentAndDeliveryTimeSettingActivity.class);
			startActivity(intent);
			}
                }),
                new ConfigItemType(R.string.wifi_setting_title, R.drawable.ic_wifi_setting, 1, new MenuItemType.OnItemSelectedCallback() {
                    @Override
                    public void onItemSelected() {
                        Intent intent = new Intent(ConfigurationActivity.this, WifiSettingsActivity.class);
                        startActivity(intent);
                    }
                }),
                new ConfigItemType(R.string.scan_setting_title, R.drawable.ic_scan_setting, 2, new MenuItemType.OnItemSelectedCallback() {
                    @Override
                    public void onItemSelected() {
                        showChildItemView();
                    }
                }),
                new ConfigItemType(R.string.logout_text, R.drawable.ic_log_out, 3, new MenuItemType.OnItemSelectedCallback() {
                    @Override
                    public void onItemSelected() {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                        // LoginActivity in the task; the session is then logged out and this
                        // activity finished.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        HHT5Application.getInstance().logout();
                        ConfigurationActivity.this.finish();
                    }
                }));
        /**
         * List position of the scan entry; the child rows are inserted right after it, and entries
         * below it shift by two while those rows are shown.
         */
        private static final int SCAN_SETTING_ORDER_INDEX = 2;
        /**
         * Index 0 must stay the Bluetooth row: getChildItemView compares each item against get(0)
         * to decide the row's role and checked state.
         */
        private List<ConfigChildItemType> configChildItemTypes = Lists.newArrayList(
                new ConfigChildItemType(R.string.bluetooth_scan, new MenuItemType.OnItemSelectedCallback() {
                    @Override
                    public void onItemSelected() {
                        enableBluetoothScan(true);
                    }
                })
                , new ConfigChildItemType(R.string.camera_scan, new MenuItemType.OnItemSelectedCallback() {
                    @Override
                    public void onItemSelected() {
                        enableBluetoothScan(false);
                    }
                })
        );
        /**
         * Child row views, in the order they were first created. Each view's role follows the
         * child item it currently shows.
         */
        private List<ConfigMenuChildItemView> childItemViews = Lists.newArrayList();

        private Context context;

        public ConfigAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ConfigItemType itemType = getItem(position);
            // Child items get ConfigMenuChildItemView rows and all others ConfigMenuItemView rows;
            // each helper reuses convertView only when it is of its own class.
            return itemType instanceof ConfigChildItemType ? getChildItemView(position, convertView, itemType) : getItemView(position, convertView);
        }

        private View getItemView(final int position, View convertView) {
            ConfigMenuItemView view;
            if (convertView != null && convertView instanceof ConfigMenuItemView) {
                view = (ConfigMenuItemView) convertView;
            } else {
                view = buildView(null);
            }
            updateView(view, position);

            return view;
        }

        private View getChildItemView(int position, View convertView, MenuItemType itemType) {
            ConfigMenuChildItemView configMenuItemView;
            if (convertView != null && convertView instanceof ConfigMenuChildItemView) {
                configMenuItemView = ((ConfigMenuChildItemView) convertView);
            } else {
                configMenuItemView = new ConfigMenuChildItemView(context);
                // Every newly built child view is remembered so enableBluetoothScan can uncheck
                // all of them; this list only grows.
                childItemViews.add(configMenuItemView);
            }
            // Each child view re-applies the stored flag. For example, "true" checks the
            // Bluetooth row, and the camera row below gets the opposite state.
            final boolean bluetoothRow = itemType == configChildItemTypes.get(0);
            final ConfigMenuChildItemView childView = configMenuItemView;
            childView.setChecked(bluetoothRow == PropertyUtil.propertyUtil().isFeatureEnabled("feature.bluetooth.scanner.enabled"));
            // The listener is replaced on every bind, so a recycled view acts for the row it
            // currently shows. A tap stores the flag, which unchecks all child views, then checks
            // this one.
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enableBluetoothScan(bluetoothRow);
                    childView.setChecked(true);
                }
            });
            // Child rows pass their list position to updateModel, while top-level rows pass their
            // orderIndex.
            configMenuItemView.updateModel(itemType, position);

            // Marks the last child row: two children after the scan entry at position 2 put it at
            // position 4.
            if (position == configChildItemTypes.size() + SCAN_SETTING_ORDER_INDEX) {
                configMenuItemView.setBottomLineColor(R.color.divider_color);
            }
            return configMenuItemView;
        }

        @Override
        protected void updateView(ConfigMenuItemView menuItemView, int position) {
            ConfigItemType menuItemType = configItems.get(position);
            menuItemView.updateModel(menuItemType, menuItemType.getOrderIndex());
            // The scan entry's arrow shows the down drawable while the children are listed and the
            // selector drawable otherwise; notifyDataSetChanged in showChildItemView triggers this
            // rebind.
            if (position == SCAN_SETTING_ORDER_INDEX) {
                View arrow = menuItemView.findViewById(R.id.arrow);
                if (existChildItem()) {
                    arrow.setBackgroundResource(R.drawable.ic_arrow_down_white);
                } else {
                    arrow.setBackgroundResource(R.drawable.bg_arrow_selector);
                }
            }
        }

        @Override
        protected ConfigMenuItemView buildView(ViewGroup parent) {
            return new ConfigMenuItemView(context);
        }

        /**
         * Toggles the child rows: when they are absent they are inserted after the scan entry,
         * otherwise both are removed. Returns true when the children are now shown.
         */
        public boolean showChildItemView() {
            boolean shouldShowChild = !existChildItem();
            if (shouldShowChild) {
                configItems.addAll(SCAN_SETTING_ORDER_INDEX + 1, configChildItemTypes);
            } else {
                configItems.removeAll(configChildItemTypes);
            }
            notifyDataSetChanged();

            return shouldShowChild;
        }

        private boolean existChildItem() {
            // True only when both child items are present; showChildItemView adds and removes them
            // together.
            return configItems.containsAll(configChildItemTypes);
        }

        @Override
        public int getCount() {
            return configItems.size();
        }

        @Override
        public ConfigItemType getItem(int position) {
            return configItems.get(position);
        }

        private void enableBluetoothScan(boolean enable) {
            // Unchecks every child view built so far before storing the flag as "true" or "false";
            // callers then check the chosen row, so only that row stays checked.
            for (ConfigMenuChildItemView childItemView : childItemViews) {
                childItemView.setChecked(false);
            }
            PropertyUtil.propertyUtil().setProperty("feature.bluetooth.scanner.enabled", String.valueOf(enable));
        }

        public int getMenuPosition(int orderIndex) {
            // Maps a top-level index to a list position: with the children shown, indices after
            // the scan entry move down by two, e.g. 3 becomes 5, while indices 0 to 2 are
            // unchanged.
            return (existChildItem() && orderIndex > SCAN_SETTING_ORDER_INDEX) ? orderIndex + configChildItemTypes.size() : orderIndex;
        }

        public int getMenuCount() {
            // Counts only top-level items, 4 in both states, so key shortcuts never address a
            // child row.
            return existChildItem() ? getCount() - configChildItemTypes.size() : getCount();
        }
    }

    /**
     * Turns a two-digit number typed on the digit keys into a one-based menu choice and clicks
     * that entry.
     */
    private class ListViewKeyShortcutHandler extends ComposeKeyHandler {

        public ListViewKeyShortcutHandler(final ListView listView, int intervalTime) {
            super(intervalTime, new ComposeKeyHandler.ComposeKeyListener() {
                @Override
                public void handle(List<Integer> keyList) {
                    int index = transformToIndex(keyList);
                    if (rangeInQueryToolList(index)) {
                        int menuPosition = configAdapter.getMenuPosition(index);
                        listView.setSelection(menuPosition);
                        // Selects and clicks the entry at its current list position; the click
                        // goes through the same item click listener as a tap, with a null view.
                        listView.performItemClick(null, menuPosition, 0);
                    }
                }

                @Override
                public boolean contains(int keyCode) {
                    // Accepts only the digit keys 0 to 9, whose Android key codes are 7 to 16.
                    return Range.closed(7, 16).contains(keyCode);
                }

                @Override
                protected boolean isCompleted(List<Integer> keyList) {
                    // A sequence is complete after exactly two digits.
                    return keyList.size() == 2;
                }

                private int transformToIndex(List<Integer> keyList) {
                    List<Integer> valueList = Lists.transform(keyList, new Function<Integer, Integer>() {
                        @Override
                        public Integer apply(Integer keyCode) {
                            return keyCode - 7;
                        }
                    });
                    // Each key code minus 7 gives its digit; the digits are joined and the
                    // one-based number made zero-based, e.g. keys 0 then 2 give "02", then 2, then
                    // index 1.
                    return Integer.parseInt(Joiner.on("").join(valueList)) - 1;
                }

                private boolean rangeInQueryToolList(int index) {
                    // Only indices 0 to getMenuCount() - 1 pass, so "01" to "04" act while "00"
                    // (index -1) or "05" are ignored.
                    return Range.closedOpen(0, configAdapter.getMenuCount()).contains(index);
                }
            });
        }
    }



    private class ConfigItemType extends MenuItemType {
        /**
         * Position among the top-level entries, passed to updateModel for top-level rows.
         */
        private int orderIndex;

        public ConfigItemType(int queryDescription, int queryIconId, int index, OnItemSelectedCallback onItemSelectedCallback) {
            super(queryDescription, queryIconId, onItemSelectedCallback);
            this.orderIndex = index;
        }

        public int getOrderIndex() {
            return orderIndex;
        }
    }

    private class ConfigChildItemType extends ConfigItemType {
        public ConfigChildItemType(int queryDescription, OnItemSelectedCallback onItemSelectedCallback) {
            // Child items have no icon and an orderIndex of 0; their row position comes from the
            // list instead.
            super(queryDescription, 0, 0, onItemSelectedCallback);
        }
    }
}
