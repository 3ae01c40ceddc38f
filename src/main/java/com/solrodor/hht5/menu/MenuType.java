/*
 * Defines three static menu tables, each entry pairing a string resource id for the label, a class
 * to open when the entry is chosen, and a drawable id for the icon. Screens read these arrays to
 * build their menus, and the label text is looked up through the application instance only when it
 * is asked for. Equality and hashing use all three fields, so two entries built from the same ids
 * and class compare equal even when they are separate objects.
 */
package com.solrodor.hht5.menu;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.blacklist.BlacklistFragment;
import com.solrodor.hht5.customer.PotentialVipReportActivity;
import com.solrodor.hht5.pickembargoshipment.PickEmbargoShipmentForQueryView;
import com.solrodor.hht5.query.QueryCodContactFragment;
import com.solrodor.hht5.query.QueryConvenienceStoreFragment;
import com.solrodor.hht5.query.QueryCustomerInfoFragment;
import com.solrodor.hht5.query.QueryDeliveryEffectivenessFragment;
import com.solrodor.hht5.query.QueryDestinationFragment;
import com.solrodor.hht5.query.QueryFreightFragment;
import com.solrodor.hht5.query.QueryPortFragment;
import com.solrodor.hht5.query.QueryPostcodeFragment;
import com.solrodor.hht5.query.QueryProblemParcelFragment;
import com.solrodor.hht5.query.QueryRegionalContactFragment;
import com.solrodor.hht5.query.WaybillRouteFragment;
import com.solrodor.hht5.query.abroad.AbroadExchangeRateQueryActivity;
import com.solrodor.hht5.query.abroad.AbroadFreightQueryActivity;
import com.solrodor.hht5.query.abroad.AbroadOnlineFreightQueryActivity;
import com.solrodor.hht5.query.abroad.AbroadPostcodeQueryActivity;
import com.solrodor.hht5.query.abroad.AbroadProductQueryActivity;
import com.solrodor.hht5.query.abroad.AbroadQueryFragment;
import com.solrodor.hht5.query.infoupload.MonthlyInfoChangeActivity;
import com.solrodor.hht5.query.infoupload.QueryInfoUploadFragment;
import com.solrodor.hht5.query.infoupload.VipAbnormalAttentionActivity;

import java.io.Serializable;

public class MenuType implements Serializable {

    /**
     * Fifteen entries for the query tool menu, held in this order; the array is the only place
     * that sets which queries appear and in what sequence.
     */
    public static MenuType[] queryToolMenu = new MenuType[]{
            new MenuType(R.string.query_destination_text, QueryDestinationFragment.class, R.drawable.ic_query_tool_service_range),
            new MenuType(R.string.query_freight, QueryFreightFragment.class, R.drawable.ic_query_tool_freight),
            new MenuType(R.string.delivery_effectiveness_title, QueryDeliveryEffectivenessFragment.class, R.drawable.ic_query_tool_product_effectiveness),
            new MenuType(R.string.query_waybill_route_text, WaybillRouteFragment.class, R.drawable.ic_query_tool_way_bill_route),
            new MenuType(R.string.query_embargo_text, PickEmbargoShipmentForQueryView.class, R.drawable.ic_query_tool_shipment_embargo),
            new MenuType(R.string.query_address_and_postcode, QueryPostcodeFragment.class, R.drawable.ic_query_tool_postcode),
            new MenuType(R.string.query_COD_text, QueryCodContactFragment.class, R.drawable.ic_query_tool_cod),
            new MenuType(R.string.query_customer_message, QueryCustomerInfoFragment.class, R.drawable.ic_query_tool_customer_card_number),
            new MenuType(R.string.blacklist_title, BlacklistFragment.class, R.drawable.ic_query_tool_backlist),
            new MenuType(R.string.query_port, QueryPortFragment.class, R.drawable.ic_query_tool_port_info),
            new MenuType(R.string.title_query_regional_contact, QueryRegionalContactFragment.class, R.drawable.ic_query_tool_regional_contact),
            new MenuType(R.string.title_query_convenience_store_detail, QueryConvenienceStoreFragment.class, R.drawable.ic_query_tool_convenience),
            new MenuType(R.string.title_query_problem_parcel, QueryProblemParcelFragment.class, R.drawable.ic_problem_parcel),
            new MenuType(R.string.title_query_abroad, AbroadQueryFragment.class, R.drawable.ic_abroad_query),
            new MenuType(R.string.info_upload, QueryInfoUploadFragment.class, R.drawable.ic_info_upload),
    };

