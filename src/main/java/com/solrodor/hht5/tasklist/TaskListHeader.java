/*
 * Renders the header above the task list, with shipment and delivery tabs and an order-more
 * button, and tracks which one is current. A click or focus on a tab goes through a trySwitch
 * method into switchToShipment or switchToDelivery. These set currentDisplayType, call refreshUi
 * to restyle every tab from that one field and notify the display-type listener. The order-more
 * tab forwards to its own click listener instead. Both constructors inflate the layout, wire the
 * listeners and start on shipments, and setCurrentDisplayTypeAndRefreshUi restyles without
 * notifying anyone.
 */
package com.solrodor.hht5.tasklist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class TaskListHeader extends LinearLayout {
    /**
     * Invoked on every click or focus gain of the order-more tab without a null check, so it must
     * be set before the user can reach that tab.
     */
    private View.OnClickListener onOrderMoreClickListener;
    /**
     * The only state that refreshUi and the currentIs checks read.
     */
    private TaskListDisplayType currentDisplayType;
    private TextView headerShipmentText;
    private TextView headerShipmentCount;
    private TextView headerDeliveryText;
    private TextView headerDeliveryCount;
    private View shipmentHeader;
    private View deliveryHeader;
    private View orderMoreHeader;
    private ImageView orderMoreHeaderImage;
    private ImageView deliveryBottom;
    private ImageView shipmentBottom;
    private Context context;

    /**
     * Null until setOnDisplayTypeChangeListener is called, so the shipment switch made during
     * construction notifies no one.
     */
    private OnTaskListDisplayTypeChangeListener onDisplayTypeChangeListener;

    public TaskListHeader(Context context) {
        super(context);

        this.context = context;

        // initUI must run first because initListeners and switchToShipment use the views it looks
        // up.
        initUI();

        initListeners();

        switchToShipment();
    }

    public TaskListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initUI();

        initListeners();

        switchToShipment();
    }

    private void initUI() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates task_list_header with this layout as root, so its children become children of
        // this header and the findViewById calls below can reach them.
        layoutInflater.inflate(R.layout.task_list_header, this);

        headerShipmentText = (TextView) findViewById(R.id.header_receive_text);
        headerShipmentCount = (TextView) findViewById(R.id.header_receive_count);
        headerDeliveryText = (TextView) findViewById(R.id.header_delivery_text);
        headerDeliveryCount = (TextView) findViewById(R.id.header_delivery_count);

        shipmentHeader = findViewById(R.id.shipment_header);
        deliveryHeader = findViewById(R.id.delivery_header);
        orderMoreHeader = findViewById(R.id.order_more_header_view);

        deliveryBottom = (ImageView) findViewById(R.id.delivery_bottom);
        shipmentBottom = (ImageView) findViewById(R.id.shipment_bottom);
        orderMoreHeaderImage = (ImageView) findViewById(R.id.order_more_header);
    }

    private void initListeners() {
        this.shipmentHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                trySwitchToShipment();
            }
        });
        // Focus alone switches tabs, so moving across the header with a D-pad changes the list
        // without a click.
        this.shipmentHeader.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    trySwitchToShipment();
                }
            }
        });

        this.deliveryHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                trySwitchToDelivery();
            }
        });
        this.deliveryHeader.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    trySwitchToDelivery();
                }
            }
        });

        this.orderMoreHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                trySwitchToOrderMore(view);
            }
        });

        this.orderMoreHeader.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    trySwitchToOrderMore(view);
                }
            }
        });
    }

    /**
     * Unlike the other tabs there is no already-current check, so each click or focus gain
     * reapplies ORDER_MORE and calls the click listener again. The display-type listener is not
     * notified.
     */
    private void trySwitchToOrderMore(View view) {
        currentDisplayType = TaskListDisplayType.ORDER_MORE;
        refreshUi();

        onOrderMoreClickListener.onClick(view);
    }

    private void trySwitchToDelivery() {
        if (!currentIsDelivery()) {
            switchToDelivery();
        }
    }

    /**
     * Switches only on a real change, so repeated clicks or focus on the current tab do not notify
     * the listener again.
     */
    private void trySwitchToShipment() {
        if (!currentIsShipment()) {
            switchToShipment();
        }
    }

    public void setOnDisplayTypeChangeListener(OnTaskListDisplayTypeChangeListener listener) {
        onDisplayTypeChangeListener = listener;
    }

    /**
     * Shows the pair as "result/total", so 3 and 10 give "3/10".
     */
    public void setHeaderShipmentCount(int currentResultCount, int currentTotalCount) {
        headerShipmentCount.setText(currentResultCount + "/" + currentTotalCount);
    }

    public void setHeaderDeliveryCount(int currentResultCount, int currentTotalCount) {
        headerDeliveryCount.setText(currentResultCount + "/" + currentTotalCount);
    }

    private void switchToShipment() {
        currentDisplayType = TaskListDisplayType.SHIPMENT;
        refreshUi();
        invokeDisplayTypeChangedListener(TaskListDisplayType.SHIPMENT);
    }

    public void switchToDelivery() {
        currentDisplayType = TaskListDisplayType.DELIVERY;
        refreshUi();
        invokeDisplayTypeChangedListener(TaskListDisplayType.DELIVERY);
    }

    /**
     * Restyles without calling the display-type listener, unlike switchToShipment and
     * switchToDelivery.
     */
    public void setCurrentDisplayTypeAndRefreshUi(TaskListDisplayType displayType) {
        this.currentDisplayType = displayType;
        refreshUi();
    }

    /**
     * Each view's state comes from currentDisplayType. The current tab's text and count are
     * selected and its bottom image shown, while the other image is made INVISIBLE so its layout
     * space is kept. Its text sizes rise from 16/14 to 18/16 sp. Under ORDER_MORE both tabs take
     * the unselected style and only the order-more image changes.
     */
    private void refreshUi() {
        headerShipmentText.setSelected(currentIsShipment());
        headerShipmentCount.setSelected(currentIsShipment());

        headerDeliveryText.setSelected(currentIsDelivery());
        headerDeliveryCount.setSelected(currentIsDelivery());

        shipmentBottom.setVisibility(currentIsShipment() ? VISIBLE : INVISIBLE);
        deliveryBottom.setVisibility(currentIsDelivery() ? VISIBLE : INVISIBLE);

        headerDeliveryText.setTextSize(currentIsDelivery() ? 18 : 16);
        headerDeliveryCount.setTextSize(currentIsDelivery() ? 16 : 14);

        headerShipmentText.setTextSize(currentIsShipment() ? 18 : 16);
        headerShipmentCount.setTextSize(currentIsShipment() ? 16 : 14);

        orderMoreHeaderImage.setImageDrawable(getResources().getDrawable(currentIsOrderMore() ?
                R.drawable.ic_selected_order_more : R.drawable.ic_order_more));
    }

    private boolean currentIsOrderMore() {
        return currentDisplayType == TaskListDisplayType.ORDER_MORE;
    }

    private boolean currentIsDelivery() {
        return currentDisplayType == TaskListDisplayType.DELIVERY;
    }

    private boolean currentIsShipment() {
        return currentDisplayType == TaskListDisplayType.SHIPMENT;
    }

    private void invokeDisplayTypeChangedListener(TaskListDisplayType displayType) {
        if (onDisplayTypeChangeListener != null) {
            onDisplayTypeChangeListener.OnDisplayTypeChanged(displayType);
        }
    }

    public void setOrderMoreOnClickListener(View.OnClickListener listener) {
        onOrderMoreClickListener = listener;
    }

    public interface OnTaskListDisplayTypeChangeListener {
        public void OnDisplayTypeChanged(TaskListDisplayType displayType);
    }

    public enum TaskListDisplayType {
        DELIVERY, SHIPMENT, ORDER_MORE,
    }
}
