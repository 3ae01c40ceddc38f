/*
 * Turns an embargo shipment into what a list row shows: a name, up to two icon resource ids and an
 * optional toast message. transForm is the single entry point. It handles the shared EMPTY
 * instance itself, sends international shipments to one builder and treats every other shipment as
 * domestic. NONE_ICON_ID marks an icon slot that the row should hide.
 */
package com.solrodor.hht5.pickembargoshipment;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.DomesticEmbargoShipment;
import com.solrodor.hht5.domain.EmbargoShipment;
import com.solrodor.hht5.domain.InternationalEmbargoShipment;
import com.solrodor.hht5.util.StringUtil;

public class EmbargoItemViewModel {

    /**
     * Sentinel for "no icon"; the item view hides the slot instead of loading a resource.
     */
    public static final int NONE_ICON_ID = -1;

    /**
     * Keeps the source shipment so a selected row can hand it back.
     */
    private EmbargoShipment embargoShipment;

    public String embargoName;

    public int firstImageViewIconId;

    public int secondImageViewIconId;

    public String toastMessage;

    /**
     * A message counts only when StringUtil.isNotBlank accepts it; models built for EMPTY leave it
     * null.
     */
    public boolean hasToastMessage() {
        return StringUtil.isNotBlank(toastMessage);
    }

    /**
     * International shipments use only the second slot: forbidden shows the forbidden icon and
     * conditional shows the condition icon, while the first slot stays empty.
     */
    private static EmbargoItemViewModel from(InternationalEmbargoShipment internationalEmbargoShipment) {
        EmbargoItemViewModel itemViewModel = new EmbargoItemViewModel();
        itemViewModel.setEmbargoShipment(internationalEmbargoShipment);
        itemViewModel.embargoName = internationalEmbargoShipment.getName();
        itemViewModel.firstImageViewIconId = NONE_ICON_ID;
        switch (internationalEmbargoShipment.getFreightStatus()) {
            case FORBIDDEN:
                itemViewModel.secondImageViewIconId = R.drawable.ic_forbidden;
                break;
            case CONDITIONAL:
                itemViewModel.secondImageViewIconId = R.drawable.ic_condition;
                break;
        }
        itemViewModel.toastMessage = internationalEmbargoShipment.getCondition();
        return itemViewModel;
    }

    private static EmbargoItemViewModel from(DomesticEmbargoShipment domesticEmbargoShipment) {

        EmbargoItemViewModel itemViewModel = new EmbargoItemViewModel();
        itemViewModel.setEmbargoShipment(domesticEmbargoShipment);
        itemViewModel.embargoName = domesticEmbargoShipment.getName();
        // When both air and land are forbidden, a single forbidden icon replaces the two per-mode
        // icons and no toast message is set.
        if (domesticEmbargoShipment.isBothForbidden()) {
            itemViewModel.firstImageViewIconId = NONE_ICON_ID;
            itemViewModel.secondImageViewIconId = R.drawable.ic_forbidden;
        } else {
            // The first slot shows air freight status and the second land freight, and a forbidden
            // mode leaves its slot empty; e.g. air conditional with land forbidden gives the air
            // conditional icon and a hidden second slot.
            switch (domesticEmbargoShipment.getAirFreightStatus()) {
                case FORBIDDEN:
                    itemViewModel.firstImageViewIconId = NONE_ICON_ID;
                    break;
                case CONDITIONAL:
                    itemViewModel.firstImageViewIconId = R.drawable.ic_air_freight_conditional;
                    break;
                case ALLOW:
                    itemViewModel.firstImageViewIconId = R.drawable.ic_air_freight_allow;
                    break;
            }
            switch (domesticEmbargoShipment.getLandFreightStatus()) {
                case FORBIDDEN:
                    // -1 is the same value as NONE_ICON_ID.
                    itemViewModel.secondImageViewIconId = -1;
                    break;
                case CONDITIONAL:
                    itemViewModel.secondImageViewIconId = R.drawable.ic_land_freight_conditional;
                    break;
                case ALLOW:
                    itemViewModel.secondImageViewIconId = R.drawable.ic_land_freight_allow;
                    break;
            }
            itemViewModel.toastMessage = domesticEmbargoShipment.getCondition();
        }
        return itemViewModel;
    }

    public EmbargoShipment getEmbargoShipment() {
        return embargoShipment;
    }

    public void setEmbargoShipment(EmbargoShipment embargoShipment) {
        this.embargoShipment = embargoShipment;
    }

    public static EmbargoItemViewModel transForm(EmbargoShipment embargoShipment) {

        EmbargoItemViewModel itemViewModel;

        // Identity check against the shared EMPTY instance; only that object takes this branch,
        // and its model gets no shipment and no toast.
        if(embargoShipment == EmbargoShipment.EMPTY) {
            itemViewModel = new EmbargoItemViewModel();
            itemViewModel.embargoName = embargoShipment.getName();
            itemViewModel.firstImageViewIconId = NONE_ICON_ID;
            itemViewModel.secondImageViewIconId = NONE_ICON_ID;
        } else if (embargoShipment instanceof InternationalEmbargoShipment) {
            itemViewModel = from((InternationalEmbargoShipment) embargoShipment);
        } else {
            // Every non-international shipment is cast to DomesticEmbargoShipment; any other
            // subtype throws ClassCastException.
            itemViewModel = from((DomesticEmbargoShipment) embargoShipment);
        }

        return itemViewModel;
    }
}
