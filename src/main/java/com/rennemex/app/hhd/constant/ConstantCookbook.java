/*
 * Byte offsets, capacities and unit lengths for a binary cookbook file, plus a few event codes and
 * a highest supported version. Offsets are measured from the start of the unit named in each
 * constant. Reading them together with ConstantTimeNode and ConstantFood shows how each fixed-size
 * unit is filled field by field.
 */
package com.rennemex.app.hhd.constant;

import java.io.Serializable;

/**
 * 以文件夹为单位的各种数据的id + len，地址储存 常量
 */
public class ConstantCookbook implements Serializable {

    //最大支持的菜谱文件版本
    public static int COOKBOOK_VERSION =200;

    /**
     * User-facing Chinese message saying that this cookbook is incomplete and that another one
     * should be tried.
     */
    public static final String COOKBOOK_DAMAGE = "此菜谱不完整，请试其他菜谱";

    //事件起止单位
    public static final int COVER_LID = 8;
    /**
     * These event codes share values with the generic int8 and int16 constants below, but they are
     * separate names.
     */
    public static final int UNCOVER_LID = 9;
    public static final int REMOVE_FROM_PAN = 16;
    public static final int STIR_FRY = 3;


    //基础位
    public static final int INT_0 = 0;
    public static final int int2 = 2;
    public static final int int4 = 4;
    public static final int int8 = 8;
    public static final int int16 = 16;
    public static final int int36 = 36;

    //菜谱
    public static final int INT60_UNIT_LENGTH_COOKBOOK_HEADER_FILE = 60;

    //16个（倍数）水平时间节点导入的原始数据
    public static final int INT16_UNIT_LENGTH_RECORD = 16;
    /**
     * Each 16-byte record holds a 4-byte start address at offset 0 and a 4-byte size at offset 4.
     */
    public static final int INT0_OFFSET_RECORD_DATA_START_ADDRESS = 0;//八大信息的起末地址记录
    public static final int INT4_OFFSET_RECORD_DATA_SIZE = 4;
    public static final int INT4_CAPACITY_RECORD_DATA_SIZE = 4;
    public static final int INT4_CAPACITY_RECORD_DATA_START_ADDRESS = 4;

    //八大信息、三大数据
    public static final int INT40_OFFSET_COOKBOOK_VERSION = 40;//8大信息//cookbook.json/header.bin/version
    /**
     * INT40_OFFSET_FIVE_FOOD_DATA below also equals 40, but it measures into a time-node unit, not
     * into this 60-byte header.
     */
    public static final int INT4_CAPACITY_COOKBOOK_VERSION = 4;
    public static final int INT40_OFFSET_FIVE_FOOD_DATA = 40;

    public static final int INT2_OFFSET_WEIGHT_CHANGE = 2;
    public static final int INT4_OFFSET_EVENT_REMINDER = 4;

    /**
     * The header's address and size pairs run in steps of 4: time nodes at 8 and 12, images at 16
     * and 20, then description at 24 and 28.
     */
    public static final int INT8_OFFSET_TIME_NODE_START_ADDRESS = 8;//三大数据
    public static final int INT12_OFFSET_TIME_NODE_DATA_SIZE = 12;//三大数据
    public static final int INT16_OFFSET_IMAGE_DATA_START_ADDRESS = 16;//三大数据
    public static final int INT20_OFFSET_IMAGE_DATA_SIZE = 20;//三大数据

    public static final int INT24_OFFSET_COOKBOOK_DESCRIPTION_START_ADDRESS = 24;//8大信息//cookbook.json/header.bin/description
    public static final int INT28_OFFSET_COOKBOOK_DESCRIPTION_DATA_SIZE = 28;//8大信息//cookbook.json/header.bin/description
    public static final int INT4_CAPACITY_COOKBOOK_DESCRIPTION_START_ADDRESS = 4;
    public static final int INT4_CAPACITY_COOKBOOK_DESCRIPTION_DATA_SIZE = 4;

    public static final int INT44_OFFSET_PRETREATED_LIST_DATA_START_ADDRESS = 44;//8大信息//cookbook.json/header.bin/preTreatedList.json
    public static final int INT48_OFFSET_PRETREATED_LIST_DATA_SIZE = 48;//8大信息//cookbook.json/header.bin/preTreatedList.json

    /**
     * Id fields at 32 and 36, version at 40 and pretreated list at 44 and 48 continue the same
     * 4-byte sequence.
     */
    public static final int INT32_OFFSET_COOKBOOK_ID = 32;//8大信息
    public static final int INT36_OFFSET_DEVICE_ID = 36;//8大信息
    public static final int INT4_CAPACITY_COOKBOOK_ID = 4;
    public static final int INT4_CAPACITY_DEVICE_ID = 4;

    /**
     * The 8-byte reserved field at 52 ends at byte 60, which is exactly
     * INT60_UNIT_LENGTH_COOKBOOK_HEADER_FILE.
     */
    public static final int INT52_OFFSET_RESERVED_FIELD = 52;//8大信息//cookbook.json/header.bin
    public static final int INT8_CAPACITY_RESERVED_FIELD = 8;//8大信息//cookbook.json/header.bin

    /**
     * These capacity aliases are all defined from INT4_OFFSET_RECORD_DATA_SIZE, so changing that
     * offset also changes each of them.
     */
    public static final int INT4_CAPACITY_TIME_NODE_DATA_SIZE = INT4_OFFSET_RECORD_DATA_SIZE;
    public static final int INT4_CAPACITY_TIME_NODE_START_ADDRESS = INT4_OFFSET_RECORD_DATA_SIZE;

    public static final int INT4_CAPACITY_IMAGE_DATA_SIZE = INT4_OFFSET_RECORD_DATA_SIZE;
    public static final int INT4_CAPACITY_IMAGE_DATA_START_ADDRESS = INT4_OFFSET_RECORD_DATA_SIZE;

    /**
     * Six single-byte time-node fields at 160 through 165 come after the five-food block, which
     * runs from 40 to 160, and then reserved bytes start at 166.
     */
    public static final int INT160_OFFSET_CAPTURE_INVERSION = 160;
    public static final int INT161_OFFSET_SHAKE_COEFFICIENT = 161;
    public static final int INT162_OFFSET_TEMPERATURE_CHANGE = 162;
    public static final int INT163_OFFSET_EVENT_DESCRIPTION_IDENTIFICATION = 163;
    public static final int INT164_OFFSET_EVENT_ATTRIBUTE = 164;
    public static final int INT165_OFFSET_EDIT_IDENTIFICATION = 165;
    public static final int INT166_OFFSET_RESERVED_FIELD_TIMENODE = 166;

    public static final int INT4_CAPACITY_PRETREATED_LIST_DATA_SIZE = INT4_OFFSET_RECORD_DATA_SIZE;
    public static final int INT4_CAPACITY_PRETREATED_LIST_DATA_START_ADDRESS = INT4_OFFSET_RECORD_DATA_SIZE;

}
