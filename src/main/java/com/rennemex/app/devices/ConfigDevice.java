/*
 * Holds the shared state and protocol tables for talking to the kitchen device over a socket: the
 * host address and port, device identity and live readings as mutable statics, two-byte command
 * frames, and integer message codes. Each command frame pairs a group byte (240 to 248) with a
 * sub-code byte. The F-named arrays cover the same frames as the older buf-named ones. Readings
 * such as PMS_STATUS and SET_TEMP are plain statics, so any writer overwrites them for all
 * readers.
 */
package com.rennemex.app.devices;

import java.util.ArrayList;
import java.util.List;

public class ConfigDevice {

    public static int flag = 0;
    public static int position = 0;

    /**
     * Empty until a device address is assigned; RequestTool.initClientSocket connects to whatever
     * is here at that moment.
     */
    public static String SERVER_HOST_IP = "";
    public static final String SERVER_HOST_DEFAULT_IP = "192.168.4.1";
    /**
     * RequestTool passes the literal 50000 rather than this field, so changing the port here alone
     * does not change where it connects.
     */
    public static final int SERVER_HOST_PORT = 50000;                                          // Socket 端口

    public static int FIRMWARE_VERSION = 0;
    public static int HARDWARE_MODEL = 0;
    public static int SOFTWARE_MODEL = 0;
    /**
     * Same text as Constant.DEVICE_PREFIX, but not final, so any class may overwrite it.
     */
    public static String DEVICE_NAME = "MYL_";                                   // PMS厨电名称
    public static String DEVICE_FIRMWARE_SUFFIX = ".myl";                       // PMS固件后缀
    public static String COMPRESSED_SUFFIX = ".zip";                            // 压缩包后缀
    public static String BROADCAST_IP = "224.0.0.255";                          // 广播ip
    public static String LOCAL_IP = "224.0.0.1";                                // 本机ip

    public static String cookbook_name = "请传智能菜谱...";

    public static String stateNumber1 = "1";
    public static String stateNumber2 = "2";
    public static String stateNumber3 = "3";
    public static String stateNumber4 = "4";
    public static String stateColon = ":";
    /**
     * Casting 241 to byte stores -15, whose bit pattern 0xF1 is what goes out; the second byte is
     * the sub-code, so bufOnOFF is frame F1 00.
     */
    public static byte[] bufOnOFF = {(byte) 241, (byte) 0};
    public static byte[] bufDePower = {(byte) 241, (byte) 1};
    public static byte[] bufInPower = {(byte) 241, (byte) 2};
    public static byte[] bufHome = {(byte) 241, (byte) 3};
    public static byte[] bufChangePattern = {(byte) 241, (byte) 7};
    public static byte[] bufVolume = {(byte) 241, (byte) 8};
    public static byte[] bufTiming = {(byte) 241, (byte) 9};
    public static byte[] bufDrying = {(byte) 241, (byte) 10};
    public static byte[] bufLock = {(byte) 241, (byte) 12};

    /**
     * These three match F300 to F302 byte for byte; like every buf array they are not final, so
     * the reference itself can be replaced.
     */
    public static byte[] bufGetFileNum = {(byte) 243, (byte) 0};
    public static byte[] bufListFile = {(byte) 243, (byte) 1};
    public static byte[] bufListFileOver = {(byte) 243, (byte) 2};
    public static byte[] bufDelSelfFile = {(byte) 246, (byte) 0};
    public static byte[] bufDelDownFile = {(byte) 246, (byte) 1};
    public static byte[] bufStatus = {(byte) 247, (byte) 0};

    /**
     * These display strings start as zero values with their unit and can be overwritten by any
     * class.
     */
    public static String SYSTEM_A = "0A";
    public static String SYSTEM_V = "0V";
    public static String SYSTEM_W = "0W";
    public static String PMS_TEMP = "0℃";
    public static String ROOM_TEMP = "0℃";
    public static String SET_TEMP = "0℃";
    public static String PMS_STATUS = "";                                  // 厨电状态
    /**
     * -1 marks that no status code has been recorded yet.
     */
    public static int PMS_STATUS_CODE = -1;                                 // 厨电状态

    public static List<String> PMS_ERRORS = new ArrayList<>();                // 上报PMS错误信息


    /**
     * (byte) 255 is stored as -1; the byte on the wire is 0xFF.
     */
    public static byte clientPort = (byte) 255; // 客户端端口号

    public static final int MSG_0 = 0;

    public static byte[] F000_WIFI = {(byte) 240, (byte) 0};

