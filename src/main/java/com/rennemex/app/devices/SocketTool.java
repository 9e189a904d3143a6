/*
 * Keeps one TCP socket to the cooking machine and speaks its framed request-reply protocol over
 * it. Outgoing frames are built by frame and queued on a single daemon send thread, so they leave
 * in call order. A daemon reader thread scans for frames, checks their sums, clears the
 * pending-reply mark and hands each frame to onFrame. onFrame updates ConfigDevice, drives
 * multi-step file transfers by queueing the next request itself, and posts results to OnReceiver
 * on the main thread. Heartbeat and resend timers start only through their start methods, and
 * closeSocket stops both.
 */
package com.rennemex.app.devices;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.rennemex.app.base.AppEnter;
import com.rennemex.app.config.Key;
import com.rennemex.app.hhd.utils.DataUtil;
import com.rennemex.app.hhd.utils.data.Encoder;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilFile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * TCP link to the cooking machine (ConfigDevice.SERVER_HOST_IP, through UrlApi.host).
 * Frames are A5 | len lo | len hi | code main | code sub | address | data | checksum, built with
 * Encoder; a reply carries the code of the request it answers. Replies reach OnReceiver on the
 * main thread as flags (ConfigDevice.MSG_*); onFailure(400) means the link failed, onFailure(flag)
 * that the device refused the request answered by flag. Integers are little-endian, text GB2312.
 * Reply data read here:
 * F800: name (16), hardware u16, software u16, firmware version u32.
 * F700: state u8 (0 off, 1 on, 9..14 program), pattern u8, pot temp u16, set temp u16, power W u16,
 * V u16, A u16, 24 error bits, 4 clock digits (0xFF hides one), colon (0xFF hides it), volume,
 * minutes left, lock, progress, cookbook name (32).
 * F300: [type][count u16], then one F301 [type][index u16][name] per file, then F302.
 * F400: [0 ok][length u32]; then F401 [offset u32][size u16] is answered by [offset u32][bytes];
 * F402 ends, F403 cancels. F500 [size u32][name] opens an upload, each F501 [offset u32][bytes] is
 * acked with [offset + size u32], F502 ends, F503 cancels. F600/F601: [0] = deleted.
 */
public class SocketTool {

    private static MyLogger HHDLog = MyLogger.HHDLog();
    /**
     * Bytes per F401 request and per F501 chunk; for example, a 2500-byte upload goes as 1024,
     * 1024 and 452.
     */
    private static final int CHUNK = 1024;
    /**
     * The flag passed to onFailure when the link itself fails: connect, read, write, the resend
     * limit, an empty download block or a file error.
     */
    private static final int FAIL = 400;
    /** Ack flag per F1 sub code 0x00..0x0E. */
    private static final int[] F1_FLAGS = {20, 21, 22, 23, ConfigDevice.MSG_F104, ConfigDevice.MSG_F105,
            ConfigDevice.MSG_F106, 27, 28, 29, 30, ConfigDevice.MSG_F111, 31, ConfigDevice.MSG_F113,
            ConfigDevice.MSG_F114};

    /**
     * Used only to reach LocalBroadcastManager for status broadcasts.
     */
    private final Context context;
    private final OnReceiver receiver;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread with an unbounded queue writes frames strictly in the order they were queued. It
     * dies after 10 s idle and is made again on the next execute.
     */
    private final ThreadPoolExecutor sender;

    /**
     * These are set in initClientSocket, cleared by closeSocket and read from the send, timer and
     * reader threads, hence volatile. output is assigned before socket.
     */
    private volatile Socket socket;
    private volatile OutputStream output;

    private Timer heartTimer;
    private Timer resendTimer;
    /**
     * Holds the last frame sent that expects a reply. Any valid incoming frame clears it, and
     * heartbeats never set it.
     */
    private volatile byte[] waitingFrame;
    private volatile long waitingSince;
    /**
     * Counts resends of the current waitingFrame; write resets it when a different frame goes out.
     */
    private int resendCount;

    /**
     * Volatile because the setters may run on another thread while the reader thread checks these
     * flags between blocks.
     */
    private volatile boolean stopUpload;
    private volatile boolean stopDownload;

    /**
     * Names gathered between an F300 reply and the closing F302; it is null outside a listing.
     */
    private List<String> listNames;

    /**
     * Taken from the F400 request, this is the file name under UtilFile.PMS_FILE_PATH once the
     * download completes.
     */
    private String downloadName;
    /**
     * Sized from the length in the F400 reply and null when no download is running;
     * downloadReceived counts the bytes filled so far.
     */
    private byte[] downloadData;
    private int downloadReceived;

