/*
 * A dialog fragment that shows the special product type notice in the app's HHTAlertDialog, colors
 * part of the first tip line, and closes when the complete button is pressed.
 */
package com.solrodor.hht5.shipment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.fetchdelivery.HHTAlertDialog;
import com.solrodor.hht5.view.BaseDialogFragment;

public class SpecialProductTypeFragment extends BaseDialogFragment {

    public static final String SPECIAL_PRODUCT_TYPE_FRAGMENT = "specialProductTypeFragment";
    public static final String SPECIAL_PRODUCT_TYPE_FIRST_TIP = "1.寄放客户需提供商业发票、商业合同、代理报关委托书、报关单等D类单证";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new HHTAlertDialog(getActivity());
        dialog.setContentView(buildView());
        return dialog;
    }

    private View buildView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view becomes the dialog's whole content through
        // setContentView.
        View alertView = inflater.inflate(R.layout.special_product_type_view, null);
        SpannableString spannableStringOfFirst = new SpannableString(SPECIAL_PRODUCT_TYPE_FIRST_TIP);
        // The span runs from the length of the first prefix (9 chars) to the length of the longer
        // prefix (30 chars), so it colors the list of required documents. Both prefixes must match
        // SPECIAL_PRODUCT_TYPE_FIRST_TIP exactly, or the colored range moves.
        spannableStringOfFirst.setSpan(new ForegroundColorSpan(Color.parseColor("#99BA2B")), "1.寄放客户需提供".length(), "1.寄放客户需提供商业发票、商业合同、代理报关委托书、报关单".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView firstText = (TextView) alertView.findViewById(R.id.special_product_type_fist_line);
        firstText.setText(spannableStringOfFirst);
        alertView.findViewById(R.id.complete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The complete button only dismisses the dialog; nothing is returned to the
                // caller.
                dismiss();
            }
        });
        return alertView;
    }
}
