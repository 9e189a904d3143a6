/*
 * Field capacities and the unit length for one 180-byte time-node record, with names matching the
 * offsets in ConstantCookbook.
 */
package com.rennemex.app.hhd.constant;

import java.io.Serializable;

/**
 * 以文件夹为单位的各种数据的id + len，地址储存 常量
 */
public class ConstantTimeNode implements Serializable {



    //基础位
    public static final int INT0_ZERO = 0;
    /**
     * The fields fill the unit in order: start time 2 + weight 2 + reminder 36 reach 40, five
     * foods 120 reach 160, six single bytes reach 166, and 14 reserved bytes reach 180.
     */
    public static final int INT2_CAPACITY_START_TIME = 2;//开始时间
    public static final int INT2_CAPACITY_WEIGHT_CHANGE = 2;//重量改变
    public static final int INT1_CAPACITY_CAPTURE_INVERSION = 1;//爆锅,翻拌
    public static final int INT1_CAPACITY_SHAKE_COEFFICIENT = 1;//颠炒系数
    public static final int INT1_CAPACITY_TEMPERATURE_CHANGE = 1;//温度改
    public static final int INT1_CAPACITY_EVENT_DESCRIPTION_IDENTIFICATION = 1;//描述标识
    public static final int INT1_CAPACITY_EVENT_ATTRIBUTE = 1;//事件属性
    public static final int INT1_CAPACITY_EDIT_IDENTIFICATION = 1;//编辑标识
    public static final int INT14_CAPACITY_RESERVED_FIELD_TIMENODE = 14;//预留位置

    public static final int NT36_CAPACITY_EVENT_REMINDER = 36;//提醒

    public static final int INT165_A5 = 165;
    public static final int INT166_A6 = 166;
    public static final int INT167_A7 = 167;
    public static final int INT168_A8 = 168;
    public static final int INT169_A9 = 169;


    //时间节点数据单位长度
    public static final int INT180_UNIT_LENGTH_TIME_NODE = 180;
    /**
     * Its value is 120, five 24-byte food slots, even though its name says 24.
     */
    public static final int INT24_CAPACITY_FIVE_FOOD_DATA = 120;
}
