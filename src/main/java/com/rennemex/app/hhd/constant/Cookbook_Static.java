/*
 * Parses a cookbook binary file: split loads the file bytes through UtilCookbook, reads header
 * words from the first 60 bytes (start/size pairs plus id, device id and version words), checks
 * that each region lies inside the data, and copies the record, time-node, pretreated-list, image
 * and description regions into byte arrays. Most parsed fields are static, so every instance
 * shares them and each split call overwrites the values left by the previous one. Only the raw
 * data, the name and the two display lists belong to an instance. The nested TimeNode_Static,
 * Food_Node and Food_List types declare fixed-size byte buffers for the records inside those
 * regions.
 */
package com.rennemex.app.hhd.constant;

import android.graphics.Bitmap;

import com.rennemex.app.hhd.update.util.UtilCookbook;
import com.rennemex.app.utils.MyLogger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析菜谱bin
 */

public class Cookbook_Static implements Serializable {

    /**
     * Static test value shared by all instances; it starts at -1 and changes only through the
     * setter below.
     */
    private static int test_cookbook = -1;
    private static MyLogger hhdLog = MyLogger.HHDLog();

    public static int getTest_cookbook() {
        return test_cookbook;
    }

    public static void setTest_cookbook(int test_cookbook) {
        Cookbook_Static.test_cookbook = test_cookbook;
    }

    /**
     * Cookbook
     **/

//    参数定义--------------------------------------------------------------------
    private static int recordDataStartAddress;
    /**
     * Each header buffer starts as a 4-byte array, but split replaces it with the slice returned
     * by UtilCookbook.subBytes.
     */
    private static byte[] recordDataStartAddressByByte = new byte[4];

    private static int recordDataSize;
    private static byte[] recordDataSizeByByte = new byte[4];
    private static byte[] recordDataByByte;


    private static int timeNodeStartAddress;
    private static byte[] timeNodeStartAddressByByte = new byte[4];

    private static int timeNodeDataSize;
    private static byte[] timeNodeDataSizeByByte = new byte[4];
    private static byte[] timeNodeDataByByte;


    private static int imageDataStartAddress;
    private static byte[] imageDataStartAddressByByte = new byte[4];

    private static int imageDataSize;
    private static byte[] imageDataSizeByByte = new byte[4];
    private static Bitmap imageData;
    private static byte[] imageDataByByte;


    private static int cookbookDescriptionStartAddress;
    private static byte[] cookbookDescriptionStartAddressByByte = new byte[4];

    private static int cookbookDescriptionDataSize;
    private static byte[] cookbookDescriptionDataSizeByByte = new byte[4];
    private static String cookbookDescriptionData;
    private static byte[] cookbookDescriptionDataByByte;


    private static int cookbookId;
    private static byte[] cookbookIdByByte = new byte[4];

    private static int deviceId;
    private static byte[] deviceIdByByte = new byte[4];

    private static int cookbookVersion;
    private static byte[] cookbookVersionByByte = new byte[4];


    private static int pretreatedListDataStartAddress;
    private static byte[] pretreatedListDataStartAddressByByte = new byte[4];

    private static int pretreatedListDataSize;
    private static byte[] pretreatedListDataSizeByByte = new byte[4];
    private static List<Food_List> pretreatedListData;
    private static byte[] pretreatedListDataByByte;


    private static byte[] reservedField;
    private static byte[] reservedFieldByByte = new byte[4];

    /**
     * Unlike the static fields above, these belong to one instance and are set by split.
     */
    private byte[] cookbookData;
    private String cookbookName;
    private List<TimeNode_Static> showTimeNodeStaticList;
    private List<Food_List> showFoodPretreatedList;

    /**
     * Parsing runs inside the constructor and its result is only logged, so the object itself
     * carries no success flag.
     */
    public Cookbook_Static(String cookbookSrc) {

        if (split(cookbookSrc)){
            hhdLog.e("分解正确");
        }else {
            hhdLog.e("分解错误");
        }//解析二进制

    }

