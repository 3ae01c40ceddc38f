/*
 * A compound input row in which the user types a city code; the view looks the code up through a
 * CityLoader and shows the city name and service status it gets back. Each edit goes through a
 * TextWatcher that reports the trimmed code to the OnLocationChangedListener and flags the row
 * when a filled field is cleared. It then resets the display, or starts a lookup once the code has
 * three characters. When the loader delivers a non-empty Location, the view shows it, reports it
 * and moves focus to the next view below; the Enter key makes the same focus move without a
 * lookup.
 */
package com.solrodor.hht5.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.Location;
import com.solrodor.hht5.domain.ModelLoader;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.shipment.CityLoader;
import com.solrodor.hht5.util.StringUtil;

public class LocationView extends RelativeLayout {

    private TextView titleView;
    private EditText cityCodeEditText;
    private TextView cityNameView;
    private TextView serviceStatusView;
    private CityLoader destinationCityLoader;
    /**
     * Starts as a no-op so the text watcher and the loader callback can call it without a null
     * check before a caller installs a real listener.
     */
    private OnLocationChangedListener locationChangedListener = new OnLocationChangedListener() {
        @Override
        public void onLoaded(Location location) {
        }

        @Override
        public void onChanged(String locationKey) {
        }

    };
    private View parentView;

    public LocationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        applyAttributes(attrs);
    }

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        applyAttributes(attrs);
    }

    /**
     * Unlike the other constructors this one skips applyAttributes, so the title stays unset and
     * the status view keeps the visibility the layout gives it.
     */
    public LocationView(Context context) {
        super(context);
        init();
    }

    private void init() {
        destinationCityLoader = new CityLoader();
        initView();
        initListener();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as the attached root; inflate then returns the root, so
        // parentView is this LocationView itself and the background changes below apply to the
        // whole row.
        parentView = layoutInflater.inflate(getLayoutResourceId(), this, true);
        titleView = (TextView) findViewById(R.id.title);
        cityCodeEditText = (EditText) findViewById(R.id.city_code);
        cityNameView = (TextView) findViewById(R.id.city_name);
        serviceStatusView = (TextView) findViewById(R.id.city_service_status);
    }

    /**
     * Subclasses may return another layout, which must still contain the title, city_code,
     * city_name and city_service_status ids; this runs during the superclass constructor, so an
     * override cannot rely on its own fields yet.
     */
    protected int getLayoutResourceId() {
        return R.layout.location_view;
    }

    private void initListener() {
        final TextWatcherAdapter textWatcher = new TextWatcherAdapter() {
            private String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the trimmed text before the edit so afterTextChanged can tell a field
                // that was just cleared from one that was already empty.
                previousText = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String cityCode = s.toString().trim();
                locationChangedListener.onChanged(cityCode);
                // The row takes the required colour only when the text before the edit passes
                // isNotBlank and the text after passes isBlank; e.g. deleting the only character
                // of "A" gives required, while any other edit restores the transparent background.
                int backgroundColor = StringUtil.isNotBlank(previousText)
                        && StringUtil.isBlank(cityCode) ? R.color.input_required : R.drawable.transparent;
                parentView.setBackgroundResource(backgroundColor);

                // Codes of zero to two characters clear the name and status with Location.EMPTY
                // instead of querying; from three characters on, every further edit issues another
                // load.
                if (cityCode.length() < 3) {
                    updateText(Location.EMPTY);
                } else {
                    destinationCityLoader.load(cityCode);
                }
            }
        };
        cityCodeEditText.addTextChangedListener(textWatcher);
        destinationCityLoader
                .setOnLoadedListener(new ModelLoader.OnLoadedListener<Location>() {
                    @Override
                    public void onLoaded(Location location) {
                        updateText(location);
                        // Compared by reference with the EMPTY instance; only a real result is
                        // reported to the listener and moves focus on.
                        if (location != Location.EMPTY) {
                            locationChangedListener.onLoaded(location);
                            focusDownToNextView();
                        }
                    }
                });

        cityCodeEditText.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View v) {
                focusDownToNextView();
                // Returning true marks the Enter press as consumed.
                return true;
            }
        });
    }

    private void focusDownToNextView() {
        View nextView = focusSearch(View.FOCUS_DOWN);
        if (nextView != null) {
            nextView.requestFocus();
        }
    }

    public void setTitleClickListener(OnClickListener onClickListener) {
        titleView.setOnClickListener(onClickListener);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LocationView);
        titleView.setText(typedArray.getString(R.styleable.LocationView_locationTitle));
        // Defaults to false, and a false value leaves the visibility from the layout unchanged
        // rather than hiding the view.
        boolean showDeterminedService = typedArray.getBoolean(R.styleable.LocationView_showStatus, false);
        if (showDeterminedService) {
            serviceStatusView.setVisibility(View.VISIBLE);
        }
        // The TypedArray must be recycled after reading and must not be used afterwards.
        typedArray.recycle();
    }

    private void updateText(Location location) {
        cityNameView.setText(location.getName());
        serviceStatusView.setText(location.getServiceStatus().getStatus());
        serviceStatusView.setTextColor(location.getServiceStatus().color);
    }

    /**
     * The text watcher calls this listener on every edit without a null check, so a null argument
     * here would fail on the next keystroke.
     */
    public void setLocationChangedListener(OnLocationChangedListener locationChangedListener) {
        this.locationChangedListener = locationChangedListener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Returns the raw, untrimmed text, unlike the trimmed code passed to onChanged.
     */
    public String getCityCode() {
        return cityCodeEditText.getText().toString();
    }

    /**
     * Setting the text fires the text watcher, so this notifies the listener and can start a
     * lookup just as typing does.
     */
    public void setCityCode(String cityCode) {
        cityCodeEditText.setText(cityCode);
    }

    /**
     * onChanged receives the trimmed code after every edit; onLoaded receives only non-empty
     * lookup results.
     */
    public interface OnLocationChangedListener {
        void onLoaded(Location city);

        void onChanged(String locationKey);
    }

}
