/*
 * Result panel of the fetch-delivery dialog. setModel chooses between a no-data message and the
 * count of exchanged deliveries, and shows a special-requirement line only when that count is
 * positive. Either the count layout or the failure label is shown, toggled with VISIBLE and
 * INVISIBLE so their space stays reserved. The complete button dismisses the dialog passed in
 * through setDialogInterface.
 */
package com.solrodor.hht5.fetchdelivery;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.util.ViewUtil;

import java.util.List;

public class FetchDeliveryResultView extends LinearLayout {

    private TextView exchangedCountTextView;

    private TextView specialRequirementCountTextView;

    private View completeButton;

    private View resultExchangedLayout;

    private TextView exchangedFailureLabel;

    private DialogInterface dialogInterface;

    public FetchDeliveryResultView(Context context) {
        super(context);
        initUi();
    }

    public FetchDeliveryResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View containerView = inflater.inflate(R.layout.fetch_delivery_result, this, true);
        exchangedCountTextView = (TextView) containerView.findViewById(R.id.fetch_delivery_result_exchanged_count_text);
        specialRequirementCountTextView = (TextView) containerView.findViewById(R.id.fetch_delivery_result_special_requirement_count);
        completeButton = containerView.findViewById(R.id.complete_button);
        resultExchangedLayout = containerView.findViewById(R.id.fetch_delivery_result_exchanged_layout);
        exchangedFailureLabel = (TextView) containerView.findViewById(R.id.fetch_delivery_exchanged_failure_label);

        completeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInterface.dismiss();
            }
        });

        ViewUtil.postDelayedFocus(completeButton);
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    public void setModel(FetchDeliveryViewModel model) {
        // model.deliveries must not be null; the dialog fragment only builds a model from a
        // non-null result. An empty list shows the no-data label and leaves the
        // special-requirement line as it was.
        if (model.deliveries.size() == 0) {
            displayDownloadNoDataText();
        } else {
            if (model.specialRequirementCount > 0) {
                displaySpecialRequirementCountText(model.specialRequirementCount);
            } else {
                // INVISIBLE rather than GONE keeps the line's space, so the rest of the layout
                // does not shift.
                specialRequirementCountTextView.setVisibility(View.INVISIBLE);
            }
            // For example, 4 deliveries spread over 2 distinct month accounts show "4" here and
            // the special template filled with 2.
            displayExchangedCountText(String.valueOf(model.deliveries.size()));
        }
    }

    private void displayDownloadNoDataText() {
        exchangedFailureLabel.setText(R.string.fetch_delivery_result_download_no_data);
        // The failure label is reused to carry the no-data text, and the count layout is hidden in
        // its place.
        resultExchangedLayout.setVisibility(View.INVISIBLE);
        exchangedFailureLabel.setVisibility(View.VISIBLE);
    }

    private void displayExchangedCountText(String exchangedCount) {
        exchangedCountTextView.setText(exchangedCount);
        resultExchangedLayout.setVisibility(View.VISIBLE);
        exchangedFailureLabel.setVisibility(View.INVISIBLE);
    }

    private void displaySpecialRequirementCountText(int specialRequirementCount) {
        // The count is substituted into the template string resource through StringUtil.
        String text = StringUtil.formatTemplateString(getContext(), R.string.fetch_delivery_result_special_requirement_count_template, specialRequirementCount);
        specialRequirementCountTextView.setText(text);
        specialRequirementCountTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Plain data holder built by the dialog fragment: deliveries is the list returned by the
     * database insert, and specialRequirementCount comes from FetchDeliveryModel.
     */
    public static class FetchDeliveryViewModel {

        public List<Delivery> deliveries;

        public int specialRequirementCount;
    }

}