    /**
     * Leaves cookbookData null and every field at its default until split is called.
     */
    public Cookbook_Static() {
        hhdLog.e("调用菜谱无参构造方法");
    }


    /**
     * 解析二进制文件
     *
     * @param cookbookSrc
     * @return
     */
    public boolean split(String cookbookSrc) {

        // A null path fails before any file access; after that the method fails on missing data,
        // on a failed size check, or on the first region that falls outside the data, and fields
        // assigned before the failure keep their new values.
        if (cookbookSrc == null) {
            hhdLog.e("菜谱传参不合理");
            return false;
        }

        File cookbookFile = UtilCookbook.initCookbookFile(cookbookSrc);

        // Everything below reads from cookbookData, so a null result must stop parsing here.
        cookbookData = UtilCookbook.initCookbookData(cookbookFile);
        if (cookbookData == null) {
            return false;
        }

        cookbookName = UtilCookbook.initCookbookName(cookbookFile);

        // The size check runs before the fixed-offset header slices below, which reach up to byte
        // 60.
        if (!UtilCookbook.isReasonableBySize(cookbookData)) {
            return false;
        }

        // Header layout is read by fixed offsets: each region's start word is followed by its size
        // word, both 4 bytes wide.
        recordDataStartAddressByByte = UtilCookbook.subBytes(cookbookData, 0, 4);
        recordDataSizeByByte = UtilCookbook.subBytes(cookbookData, 4, 4);

        timeNodeStartAddressByByte = UtilCookbook.subBytes(cookbookData, 8, 4);
        timeNodeDataSizeByByte = UtilCookbook.subBytes(cookbookData, 12, 4);

        imageDataStartAddressByByte = UtilCookbook.subBytes(cookbookData, 16, 4);
        imageDataSizeByByte = UtilCookbook.subBytes(cookbookData, 20, 4);

        cookbookDescriptionStartAddressByByte = UtilCookbook.subBytes(cookbookData, 24, 4);
        cookbookDescriptionDataSizeByByte = UtilCookbook.subBytes(cookbookData, 28, 4);

        cookbookIdByByte = UtilCookbook.subBytes(cookbookData, 32, 4);

        deviceIdByByte = UtilCookbook.subBytes(cookbookData, 36, 4);

        cookbookVersionByByte = UtilCookbook.subBytes(cookbookData, 40, 4);

        pretreatedListDataStartAddressByByte = UtilCookbook.subBytes(cookbookData, 44, 4);
        pretreatedListDataSizeByByte = UtilCookbook.subBytes(cookbookData, 48, 4);

        // The reserved slice is 8 bytes (offsets 52 to 59), replacing the 4-byte array the field
        // was declared with.
        reservedFieldByByte = UtilCookbook.subBytes(cookbookData, 52, 8);//预留8

        // Record and time-node regions are validated together before either is copied, so a bad
        // time-node header also leaves the record region uncopied.
        if (!isInRange(UtilCookbook.byte2Int(recordDataStartAddressByByte, 4, 0), UtilCookbook.byte2Int(recordDataSizeByByte, 4, 0))
                || !isInRange(UtilCookbook.byte2Int(timeNodeStartAddressByByte, 4, 0), UtilCookbook.byte2Int(timeNodeDataSizeByByte, 4, 0))) {
            hhdLog.e("菜谱数据区域越界");
            return false;
        }

        // The freshly allocated array is immediately replaced by the subBytes result; its length
        // comes from the same size word.
        recordDataByByte = new byte[UtilCookbook.byte2Int(recordDataSizeByByte, 4, 0)];
        recordDataByByte = UtilCookbook.subBytes(cookbookData, UtilCookbook.byte2Int(recordDataStartAddressByByte, 4, 0), UtilCookbook.byte2Int(recordDataSizeByByte, 4, 0));

        timeNodeDataByByte = new byte[UtilCookbook.byte2Int(timeNodeDataSizeByByte, 4, 0)];
        timeNodeDataByByte = UtilCookbook.subBytes(cookbookData, UtilCookbook.byte2Int(timeNodeStartAddressByByte, 4, 0), UtilCookbook.byte2Int(timeNodeDataSizeByByte, 4, 0));

        //获取版本信息
        cookbookVersion = UtilCookbook.byte2Int(cookbookVersionByByte, 4, 0);

        // The pretreated-list start is derived as the end of the description region, not read from
        // the header: description start 200 and size 50 give a start of 250. The start word read
        // at offset 44 is not used for this address.
        pretreatedListDataStartAddress = UtilCookbook.byte2Int(cookbookDescriptionStartAddressByByte, 4, 0)
                + UtilCookbook.byte2Int(cookbookDescriptionDataSizeByByte, 4, 0);
        pretreatedListDataSize = UtilCookbook.byte2Int(pretreatedListDataSizeByByte, 4, 0);
        // This check runs after cookbookVersion is assigned, so a failure here still leaves the
        // version updated.
        if (!isInRange(pretreatedListDataStartAddress, pretreatedListDataSize)) {
            hhdLog.e("菜谱数据区域越界");
            return false;
        }
        pretreatedListDataByByte = new byte[pretreatedListDataSize];
        pretreatedListDataByByte = UtilCookbook.subBytes(cookbookData, pretreatedListDataStartAddress, pretreatedListDataSize);

        // The image region is optional; a size of zero or below skips it and leaves
        // imageDataByByte as the previous split left it.
        if (UtilCookbook.byte2Int(imageDataSizeByByte, 4, 0) > 0) {
            if (!isInRange(UtilCookbook.byte2Int(imageDataStartAddressByByte, 4, 0), UtilCookbook.byte2Int(imageDataSizeByByte, 4, 0))) {
                hhdLog.e("菜谱数据区域越界");
                return false;
            }
            imageDataByByte = new byte[UtilCookbook.byte2Int(imageDataSizeByByte, 4, 0)];
            imageDataByByte = UtilCookbook.subBytes(cookbookData, UtilCookbook.byte2Int(imageDataStartAddressByByte, 4, 0), UtilCookbook.byte2Int(imageDataSizeByByte, 4, 0));
        }

        // The description region is optional in the same way as the image region.
        if (UtilCookbook.byte2Int(cookbookDescriptionDataSizeByByte, 4, 0) > 0) {
            if (!isInRange(UtilCookbook.byte2Int(cookbookDescriptionStartAddressByByte, 4, 0), UtilCookbook.byte2Int(cookbookDescriptionDataSizeByByte, 4, 0))) {
                hhdLog.e("菜谱数据区域越界");
                return false;
            }
            cookbookDescriptionDataByByte = new byte[UtilCookbook.byte2Int(cookbookDescriptionDataSizeByByte, 4, 0)];
            cookbookDescriptionDataByByte = UtilCookbook.subBytes(cookbookData, UtilCookbook.byte2Int(cookbookDescriptionStartAddressByByte, 4, 0), UtilCookbook.byte2Int(cookbookDescriptionDataSizeByByte, 4, 0));
        }

        return true;
    }

