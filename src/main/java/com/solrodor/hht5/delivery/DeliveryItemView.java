/*
 * Renders one delivery row of the task list from a DeliveryItemViewModel. setModel fills in the
 * time text, its colour and clock icon, the bill number, the remark and the cash-on-delivery
 * amount. Rows are reused, so each optional section (failure reason, remark, cash amount) has its
 * visibility set on every bind instead of keeping earlier state. For failed deliveries the reason
 * text is looked up by code in the info database each time a row is bound.
 */
package com.solrodor.hht5.delivery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.domain.FailureReason;
import com.solrodor.hht5.tasklist.TaskListItemView;
import com.solrodor.hht5.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class DeliveryItemView extends TaskListItemView {

    private TextView failedReasonView;
    private View failedReasonIcon;
    public TextView leftTextView;
    private TextView remarkTextView;
    private TextView rightTextView;
    private ImageView clockImageView;
    private TextView middleTextView;
    private View codMoneyView;
    private TextView codMoneyTextView;

    public DeliveryItemView(Context context) {
        super(context);
        initUi();
    }

    public DeliveryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    /**
     * Inflates with attach set to true, so this view becomes the layout's parent. Child views are
     * looked up once here and reused on every setModel.
     */
    private void initUi() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.delivery_item_view, this, true);

        failedReasonView = (TextView) view.findViewById(R.id.failed_reason);
        failedReasonIcon = view.findViewById(R.id.failed_reason_icon);

        leftTextView = (TextView)view.findViewById(R.id.time_left_text);
        remarkTextView = (TextView)view.findViewById(R.id.deliver_item_bill_remark_string);
        clockImageView = (ImageView)view.findViewById(R.id.delivery_item_time_image);
        middleTextView = (TextView)view.findViewById(R.id.middle_text);
        rightTextView = (TextView)view.findViewById(R.id.right_text);
        codMoneyView = view.findViewById(R.id.cod_money_view);
        codMoneyTextView = (TextView)view.findViewById(R.id.cod_money_detail);
    }

    /**
     * loadLeftText runs first because it resets the failure reason views and may show them again.
     */
    public void setModel(DeliveryItemViewModel deliveryItemViewModel) {
        leftTextView.setText(loadLeftText(deliveryItemViewModel));
        leftTextView.setTextColor(getResources().getColor(deliveryItemViewModel.timeTextColor));
        clockImageView.setImageResource(deliveryItemViewModel.timeIcon);
        middleTextView.setText(deliveryItemViewModel.billNumberText);

        setRemarkViewDisplay(deliveryItemViewModel);
        tryShowCodMoneyView(deliveryItemViewModel);
    }

    private String loadLeftText(DeliveryItemViewModel deliveryItemViewModel) {
        // Hidden first because a recycled row may still show the reason of an earlier failed
        // delivery.
        failedReasonView.setVisibility(View.GONE);
        failedReasonIcon.setVisibility(View.GONE);
        String leftText;
        // A pending delivery shows only the model's time text. A failed one shows the last update
        // time as HH:mm:ss followed by that text, e.g. "14:05:09 " plus the text. A successful one
        // shows the time followed by the delivered string.
        if (deliveryItemViewModel.getData().getStatus() == ConsignmentStatus.PENDING) {
            leftText = deliveryItemViewModel.timeText;
        } else {
            // A new formatter is built on each call and uses the device's default locale and time
            // zone.
            final String time = new SimpleDateFormat("HH:mm:ss").format(deliveryItemViewModel.getData().getLastUpdateTimestamp().toDate());
            if (deliveryItemViewModel.getData().getStatus() == ConsignmentStatus.FAILED) {
                refreshFailedReasonView(deliveryItemViewModel);
                leftText = time + " " + deliveryItemViewModel.timeText;
            } else if (deliveryItemViewModel.getData().getStatus() == ConsignmentStatus.SUCCESSFUL) {
                leftText = time + " " + getContext().getString(R.string.have_deliveried);
            } else {
                // Any other status shows empty text, but the timestamp above is still formatted,
                // so it must be non-null for that status too.
                leftText = "";
            }
        }
        return leftText;
    }

    private void refreshFailedReasonView(DeliveryItemViewModel deliveryItemViewModel) {
        failedReasonView.setVisibility(View.VISIBLE);
        failedReasonIcon.setVisibility(View.VISIBLE);
        failedReasonView.setText(getFailureReasonDescription(deliveryItemViewModel.getData().getFailureReasonCode()));
    }

    /**
     * Loads the whole reason list on each call and takes the first entry whose code matches. An
     * unknown code gives an empty string, so the reason row shows blank text with its icon still
     * visible.
     */
    private String getFailureReasonDescription(final int reasonCode) {
        List<FailureReason> failureReasons = InfoDatabaseHelper.infoDatabaseHelper().loadDeliveryFailureReasons();
        Optional<FailureReason> failureReasonOptional = Iterables.tryFind(failureReasons, new Predicate<FailureReason>() {
            @Override
            public boolean apply(FailureReason failureReason) {
                return failureReason.getCode() == reasonCode;
            }
        });
        return failureReasonOptional.isPresent() ? failureReasonOptional.get().getDescription() : "";
    }

    private void tryShowCodMoneyView(DeliveryItemViewModel deliveryItemViewModel) {
        Delivery delivery = deliveryItemViewModel.getData();
        // Only cod type 1 shows the amount; any other value hides the view.
        if (delivery.getCodType() == 1) {
            codMoneyView.setVisibility(VISIBLE);
            codMoneyTextView.setText(StringUtil.formatTemplateString(getContext(), R.string.cod_amount, delivery.getCodMoney()));
        } else {
            codMoneyView.setVisibility(GONE);
        }
    }

    private void setRemarkViewDisplay(DeliveryItemViewModel deliveryItemViewModel) {
        String remarkString = deliveryItemViewModel.remarkText;
        rightTextView.setText(remarkString);
        // The remark and its label are hidden when the remark is blank or the delivery is
        // successful or failed. For example, a pending delivery with a remark shows both. The text
        // is set even when hidden.
        int display = (StringUtil.isBlank(remarkString)
                || deliveryItemViewModel.getData().getStatus() == ConsignmentStatus.SUCCESSFUL
                || deliveryItemViewModel.getData().getStatus() == ConsignmentStatus.FAILED)
                ? View.GONE
                : View.VISIBLE;
        remarkTextView.setVisibility(display);
        rightTextView.setVisibility(display);
    }
}
