/*
 * Builds the query tool menu from the enabled query types and opens the detail screen for
 * whichever one is picked. The enabled MenuType values from QueryToolTypeHelper are wrapped as
 * QueryToolMenuItemType entries. Each entry carries an OnItemSelectedCallbackAdapter that starts
 * QueryDetailActivity with its type attached. The inner QueryToolAdapter draws one
 * MainMenuItemView per enabled item.
 */
package com.solrodor.hht5.query;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.solrodor.hht5.menu.BusinessFragment;
import com.solrodor.hht5.menu.MenuItemType;
import com.solrodor.hht5.menu.MenuType;
import com.solrodor.hht5.util.HHT5BaseAdapter;

import java.util.Arrays;

public class QueryToolFragment extends BusinessFragment {

	@Override
	protected MenuItemType[] initMenuItemTypes() {
		// Iterables.transform returns a lazy view, so the wrapping only happens when toArray walks
		// it below; the result keeps the helper's order.
		final Iterable<QueryToolMenuItemType> menuItemTypes = Iterables.transform(
				Arrays.asList(QueryToolTypeHelper.getEnableQueryToolTypes()),new Function<MenuType,QueryToolMenuItemType>(){

					@Override
					public QueryToolMenuItemType apply(MenuType menuType) {
						return new QueryToolMenuItemType(menuType);
					}
				});
		return  Iterables.toArray(menuItemTypes,QueryToolMenuItemType.class);
	}

	@Override
	protected ListAdapter getAdapter() {
		return new QueryToolAdapter();
	}

		class QueryToolAdapter extends HHT5BaseAdapter<MainMenuItemView> {

		public QueryToolAdapter() {
			// Must be set here, before the list asks for a count, because getCount, getItem and
			// updateView all index into this array.
			enableMenuItemTypes = getEnableMenuItem();
		}

		@Override
		protected void updateView(MainMenuItemView itemView, int position) {
			// The zero-based position is passed through with the item so the row can use it as
			// well as the model.
			itemView.updateModel(enableMenuItemTypes[position], position);
		}

		@Override
		protected MainMenuItemView buildView(ViewGroup parent) {
			return new MainMenuItemView(getActivity());
		}

		@Override
		public int getCount() {
			return enableMenuItemTypes.length;
		}

		@Override
		public Object getItem(int position) {
			return enableMenuItemTypes[position];
		}
	}

	private class QueryToolMenuItemType extends MenuItemType {
		public QueryToolMenuItemType(MenuType menuType) {
			// Uses the query-specific description id rather than a general one, so the menu label
			// can differ from other menus showing the same type.
			super(
					menuType.getQueryDescriptionId(),
					menuType.getIconResourceId(),
					new OnItemSelectedCallbackAdapter(menuType));
		}
	}

	private class OnItemSelectedCallbackAdapter implements MenuItemType.OnItemSelectedCallback {

		private MenuType menuType;

		private OnItemSelectedCallbackAdapter(MenuType menuType) {
			this.menuType = menuType;
		}

		@Override
		public void onItemSelected() {
			Intent intent = new Intent(getActivity(),QueryDetailActivity.class);
			// The type travels under the "query_type" key, so any reader of this intent must use
			// the same key.
			intent.putExtra("query_type",menuType);
			startActivity(intent);
		}
	}

}
