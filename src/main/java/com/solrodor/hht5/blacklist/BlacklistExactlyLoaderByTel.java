/*
 * Loads the blacklist entry whose telephone number matches the given value, passing the query to
 * the shared info database helper.
 */
package com.solrodor.hht5.blacklist;

import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.BaseModelSyncLoader;
import com.solrodor.hht5.domain.Blacklist;

public class BlacklistExactlyLoaderByTel extends BaseModelSyncLoader<String, Blacklist> {

    @Override
    protected Blacklist doLoad(String tel) {
        return InfoDatabaseHelper.infoDatabaseHelper().loadBlacklistByTel(tel);
    }

}
