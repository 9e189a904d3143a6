/*
 * Byte layout of food entries inside a time node and inside the pretreated list. A time-node food
 * slot is 24 bytes, and five slots form the 120-byte block stored in each time node.
 */
package com.rennemex.app.hhd.constant;

import java.io.Serializable;

/**
 * 以文件夹为单位的各种数据的id + len，地址储存 常量
 */
public class ConstantFood implements Serializable {

    //基础位
    public static final int INT0_OFFSET_FOOD_UID_TIME_NODE= 0;
    /**
     * Slot sizes add up as uid 4 + name 16 + weight 2 + number 2 = 24, which matches
     * INT24_UNIT_LENGTH_FOOD_TIMENODE.
     */
    public static final int INT4_CAPACITY_FOOD_UID_TIME_NODE= 4;
    public static final int INT4_OFFSET_FOOD_NAME_TIME_NODE= 4;
    public static final int INT16_CAPACITY_FOOD_NAME_TIME_NODE = 16;
    public static final int INT4_OFFSET_FOOD_WEIGHT_TIME_NODE = 4;
    public static final int INT16_CAPACITY_FOOD_WEIGHT_TIME_NODE = 2;
    public static final int INT16_CAPACITY_FOOD_NUMBER_TIME_NODE = 2;

    //16个（倍数）水平时间节点导入的原始数据
    public static final int INT24_UNIT_LENGTH_FOOD_TIMENODE = 24;


    public static final int INT12_OFFSET_FOOD_NAME_PRETREATED= 12;//待处理列表数据显示准备
    public static final int INT4_OFFSET_FOOD_WEIGHT_PRETREATED = 4;//待处理列表数据显示准备
    public static final int INT4_OFFSET_FOOD_NUMBER_PRETREATED = 4;//待处理列表数据删除操作准备

    /**
     * Five 24-byte slots give 120 bytes, the same value as
     * ConstantTimeNode.INT24_CAPACITY_FIVE_FOOD_DATA.
     */
    public static final int INT120_UNIT_LENGTH_FIVE_FOOD_TIMENODE = 120;


//    16个（倍数）菜名*2 + 重量*2 + uid*4 + （食品材料加工方法
    public static final int INT36_OFFSET_FOOD_DESCRIPTION_PRETREATED = 36;//待处理列表数据显示准备
    public static final int INT4_OFFSET_FOOD_UID_PRETREATED= 4;//待处理列表数据显示准备
    public static final int INT60_UNIT_FOOD_PRETREATED= 60;//待处理列表数据显示准备

}
