/*
 * Gives an activity a Handler on the main looper, created lazily by the first getUIHandler call.
 * Each message goes to onUIHandleMessage and from there to onCustomUIHandleMessage(msg, msg.what),
 * which subclasses override to react. onBackProcessHandleMessage forwards the same way to
 * onCustomBackgroundHandleMessage(msg, msg.what). All four hooks are empty here.
 */
package com.rennemex.app.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity with a UI handler whose messages reach onUIHandleMessage.
 */
public class HandlerActivity extends AppCompatActivity implements IHandler {

    private Handler uiHandler;

    public Handler getUIHandler() {
        if (uiHandler == null) {
            // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
            // sends the message.
            uiHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    onUIHandleMessage(msg);
                }
            };
        }
        return uiHandler;
    }

    public void sendHandler(Handler handler, int what, long delayMillis) {
        // Only the what code is sent, after delayMillis milliseconds, to whatever handler is
        // passed in.
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    @Override
    public void onCustomUIHandleMessage(Message msg) {
    }

    @Override
    public void onCustomUIHandleMessage(Message msg, int messageId) {
    }

    @Override
    public void onCustomBackgroundHandleMessage(Message msg) {
    }

    @Override
    public void onCustomBackgroundHandleMessage(Message msg, int messageId) {
    }

    @Override
    public void onUIHandleMessage(Message msg) {
        onCustomUIHandleMessage(msg, msg.what);
    }

    @Override
    public void onBackProcessHandleMessage(Message msg) {
        onCustomBackgroundHandleMessage(msg, msg.what);
    }
}
