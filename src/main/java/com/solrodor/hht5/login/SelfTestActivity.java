/*
 * Builds a one-time text report of device and session details in onCreate and shows it in a single
 * text view. Each labelled line comes from a small helper that reads build info, device utilities,
 * property settings or the login configuration. The back button and search button are hidden, so
 * the screen has no in-app navigation of its own.
 */
package com.solrodor.hht5.login;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.view.HHT5BaseActivity;

public class SelfTestActivity extends HHT5BaseActivity {

    private TextView selfTestResultTextView;

    public SelfTestActivity() {
        super(R.layout.self_test);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUi must run before the text is set, since it looks up selfTestResultTextView.
        initUi();

        StringBuilder result = new StringBuilder();
        result.append("Model: ").append(fetchModel()).append("\n");
        result.append("SN: ").append(fetchSN()).append("\n");
        result.append("IMSI: ").append(fetchIMSI()).append("\n");
        result.append("SMSC: ").append(fetchSMSC()).append("\n");
        result.append("SW: ").append(fetchSW()).append("\n");
        result.append("User ID: ").append(fetchUserId()).append("\n");
        // The last line has no trailing newline, so the text ends without a blank line.
        result.append("URL: ").append(fetchUrl());

        selfTestResultTextView.setText(result.toString());
    }

    protected void initUi() {
        selfTestResultTextView = (TextView) findViewById(R.id.self_test_result_text_view);

        setActivityTitle(R.string.self_test_info);
        hideSearchButton();
        // INVISIBLE rather than GONE keeps the button's space, so the title layout does not shift.
        findViewById(R.id.back_button).setVisibility(View.INVISIBLE);
    }

    private String fetchModel() {
        // The Model line shows Build.DEVICE, the device code name, not Build.MODEL.
        return Build.DEVICE;
    }

    private String fetchSN() {
        return "";
    }

    private String fetchIMSI() {
        return DeviceUtil.getIMSI();
    }

    private String fetchSMSC() {
        return PropertyUtil.propertyUtil().getMessagePlatformNumber();
    }

    private String fetchSW() {
        return DeviceUtil.appVersion();
    }

    private String fetchUserId() {
        String userId = Configuration.getLogInSessionAccountID();
        // A stored ID of "-1" is treated as no logged-in account, so "-1" is shown as an empty
        // User ID.
        if ("-1".equals(userId)) {
            userId = "";
        }
        return userId;
    }

    private String fetchUrl() {
        // Only the ipAddress field of the proxy address is reported.
        return Configuration.getProxyServerAddress().ipAddress;
    }
}
