/*
 * Adapter for a list of failure reasons that can be narrowed by typed text. Digits match the start
 * of the code, other text matches any part of the description, and empty text restores the full
 * list. The original list is kept as the base, and failureReasons is swapped for a filtered copy,
 * so every filter runs against the full list and not the previous result. Rows show the code and
 * the description and are highlighted when their position equals the base class's selected
 * position.
 */
package com.solrodor.hht5.query;

import android.view.ViewGroup;

import com.solrodor.hht5.domain.FailureReason;
import com.solrodor.hht5.util.HHT5BaseAdapter;
import com.solrodor.hht5.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FailureReasonListAdapter extends HHT5BaseAdapter<FailureListItemView> {

    private List<FailureReason> baseReasonCodes;
    private List<FailureReason> failureReasons;

    public FailureReasonListAdapter(List<FailureReason> failureReasons) {
        this.failureReasons = failureReasons;
        // Both fields start as the same list; filtering replaces failureReasons with new lists and
        // never alters the base list.
        this.baseReasonCodes = this.failureReasons;
    }

    @Override
    public Object getItem(int position) {
        return failureReasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so the same reason can get a different id after filtering.
        return position;
    }

    @Override
    public int getCount() {
        return failureReasons.size();
    }

    @Override
    protected void updateView(FailureListItemView failureListItemView, int position) {
        FailureReason failureReason = (FailureReason) getItem(position);
        FailureListItemView.DeliveryFailureListItemViewModel viewModel = getViewModel(failureReason);
        failureListItemView.setModel(viewModel);
        // The selection is a position in the list currently shown, not a particular reason.
        failureListItemView.setSelectStatus(getSelectedPosition() == position);
    }

    @Override
    protected FailureListItemView buildView(ViewGroup parent) {
        return new FailureListItemView(parent.getContext());
    }

    public FailureListItemView.DeliveryFailureListItemViewModel getViewModel(FailureReason failureReason) {
        FailureListItemView.DeliveryFailureListItemViewModel viewModel = new FailureListItemView.DeliveryFailureListItemViewModel();
        viewModel.leftText = Integer.toString(failureReason.getCode());
        viewModel.rightText = failureReason.getDescription();
        return viewModel;
    }


    public void filterReasonCode(String inputText) {
        // inputText must not be null, since equals is called on it.
        if (inputText.equals("")) {
            failureReasons = baseReasonCodes;
            notifyDataSetChanged();
        } else {
            // Text that StringUtil.isNumber accepts is matched against codes; any other text is
            // matched against descriptions.
            if (StringUtil.isNumber(inputText)) {
                failureReasons = getFilteredDataByReasonCode(inputText);
            } else {
                failureReasons = getFilteredDataByReasonDescription(inputText);
            }
            notifyDataSetChanged();
        }
    }

    private List<FailureReason> getFilteredDataByReasonDescription(String inputText) {
        List<FailureReason> filteredFailureReasons = new ArrayList<>();
        for (FailureReason reason : baseReasonCodes) {
            // contains is case-sensitive, so "Door" does not match "door".
            if (reason.getDescription().contains(inputText)) {
                filteredFailureReasons.add(reason);
            }
        }
        return filteredFailureReasons;
    }

    private List<FailureReason> getFilteredDataByReasonCode(String reasonCode) throws RuntimeException {
        // Integer.parseInt throws NumberFormatException for text that is not an int in range, and
        // then failureReasons keeps its previous list.
        Integer.parseInt(reasonCode);
        List<FailureReason> filteredFailureReasons = new ArrayList<>();
        for (FailureReason reason : baseReasonCodes) {
            // Prefix match on the decimal code: input "12" keeps codes 12, 120 and 1234 but drops
            // 212.
            if (String.valueOf(reason.getCode()).startsWith(reasonCode)) {
                filteredFailureReasons.add(reason);
            }
        }
        return filteredFailureReasons;
    }

}
