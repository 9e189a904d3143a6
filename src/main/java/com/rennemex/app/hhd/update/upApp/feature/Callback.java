/*
 * Receives an integer progress value through its single method.
 */
package com.rennemex.app.hhd.update.upApp.feature;

public interface Callback {
    void callback(int progress);
}
