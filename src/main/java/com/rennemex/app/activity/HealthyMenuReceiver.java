/*
 * Socket receiver that answers flag 108 with a status request over the activity's socketTool;
 * other flags and failures are only logged or ignored.
 */
package com.rennemex.app.activity;

import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.devices.SocketTool;

import java.util.List;

class HealthyMenuReceiver implements SocketTool.OnReceiver {

    final HealthyMenuActivity activity;

    HealthyMenuReceiver(HealthyMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<String> cookBookFileList, int flag, int now, int all) {
        // Only flag 108 triggers a reply; socketTool must be non-null here.
        if (flag == 108) {
            activity.socketTool.PMS_Send(ConfigDevice.bufStatus);
            activity.hhdLog.w("回复指令：");
        }
    }

    @Override
    public void onFailure(int flag) {
        activity.hhdLog.w("回复指令失败");
    }

}
