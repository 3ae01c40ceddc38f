/*
 * The profile header of the personal tab, showing rank, an experience bar, the logged-in user's
 * name, account and origin code, and the app version. It inflates its layout and wires two clicks:
 * the settings button opens ConfigurationActivity directly, while the sculpture click is passed to
 * a listener the host sets later. buildView takes the rank and experience from a Grownup, but the
 * name, account and code from the current login session in Configuration.
 */
package com.solrodor.hht5.personalinfo;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.Grownup;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.DeviceUtil;

public class PersonalGrownupBlock extends RelativeLayout {
    private TextView nameView;
    private TextView levelView;
    private ProgressBar expProgress;
    private View sculptureView;
    private ImageButton settingButton;
    private TextView loginAccountView;
    private TextView zoneCodeView;
    private TextView avatar;

    public static final int DISPLAY_THRESHOLD_VALUE = 4;

    public PersonalGrownupBlock(Context context) {
        super(context);
        init();
    }

    public PersonalGrownupBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonalGrownupBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called by each constructor; initListener must run after the lookups, since it attaches
     * listeners to the views found here.
     */
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.personal_grownup_block, this, true);
        nameView = (TextView) findViewById(R.id.personal_name);
        levelView = (TextView) findViewById(R.id.personal_level);
        expProgress = (ProgressBar) findViewById(R.id.personal_progress_bar_exp);
        loginAccountView = (TextView) findViewById(R.id.login_account);
        zoneCodeView = (TextView) findViewById(R.id.zone_code);
        avatar = (TextView) findViewById(R.id.avatar);
        settingButton = (ImageButton) findViewById(R.id.setting_button);
        sculptureView = findViewById(R.id.sculpture);
        initListener();
        // The view named avatar shows the version label, a colon and DeviceUtil.appVersion(), set
        // once when the block is built.
        avatar.setText(getContext().getString(R.string.version_number)+":"+DeviceUtil.appVersion());
    }

    private void initListener() {
        sculptureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction still applies;
                // until one is set, sculpture clicks do nothing.
                if (onSculptureClick != null) {
                    onSculptureClick.onSculptureClick();
                }
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the settings screen from the view's own context, without going through
                // the hosting activity.
                getContext().startActivity(new Intent(getContext(), ConfigurationActivity.class));
            }
        });
    }

    /**
     * Set by the hosting screen through setOnSculptureClick; a later call replaces the earlier
     * listener.
     */
    private OnSculptureClick onSculptureClick;

    public void setOnSculptureClick(OnSculptureClick onSculptureClick) {
        this.onSculptureClick = onSculptureClick;
    }

    /**
     * Callback for a sculpture tap, letting the host decide what to open, for example based on
     * whether the loaded data has scores.
     */
    public interface OnSculptureClick {
        void onSculptureClick();
    }

    /**
     * Expects a non-null grownup; with maxExperience 200 and experience 50 the bar is a quarter
     * full, and the level text is the rank as a decimal number.
     */
    public void buildView(Grownup grownup) {
        levelView.setText(String.valueOf(grownup.rank));
        expProgress.setMax(grownup.maxExperience);
        expProgress.setProgress(grownup.experience);
        // These three lines ignore the grownup and read the login session, so they show the
        // current user even when the Grownup is an empty default.
        nameView.setText(Configuration.getLoginSessionFullName());
        loginAccountView.setText(Configuration.getLogInSessionAccountID());
        zoneCodeView.setText(Configuration.getLoginSessionOriginCode());
    }
}
