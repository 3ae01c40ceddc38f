/*
 * Edits the GUI server address and the Wi-Fi SSID and password held in Configuration. initData
 * fills the three fields from the stored values when the activity is created. The complete button
 * validates the input, saves it and closes the screen. A check box switches the password field
 * between hidden and visible text, and touches outside the fields hide the soft keyboard.
 */
package com.solrodor.hht5.personalinfo;

import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.StyledButton;
import com.solrodor.hht5.connectivity.DataServer;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.HHT5BaseActivity;

public class WifiSettingsActivity extends HHT5BaseActivity {

    private StyledButton completeButton;
    private EditText wifiSsidEditText;
    private EditText wifiPwdEditText;
    private CheckBox pwdCheckBox;
    private EditText guiServerAddressEditText;

    public WifiSettingsActivity() {
        super(R.layout.wifi_setting_view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hides the keyboard when a touch lands outside the three edit texts, then passes the
        // event on unchanged so normal touch handling still happens.
        KeyboardHelper.hideKeyBoardWhenNotInView(getApplicationContext(), event, guiServerAddressEditText,wifiPwdEditText,wifiSsidEditText);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iniUi();
        initData();
    }

    private void iniUi() {
        setActivityTitle(R.string.wifi_setting_title);
        // The hidden-password input type, kept so the check box listener can restore it when
        // visibility is switched off.
        final int inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
        guiServerAddressEditText = (EditText) findViewById(R.id.gui_server_address);
        wifiSsidEditText = (EditText) findViewById(R.id.wifi_ssid);
        wifiPwdEditText = (EditText) findViewById(R.id.wifi_pwd);
        pwdCheckBox = (CheckBox) findViewById(R.id.wifi_pwd_checkBox);
        completeButton = (StyledButton) findViewById(R.id.complete_button);

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure. An invalid address turns
                // the address text to the invalid colour and shows a toast, and a blank SSID shows
                // a different toast. Only when both checks pass are the address and Wi-Fi values
                // saved and the screen closed.
                if (!DataServer.ServerAddress.isAddressValid(guiServerAddressEditText.getText().toString())) {
                    guiServerAddressEditText.setTextColor(getResources().getColor(R.color.invalid_input));
                    Toast.makeText(getApplicationContext(), R.string.server_address_is_not_valid_text, Toast.LENGTH_SHORT).show();
                }else if (!isWifiInfoValid()){
                    Toast.makeText(getApplicationContext(),R.string.wifi_is_not_legal_text, Toast.LENGTH_SHORT).show();
                } else {
                    setGuiServerAddress();
                    setWifiInfo();
                    Toast.makeText(getApplicationContext(), getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        pwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Each toggle changes the input type and also saves the trimmed password at once,
                // before the complete button is pressed; the cursor is then placed at the end of
                // the trimmed text.
                wifiPwdEditText.setInputType(pwdCheckBox.isChecked() ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT : inputType);
                Configuration.setWifiPwd(wifiPwdEditText.getText().toString().trim());
                wifiPwdEditText.setSelection(wifiPwdEditText.getText().toString().trim().length());
            }
        });
    }

    private void setWifiInfo() {
        Configuration.setWifiSsid(wifiSsidEditText.getText().toString().trim());
        Configuration.setWifiPwd(wifiPwdEditText.getText().toString().trim());
    }

    /**
     * The address is stored as typed, without trimming, and its text colour is reset from the
     * invalid colour that an earlier failed attempt may have set.
     */
    private void setGuiServerAddress() {
        Configuration.setTcpServerAddress(guiServerAddressEditText.getText().toString());
        guiServerAddressEditText.setTextColor(getResources().getColor(R.color.bill_set_header_color));
    }

    /**
     * Only the SSID is required, so an empty password passes.
     */
    private boolean isWifiInfoValid() {
        return StringUtil.isNotBlank(wifiSsidEditText.getText().toString());
    }

    private void initData() {
        guiServerAddressEditText.setText(Configuration.getTcpServerAddress().toString());
        wifiSsidEditText.setText(Configuration.getWifiSsid());
        wifiPwdEditText.setText(Configuration.getWifiPwd());
    }
}
