package com.rennemex.app.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;

import java.util.List;

/**
 * The device hotspots near by: the direct-connect list without a screen to report to. Selecting
 * one joins its hotspot.
 */
public class DeviceScanAdapter extends WlanDeviceAdapter {

    public DeviceScanAdapter(List<ScanResult> scanResultList, Context context) {
        super(context, scanResultList, null);
    }
}
