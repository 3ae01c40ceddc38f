/*
 * Shows one electronic waybill as a list row. The constructor inflates the row layout into this
 * view and caches four value fields and four label fields. setViewModelAndRefreshUi fills the
 * values from a waybill, then sets the background and all text colours from the selection flag.
 * updateTextColor reads the stored waybill, so it depends on setViewModelAndRefreshUi assigning
 * that field first.
 */
package com.solrodor.hht5.shipment;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ElectronicWaybill;
import com.solrodor.hht5.util.Clock;

public class ElectronicWaybillHistoryItemView extends RelativeLayout {

    /**
     * Assigned at the start of setViewModelAndRefreshUi so that updateTextColor can check the
     * upload result.
     */
    private ElectronicWaybill electronicWaybill;
    private TextView waybillTextView;
    private TextView uploadStatusTextView;
    private TextView consignorTextView;
    private TextView consignTimeTextView;

    private TextView waybillTextViewLabel;
    private TextView uploadStatusTextViewLabel;
    private TextView consignorTextViewLabel;

    private TextView consignTimeTextViewLabel;

    public ElectronicWaybillHistoryItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's children are added to this RelativeLayout, so the
        // returned view is this view and the lookups below search those children.
        View electronicWaybillHistoryItemView = inflater.inflate(R.layout.electronic_waybill_history_item_view, this, true);
        waybillTextView = (TextView) electronicWaybillHistoryItemView.findViewById(R.id.waybill_number);
        uploadStatusTextView = (TextView) electronicWaybillHistoryItemView.findViewById(R.id.upload_status);
        consignorTextView = (TextView) electronicWaybillHistoryItemView.findViewById(R.id.consignor);
        consignTimeTextView = (TextView) electronicWaybillHistoryItemView.findViewById(R.id.consign_time);

        waybillTextViewLabel = (TextView) electronicWaybillHistoryItemView.findViewById(R.id.waybill_number_label);
        uploadStatusTextViewLabel = (TextView) electronicWaybillHistoryItemView.findViewById(R.id.upload_status_label);
        consignorTextViewLabel = (TextView) electronicWaybillHistoryItemView.findViewById(R.id.consignor_label);
        consignTimeTextViewLabel = (TextView) electronicWaybillHistoryItemView.findViewById(R.id.consign_time_label);
    }

    public void setViewModelAndRefreshUi(ElectronicWaybill electronicWaybill, boolean selected) {
        this.electronicWaybill = electronicWaybill;
        waybillTextView.setText(electronicWaybill.getWaybillNo());
        uploadStatusTextView.setText(electronicWaybill.getUploadStatusType().typeName);
        consignorTextView.setText(electronicWaybill.getConsignorContName());
        consignTimeTextView.setText(Clock.getFormatDateTime(electronicWaybill.getConsignedTime()));

        // A selected row gets the focus shadow drawable and any other row a transparent
        // background; this matches the white-on-shadow text colours chosen in updateTextColor.
        setBackgroundResource(selected ? R.drawable.drawable_focus_shadow : R.drawable.transparent);
        updateTextColor(selected);
    }

    private void updateTextColor(boolean selected) {
        // Both values are colour resource ids, resolved through getColor below. For example, a
        // selected row paints everything white, while an unselected row uses black for labels and
        // values but the focus shadow colour for the waybill number.
        int textColor = selected ? R.color.white : R.color.black;
        int waybillTextColor = selected ? R.color.white : R.color.focus_shadow;
        Resources resources = getResources();
        waybillTextView.setTextColor(resources.getColor(waybillTextColor));
        consignTimeTextView.setTextColor(resources.getColor(textColor));
        consignorTextView.setTextColor(resources.getColor(textColor));

        waybillTextViewLabel.setTextColor(resources.getColor(textColor));
        consignTimeTextViewLabel.setTextColor(resources.getColor(textColor));
        consignorTextViewLabel.setTextColor(resources.getColor(textColor));
        uploadStatusTextViewLabel.setTextColor(resources.getColor(textColor));

        // The upload status value turns red whenever the upload did not succeed, even on a
        // selected row; otherwise it uses the plain text colour. Its label always uses the plain
        // colour.
        int uploadStatusTextColor = electronicWaybill.isUploadSuccess() ? textColor : R.color.red;
        uploadStatusTextView.setTextColor(resources.getColor(uploadStatusTextColor));
    }
}
