/*
 * Holds the child views of one tree row and fills them from a TreeNodeData whose node info is a
 * Location. The constructor looks up the views once. updateDataOnView then sets the name, status
 * text and icon, shows the city code only on top-level rows, colors the expand toggle by collapsed
 * state and indents the row by its level. The adapter resets dataIndex when a row is recycled for
 * another position.
 */
package com.solrodor.hht5.pickdestination;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.Location;

public class TreeNodeView {

    protected ViewHolder viewHolder = new ViewHolder();
    /**
     * Position of this row's node in the adapter's list.
     */
    protected int dataIndex;

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    public TreeNodeView(View convertView, int dataIndex) {
        viewHolder.container = convertView;
        this.dataIndex = dataIndex;
        viewHolder.destinationName = (TextView) convertView.findViewById(R.id.destination_name);
        viewHolder.expandImageToggle = (ImageView) convertView.findViewById(R.id.destination_expandable_toggle);
        viewHolder.serviceStatusImage = (ImageView) convertView.findViewById(R.id.service_status_image);
        viewHolder.destinationCode = (TextView) convertView.findViewById(R.id.destination_city_code);
        viewHolder.extraText = (TextView) convertView.findViewById(R.id.extra_description);
        viewHolder.serviceStatusText = (TextView) convertView.findViewById(R.id.destination_service_status);
    }

    private ImageView getExpandImageToggle() {
        return viewHolder.expandImageToggle;
    }

    public void updateDataOnView(TreeNodeData treeNodeData) {
        // The cast assumes every node's info is a Location; any other type throws
        // ClassCastException.
        Location location = (Location)treeNodeData.getNodeInfo();
        viewHolder.destinationName.setText(location.getName());
        viewHolder.serviceStatusText.setText(location.getServiceStatus().getStatus());
        viewHolder.serviceStatusImage.setImageResource(location.getServiceStatus().statusImage);

        setDestinationCode(treeNodeData, location);
        formatExpandImage(treeNodeData);
        formatPadding(treeNodeData.getLevel());
    }

    private void setDestinationCode(TreeNodeData treeNodeData, Location location) {
        // Only level-0 rows show a city code; deeper rows clear the text so a recycled row does
        // not keep an old code.
        if (treeNodeData.getLevel() == 0) {
            viewHolder.destinationCode.setText(location.getCityCode());
        } else {
            viewHolder.destinationCode.setText("");
        }
    }

    /**
     * Indent per tree level, in pixels.
     */
    private final static int INT_BASIC_PADDING = 40;

    protected void formatExpandImage(TreeNodeData treeNodeData) {
        // Collapsed nodes get a gray toggle, expanded ones blue.
        getExpandImageToggle().setBackgroundColor(treeNodeData.isCollapsed() ? Color.GRAY : Color.BLUE);
    }

    protected void formatPadding(int level) {
        // Left padding grows with depth: level 0 gets 0 px, level 2 gets 80 px.
        viewHolder.container.setPadding(level * INT_BASIC_PADDING, 0, 0, 0);
    }

    public class ViewHolder {

        public TextView destinationName;
        public ImageView expandImageToggle;
        public TextView extraText;
        public ImageView serviceStatusImage;
        public TextView destinationCode;
        public TextView serviceStatusText;
        public View container;

        protected ViewHolder() {
        }
    }
}
