/*
 * Renders one destination row from a Location: its name, city code, service status text, color and
 * icon. It then restyles the row by the location's type and applies the selection state. bindUi
 * finds the child views and records the name view's padding from the layout, so county and town
 * rows can restore it after a city row has changed it. Each format branch resets the visibility,
 * padding and background it touches, so a view that once showed a city can later show a county
 * correctly. updateItem must only run after bindUi has filled the view fields.
 */
package com.solrodor.hht5.pickdestination;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.Location;
import com.solrodor.hht5.domain.ServiceStatus;
import com.solrodor.hht5.pickproducttype.ListViewItemView;

public class PickDestinationListItemView extends ListViewItemView {

    private TextView destinationNameTextView;
    private TextView destinationCodeTextView;
    private TextView serviceStatusTextView;
    private ImageView statusImageView;
    /**
     * Padding of the name view as inflated from the layout, captured once in bindUi; county and
     * town formatting restore it after city formatting has set it to 5, 0, 0, 0.
     */
    private int nameLayoutPaddingLeft;
    private int nameLayoutPaddingTop;
    private int nameLayoutPaddingRight;
    private int nameLayoutPaddingBottom;

    @Override
    public void setSelectStatus(boolean selectStatus) {
        container.setSelected(selectStatus);
    }

    public PickDestinationListItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pick_destination_list_item_view;
    }

    @Override
    protected void bindUi() {
        // container is inherited from ListViewItemView; it must be assigned here because
        // setSelectStatus and every format method use it.
        container = findViewById(R.id.pick_destination_list_item_view);
        destinationNameTextView = (TextView) findViewById(R.id.destination_name);
        // Padding must be read before any format call changes it; reading it later could store the
        // city padding instead of the layout's.
        nameLayoutPaddingLeft = destinationNameTextView.getPaddingLeft();
        nameLayoutPaddingTop = destinationNameTextView.getPaddingTop();
        nameLayoutPaddingRight = destinationNameTextView.getPaddingRight();
        nameLayoutPaddingBottom = destinationNameTextView.getPaddingBottom();
        destinationCodeTextView = (TextView) findViewById(R.id.destination_city_code);
        serviceStatusTextView = (TextView) findViewById(R.id.destination_service_status);
        statusImageView = (ImageView) findViewById(R.id.service_status_image);
    }

    public void updateItem(Location location, boolean isSelected) {
        destinationNameTextView.setText(location.getName());
        destinationCodeTextView.setText(location.getCityCode());
        // Not-covered locations show their name in the not-covered status color; every other
        // status uses the town text color.
        destinationNameTextView.setTextColor(location.getServiceStatus() ==
                ServiceStatus.NOT_COVERED ?
                ServiceStatus.NOT_COVERED.color : getResources().getColor(R.color.town_text));
        serviceStatusTextView.setText(location.getServiceStatus().getStatus());
        serviceStatusTextView.setTextColor(location.getServiceStatus().color);
        statusImageView.setImageResource(location.getServiceStatus().statusImage);
        format(location);
        // Selection is applied after format has picked the type-specific background.
        setSelectStatus(isSelected);
    }

    private void formatItemViewWhenLocationIsCity() {
        // Only city rows show the code column, 45 px wide; county and town rows hide it with GONE
        // so it takes no space.
        destinationCodeTextView.setWidth(45);
        destinationCodeTextView.setVisibility(View.VISIBLE);
        destinationNameTextView.setPadding(5, 0, 0, 0);
        container.setPadding(0, 0, 0, 0);
        container.setBackgroundResource(R.drawable.bg_destination_city_item_selector);
    }

    private void formatItemViewWhenLocationIsCounty() {
        destinationCodeTextView.setVisibility(View.GONE);
        destinationNameTextView.setPadding(nameLayoutPaddingLeft, nameLayoutPaddingTop,
                nameLayoutPaddingRight, nameLayoutPaddingBottom);
        // Rows are indented by type: city 0 px, county 20 px, town 55 px.
        container.setPadding(20, 0, 0, 0);
        container.setBackgroundResource(R.drawable.bg_destination_county_item_selector);
    }

    private void formatItemViewWhenLocationIsTown(Location location) {
        destinationCodeTextView.setVisibility(View.GONE);
        destinationNameTextView.setPadding(nameLayoutPaddingLeft, nameLayoutPaddingTop,
                nameLayoutPaddingRight, nameLayoutPaddingBottom);
        // Repeats the name color rule from updateItem.
        destinationNameTextView.setTextColor(location.getServiceStatus() ==
                ServiceStatus.NOT_COVERED ?
                ServiceStatus.NOT_COVERED.color : getResources().getColor(R.color.town_text));
        container.setPadding(55, 0, 0, 0);
        container.setBackgroundResource(R.drawable.bg_item_selector);
    }

    private void format(Location location) {
        // Each type sets its own padding, code visibility and background; a type outside these
        // three leaves the view as an earlier call formatted it.
        switch (location.getType()) {
            case CITY:
                formatItemViewWhenLocationIsCity();
                break;

            case COUNTY:
                formatItemViewWhenLocationIsCounty();
                break;

            case TOWN:
                formatItemViewWhenLocationIsTown(location);
            default:
                break;
        }
    }
}
