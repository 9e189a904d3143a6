/*
 * Checks SocketTool's request and reply exchange against the machine that StandIns serves on the
 * local network: the handshake, setting the clock, a status query, a chunked file upload, and a
 * failed connect. setUp starts StandIns and points the host at it. It then builds a SocketTool
 * whose receiver records every success as {flag, now, all} and every failure flag. Each test sends
 * through the tool and polls the recorded lists with await. tearDown closes the socket and resets
 * the machine fields that tests change, because that state outlives a test.
 */
package com.rennemex.app.devices;

import android.os.Looper;

import com.rennemex.app.StandIns;
import com.rennemex.app.utils.UtilDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The LAN link to the machine stand-in, as the app's screens drive it. */
@RunWith(RobolectricTestRunner.class)
public class SocketToolTest {

    /**
     * One entry per onSuccess call, in arrival order, holding {flag, now, all}; flags() and the
     * progress check read these positions.
     */
    private final List<int[]> replies = new ArrayList<>();
    private final List<Integer> failures = new ArrayList<>();
    private SocketTool tool;

    @Before
    public void setUp() throws Exception {
        // StandIns must run before the tool is built, so that its host is there to connect to.
        StandIns.start();
        ConfigDevice.SERVER_HOST_IP = "192.168.4.1";
        tool = new SocketTool(RuntimeEnvironment.getApplication(), new SocketTool.OnReceiver() {
            @Override
            public void onSuccess(List<String> list, int flag, int now, int all) {
                replies.add(new int[]{flag, now, all});
            }

            @Override
            public void onFailure(int flag) {
                failures.add(flag);
            }
        });
    }

    /**
     * The machine fields set here are static state that the next test would otherwise inherit.
     */
    @After
    public void tearDown() {
        tool.closeSocket();
        StandIns.machine.power = false;
        StandIns.machine.mode = 0;
        StandIns.machine.errors = 0;
        StandIns.machine.cookbookName = "";
    }

    private boolean has(int flag) {
        for (int[] r : replies) {
            if (r[0] == flag) {
                return true;
            }
        }
        return false;
    }

    private void await(int flag) throws InterruptedException {
        // Polls at most 200 times 50 ms, about 10 s, and stops early once any failure arrives;
        // idling the main looper lets callbacks posted there run and reach the lists.
        for (int i = 0; i < 200 && !has(flag) && failures.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The message lists every flag received and every failure, so a timeout shows how far the
        // exchange got.
        assertTrue("flag " + flag + " in " + flags() + ", failures " + failures, has(flag));
    }

    private List<Integer> flags() {
        List<Integer> f = new ArrayList<>();
        for (int[] r : replies) {
            f.add(r[0]);
        }
        return f;
    }

    @Test
    public void handshakeLearnsNameThenClockIsSet() throws Exception {
        // Only the prefix is set; the handshake must replace it with the full name the machine
        // reports.
        ConfigDevice.DEVICE_NAME = "MYL_";
        tool.firstConnect();
        await(ConfigDevice.MSG_F800);
        assertEquals("MYL_A00001", ConfigDevice.DEVICE_NAME);
        assertEquals(StandIns.machine.firmwareVersion, ConfigDevice.FIRMWARE_VERSION);
        byte[] now = UtilDate.getCurrentTime();
        tool.PMS_Send(ConfigDevice.F200_SET_TIME, now);
        await(ConfigDevice.MSG_F200);
        // Exactly two replies, in this order, so the handshake and the time set each produce a
        // single onSuccess.
        assertEquals(Arrays.asList(4, 9), flags());
        assertArrayEquals(now, StandIns.machine.clock);
    }

    @Test
    public void statusQueryFillsTheFieldsTheScreensShow() throws Exception {
        StandIns.machine.power = true;
        StandIns.machine.mode = 13;
        StandIns.machine.errors = 0b101;
        StandIns.machine.cookbookName = "番茄炒蛋";
        tool.firstConnect();
        await(ConfigDevice.MSG_F800);
        tool.PMS_Send(ConfigDevice.F700_STATE);
        await(6);
        assertEquals(ConfigDevice.煲汤13, ConfigDevice.PMS_STATUS);
        assertEquals(StandIns.machine.potTemp + "℃", ConfigDevice.PMS_TEMP);
        // The power field is the level times 200 plus a unit, for example level 3 gives "600W".
        assertEquals(StandIns.machine.level * 200 + "W", ConfigDevice.SYSTEM_W);
        assertEquals("220V", ConfigDevice.SYSTEM_V);
        assertEquals(Arrays.asList("E1", "E3"), ConfigDevice.PMS_ERRORS);
        assertEquals(":", ConfigDevice.stateColon);
        assertEquals("番茄炒蛋", ConfigDevice.cookbook_name);
    }

    @Test
    public void fileUploadGoesInChunksWithProgress() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "上传测试.pms");
        byte[] content = new byte[2600];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        tool.firstConnect();
        await(ConfigDevice.MSG_F800);
        tool.doSendFile(file.getPath());
        await(ConfigDevice.MSG_F502);
        List<String> progress = new ArrayList<>();
        for (int[] r : replies) {
            if (r[0] == ConfigDevice.MSG_F501) {
                progress.add(r[1] + "/" + r[2]);
            }
        }
        // With 2600 bytes the upload goes in 1024-byte steps: 1024, 2048, then a last partial
        // chunk of 552 reaching 2600, and each step reports now/all.
        assertEquals(Arrays.asList("1024/2600", "2048/2600", "2600/2600"), progress);
        assertArrayEquals(content, StandIns.machine.cookbooks.get("上传测试.pms"));
    }

    @Test
    public void nothingListeningFails() throws Exception {
        int closed;
        // Port 0 lets the system pick a free port; closing the socket right away leaves that port
        // with no listener.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // The property pairs the host set below with the freed port on loopback, so the connect
        // attempt is refused.
        System.setProperty("host.192.168.4.2", "127.0.0.1:" + closed);
        ConfigDevice.SERVER_HOST_IP = "192.168.4.2";
        tool.firstConnect();
        for (int i = 0; i < 200 && failures.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A refused link gives exactly one failure, flag 400, and no reply.
        assertEquals(Arrays.asList(400), failures);
        assertTrue(replies.isEmpty());
    }
}
