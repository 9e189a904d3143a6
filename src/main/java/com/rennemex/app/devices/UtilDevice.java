package com.rennemex.app.devices;

import android.app.Activity;

import com.rennemex.app.bean.DeviceNameAndIPBean;
import com.rennemex.app.hhd.utils.DataUtil;
import com.rennemex.app.utils.MyLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds machines on the LAN: an F801 frame goes by UDP to ConfigDevice.BROADCAST_IP (through
 * UrlApi.host, port SERVER_HOST_PORT unless mapped) every 2 s; each machine answers with an F801
 * frame holding its name (16 bytes) and IP text (15 bytes), GB2312; without the IP text the
 * sender address is used.
 */
public class UtilDevice {

    private static MyLogger HHDLog = MyLogger.HHDLog();

    private final Activity activity;
    private final OnReceiver receiver;
    private volatile boolean searching;
    private volatile DatagramSocket socket;
    private Thread searchThread;

    public UtilDevice(Activity activity, OnReceiver receiver) {
        this.activity = activity;
        this.receiver = receiver;
    }

    public void startSearch() {
        closeSearch();
        searching = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                search();
            }
        }, "UtilDevice-search");
        thread.setDaemon(true);
        synchronized (this) {
            searchThread = thread;
        }
        thread.start();
    }

    public void closeSearch() {
        searching = false;
        DatagramSocket s;
        synchronized (this) {
            searchThread = null;
            s = socket;
            socket = null;
        }
        if (s != null) {
            s.close();
        }
    }

    private void search() {
        final List<DeviceNameAndIPBean> found = new ArrayList<>();
        try {
            DatagramSocket s = new DatagramSocket();
            synchronized (this) {
                if (searchThread != Thread.currentThread()) {
                    s.close();
                    return;
                }
                socket = s;
            }
            s.setBroadcast(true);
            s.setSoTimeout(2000);
            byte[] probe = SocketTool.frame(ConfigDevice.F801_GRAP, null);
            byte[] buf = new byte[512];
            while (searching) {
                s.send(new DatagramPacket(probe, probe.length, SocketTool.address(ConfigDevice.BROADCAST_IP)));
                try {
                    while (searching) {
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        s.receive(packet);
                        // A5 | len(2) | F8 01 | address | name(16) | ip(15) | checksum
                        int length = packet.getLength();
                        if (length < 23 || buf[0] != (byte) 0xA5 || buf[3] != ConfigDevice.F801_GRAP[0]
                                || buf[4] != ConfigDevice.F801_GRAP[1]) {
                            continue;
                        }
                        DeviceNameAndIPBean bean = new DeviceNameAndIPBean();
                        bean.setName(DataUtil.byte2String(buf, 6, 16));
                        String ip = length >= 38 ? DataUtil.byte2String(buf, 22, 15) : "";
                        bean.setIp(ip.isEmpty() ? packet.getAddress().getHostAddress() : ip);
                        if (add(found, bean)) {
                            final List<DeviceNameAndIPBean> list = new ArrayList<>(found);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    receiver.refreshData(list);
                                }
                            });
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // no more answers to this probe
                }
            }
            s.close();
        } catch (IOException e) {
            if (searching) {
                HHDLog.e("device search", e);
            }
        }
    }

    /** Adds the device unless it was already found; true if the list changed. */
    private static boolean add(List<DeviceNameAndIPBean> found, DeviceNameAndIPBean bean) {
        for (DeviceNameAndIPBean known : found) {
            if (known.getName().equals(bean.getName()) && known.getIp().equals(bean.getIp())) {
                return false;
            }
        }
        found.add(bean);
        return true;
    }

    public interface OnReceiver {
        void refreshData(List<DeviceNameAndIPBean> list);
    }
}
