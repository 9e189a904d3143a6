/*
 * Stand-in for the cooking machine (the "MYL_" device) on the LAN: a device that can't be had here.
 * It listens on 127.0.0.1 (TCP, the device's port 50000 in the app; any port here) and answers the
 * frames the app's SocketTool sends, keeping real state (power, mode, heat, timer, volume, lock,
 * files). A UDP port on 127.0.0.1 answers LAN discovery (UtilDevice). Plain JDK, no app classes.
 *
 * Frame (both ways, shared/analysis/device.md §2.1, hhd/utils/data/Encoder):
 *   A5 | LEN lo | LEN hi | FC main | FC sub | ADDR | DATA... | CS
 *   LEN = 3 + N (function code, address, data), little-endian; CS = sum of bytes 1..last data, mod 256.
 *   Replies carry the request's function code and address byte. Integers are little-endian, text GB2312.
 *
 * Requests and replies (data only):
 *   F000 [ssidLen][pwdLen][ssid][pwd][user id 20][server 15]  -> F000 [00]; then POST /iot/report
 *        (deviceName, userId) to the backend named by the rennemex.server setting, if set
 *   F1xx control (see control()), F802 heartbeat, unknown codes -> the request frame echoed
 *   F200 [ss mm HH dd MM yy-2000]                             -> F200 [00]
 *   F300 [type 0 recordings / 1 cookbooks] -> F300 [type][count u16], then F301 [type][index u16][name]
 *                                             per file, then F302 [type][count u16]
 *   F400 [type][name]           -> F400 [0 ok / 1 no such file][length u32]  (name "<device>.myl" = firmware table)
 *   F401 [offset u32][size u16] -> F401 [offset u32][bytes] (at most size, at most 4096)
 *   F402, F403                  -> same code [00]  (download done / cancelled)
 *   F500 [length u32][name]     -> F500 [00]       (upload starts; a path is cut to its file name)
 *   F501 [offset u32][bytes]    -> F501 [offset + count u32]  (one acknowledgement per chunk)
 *   F502                        -> F502 [00]       (file stored: firmware after F806 or *.bin, else cookbooks)
 *   F503                        -> F503 [00]       (upload dropped)
 *   F600 / F601 [name]          -> same code [0 deleted / 1 no such file]  (recordings / cookbooks)
 *   F700                        -> F700 status, 56 bytes (see status())
 *   F800                        -> F800 [name 16, NUL-padded][hardware u16][software u16][firmware version u32]
 *   F806                        -> F806 [00]       (ready for firmware files)
 *   F807 [version, LE, 1..4 bytes] -> F807 [00]    (firmware version takes that value)
 *   UDP: any datagram -> F801 [name 16, NUL-padded][ip text 15, NUL-padded], sent back to its sender.
 *   Smart config (EsptouchTask, a third UDP port if given): the data bytes are read from datagram lengths
 *   (1024 + index, then 256 + byte; 512..515 start a round); once [ssidLen][pwdLen][ip 4][ssid][pwd] is
 *   complete, wifiSsid/wifiPassword take it and the sender gets [ssidLen + pwdLen][BSSID 6][127.0.0.1].
 */
