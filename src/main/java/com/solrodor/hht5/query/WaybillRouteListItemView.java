/*
 * A list row for one waybill route step: remark, zone code and time as text, plus a node marker
 * between top and bottom connector views. updateItemView fills the text and hands the marker and
 * connectors to displayIcon. displayIcon takes the icon and both visibilities from the model's
 * RoutePositionInProcess, so stacked rows form one line with open ends. bindUi must run before
 * updateItemView so the view fields are set.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.pickproducttype.ListViewItemView;

public class WaybillRouteListItemView extends ListViewItemView {

    private TextView routeRemarkView;
    private TextView waybillRouteZoneView;
    private TextView waybillRouteTimeView;
    private View centerPointImageView;
    private View topImageView;
    private View bottomImageView;


    public WaybillRouteListItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.waybill_route_item_view;
    }

    @Override
    protected void bindUi() {
        routeRemarkView = (TextView) findViewById(R.id.waybill_route_remark);
        waybillRouteZoneView = (TextView) findViewById(R.id.waybill_route_zone_code);
        waybillRouteTimeView = (TextView) findViewById(R.id.waybill_route_time);
        centerPointImageView = findViewById(R.id.center_point_image);
        topImageView = findViewById(R.id.top_image);
        bottomImageView = findViewById(R.id.bottom_image);
    }

    public void updateItemView(WaybillRouteItemViewModel routeModel) {
        this.routeRemarkView.setText(routeModel.getRemark());
        this.waybillRouteTimeView.setText(routeModel.getBarTime());
        this.waybillRouteZoneView.setText(routeModel.getZoneCode());
        displayIcon(routeModel);
    }

    private void displayIcon(WaybillRouteItemViewModel routeModel) {
        // The icon is applied as a background, not an image source, so the marker view in the
        // layout can be any View.
        this.centerPointImageView.setBackgroundResource(routeModel.getPositionInProcess().getNodeIconResource());
        // The top and bottom views are toggled separately. For example, a LAST row shows its top
        // connector and hides its bottom one, so the line stops at the final step.
        this.topImageView.setVisibility(routeModel.getPositionInProcess().getTopVisibility());
        this.bottomImageView.setVisibility(routeModel.getPositionInProcess().getBottomVisibility());
    }
}
