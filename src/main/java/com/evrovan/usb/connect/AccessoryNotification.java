/*
 * Shows the USB link state through BaseNotification, as a status bar entry or a full notification,
 * picked by UsbConnect.CurrentNotifyStyle. initResources looks up icons and strings by resource
 * name. The connecting and connected states use separate ids, 20 and 21, with their own icons and
 * titles, and share one content text.
 */
package com.evrovan.usb.connect;

import android.content.Context;

import com.evrovan.bluetooth.util.ResourceUtil;
import com.evrovan.communal.BaseConnection;
import com.evrovan.communal.BaseNotification;
import com.evrovan.usb.UsbConnect;
import com.evrovan.usb.util.NotifyHelper;

/**
 * 桌面通知栏状态指示
 */
public class AccessoryNotification extends BaseNotification {

    /**
     * 构造方法
     *
     * @param context
     * @param connection
     */
    public AccessoryNotification(Context context, BaseConnection connection) {
        super(context, connection);
        // NotifyHelper is handed this object only after the base constructor has run.
        notifyHelper = new NotifyHelper(this);
    }

    @Override
    protected void initResources() {
        //准备参数
        connectingId = 20;
        connectedId = 21;
        connectingIcon = ResourceUtil.getDrawableId(context, "gs_usb_connecting");
        connectedIcon = ResourceUtil.getDrawableId(context, "gs_usb_connected");
        connectingTitle = ResourceUtil.getString(context, "gs_usb_connecting");
        contentText = ResourceUtil.getString(context, "gs_usb_content_text");
        connectedTitle = ResourceUtil.getString(context, "gs_usb_connected");
    }


    @Override
    public void showConnecting() {
        // Style 1 uses the status bar, style 2 a notification, and any other value shows nothing;
        // the connecting entry passes true for the flag that the connected entry passes false.
        switch (UsbConnect.CurrentNotifyStyle) {
            case 1:
                super.showStatusBar(connectingTitle, contentText, connectingIcon, true, connectingId);
                break;
            case 2:
                super.showNotification(connectingTitle, contentText, connectingIcon, true, connectingId);
                break;
            default:
                break;
        }
    }

    @Override
    public void showConnected() {
        switch (UsbConnect.CurrentNotifyStyle) {
            case 1:
                super.showStatusBar(connectedTitle, contentText, connectedIcon, false, connectedId);
                break;
            case 2:
                super.showNotification(connectedTitle, contentText, connectedIcon, false, connectedId);
                break;
            default:
                break;
        }
    }
}
