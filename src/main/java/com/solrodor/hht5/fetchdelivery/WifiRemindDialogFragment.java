/*
 * A dialog asking the user to set up Wi-Fi. Its positive button opens WifiSettingsActivity and
 * then dismisses the dialog.
 */
package com.solrodor.hht5.fetchdelivery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.personalinfo.WifiSettingsActivity;
import com.solrodor.hht5.view.BaseDialogFragment;

public class WifiRemindDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        HHT5Dialog hht5Dialog = new HHT5Dialog(getActivity());
        hht5Dialog.setTitle(getString(R.string.setting_network));
        hht5Dialog.setMessage(getString(R.string.remind_setting_wifi));
        hht5Dialog.setPositiveButton(getString(R.string.settings_button), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getActivity().getApplicationContext();
                // The intent is built with the application context, but the fragment's
                // startActivity launches it through the host activity.
                Intent intent = new Intent(context, WifiSettingsActivity.class);
                startActivity(intent);
                WifiRemindDialogFragment.this.dismiss();
            }
        });
        return hht5Dialog;
    }

}
