/*
 * Sends this device's information to the server when a configuration flag asks for it. The flag is
 * cleared only after a SUCCEEDED response, so a failed attempt leaves it set and a later execute
 * tries again.
 */
package com.solrodor.hht5.service.task;

import android.content.Context;

import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.service.BackgroundTaskBase;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.DeviceUtil;

public class UploadDeviceInfoTask extends BackgroundTaskBase {
    public UploadDeviceInfoTask(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        if (doNotNeedUploadDeviceInfo()) {
            return;
        }
        ProxyServer proxyServer = new ProxyServer();
        HttpResponseResult responseResult = proxyServer.uploadDeviceInfo(DeviceUtil.deviceInfo(context));
        if (responseResult.getResultType() == ResponseResult.ResponseResultType.SUCCEEDED) {
            Configuration.setNeedUploadDeviceInfo(false);
        }
    }

    /**
     * Negates the stored flag so execute can return early.
     */
    private boolean doNotNeedUploadDeviceInfo() {
        return !Configuration.isNeedUploadDeviceInfo();
    }
}