    /**
     * Written as start <= length - size rather than start + size <= length, so large header values
     * cannot overflow int. Example: with 100 bytes of data, start 90 and size 10 pass (90 <= 90),
     * while size 11 fails (90 <= 89 is false).
     */
    private boolean isInRange(int start, int size) {
        return start >= 0 && size >= 0 && start <= cookbookData.length - size;
    }

    /**
     * TimeNode类
     **/
    public static class TimeNode_Static implements Serializable {
        //参数定义--------------------------------------------------------------------
        private static int startTime;
        /**
         * The declared buffers add up to 180 bytes per node: 2 + 2 + 36 + 120 + six 1-byte flags +
         * 14 reserved. All node fields are static, so every node shares one set of values.
         */
        private static byte[] startTimeByByte = new byte[2];

        private static int weightChange;
        private static byte[] weightChangeByByte = new byte[2];

        private static String nodeDescription;
        private static byte[] nodeDescriptionByByte = new byte[36];

        private static List<Food_Node> fiveFoodData = new ArrayList<Food_Node>();
        /**
         * 24 * 5 holds five Food_Node entries of 24 bytes each, matching 2 + 16 + 4 + 2 from
         * Food_Node's buffers.
         */
        private static byte[] fiveFoodDataByByte = new byte[24 * 5];//保存数据

