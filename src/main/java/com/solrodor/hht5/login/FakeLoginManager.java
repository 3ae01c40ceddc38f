/*
 * Logs in without using the proxy server. It fills the session Configuration with a fixed origin
 * code and full name, the accountID and accountPassword fields and a level derived from the id. It
 * then imports local data for that account, stores the current time as the login time and always
 * returns success.
 */
package com.solrodor.hht5.login;

import android.content.Context;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.database.utils.DataImporter;
import com.solrodor.hht5.domain.login.LoginResult;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;

public class FakeLoginManager extends LoginManager {
    public FakeLoginManager(Context context, ProxyServer proxyServer) {
        super(context, proxyServer);
    }

    @Override
    public LoginResult login() {
        Configuration.setLoginSessionOriginCode("755A");

        HHT5Application.getInstance().setRemoteLoggedIn(true);
        Configuration.setLoginSessionAccountID(accountID);
        Configuration.setLoginSessionAccountPassword(accountPassword);
        Configuration.setLoginSessionAccountLevel(getAccountLevel(accountID));
        DataImporter.importData(context, accountID);
        Configuration.setLoginSessionFullName("王小明");
        Configuration.updateLoginTime(Clock.now());

        return LoginResult.success();
    }

    /**
     * Only the exact id "000213" maps to "skilled", and every other id maps to "beginner". A null
     * id throws NullPointerException.
     */
    private String getAccountLevel(String accountId) {
        if (accountId.equals("000213"))
            return "skilled";
        else
            return "beginner";
    }
}
