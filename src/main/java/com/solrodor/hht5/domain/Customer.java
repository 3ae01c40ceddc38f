/*
 * Holds a numeric id, a company name and a login account. EMPTY is an anonymous subclass whose
 * company name comes from a string resource and whose two string setters do nothing, so the shared
 * placeholder's name and account cannot change through them, although setId still works on it.
 * EMPTY is built when the class loads via HHT5Application.getInstance(), so the application
 * instance must exist before Customer is first used.
 */
package com.solrodor.hht5.domain;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;

public class Customer {
    private int id;
    private String companyName;
    private String loginAccount;

    public static final Customer EMPTY = new Customer(HHT5Application.getInstance().getString(R.string.company), "") {
        @Override
        public void setCompanyName(String name) {
        }

        @Override
        public void setLoginAccount(String loginAccount) {
        }
    };

    public Customer(int id, String companyName, String loginAccount) {
        this.companyName = companyName;
        this.loginAccount = loginAccount;
        this.id = id;
    }

    /**
     * This constructor leaves id at its default of 0.
     */
    public Customer(String companyName, String loginAccount) {
        this.companyName = companyName;
        this.loginAccount = loginAccount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }
}