    /**
     * Five entries for the abroad query menu.
     */
    public static MenuType[] abroadQueryMenus = new MenuType[]{
            new MenuType(R.string.freight_calculator, AbroadFreightQueryActivity.class, R.drawable.ic_freight_calculator),
            new MenuType(R.string.product_query_text, AbroadProductQueryActivity.class, R.drawable.ic_product_query),
            new MenuType(R.string.postcode_query, AbroadPostcodeQueryActivity.class, R.drawable.ic_postcode_query),
            new MenuType(R.string.exchange_rate_query, AbroadExchangeRateQueryActivity.class, R.drawable.ic_query_exchange_rate),
            new MenuType(R.string.online_freight_calculator, AbroadOnlineFreightQueryActivity.class, R.drawable.ic_online_freight_query),
    };

    /**
     * Three entries for the info upload menu.
     */
    public static MenuType[] infoUploadMenus = new MenuType[]{
            new MenuType(R.string.potential_vip_report, PotentialVipReportActivity.class, R.drawable.ic_potential_vip_report),
            new MenuType(R.string.vip_abnormal_attention, VipAbnormalAttentionActivity.class, R.drawable.ic_abnormal_attention),
            new MenuType(R.string.monthly_info_change_upload, MonthlyInfoChangeActivity.class, R.drawable.ic_monthly_info_change),
    };

    /**
     * A string resource id, not text; getDescriptionText turns it into text.
     */
    private final int queryDescription;
    private final int queryIconId;
    /**
     * A raw Class with no type bound, so nothing at compile time checks what kind of class is
     * stored; equals compares it by name.
     */
    private final Class activityClass;

    /**
     * Arguments come in the order description, target, icon, unlike the field order and unlike
     * MenuItemType, which takes description, icon, callback; keep this in mind when adding table
     * entries.
     */
    public MenuType(int queryDescription, Class gotoActivity, int queryIconId) {
        this.queryDescription = queryDescription;
        this.queryIconId = queryIconId;
        this.activityClass = gotoActivity;
    }

    public int getQueryDescriptionId() {
        return queryDescription;
    }

    /**
     * Resolves the id through the application singleton on each call, so it needs that instance to
     * exist and follows the current resource configuration rather than a cached string.
     */
    public String getDescriptionText() {
        return HHT5Application.getInstance().getString(queryDescription);
    }

    public int getIconResourceId() {
        return queryIconId;
    }

    public Class getTargetClass() {
        return activityClass;
    }

    /**
     * Returns true for every instance; nothing in this class disables an entry.
     */
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact MenuType class, so an instance of any subclass never equals a
        // MenuType, even with the same three values.
        if (o == null || MenuType.class != o.getClass()) return false;

        MenuType menuType = (MenuType) o;

        if (queryDescription != menuType.queryDescription) return false;
        if (queryIconId != menuType.queryIconId) return false;
        // activityClass must be non-null here, or getName throws.
        return activityClass.getName().equals(menuType.activityClass.getName());

    }

    @Override
    public int hashCode() {
        // Example: description 1 and icon 2 give 31 * 1 + 2 = 33, then 31 * 33 plus the class hash
        // code.
        int result = queryDescription;
        result = 31 * result + queryIconId;
        result = 31 * result + activityClass.hashCode();
        return result;
    }
}