package com.rennemex.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Machine {

    private static final Charset GB = Charset.forName("GB2312");

    /** Identity sent in the F800 reply; a 5th character 'P' makes it the panel model, hardware 0 the old V2018 model. */
    public volatile String name = "MYL_A00001";
    public volatile int hardwareModel = 1;
    public volatile int softwareModel = 1;
    public volatile int firmwareVersion = 100;

    /** Working state, changed by the F1xx commands. mode: 0 off, 1 on, 9..14 the programs 爆炒..煲粥. */
    public volatile boolean power;
    public volatile int mode;
    public volatile int pattern = 1;           // 1 power, 2 temperature
    public volatile int level = 5;             // power level 1..10, 200 W each
    public volatile int setTemp;               // ℃, 0 in the power pattern
    public volatile int potTemp = 25;
    public volatile int volume = 3;
    public volatile boolean lock;
    public volatile int timerMinutes;          // last F109 value
    public volatile int progress;              // of the running program, 0..100
    public volatile int errors;                // 24 error bits reported in the status
    public volatile String cookbookName = "";  // last cookbook received
    public volatile byte[] clock;              // last F200 data
    public volatile boolean firmwareMode;      // between F806 and F807
    public volatile int heartbeats;            // F802 frames received

    /** Last Wi-Fi settings (F000). */
    public volatile String wifiSsid, wifiPassword, wifiServer;
    public volatile byte[] wifiUserId;

    /** Files on the device by name: recordings (list type 0), cookbooks (type 1), firmware files received. */
    public final Map<String, byte[]> recordings = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    public final Map<String, byte[]> cookbooks = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    public final Map<String, byte[]> firmware = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

    private final ServerSocket server;
    private final DatagramSocket discovery;
    private DatagramSocket smartConfig;
    private final Set<Socket> links = ConcurrentHashMap.newKeySet();
    private long timerEnd;
    private long clockAt;

    private Machine(int tcpPort, int udpPort) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        server = new ServerSocket(tcpPort, 50, lo);
        discovery = new DatagramSocket(new InetSocketAddress(lo, udpPort));
        recordings.put("20240315-1205.pms", samplePms("录波 午餐"));
        recordings.put("20240316-1830.pms", samplePms("录波 晚餐"));
        cookbooks.put("番茄炒蛋.pms", samplePms("番茄炒蛋，酸甜可口"));
    }

    public static Machine start(int tcpPort) {
        return start(tcpPort, 0);
    }

    /** Ports 0 = any free port. */
    public static Machine start(int tcpPort, int udpPort) {
        try {
            final Machine m = new Machine(tcpPort, udpPort);
            daemon(new Runnable() {
                public void run() {
                    m.accept();
                }
            });
            daemon(new Runnable() {
                public void run() {
                    m.answerDiscovery();
                }
            });
            return m;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Also answers smart config on udpPort (0 = any free port). */
    public static Machine start(int tcpPort, int udpPort, int smartConfigPort) throws IOException {
        final Machine m = start(tcpPort, udpPort);
        m.smartConfig = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), smartConfigPort));
        daemon(new Runnable() {
            public void run() {
                m.answerSmartConfig();
            }
        });
        return m;
    }

    public int port() {
        return server.getLocalPort();
    }

    public int discoveryPort() {
        return discovery.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        discovery.close();
        if (smartConfig != null) {
            smartConfig.close();
        }
        for (Socket s : links) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Args: [tcp port] [udp discovery port], both 50000 by default (the app's device port). */
    public static void main(String[] a) throws InterruptedException {
        Machine m = start(a.length > 0 ? Integer.parseInt(a[0]) : 50000, a.length > 1 ? Integer.parseInt(a[1]) : 50000);
        System.out.println("machine tcp " + m.port() + " udp " + m.discoveryPort());
        Thread.currentThread().join();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                links.add(s);
                daemon(new Runnable() {
                    public void run() {
                        new Link(s).run();
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void answerDiscovery() {
        byte[] buf = new byte[1024];
        while (!discovery.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                discovery.receive(p);
                byte[] data = concat(text(name, 16), text(discovery.getLocalAddress().getHostAddress(), 15));
                byte[] r = frame(0xF801, p.getLength() > 5 ? buf[5] : 0, data);
                discovery.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void answerSmartConfig() {
        byte[] buf = new byte[2048];
        byte[] data = new byte[256];
        int index = -1, count = 0;
        while (!smartConfig.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                smartConfig.receive(p);
                int length = p.getLength();
                if (length >= 512 && length <= 515) {
                    index = -1;
                    count = 0;
                } else if (length >= 1024 && length < 1280) {
                    index = length - 1024;
                } else if (length >= 256 && length < 512 && index >= 0) {
                    data[index] = (byte) (length - 256);
                    count = Math.max(count, index + 1);
                    index = -1;
                    int ssidLength = data[0] & 0xFF, pwdLength = data[1] & 0xFF;
                    if (count >= 6 && count == 6 + ssidLength + pwdLength) {
                        Charset utf8 = Charset.forName("UTF-8");
                        wifiSsid = new String(data, 6, ssidLength, utf8);
                        wifiPassword = new String(data, 6 + ssidLength, pwdLength, utf8);
                        byte[] r = {(byte) (ssidLength + pwdLength), 0x18, (byte) 0xfe, 0x34, 0, 0, 1, 127, 0, 0, 1};
                        smartConfig.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
                    }
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One TCP connection, with its own download and upload in progress. */
    private final class Link {
        final Socket socket;
        byte[] download;
        String upName;
        byte[] upData;
        int upLength;

        Link(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                byte[] f;
                while ((f = read(in)) != null) {
                    if (f.length == 0) {
                        continue;
                    }
                    List<byte[]> replies;
                    synchronized (Machine.this) {
                        replies = handle(this, f);
                    }
                    for (byte[] r : replies) {
                        out.write(r);
                    }
                    out.flush();
                }
            } catch (IOException ignored) {
            } finally {
                links.remove(socket);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private List<byte[]> handle(Link link, byte[] f) {
        int fc = (f[3] & 255) << 8 | (f[4] & 255);
        byte addr = f[5];
        byte[] d = Arrays.copyOfRange(f, 6, f.length - 1);
        List<byte[]> out = new ArrayList<>();
        switch (fc) {
            case 0xF000:
                wifi(d);
                out.add(frame(fc, addr, new byte[]{0}));
                break;
            case 0xF200:
                clock = d;
                clockAt = System.currentTimeMillis();
                out.add(frame(fc, addr, new byte[]{0}));
                break;
            case 0xF300: {
                int type = d.length > 0 ? d[0] : 0;
                List<String> names = new ArrayList<>(files(type).keySet());
                out.add(frame(0xF300, addr, le(type, 1, names.size(), 2)));
                for (int i = 0; i < names.size(); i++) {
                    out.add(frame(0xF301, addr, concat(le(type, 1, i, 2), names.get(i).getBytes(GB))));
                }
                out.add(frame(0xF302, addr, le(type, 1, names.size(), 2)));
                break;
            }
            case 0xF400: {
                String n = d.length > 1 ? string(d, 1, d.length - 1) : "";
                link.download = n.equals(name + ".myl") ? firmwareTable() : files(d.length > 0 ? d[0] : 0).get(n);
                out.add(frame(fc, addr, le(link.download == null ? 1 : 0, 1,
                        link.download == null ? 0 : link.download.length, 4)));
                break;
            }
            case 0xF401: {
                int offset = (int) num(d, 0, 4);
                byte[] file = link.download == null ? new byte[0] : link.download;
                int from = Math.min(Math.max(offset, 0), file.length);
                int n = Math.min(Math.min(d.length >= 6 ? (int) num(d, 4, 2) : 4096, 4096), file.length - from);
                out.add(frame(fc, addr, concat(le(offset, 4), Arrays.copyOfRange(file, from, from + n))));
                break;
            }
            case 0xF402:
            case 0xF403:
                link.download = null;
                out.add(frame(fc, addr, new byte[]{0}));
                break;
            case 0xF500: {
                String n = d.length > 4 ? string(d, 4, d.length - 4) : "";
                link.upName = n.substring(n.lastIndexOf('/') + 1);
                link.upData = new byte[(int) num(d, 0, 4)];
                link.upLength = 0;
                out.add(frame(fc, addr, new byte[]{0}));
                break;
            }
            case 0xF501: {
                int offset = (int) num(d, 0, 4);
                int n = Math.max(d.length - 4, 0);
                if (link.upData != null) {
                    if (offset + n > link.upData.length) {
                        link.upData = Arrays.copyOf(link.upData, offset + n);
                    }
                    System.arraycopy(d, 4, link.upData, offset, n);
                    link.upLength = Math.max(link.upLength, offset + n);
                }
                out.add(frame(fc, addr, le(offset + n, 4)));
                break;
            }
            case 0xF502:
                if (link.upName != null) {
                    byte[] file = Arrays.copyOf(link.upData, link.upLength);
                    if (firmwareMode || link.upName.toLowerCase().endsWith(".bin")) {
                        firmware.put(link.upName, file);
                    } else {
                        cookbooks.put(link.upName, file);
                        cookbookName = link.upName.replaceAll("(?i)\\.pms$", "");
                    }
                }
                link.upName = null;
                out.add(frame(fc, addr, new byte[]{0}));
                break;
            case 0xF503:
                link.upName = null;
                out.add(frame(fc, addr, new byte[]{0}));
                break;
            case 0xF600:
            case 0xF601: {
                byte[] gone = files(fc & 1).remove(string(d, 0, d.length));
                out.add(frame(fc, addr, new byte[]{(byte) (gone == null ? 1 : 0)}));
                break;
            }
            case 0xF700:
                out.add(frame(fc, addr, status()));
                break;
            case 0xF800:
                out.add(frame(fc, addr, concat(text(name, 16), le(hardwareModel, 2, softwareModel, 2),
                        le(firmwareVersion, 4))));
                break;
            case 0xF802:
                heartbeats++;
                out.add(f);
                break;
            case 0xF806:
                firmwareMode = true;
                out.add(frame(fc, addr, new byte[]{0}));
                break;
            case 0xF807:
                firmwareVersion = (int) num(d, 0, Math.min(d.length, 4));
                firmwareMode = false;
                out.add(frame(fc, addr, new byte[]{0}));
                break;
            default:
                if ((fc & 0xFF00) == 0xF100) {
                    control(fc & 0xFF, d);
                }
                out.add(f);
                break;
        }
        return out;
    }

    /** F1xx, named as ConfigDevice and the control screens name them. */
    private void control(int sub, byte[] d) {
        tick();
        switch (sub) {
            case 0x00:                                   // on / off
                power = !power;
                mode = power ? 1 : 0;
                if (!power) {
                    timerEnd = 0;
                    timerMinutes = 0;
                    progress = 0;
                }
                break;
            case 0x01:                                   // power down / power up (temperature in pattern 2)
            case 0x02:
                int step = sub == 1 ? -1 : 1;
                if (pattern == 2) {
                    setTemp = Math.max(60, Math.min(240, setTemp + 10 * step));
                } else {
                    level = Math.max(1, Math.min(10, level + step));
                }
                break;
            case 0x03:                                   // home: stop the timer and the program
                timerEnd = 0;
                timerMinutes = 0;
                progress = 0;
                if (power) {
                    mode = 1;
                }
                break;
            case 0x06:                                   // unlock
                lock = false;
                break;
            case 0x07:                                   // change pattern: power <-> temperature
                pattern = 3 - pattern;
                setTemp = pattern == 2 ? 120 : 0;
                break;
            case 0x08:                                   // volume 0..5
                if (d.length > 0) {
                    volume = d[0] & 255;
                }
                break;
            case 0x09:                                   // timer in minutes; without data: stir-fry
                if (d.length > 0) {
                    timerMinutes = d[0] & 255;
                    timerEnd = timerMinutes == 0 ? 0 : System.currentTimeMillis() + timerMinutes * 60000L;
                } else {
                    program(9);
                }
                break;
            case 0x0A:                                   // drying / stew soup
                program(13);
                break;
            case 0x0B:                                   // boil water
                program(1);
                pattern = 2;
                setTemp = 100;
                break;
            case 0x0C:                                   // child lock
                lock = !lock;
                break;
            case 0x0D:                                   // hot pot
                program(12);
                break;
            default:                                     // F104, F105 confirm; F10E
                break;
        }
    }

    private void program(int code) {
        power = true;
        mode = code;
        progress = 0;
    }

    /** Time passes: the timer turns the machine off, the pot heats or cools, a program advances. */
    private void tick() {
        if (timerEnd != 0 && System.currentTimeMillis() >= timerEnd) {
            power = false;
            mode = 0;
            timerEnd = 0;
            timerMinutes = 0;
            progress = 0;
        }
        int target = !power ? 25 : pattern == 2 ? setTemp : 60 + level * 20;
        potTemp += Math.max(-15, Math.min(15, target - potTemp));
        if (mode >= 9 && progress < 100) {
            progress += 5;
        }
    }

    /**
     * F700 reply: [0] state 0 off / 1 on / 9..14 program, [1] pattern 1 power / 2 temperature,
     * [2] pot ℃ u16, [4] set ℃ u16 (0 = none), [6] power W u16, [8] volts u16, [10] amps u16,
     * [12] error bits u24 (bit 0 = error 1), [15] four display digits 0..9 (FF = blank),
     * [19] colon (FF = hidden), [20] volume, [21] timer minutes left, [22] lock 0/1,
     * [23] progress %, [24] running cookbook name, 32 bytes GB2312 NUL-padded.
     */
    private byte[] status() {
        tick();
        int watts = power ? level * 200 : 0;
        int left = timerEnd == 0 ? 0 : (int) ((timerEnd - System.currentTimeMillis() + 59999) / 60000);
        byte[] digits = {-1, -1, -1, -1, -1};
        if (power) {
            LocalDateTime t = clock();
            int hh = timerEnd != 0 ? left / 60 : t.getHour();
            int mm = timerEnd != 0 ? left % 60 : t.getMinute();
            digits = new byte[]{(byte) (hh / 10), (byte) (hh % 10), (byte) (mm / 10), (byte) (mm % 10), 1};
        }
        return concat(le(mode, 1, pattern, 1, potTemp, 2, setTemp, 2, watts, 2, 220, 2, watts / 220, 2, errors, 3),
                digits, le(volume, 1, left, 1, lock ? 1 : 0, 1, progress, 1), text(cookbookName, 32));
    }

    private LocalDateTime clock() {
        byte[] c = clock;
        if (c == null || c.length < 6) {
            return LocalDateTime.now();
        }
        try {
            return LocalDateTime.of(2000 + c[5], c[4], c[3], c[2], c[1], c[0])
                    .plusSeconds((System.currentTimeMillis() - clockAt) / 1000);
        } catch (RuntimeException e) {
            return LocalDateTime.now();
        }
    }

    private void wifi(byte[] d) {
        int ssid = d.length > 1 ? d[0] & 255 : 0;
        int pwd = d.length > 1 ? d[1] & 255 : 0;
        if (d.length < 2 + ssid + pwd + 35) {
            wifiSsid = null;
            wifiPassword = null;
            wifiServer = null;
            wifiUserId = d;
            return;
        }
        wifiSsid = new String(d, 2, ssid, GB);
        wifiPassword = new String(d, 2 + ssid, pwd, GB);
        wifiUserId = Arrays.copyOfRange(d, 2 + ssid + pwd, 22 + ssid + pwd);
        wifiServer = string(d, 22 + ssid + pwd, 15);
        report(string(wifiUserId, 0, 20));
    }

    /**
     * Once on the router, the device reports itself and the user it was set up for to the cloud:
     * POST /iot/report of the backend stand-in, at the address the rennemex.server setting names.
     */
    private void report(final String userId) {
        final String cloud = System.getProperty("rennemex.server");
        if (cloud == null) {
            return;
        }
        daemon(new Runnable() {
            public void run() {
                try {
                    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(cloud + "/iot/report").openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    c.getOutputStream().write(("deviceName=" + java.net.URLEncoder.encode(name, "UTF-8")
                            + "&userId=" + java.net.URLEncoder.encode(userId, "UTF-8")).getBytes("UTF-8"));
                    c.getInputStream().close();
                } catch (IOException ignored) {
                }
            }
        });
    }

    private Map<String, byte[]> files(int type) {
        return type == 1 ? cookbooks : recordings;
    }

    /** The firmware table "<name>.myl" the app fetches with F400 and posts to the backend. */
    private byte[] firmwareTable() {
        return ("{\"name\":\"" + name + "\",\"hardwareVersion\":" + hardwareModel + ",\"softwareVersion\":"
                + softwareModel + ",\"versionCode\":" + firmwareVersion + "}").getBytes(GB);
    }

    /** A small valid .pms (device.md §4): header, 10 s of record data, two time nodes, description, one listed food. */
    static byte[] samplePms(String description) {
        byte[] desc = description.getBytes(GB);
        int rec = 640, nodes = 2 * 180, tn = 60 + rec, ds = tn + nodes, ls = ds + desc.length;
        ByteBuffer b = ByteBuffer.allocate(ls + 60).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(60).putInt(rec).putInt(tn).putInt(nodes).putInt(ds).putInt(0).putInt(ds).putInt(desc.length)
                .putInt(1).putInt(1).putInt(200).putInt(ls).putInt(60);
        for (int k = 0; k < 2; k++) {
            int p = tn + 180 * k;
            b.putShort(p, (short) (k * 30)).putShort(p + 2, (short) (k == 0 ? 20 : 300));
            put(b, p + 4, k == 0 ? "放油" : "下主料", 36);
            b.putInt(p + 40, k == 0 ? 8020001 : 101);
            put(b, p + 44, k == 0 ? "花生油" : "鸡蛋", 16);
            b.putShort(p + 60, (short) (k == 0 ? 20 : 300)).putShort(p + 62, (short) (k == 0 ? 0 : 1));
            b.put(p + 162, (byte) (k == 0 ? 10 : 8)).put(p + 164, (byte) (k == 0 ? 162 : 163));
        }
        put(b, ds, description, desc.length);
        b.putInt(ls, 1).putInt(ls + 16, 101).putInt(ls + 20, 300);
        put(b, ls + 4, "鸡蛋", 12);
        put(b, ls + 24, "打散", 36);
        return b.array();
    }

    private static void put(ByteBuffer b, int at, String s, int size) {
        byte[] t = text(s, size);
        for (int i = 0; i < size; i++) {
            b.put(at + i, t[i]);
        }
    }

    // ---- frames ----

    static byte[] frame(int fc, int addr, byte[] data) {
        int n = data.length;
        byte[] f = new byte[7 + n];
        f[0] = (byte) 0xA5;
        f[1] = (byte) (3 + n);
        f[2] = (byte) ((3 + n) >> 8);
        f[3] = (byte) (fc >> 8);
        f[4] = (byte) fc;
        f[5] = (byte) addr;
        System.arraycopy(data, 0, f, 6, n);
        f[6 + n] = sum(f, f.length - 1);
        return f;
    }

    /** The next frame; an empty array for one with a bad checksum; null at the end of the stream. */
    static byte[] read(InputStream in) throws IOException {
        int b;
        do {
            b = in.read();
            if (b < 0) {
                return null;
            }
        } while (b != 0xA5);
        byte[] h = readN(in, 2);
        if (h == null) {
            return null;
        }
        int len = (h[0] & 255) | (h[1] & 255) << 8;
        byte[] rest = readN(in, len + 1);
        if (rest == null) {
            return null;
        }
        byte[] f = concat(new byte[]{(byte) 0xA5}, h, rest);
        return f.length >= 7 && f[f.length - 1] == sum(f, f.length - 1) ? f : new byte[0];
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int got = 0, r; got < n; got += r) {
            r = in.read(b, got, n - got);
            if (r < 0) {
                return null;
            }
        }
        return b;
    }

    private static byte sum(byte[] f, int end) {
        int s = 0;
        for (int i = 1; i < end; i++) {
            s += f[i] & 255;
        }
        return (byte) s;
    }

    /** Little-endian fields: value, size, value, size, ... */
    private static byte[] le(long... vs) {
        int n = 0;
        for (int i = 1; i < vs.length; i += 2) {
            n += (int) vs[i];
        }
        byte[] b = new byte[n];
        for (int i = 0, p = 0; i < vs.length; p += (int) vs[i + 1], i += 2) {
            for (int k = 0; k < vs[i + 1]; k++) {
                b[p + k] = (byte) (vs[i] >> (8 * k));
            }
        }
        return b;
    }

    private static long num(byte[] d, int at, int size) {
        long v = 0;
        for (int k = 0; k < size && at + k < d.length; k++) {
            v |= (long) (d[at + k] & 255) << (8 * k);
        }
        return v;
    }

    private static byte[] text(String s, int size) {
        return Arrays.copyOf(s == null ? new byte[0] : s.getBytes(GB), size);
    }

    private static String string(byte[] d, int at, int size) {
        return new String(d, at, size, GB).replace("\0", "");
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] r = new byte[n];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, r, at, p.length);
            at += p.length;
        }
        return r;
    }
}