        private static int captureInversion;//吸取反转
        private static byte[] captureInversionByByte = new byte[1];

        private static int shakeCoefficient;//抖动系数
        private static byte[] shakeCoefficientByByte = new byte[1];

        private static int temperatureChange;//温度改变
        private static byte[] temperatureChangeByByte = new byte[1];

        private static int nodeDescriptionIdentification;//节点描述标识
        private static byte[] nodeDescriptionIdentificationByByte = new byte[1];

        private static int nodeAttribute;//节点属性
        private static byte[] nodeAttributeByByte = new byte[1];

        private static int editIdentification;//编辑标识
        private static byte[] editIdentificationByByte = new byte[1];

        private static byte[] reservedFieldByByte = new byte[14];


        /**
         * Values are per instance, but the byte buffers are static and shared by every food node.
         */
        public static class Food_Node implements Serializable {

            private int foodNumber;
            private static byte[] foodNumberByByte = new byte[2];

            private String foodName;
            private static byte[] foodNameByByte = new byte[16];

            private int foodUid;
            private static byte[] foodUidByByte = new byte[4];

            private int foodWeight;
            private static byte[] foodWeightByByte = new byte[2];

            private String foodPretreatedDescription;


            /**
             * Static test value, starting at -3, shared by all food nodes.
             */
            private static int test_node = -3;

            public static int getTest_node() {

                return test_node;
            }

            public static void setTest_node(int test_node) {
                Food_Node.test_node = test_node;
            }

            /**
             * 校验时间节点参数
             *
             * @param timeNodeStatic
             * @return
             */
            public boolean split(TimeNode_Static timeNodeStatic) {

                // Only a null node is rejected; any non-null node passes.
                if (timeNodeStatic == null){
                    hhdLog.e("时间节点传参不合理");
                    return false;
                }

                return true;
            }


            public byte[] getFiveFoodDataByByte(List<Food_Node> timeNodeFoodNodeDataList) {
                return null;
            }
        }
    }

    /**
     * FoodList类
     **/
    //static件的生命周期与外部类的对象无关
    public static class Food_List implements Serializable {

        /**
         * 精华菜谱数量
         */
        public byte[] foodNumberByByte_list = new byte[4];
        /**
         * Per-entry buffers total 60 bytes: 4 number + 12 name + 4 uid + 4 weight + 36
         * pretreatment description. The fields are public and are not static.
         */
        public int foodNumber_list;

        /**
         * 精华菜谱名称12byte
         */
        public byte[] foodNameByByte_list = new byte[12];
        public String foodName_list;

        /**
         * 精华菜谱Uid
         */
        public byte[] foodUidByByte_list = new byte[4];
        public int foodUid_list;

        /**
         * 精华菜谱Weight
         */
        public byte[] foodWeightByByte_list = new byte[4];
        public int foodWeight_list;

        /**
         * 精华菜谱预处理描述
         */
        public byte[] foodPretreatedDescriptionByByte_list = new byte[36];//菜谱预处理
        public String foodPretreatedDescription_list;

        /**
         * 精华菜谱预处理数组
         *
         */
        public byte[] foodPretreatedListDataByByte;

        /**
         * Static test value, starting at -2, shared by all Food_List instances.
         */
        private static int test_list = -2;

        public static int getTest_list() {

            return test_list;
        }
        public static void setTest_list(int test_list) {
            Food_List.test_list = test_list;
        }

        public boolean split(Cookbook_Static cookbookStatic, TimeNode_Static timeNodeStatic) {
            return true;
        }

        public List<Food_List> getFiveFoodList() {
            return null;
        }

    }//食材预处理List结束






}
