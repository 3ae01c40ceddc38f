/*
 * Destination step of the shipment workflow. When complete is pressed and a selected city's status
 * is not "not covered", it loads route info from the login origin city to that city, stores the
 * route input on the shipment record and advances the workflow. Otherwise it shows a short toast.
 * The loaded route info reaches the shipment record only through the loader's listener.
 */
package com.solrodor.hht5.pickdestination;

import android.os.Bundle;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ModelLoader;
import com.solrodor.hht5.domain.RouteInfo;
import com.solrodor.hht5.domain.RouteInput;
import com.solrodor.hht5.domain.ServiceStatus;
import com.solrodor.hht5.shipment.RouteInfoLoader;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

public class WorkflowPickDestinationActivity extends PickDestinationBaseActivity {

    private RouteInfoLoader routeInfoLoader;

    public WorkflowPickDestinationActivity() {
        super(R.string.next_button);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routeInfoLoader = new RouteInfoLoader();
        // The listener stores whatever route info arrives into the current shipment record.
        routeInfoLoader.setOnLoadedListener(new ModelLoader.OnLoadedListener<RouteInfo>() {
            @Override
            public void onLoaded(RouteInfo model) {
                ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setRouteInfo(model);
            }
        });
    }

    @Override
    protected void onCompleteButtonClicked() {
        if (isValidCitySelected()) {
            routeInfoLoader.load(new RouteInput(Configuration.getLoginSessionOriginCityCode(), getCurrentCity().getCityCode()));
            gotoNextStep();
        } else {
            showErrorMessage();
        }
    }

    private boolean isValidCitySelected() {
        // A null city counts as invalid, so the other methods only read getCurrentCity after a
        // city has been picked.
        return getCurrentCity() != null && getCurrentCity().getServiceStatus() != ServiceStatus.NOT_COVERED;
    }

    private void gotoNextStep() {
        RouteInput routeInput = new RouteInput(Configuration.getLoginSessionOriginCityCode(), getCurrentCity().getCityCode());
        ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setRouteInput(routeInput);
        ShipmentWorkflow.shipmentWorkflow().advance(this);
    }

    private void showErrorMessage() {
        Toast.makeText(this, R.string.city_not_covered, Toast.LENGTH_SHORT).show();
    }
}
