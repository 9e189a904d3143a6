/*
 * Opens a TCP connection to the device at ConfigDevice.SERVER_HOST_IP and reports the outcome
 * through an OnReceiver: onSuccess with key 200 on connect, or onFailure with 400 on any error.
 */
package com.rennemex.app.devices;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 *   Socket和给出的数据的进行通信
 */
public class RequestTool {

    private static String TAG = "RequestTool";

    /** 当前网络Socket连接 */
    private Socket socket;
    /** 输入流 */
    private InputStream input;
    /** 输出流 */
    private OutputStream output;
    private OnReceiver receiver;
    private Context context;

    public RequestTool(Context paramContext, OnReceiver paramReceiver) {
        this.receiver = paramReceiver;
        this.context = paramContext;
    }

    /**
     * Blocks while connecting, so on Android it has to run off the main thread; setSoTimeout
     * limits reads to 10 s, not the connect itself.
     */
    public void initClientSocket() {
        try {
            closeSocket();
            this.socket = new Socket(ConfigDevice.SERVER_HOST_IP, 50000);
            this.socket.setSoTimeout(10000);
            this.output = this.socket.getOutputStream();
            this.input = this.socket.getInputStream();
            this.receiver.onSuccess(null, 200, 0, 0);
        } catch (Exception exception) {
            Log.e(TAG, "initClientSocket Exception：" + exception, exception);
            closeSocket();
            exception.printStackTrace();
            this.receiver.onFailure(400);
        }
    }

    /**
     * Only the socket field is cleared; input and output keep their old references until the next
     * successful connect replaces them.
     */
    private void closeSocket() {
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException ignored) {
            }
            this.socket = null;
        }
    }

    public interface OnReceiver<T> {
        void onFailure(int statusCode);

        void onSuccess(T result, int key, int printEquipment, int type);
    }
}
