/*
 * Base screen for second-level menus. A subclass supplies the items, an adapter shows them in a
 * list, and clicking a row runs that item's selection callback. Key releases are passed to a
 * shortcut handler bound to the same list. When the window gains focus, the list is focused and a
 * row selected, so key navigation works at once.
 */
package com.solrodor.hht5.feederservice;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.menu.KeyShortcutHandler;
import com.solrodor.hht5.menu.MenuItemType;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.util.List;

public abstract class SecondMenuActivity extends HHT5BaseActivity{
	private SecondMenuAdapter secondMenuAdapter;
	private ListView listView;
	private KeyShortcutHandler keyShortcutHandler;
	
	public SecondMenuActivity() {
		super(R.layout.second_menu_activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here: initAdapter needs the listView found in initUi, and initListener
		// builds the shortcut handler on that list.
		initUi();
		initAdapter();
		initListener();
	}
	
	private void initUi(){
		this.setActivityTitle(R.string.second_feeder_service);
		listView = (ListView) findViewById(R.id.listView);
	}
	
	private void initAdapter(){
		secondMenuAdapter = new SecondMenuAdapter();
		listView.setAdapter(secondMenuAdapter);
		
		// initMenuItemType is abstract and is called during onCreate, so a subclass's list can
		// only depend on state available by then.
		secondMenuAdapter.setData(initMenuItemType());
	}
	
	private void initListener(){
		keyShortcutHandler = new KeyShortcutHandler(listView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuItemType menuItemType = secondMenuAdapter.getItem(position);
				menuItemType.getOnItemSelectedCallback().onItemSelected();
			}
		});
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The key goes to the shortcut handler first; default handling then decides the return
		// value.
		keyShortcutHandler.onKeyUp(keyCode);
		return super.onKeyUp(keyCode, event);
	}
	
	protected abstract List<MenuItemType> initMenuItemType();
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus)
			focusListView(listView);
	}
	
    private void focusListView(ListView listView) {
        // Requesting focus from touch leaves touch mode, so the selection set below is shown as a
        // highlighted row.
        listView.requestFocusFromTouch();
        int position = listView.getSelectedItemPosition();
        // With no current selection the first row is chosen; otherwise the existing selection is
        // kept, so a return with row 2 selected stays on row 2.
        if(position == ListView.INVALID_POSITION)
        	position = 0;
        listView.setSelection(position);
    }
}