    public static final byte[] F100_ON_OFF = {(byte) 241, (byte) 0};
    public static final byte[] F101_DE_POWER = {(byte) 241, (byte) 1};
    public static final byte[] F102_IN_POWER = {(byte) 241, (byte) 2};
    /**
     * The suffix is the sub-code in hex: F10A carries 10 and F10E carries 14.
     */
    public static final byte[] F103 = {(byte) 241, (byte) 3};
    public static final byte[] F104 = {(byte) 241, (byte) 4};
    public static final byte[] F105 = {(byte) 241, (byte) 5};
    public static final byte[] F106 = {(byte) 241, (byte) 6};
    public static final byte[] F107 = {(byte) 241, (byte) 7};
    public static final byte[] F108 = {(byte) 241, (byte) 8};
    public static final byte[] F109 = {(byte) 241, (byte) 9};
    public static final byte[] F10A = {(byte) 241, (byte) 10};
    public static final byte[] F10B = {(byte) 241, (byte) 11};
    public static final byte[] F10C = {(byte) 241, (byte) 12};
    public static final byte[] F10D = {(byte) 241, (byte) 13};
    public static final byte[] F10E = {(byte) 241, (byte) 14};

    public static final byte[] F200_SET_TIME = {(byte) 242, (byte) 0};

    public static final byte[] F300_GET_FILE_NUM = {(byte) 243, (byte) 0};
    public static final byte[] F301_LIST_FILE = {(byte) 243, (byte) 1};
    public static final byte[] F302_LIST_FILE_OVER = {(byte) 243, (byte) 2};
    public static final byte[] F400_FILE_LENGTH = {(byte) 244, (byte) 0};
    public static final byte[] F401_FILE_DOWNLOAD = {(byte) 244, (byte) 1};
    public static final byte[] F402_FILE_FINISH = {(byte) 244, (byte) 2};
    public static final byte[] F403_FILE_CANCEL = {(byte) 244, (byte) 3};

    public static final byte[] F500_DOWN_FILE_INFO = {(byte) 245, (byte) 0};
    public static final byte[] F501_DOWN_FILE_DATA = {(byte) 245, (byte) 1};
    public static final byte[] F502_DOWN_FILE_STOP = {(byte) 245, (byte) 2};
    public static final byte[] F503_DOWN_FILE_CANCEL = {(byte) 245, (byte) 3};
    public static final byte[] F600_DEL_SELF_FILE = {(byte) 246, (byte) 0};
    public static final byte[] F601_DEL_DOWN_FILE = {(byte) 246, (byte) 1};

    public static final byte[] F700_STATE = {(byte) 247, (byte) 0};
    public static final byte[] F800_CONNECT = {(byte) 248, (byte) 0};

    /**
     * Unlike its neighbours, F801_GRAP is not final.
     */
    public static byte[] F801_GRAP = {(byte) 248, (byte) 1};
    public static final byte[] F802_HEARTBEAT = {(byte) 248, (byte) 2};
    public static final byte[] F803 = {(byte) 248, (byte) 3};
    public static final byte[] F804 = {(byte) 248, (byte) 4};
    public static final byte[] F806 = {(byte) 248, (byte) 6};
    public static final byte[] F807 = {(byte) 248, (byte) 7};

    /**
     * Each identifier ends in a number, but its value is only the Chinese label before that
     * number.
     */
    public static String 爆炒9 = "爆炒";
    public static String 煎烤10 = "煎烤";
    public static String 油炸11 = "油炸";
    public static String 火锅12 = "火锅";
    public static String 煲汤13 = "煲汤";
    public static String 煲粥14 = "煲粥";

    /**
     * 240 equals the group byte of F000_WIFI.
     */
    public static final int MSG_F000 = 240;
    public static final int INT_0 = 0;

    /**
     * Fifteen codes, 100 to 114, one per F100 to F10E frame in order; for example, F10A with
     * sub-code 10 lines up with 110.
     */
    public static final int MSG_F100 = 100;
    public static final int MSG_F101 = 101;
    public static final int MSG_F102 = 102;
    public static final int MSG_F103 = 103;
    public static final int MSG_F104 = 104;
    public static final int MSG_F105 = 105;
    public static final int MSG_F106 = 106;
    public static final int MSG_F107 = 107;
    public static final int MSG_F108 = 108;
    public static final int MSG_F109 = 109;
    public static final int MSG_F110 = 110;
    public static final int MSG_F111 = 111;
    public static final int MSG_F112 = 112;
    public static final int MSG_F113 = 113;
    public static final int MSG_F114 = 114;


    public static final int MSG_F300 = 300;
    public static final int MSG_F300_1 = 3001;
    public static final int MSG_F300_2 = 3002;
    /**
     * MSG_F2 and MSG_F200 are both 9, so one switch cannot list both as case labels.
     */
    public static final int MSG_F2 = 9;
    public static final int MSG_F200 = 9;
    /**
     * These codes are small integers not derived from their frame bytes; for example, MSG_F402 is
     * 1 though the F402 frame is 244, 2.
     */
    public static final int MSG_F402 = 1;
    public static final int MSG_F501 = 8;
    public static final int MSG_F502 = 7;
    public static final int MSG_F800 = 4;
    public static final int MSG_F401 = 3;
    public static final int MSG_F806 = 806;
    public static final int MSG_F807 = 807;

}
