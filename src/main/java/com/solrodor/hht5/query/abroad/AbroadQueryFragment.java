/*
 * Second menu level for international item queries, filled with the entries of
 * MenuType.abroadQueryMenus.
 */
package com.solrodor.hht5.query.abroad;

import com.solrodor.hht5.menu.MenuType;
import com.solrodor.hht5.query.QuerySecondMenuListFragment;

/**
 * 国际件相关信息
 */
public class AbroadQueryFragment extends QuerySecondMenuListFragment {

    public AbroadQueryFragment() {
        super(MenuType.abroadQueryMenus);
    }
}
