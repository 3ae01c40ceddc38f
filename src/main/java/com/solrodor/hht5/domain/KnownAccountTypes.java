/*
 * Holds localized short names of account types and tests a type string against them. The names are
 * read from string resources through the HHT5Application singleton when the class loads, so that
 * instance must exist before any member is first used. Each test calls equals on the stored name,
 * so a null type yields false.
 */
package com.solrodor.hht5.domain;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;

public class KnownAccountTypes {
    private final static HHT5Application application =
            HHT5Application.getInstance();

    public static String MONTHLY_ACCOUNT =
            application.getString(R.string.short_name_of_month_account);
    public static String NORMAL =
            application.getString(R.string.short_name_of_un_month_account);
    public static String TAOBAO_RECOMMEND =
            application.getString(R.string.short_name_of_push);
    public static String TAOBAO =
            application.getString(R.string.short_name_of_tao_bao);
    public static String PAIPAI =
            application.getString(R.string.short_name_of_pai_pai);

    public static boolean isMonthlyAccount(String type){
        return MONTHLY_ACCOUNT.equals(type);
    }

    public static boolean isTaoBaoOrPaiPaiAccount(String type){
        return isTaoBaoAccount(type) || PAIPAI.equals(type);
    }

    public static boolean isTaoBaoAccount(String type){
        return TAOBAO.equals(type);
    }
}
