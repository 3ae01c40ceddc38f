/*
 * Picks a fuzzy blacklist query based on which of the city code and telephone are non-blank. When
 * both are blank it returns an empty list without touching the database.
 */
package com.solrodor.hht5.blacklist;

import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.BaseModelSyncLoader;
import com.solrodor.hht5.domain.Blacklist;
import com.solrodor.hht5.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BlacklistFuzzilyLoader extends BaseModelSyncLoader<BlacklistFuzzilyLoader.Parameter, List<Blacklist>> {
    @Override
    protected List<Blacklist> doLoad(Parameter parameter) {
        List<Blacklist> blacklists = null;
        if (StringUtil.isBlank(parameter.cityCode) && StringUtil.isBlank(parameter.tel)) {
            blacklists = new ArrayList<Blacklist>();
        } else  {
            InfoDatabaseHelper infoDatabaseHelper = InfoDatabaseHelper.infoDatabaseHelper();
            // Example: city code 010 with a blank tel skips this branch, and the next one runs
            // with 010. The final else is reached only when tel alone is non-blank, because the
            // both-blank case is handled above.
            if (StringUtil.isNotBlank(parameter.cityCode) && StringUtil.isNotBlank(parameter.tel)) {
                blacklists = infoDatabaseHelper.loadBlacklistByTelAndCityCodeFuzzily(parameter.cityCode, parameter.tel);
            } else if (StringUtil.isNotBlank(parameter.cityCode)) {
                blacklists = infoDatabaseHelper.loadBlacklistByCityCodeFuzzily(parameter.cityCode);
            } else {
                blacklists = infoDatabaseHelper.loadBlacklistByTelFuzzily(parameter.tel);
            }
        }
        return blacklists;
    }

    /**
     * Holds the raw field texts, either of which may be empty or blank.
     */
    public static class Parameter {
        public String cityCode;
        public String tel;

        public Parameter(String cityCode, String tel) {
            this.cityCode = cityCode;
            this.tel = tel;
        }
    }
}
