/*
 * Shows the info-upload menu group by passing its menu type to the second-level menu base.
 */
package com.solrodor.hht5.query.infoupload;

import com.solrodor.hht5.menu.MenuType;
import com.solrodor.hht5.query.QuerySecondMenuListFragment;

public class QueryInfoUploadFragment extends QuerySecondMenuListFragment {
    public QueryInfoUploadFragment() {
        super(MenuType.infoUploadMenus);
    }
}