    /**
     * uploadAcked is the device's own count from its last F501 ack, so the next chunk starts where
     * the device says, not where the app last sent.
     */
    private byte[] uploadData;
    private int uploadAcked;

    public SocketTool(Context context, OnReceiver receiver) {
        this.context = context;
        this.receiver = receiver;
        sender = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "SocketTool-send");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        sender.allowCoreThreadTimeOut(true);
    }

    /**
     * Connects on the calling thread (never the main thread) and starts reading replies.
     */
    public void initClientSocket() {
        // Drops any previous link first. That stops its timers and lets its reader exit without
        // reporting a failure.
        closeSocket();
        Socket s = new Socket();
        try {
            // The connect timeout is 10 s. The address comes through UrlApi.host, so it may carry
            // its own port.
            s.connect(address(ConfigDevice.SERVER_HOST_IP), 10000);
            output = s.getOutputStream();
            socket = s;
            startReader(s);
        } catch (Exception e) {
            HHDLog.e("initClientSocket " + ConfigDevice.SERVER_HOST_IP, e);
            // A socket that never became current has no reader to close it, so it is closed here.
            if (socket != s) {
                try {
                    s.close();
                } catch (IOException ce) {
                    HHDLog.w("initClientSocket close " + ce);
                }
            }
            fail(FAIL);
        }
    }

    /**
     * Connects and sends the F800 handshake off the calling thread; the reply raises flag 4.
     */
    public void firstConnect() {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                // This runs on the send thread, so frames queued meanwhile wait until the
                // handshake has been written.
                initClientSocket();
                if (socket != null) {
                    // It calls write directly rather than send, because this already is the send
                    // thread; awaitReply true lets a running resend timer watch the handshake.
                    write(frame(ConfigDevice.F800_CONNECT, null), true);
                }
            }
        });
    }

    public void closeSocket() {
        stopHeartTimer();
        // Locked like startResendTimer so a start and a close cannot swap the timer under each
        // other.
        synchronized (this) {
            if (resendTimer != null) {
                resendTimer.cancel();
                resendTimer = null;
            }
        }
        // Cleared so a new link starts with no request pending.
        waitingFrame = null;
        Socket s = socket;
        // socket is nulled before the close, so the reader, woken by the closed stream, sees its
        // socket is no longer current and skips the failure report.
        socket = null;
        output = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                HHDLog.w("closeSocket " + e);
            }
        }
    }

    public void PMS_Send(byte[] cmd) {
        PMS_Send(cmd, null);
    }

    public void PMS_Send(byte[] cmd, byte[] data) {
        // The request code comes from the first two command bytes; for example, {0xF4, 0x00} gives
        // 0xF400.
        int code = (cmd[0] & 0xFF) << 8 | (cmd[1] & 0xFF);
        if (code == 0xF400 && data != null && data.length > 1) {
            // For a file download request, the name after the first data byte is remembered for
            // saving.
            downloadName = DataUtil.byte2String(data, 1, data.length - 1);
        }
        send(cmd, data);
    }

    public void setStopUpload(boolean stopUpload) {
        this.stopUpload = stopUpload;
    }

    public void setStopDownload(boolean stopDownload) {
        this.stopDownload = stopDownload;
    }

    /** Sends F802 every 5 s while connected. */
    public synchronized void startHeartTimer() {
        stopHeartTimer();
        // A daemon timer thread, so it never keeps the process alive.
        heartTimer = new Timer("SocketTool-heart", true);
        heartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (output != null) {
                    // awaitReply false means heartbeats never replace waitingFrame, so they do not
                    // hide an unanswered request from the resend check.
                    sendFrame(frame(ConfigDevice.F802_HEARTBEAT, null), false);
                }
            }
        }, 5000, 5000);
    }

    public synchronized void stopHeartTimer() {
        if (heartTimer != null) {
            heartTimer.cancel();
            heartTimer = null;
        }
    }

    /** Resends the last request after 3 s without a reply; after 3 resends the link has failed. */
    public synchronized void startResendTimer() {
        // Any earlier resend timer is cancelled so only one ever ticks.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendTimer = new Timer("SocketTool-resend", true);
        resendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                byte[] frame = waitingFrame;
                // The timer ticks each second after a 1 s delay but acts only once the frame has
                // waited 3 s. A frame sent at t=0 passes the checks at 1 and 2 s, and the check at
                // 3 s resends it.
                if (frame == null || System.currentTimeMillis() - waitingSince < 3000) {
                    return;
                }
                // Three resends are allowed, and the fourth due one ends the wait with FAIL. The
                // same array is resent, so write keeps resendCount and only moves waitingSince.
                if (resendCount >= 3) {
                    waitingFrame = null;
                    fail(FAIL);
                    return;
                }
                resendCount++;
                HHDLog.w("resend " + DataUtil.bytesToHexStringSpace(frame));
                sendFrame(frame, true);
            }
        }, 1000, 1000);
    }

    /** Uploads a whole file under its own name; flag 8 reports progress, flag 7 the end. */
    public void doSendFile(String path) throws IOException {
        File file = new File(path);
        // The whole file is read into memory before the F500 goes out.
        startUpload(file.getName(), readFile(file, 0, (int) file.length()));
    }

    /** Uploads the simplified cookbook bytes under the name of the cookbook file. */
    public void uploadCookbookInfo(String path, byte[] buf) {
        startUpload(new File(path).getName(), buf);
    }

    /** Uploads length bytes of the file from offset, named deviceFileName on the device. */
    public void uploadFirmwareInfo(String path, String deviceFileName, int offset, int length) {
        try {
            // readFile fails with EOFException if the file holds fewer than offset + length bytes,
            // and that is reported as FAIL.
            startUpload(deviceFileName, readFile(new File(path), offset, length));
        } catch (IOException e) {
            HHDLog.e("uploadFirmwareInfo " + path, e);
            fail(FAIL);
        }
    }

    private void startUpload(String name, byte[] data) {
        // Cleared for each upload, so a cancel left from an earlier upload does not stop this one.
        stopUpload = false;
        uploadData = data;
        uploadAcked = 0;
        byte[] nameBytes = name.getBytes(Charset.forName(DataUtil.CHARSET_GB2312));
        // F500 data is the total size as 4 bytes, then the GB2312 name. Chunks start only once the
        // device answers F500.
        send(ConfigDevice.F500_DOWN_FILE_INFO, DataUtil.mergerByte(DataUtil.int2Byte_4(data.length), nameBytes));
    }

    private void nextUpload() {
        // A cancel is seen only here, between chunks. uploadData is dropped so later F501 acks are
        // ignored.
        if (stopUpload) {
            uploadData = null;
            send(ConfigDevice.F503_DOWN_FILE_CANCEL, null);
        } else if (uploadAcked < uploadData.length) {
            // The last chunk is the remainder: with 2500 bytes and 2048 acked, 452 bytes go at
            // offset 2048.
            int size = Math.min(CHUNK, uploadData.length - uploadAcked);
            send(ConfigDevice.F501_DOWN_FILE_DATA, DataUtil.mergerByte(DataUtil.int2Byte_4(uploadAcked),
                    DataUtil.subBytes(uploadData, uploadAcked, size)));
        } else {
            // Once the device has acked every byte, F502 closes the upload; its reply raises
            // MSG_F502.
            send(ConfigDevice.F502_DOWN_FILE_STOP, null);
        }
    }

    private void nextDownload() {
        // A cancel is seen only between blocks; dropping downloadData makes later F401 replies
        // ignored.
        if (stopDownload) {
            downloadData = null;
            send(ConfigDevice.F403_FILE_CANCEL, null);
        } else if (downloadReceived < downloadData.length) {
            // Asks for the next block as an offset (4 bytes) and a size (2 bytes). With 3000 bytes
            // in all and 2048 received, it asks for 952 at offset 2048.
            int size = Math.min(CHUNK, downloadData.length - downloadReceived);
            send(ConfigDevice.F401_FILE_DOWNLOAD, DataUtil.mergerByte(DataUtil.int2Byte_4(downloadReceived),
                    DataUtil.int2Byte_2(size)));
        } else {
            try {
                String path = UtilFile.PMS_FILE_PATH + downloadName;
                // Parent folders are created so a name that holds folders still saves.
                new File(path).getParentFile().mkdirs();
                DataUtil.bytes2File(path, downloadData);
                // The saved path is published through AppEnter.saveFileName before F402 tells the
                // device the transfer is done.
                AppEnter.saveFileName = path;
                send(ConfigDevice.F402_FILE_FINISH, null);
            } catch (IOException e) {
                HHDLog.e("save " + downloadName, e);
                fail(FAIL);
            }
        }
    }

    /** Handles one reply on the reader thread. */
    private void onFrame(int code, byte[] data) {
        // Any code not listed below, and any F1 sub code beyond F1_FLAGS, is dropped without a
        // callback.
        switch (code) {
            case 0xF000:
                reply(ConfigDevice.MSG_F000, null, 0, 0);
                break;
            case 0xF200:
                reply(ConfigDevice.MSG_F200, null, 0, 0);
                break;
            case 0xF300:
                listNames = new ArrayList<>();
                // A first byte of 1 selects MSG_F300_2, and anything else selects MSG_F300_1. The
                // u16 count goes out as all, so [1, 3, 0] gives MSG_F300_2 with all 3.
                reply(data.length > 0 && data[0] == 1 ? ConfigDevice.MSG_F300_2 : ConfigDevice.MSG_F300_1, null, 0,
                        DataUtil.byte_2ToInt(data, 1));
                break;
            case 0xF301:
                if (listNames != null && data.length > 3) {
                    // Skips the type byte and the 2-byte index; the rest is the name.
                    listNames.add(DataUtil.byte2String(data, 3, data.length - 3));
                }
                break;
            case 0xF302:
                // An empty listing reports null with all 0, not an empty list.
                List<String> names = listNames == null || listNames.isEmpty() ? null : listNames;
                listNames = null;
                reply(ConfigDevice.MSG_0, names, 0, names == null ? 0 : names.size());
                break;
            case 0xF400:
                // A short reply or a non-zero status byte means the device refused, reported with
                // the flag of that request.
                if (data.length < 5 || data[0] != 0) {
                    fail(ConfigDevice.MSG_F402);
                    break;
                }
                // The u32 length at bytes 1..4 sizes the buffer, and the first F401 request
                // follows at once.
                downloadData = new byte[DataUtil.byte_4ToInt(data, 1)];
                downloadReceived = 0;
                nextDownload();
                break;
            case 0xF401:
                if (downloadData == null || data.length < 4) {
                    break;
                }
                int offset = DataUtil.byte_4ToInt(data, 0);
                // Clamped so a block never writes past the buffer. With a length of 3000, offset
                // 2048 and 1000 data bytes, it copies 952.
                int size = Math.min(data.length - 4, downloadData.length - offset);
                if (size <= 0) {
                    fail(FAIL);
                    break;
                }
                System.arraycopy(data, 4, downloadData, offset, size);
                // Progress follows the device's offset, not a running sum, so a resent block
                // overwrites rather than adds.
                downloadReceived = offset + size;
                reply(ConfigDevice.MSG_F401, null, downloadReceived, downloadData.length);
                nextDownload();
                break;
            case 0xF402:
                downloadData = null;
                reply(ConfigDevice.MSG_F402, null, 0, 0);
                break;
            case 0xF500:
                if (uploadData != null) {
                    // The F500 answer opens the upload, and the first chunk is sent from here.
                    nextUpload();
                }
                break;
            case 0xF501:
                if (uploadData == null) {
                    break;
                }
                // The ack holds the offset plus the size of the chunk just taken, which becomes
                // the next chunk's offset.
                uploadAcked = DataUtil.byte_4ToInt(data, 0);
                reply(ConfigDevice.MSG_F501, null, uploadAcked, uploadData.length);
                nextUpload();
                break;
            case 0xF502:
                uploadData = null;
                reply(ConfigDevice.MSG_F502, null, 0, 0);
                break;
            case 0xF600:
            case 0xF601:
                // For a delete reply, empty data or status 0 reports flag 5 as success; any other
                // status reports it as a failure with the same flag.
                if (data.length == 0 || data[0] == 0) {
                    reply(5, null, 0, 0);
                } else {
                    fail(5);
                }
                break;
            case 0xF700:
                readStatus(data);
                reply(6, null, 0, 0);
                break;
            case 0xF800:
                // Fields are read only from a reply of 24 bytes or more, but MSG_F800 is raised
                // either way.
                if (data.length >= 24) {
                    ConfigDevice.DEVICE_NAME = DataUtil.byte2String(data, 0, 16);
                    ConfigDevice.HARDWARE_MODEL = DataUtil.byte_2ToInt(data, 16);
                    ConfigDevice.SOFTWARE_MODEL = DataUtil.byte_2ToInt(data, 18);
                    ConfigDevice.FIRMWARE_VERSION = DataUtil.byte_4ToInt(data, 20);
                }
                reply(ConfigDevice.MSG_F800, null, 0, 0);
                break;
            case 0xF806:
                reply(ConfigDevice.MSG_F806, null, 0, 0);
                break;
            case 0xF807:
                reply(ConfigDevice.MSG_F807, null, 0, 0);
                break;
            default:
                // For example, code 0xF104 picks F1_FLAGS[4], which is MSG_F104.
                if ((code >> 8) == 0xF1 && (code & 0xFF) < F1_FLAGS.length) {
                    reply(F1_FLAGS[code & 0xFF], null, 0, 0);
                }
                break;
        }
    }

    private static void readStatus(byte[] data) {
        // A status under 24 bytes leaves every ConfigDevice field as it was.
        if (data.length < 24) {
            return;
        }
        int state = DataUtil.byte_1ToInt(data, 0);
        ConfigDevice.PMS_STATUS_CODE = state;
        String[] programs = {ConfigDevice.爆炒9, ConfigDevice.煎烤10, ConfigDevice.油炸11, ConfigDevice.火锅12,
                ConfigDevice.煲汤13, ConfigDevice.煲粥14};
        // 0 gives POWEROFF and 9..14 pick a program name in order, so 11 gives ConfigDevice.油炸11.
        // Every other value gives POWERON.
        ConfigDevice.PMS_STATUS = state == 0 ? "POWEROFF" : state >= 9 && state <= 14 ? programs[state - 9] : "POWERON";
        // Byte 1 is not read. The readings are u16 at bytes 2, 4, 6, 8 and 10 with units appended,
        // so 180 gives "180℃".
        ConfigDevice.PMS_TEMP = DataUtil.byte_2ToInt(data, 2) + "℃";
        ConfigDevice.SET_TEMP = DataUtil.byte_2ToInt(data, 4) + "℃";
        ConfigDevice.SYSTEM_W = DataUtil.byte_2ToInt(data, 6) + "W";
        ConfigDevice.SYSTEM_V = DataUtil.byte_2ToInt(data, 8) + "V";
        ConfigDevice.SYSTEM_A = DataUtil.byte_2ToInt(data, 10) + "A";
        // Bytes 12..14 hold the error bits. Each entry equal to 1 at index i becomes "E" + (i +
        // 1), so index 0 gives E1.
        int[] errors = DataUtil.byte_3ToInt(data, 12);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < errors.length; i++) {
            if (errors[i] == 1) {
                list.add("E" + (i + 1));
            }
        }
        ConfigDevice.PMS_ERRORS = list;
        // Bytes 15..18 are the four clock digits, each turned into panel text.
        ConfigDevice.stateNumber1 = DataUtil.byte_1ToHexStringByPanel(data[15]);
        ConfigDevice.stateNumber2 = DataUtil.byte_1ToHexStringByPanel(data[16]);
        ConfigDevice.stateNumber3 = DataUtil.byte_1ToHexStringByPanel(data[17]);
        ConfigDevice.stateNumber4 = DataUtil.byte_1ToHexStringByPanel(data[18]);
        // A byte of 0xFF hides the colon by storing null.
        ConfigDevice.stateColon = data[19] == (byte) 0xFF ? null : ":";
        // A name is stored only when non-empty, so an empty field keeps the last known cookbook
        // name.
        if (data.length > 24) {
            String cookbook = DataUtil.byte2String(data, 24, data.length - 24);
            if (!cookbook.isEmpty()) {
                ConfigDevice.cookbook_name = cookbook;
            }
        }
    }

    private void startReader(final Socket s) throws IOException {
        // This stream belongs to the reader thread alone, which ends when the stream ends or the
        // socket is closed.
        final DataInputStream in = new DataInputStream(s.getInputStream());
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    readFrames(in);
                } catch (Exception e) {
                    HHDLog.w("socket read " + e);
                }
                // Only a link that was not closed on purpose counts as failed.
                if (socket == s) {
                    closeSocket();
                    fail(FAIL);
                }
            }
        }, "SocketTool-read");
        reader.setDaemon(true);
        reader.start();
    }

    private void readFrames(DataInputStream in) throws IOException {
        while (true) {
            // Bytes before A5 are skipped, so the reader falls back into step after stray data.
            int b = in.read();
            if (b < 0) {
                return;
            }
            if (b != 0xA5) {
                continue;
            }
            byte[] len = new byte[2];
            in.readFully(len);
            int length = DataUtil.byte_2ToInt(len, 0);
            // The length counts code, address and data, and one more byte is read for the
            // checksum.
            byte[] body = new byte[length + 1];
            in.readFully(body);
            // The sum is the low byte of both length bytes plus the body. A length of 3 with body
            // F8 00 05 gives (3 + 0 + 0xF8 + 0 + 5) & 0xFF = 0x00.
            int sum = (len[0] & 0xFF) + (len[1] & 0xFF);
            for (int i = 0; i < length; i++) {
                sum += body[i] & 0xFF;
            }
            // Frames too short for code and address, or with a wrong sum, are dropped and reading
            // goes on.
            if (length < 3 || (sum & 0xFF) != (body[length] & 0xFF)) {
                HHDLog.w("bad frame " + DataUtil.bytesToHexStringSpace(body));
                continue;
            }
            // Any valid frame, even an unasked status push, ends the wait for a reply.
            waitingFrame = null;
            // The data is the body after code main, code sub and the address byte.
            onFrame((body[0] & 0xFF) << 8 | (body[1] & 0xFF), DataUtil.subBytes(body, 3, length - 3));
        }
    }

    private void send(byte[] cmd, byte[] data) {
        sendFrame(frame(cmd, data), true);
    }

    private void sendFrame(final byte[] frame, final boolean awaitReply) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                write(frame, awaitReply);
            }
        });
    }

    private void write(byte[] frame, boolean awaitReply) {
        // Read once so a concurrent close cannot null it between the check and the use.
        OutputStream out = output;
        if (out == null) {
            fail(FAIL);
            return;
        }
        try {
            if (awaitReply) {
                // A new frame restarts the resend count, while a resend of the same array keeps
                // it.
                if (frame != waitingFrame) {
                    resendCount = 0;
                }
                waitingFrame = frame;
                waitingSince = System.currentTimeMillis();
            }
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            HHDLog.e("socket write", e);
            fail(FAIL);
        }
    }

    /** One frame built with Encoder; the address byte is the phone's last IPv4 octet. */
    static byte[] frame(byte[] cmd, byte[] data) {
        int dataSize = data == null ? 0 : data.length;
        // The size is the header (A5 and two length bytes), the command, the address, the data and
        // the checksum. A 2-byte command with 1028 data bytes makes 1035 bytes and a length of
        // 1031, whose high byte is 4.
        byte[] frame = new byte[5 + cmd.length + dataSize];
        Encoder.spliceHeader(frame, cmd, data);
        // Encoder drops the carry when the low length byte wraps.
        frame[2] = (byte) ((cmd.length + 1 + dataSize) / 256);
        Encoder.spliceFunctionCode(frame, cmd);
        Encoder.spliceAddress(frame, cmd, ConfigDevice.LOCAL_IP);
        if (dataSize > 0) {
            // The data goes after A5, the two length bytes, the command and the address byte.
            System.arraycopy(data, 0, frame, 4 + cmd.length, dataSize);
        }
        return Encoder.spliceTail(frame, cmd, data);
    }

    /** The device address as UrlApi.host maps it: "host" or "host:port". */
    static InetSocketAddress address(String ip) {
        String host = UrlApi.host(ip);
        int colon = host.lastIndexOf(':');
        // colon > 0 means a port follows, so "h:6000" gives host h and port 6000; otherwise
        // ConfigDevice.SERVER_HOST_PORT is used.
        if (colon > 0) {
            return new InetSocketAddress(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
        }
        return new InetSocketAddress(host, ConfigDevice.SERVER_HOST_PORT);
    }

    private static byte[] readFile(File file, int offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        InputStream in = new FileInputStream(file);
        try {
            in.skip(offset);
            new DataInputStream(in).readFully(bytes);
        } finally {
            in.close();
        }
        return bytes;
    }

    private void reply(final int flag, final List<String> list, final int now, final int all) {
        // Posted to the main looper so OnReceiver never runs on the reader, timer or send thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                receiver.onSuccess(list, flag, now, all);
                // Handshake and F200 replies also tell listening screens the link changed; fail
                // does so on every failure.
                if (flag == ConfigDevice.MSG_F800 || flag == ConfigDevice.MSG_F200) {
                    notifyStatus();
                }
            }
        });
    }

    private void fail(final int flag) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                receiver.onFailure(flag);
                notifyStatus();
            }
        });
    }

    /** Screens that show the link state listen for this. */
    private void notifyStatus() {
        // A local broadcast, so the intent stays inside this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Key.ACTION_PMS_STATUS));
    }

    /**
     * Both methods run on the main thread. now and all carry transfer progress or a count, and
     * list carries only the F302 names.
     */
    public interface OnReceiver {
        void onSuccess(List<String> list, int flag, int now, int all);

        void onFailure(int flag);
    }
}
