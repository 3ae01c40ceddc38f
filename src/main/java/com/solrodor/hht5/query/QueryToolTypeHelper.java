/*
 * Returns a new array holding only the entries of MenuType.queryToolMenu whose isEnabled is true,
 * in their original order. If none are enabled, the array is empty.
 */
package com.solrodor.hht5.query;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterators;
import com.solrodor.hht5.menu.MenuType;

import java.util.Iterator;

public class QueryToolTypeHelper {

	public static MenuType[] getEnableQueryToolTypes() {
		Iterator<MenuType> filterQueryToolTypes = Iterators.filter(Iterators.forArray(MenuType.queryToolMenu), new Predicate<MenuType>() {
			@Override
			public boolean apply(MenuType queryToolType) {
				return queryToolType.isEnabled();
			}
		});
		return Iterators.toArray(filterQueryToolTypes, MenuType.class);
	}

}
