/*
 * Builds launch Intents for another installed package and checks whether that package is present.
 * isInstalled scans the PackageManager's package list for CREDIT_CARD_PACKAGE. Both
 * getCreditCardIntent overloads target one of its activities explicitly and attach the logged-in
 * account ID and origin zone code read from Configuration at call time. Starting such an Intent
 * while the package is absent throws ActivityNotFoundException, which isInstalled can rule out
 * beforehand.
 */
package com.solrodor.hht5.util;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solrodor.hht5.HHT5Application;

import java.util.List;

public class CreditCardUtil
{
    public static final String CREDIT_CARD_PACKAGE = "com.solrodor.hht5_sfpay";
    public static final String CREDIT_CARD_ACTIVITY = "com.solrodor.hht5_sfpay.MainActivity";
    public static final String CREDIT_CARD_PURCHASE_ACTIVITY = "com.solrodor.hht5_sfpay.purchase.PurchaseActivity";
    
    
    public static boolean isInstalled()
    {
        PackageManager pm = HHT5Application.getInstance().getPackageManager();
        // Flag 0 asks for no extra package details, because only packageName is compared.
        List<PackageInfo> packageList = pm.getInstalledPackages(0);
        boolean installed = false;
        // A null list leaves installed false; the loop stops at the first matching name.
        if (null != packageList)
        {
            for (PackageInfo p : packageList)
            {
                if (p.packageName.equals(CREDIT_CARD_PACKAGE))
                {
                    installed = true;
                    break;
                }
            } 
        }
        return installed;
    }
    
    public static Intent getCreditCardIntent()
    {
        ComponentName componentName = new ComponentName(CREDIT_CARD_PACKAGE, CREDIT_CARD_ACTIVITY);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        String accountId = Configuration.getLogInSessionAccountID();
        String zoneCode = Configuration.getLoginSessionOriginCode();
        // The extra names here are string literals, not IntentKey constants, so the receiving side
        // must read exactly "accountID" and "zoneCode".
        intent.putExtra("accountID",accountId);
        intent.putExtra("zoneCode",zoneCode);
        return intent;
    }

    public static Intent getCreditCardIntent(String paymentType,String billNumber,long paymentAmount)
    {
        ComponentName componentName = new ComponentName(CREDIT_CARD_PACKAGE, CREDIT_CARD_PURCHASE_ACTIVITY);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        String accountId = Configuration.getLogInSessionAccountID();
        String zoneCode = Configuration.getLoginSessionOriginCode();
        intent.putExtra("accountID",accountId);
        intent.putExtra("zoneCode",zoneCode);
        intent.putExtra("paymentType",paymentType);
        intent.putExtra("billNumber",billNumber);
        // paymentAmount is stored as a long extra, so the receiver must use getLongExtra.
        // getIntExtra would return its default instead.
        intent.putExtra("paymentAmount",paymentAmount);
        return intent;
    }
}
