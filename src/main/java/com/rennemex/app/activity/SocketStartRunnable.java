/*
 * Runnable that opens the client socket on its own thread, requests status once, then starts the
 * resend timer.
 */
package com.rennemex.app.activity;

import android.os.Looper;

import com.rennemex.app.devices.ConfigDevice;

class SocketStartRunnable implements Runnable {

    final HealthyMenuActivity activity;

    SocketStartRunnable(HealthyMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // prepare() gives this background thread a Looper for handlers that socketTool may create,
        // and loop() then blocks to serve them.
        Looper.prepare();

        // The socket is opened before the first status send.
        activity.socketTool.initClientSocket();
        activity.socketTool.PMS_Send(ConfigDevice.bufStatus);
        System.out.println("[示例应用] 首次连接请求状态");
        activity.socketTool.startResendTimer();

        Looper.loop();
    }
}
