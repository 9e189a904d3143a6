/*
 * Parses a cookbook binary file and rebuilds it after edits. The file is a header of 4-byte
 * address and size words followed by variable sections: record data, time nodes, an optional
 * image, an optional description, and a trailing list of 60-byte food entries. split with a file
 * path loads the file, checks each section against the file length and slices the sections out.
 * merge lays the sections back to back behind the header and returns a new byte array that also
 * replaces cookbookData. Most header values are kept twice, as a raw 4-byte array and as a cached
 * int. setCookbookVersion and the list start and size setters also write straight into
 * cookbookData, so that array must be loaded before they are called.
 */
package com.rennemex.app.bean.pms;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rennemex.app.hhd.update.util.UtilCookbook;
import com.rennemex.app.utils.MyLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 菜谱类
 */
public class Cookbook implements Serializable {
    /**
     * Static, so one logger is shared by every instance and is not part of the serialized form.
     */
    private static MyLogger HHDLog = MyLogger.HHDLog();

    /**
     * Raw header words, each 4 bytes long, at offsets 0, 4, 8 and so on up to 48, in declaration
     * order. split reads them from the file and merge writes them back at the same offsets.
     */
    private byte[] recordDataStartAddressByByte = new byte[4];// 录波开始位置byte数组
    private byte[] recordDataSizeByByte = new byte[4];// 录波新长度byte数组
    private byte[] timeNodeStartAddressByByte = new byte[4];// 时间节点开始位置byte数组
    private byte[] timeNodeDataSizeByByte = new byte[4];// 时间节点新长度byte数组
    private byte[] imageDataStartAddressByByte = new byte[4];// 图片开始位置byte数组
    private byte[] imageDataSizeByByte = new byte[4];// 图片新长度byte数组
    private byte[] cookbookDescriptionStartAddressByByte = new byte[4];// 描述开始位置byte数组
    private byte[] cookbookDescriptionDataSizeByByte = new byte[4];// 描述新长度byte数组
    private byte[] cookbookIdByByte = new byte[4];// 菜谱id
    private byte[] deviceIdByByte = new byte[4];// 设备id
    private byte[] cookbookVersionByByte = new byte[4];// 菜谱版本
    private byte[] pretreatedListDataStartAddressByByte = new byte[4];// 清单开始位置byte数组
    private byte[] pretreatedListDataSizeByByte = new byte[4];// 清单新长度byte数组
    /**
     * split reads 20 bytes here, from offset 52. merge writes back only the first 8 of them, to
     * bytes 52 to 59.
     */
    private byte[] reservedFieldByByte;// 保留字段byte数组
    /**
     * Section bodies sliced out by split. The image and description arrays stay null when their
     * header size is 0 or less.
     */
    private byte[] recordDataByByte;// 录波数据byte数组
    private byte[] imageDataByByte;// 图片数据byte数组
    private byte[] cookbookDescriptionDataByByte;// 菜谱描述byte数组
    private List<TimeNode> timeNodeStaticData;// 时间节点原始数据集合
    /**
     * Int caches of the header words. The int setters write them, and most int getters overwrite
     * them whenever the matching bytes decode to a nonzero value.
     */
    private int recordDataSize;
    private int recordDataStartAddress;
    private int timeNodeStartAddress;
    private int timeNodeDataSize;
    private int imageDataStartAddress;
    private int imageDataSize;
    private int cookbookDescriptionStartAddress;
    private int cookbookDescriptionDataSize;
    private int cookbookId;// 菜谱id
    private int deviceId;// 设备id
    private int cookbookVersion;// 版本

    private byte[] reservedField;// 保留字段
    private byte[] recordData;// 录波原始数据（一维byte数组）
    /**
     * Transient, so it is left out of serialization. getImageData rebuilds it from imageDataByByte
     * on each call.
     */
    private transient Bitmap imageData;// 图片数据
    private String cookbookDescriptionData;// 说明数据（byte数组转换成String）

    /**
     * split sets this from the end of the description section, not from the header word at offset
     * 44.
     */
    private int pretreatedListDataStartAddress;// 清单开始地址
    private int pretreatedListDataSize;// 清单长度

    /**
     * The whole file image. merge and setFoodPretreatedList replace it, and setCookbookVersion and
     * the list start and size setters patch bytes 40 to 51 in place.
     */
    private byte[] cookbookData;// 菜谱byte数组
    private byte[] timeNodeDataByByte;// 录波时间节点数据byte数组
    private byte[] pretreatedListData;// 菜谱清单byte数组
    private byte[] pretreatedListDataByByte;// 菜谱清单byte数组
    /**
     * Replaced only by setFoodPretreatedList, and only for a non-empty list.
     */
    private List<Food> foodPretreatedList = new ArrayList<>();
    private List<TimeNode> showTimeNodeStaticList;
    private List<Food> showFoodPretreatedList;

    private int cookbookFileLength;// 菜谱文件的总字节数
    /**
     * split sets this to cookbookData.length. It is used to bound the trailing list section.
     */
    private int cookbookFileLengthByByte;// 菜谱文件的总字节数
    private String cookbookName;// 菜谱名字

    /**
     * Set only by the third mode of split.
     */
    private Cookbook mCookbook;// 菜谱对象

    /**
     * 方法描述：合并菜谱类别
     * @ClassName: MergeCookbookType
     */
    public static enum MergeCookbookType {
        CHECK_COOKBOOK,// 校验菜谱
        UPDATE_COOKBOOK// 更新菜谱
     }

    /**
     * 方法描述：解析菜谱文件
     * @param filePath
     *            菜谱的路径全名
     * @param cookbook
     *            菜谱对象
     */
    public boolean split(String filePath, Cookbook cookbook) {
        // The mode depends on which argument is null. A path alone loads and parses the file. A
        // cookbook alone checks that this object's sections are contiguous. Both null fails at
        // once. Both non-null skips every branch and returns true with nothing changed. Each
        // failure returns false directly, so the flag below stays true.
        boolean splitFlag = true;

        if (null == filePath && null == cookbook) {
            HHDLog.e("菜谱传参不合理");
            return false;
        } else if (null != filePath && null == cookbook) {// 初始化菜谱对象参数
            File cookbookFile = UtilCookbook.initCookbookFile(filePath);
            cookbookData = UtilCookbook.initCookbookData(cookbookFile);
            // Rejects a file that could not be read, or one whose first header word, the record
            // start address, is all zero bytes.
            if ((null == cookbookData)
            || ((cookbookData[0] == 0) && (cookbookData[1] == 0) && (cookbookData[2] == 0) && (cookbookData[3] == 0))) {
                return false;
            }

            cookbookName = UtilCookbook.initCookbookName(cookbookFile);
            // The size check from UtilCookbook runs before any slicing at the fixed header offsets
            // below.
            if (!UtilCookbook.isReasonableBySize(cookbookData))
                return false;

            // The file length is recorded first because the list section is later bounded by it
            // and runs up to it.
            cookbookFileLengthByByte = cookbookData.length;
            // Header layout: thirteen 4-byte words at offsets 0 to 48, then the reserved block
            // read from offset 52.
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
            reservedFieldByByte = UtilCookbook.subBytes(cookbookData, 52, 20);

            // The record and time node sections must lie inside the file. The middle test checks
            // only that the record size fits from offset 0. If any test fails, nothing is sliced
            // and split returns false.
            if (!isSectionInData(cookbookData, UtilCookbook.byte2Int_4(getRecordDataStartAddressByByte(), 0),
                            UtilCookbook.byte2Int_4(getRecordDataSizeByByte(), 0))
                    || !isSectionInData(cookbookData, 0, getRecordDataSize())
                    || !isSectionInData(cookbookData, UtilCookbook.byte2Int_4(getTimeNodeStartAddressByByte(), 0),
                            UtilCookbook.byte2Int_4(getTimeNodeDataSizeByByte(), 0))) {
                HHDLog.e("菜谱数据段超出文件范围");
                return false;
            }
            // The image is optional, so its bounds are checked only for a positive size. A size of
            // 0 or less skips both this check and the slicing below.
            if (UtilCookbook.byte2Int_4(getImageDataSizeByByte(), 0) > 0
                    && !isSectionInData(cookbookData, UtilCookbook.byte2Int_4(getImageDataStartAddressByByte(), 0),
                            UtilCookbook.byte2Int_4(getImageDataSizeByByte(), 0))) {
                HHDLog.e("菜谱数据段超出文件范围");
                return false;
            }
            // The description is optional in the same way as the image: it is checked only for a
            // positive size.
            if (UtilCookbook.byte2Int_4(getCookbookDescriptionDataSizeByByte(), 0) > 0
                    && !isSectionInData(cookbookData, UtilCookbook.byte2Int_4(getCookbookDescriptionStartAddressByByte(), 0),
                            UtilCookbook.byte2Int_4(getCookbookDescriptionDataSizeByByte(), 0))) {
                HHDLog.e("菜谱数据段超出文件范围");
                return false;
            }

            recordDataByByte = new byte[getRecordDataSize()];
            // Slices the record bytes at the start and length decoded from the header. The bounds
            // check above keeps this copy inside cookbookData.
            recordDataByByte = UtilCookbook.subBytes(cookbookData,
                                UtilCookbook.byte2Int_4(getRecordDataStartAddressByByte(), 0),
                                UtilCookbook.byte2Int_4(getRecordDataSizeByByte(), 0));
            timeNodeDataByByte = new byte[UtilCookbook.byte2Int_4(getTimeNodeDataSizeByByte(), 0)];
            timeNodeDataByByte = UtilCookbook.subBytes(cookbookData,
                                UtilCookbook.byte2Int_4(getTimeNodeStartAddressByByte(), 0),
                                UtilCookbook.byte2Int_4(getTimeNodeDataSizeByByte(), 0));

            // The list starts right after the description and runs to the end of the file. For
            // example, description start 400 and size 50 in a 700-byte file give a list start of
            // 450 and a list size of 250.
            pretreatedListDataStartAddress = UtilCookbook.byte2Int_4(cookbookDescriptionStartAddressByByte, 0)
                                + UtilCookbook.byte2Int_4(cookbookDescriptionDataSizeByByte, 0);
            // A start equal to the file length is allowed and gives an empty list array.
            if (pretreatedListDataStartAddress < 0 || pretreatedListDataStartAddress > cookbookFileLengthByByte) {
                HHDLog.e("菜谱数据段超出文件范围");
                return false;
            }
            pretreatedListDataSize = cookbookFileLengthByByte - pretreatedListDataStartAddress;
            pretreatedListDataByByte = new byte[pretreatedListDataSize];
            pretreatedListDataByByte = UtilCookbook.subBytes(cookbookData, pretreatedListDataStartAddress,
                    pretreatedListDataSize);

            // With no image bytes, imageDataByByte keeps its previous value, which is null on a
            // fresh object.
            if (UtilCookbook.byte2Int_4(getImageDataSizeByByte(), 0) > 0) {
                imageDataByByte = new byte[UtilCookbook.byte2Int_4(getImageDataSizeByByte(), 0)];
                imageDataByByte = UtilCookbook.subBytes(cookbookData,
                        UtilCookbook.byte2Int_4(getImageDataStartAddressByByte(), 0),
                        UtilCookbook.byte2Int_4(getImageDataSizeByByte(), 0));
            }

            if (UtilCookbook.byte2Int_4(getCookbookDescriptionDataSizeByByte(), 0) > 0) {
                cookbookDescriptionDataByByte = new byte[UtilCookbook.byte2Int_4(getCookbookDescriptionDataSizeByByte(), 0)];
                cookbookDescriptionDataByByte = UtilCookbook.subBytes(cookbookData,
                        UtilCookbook.byte2Int_4(getCookbookDescriptionStartAddressByByte(), 0),
                        UtilCookbook.byte2Int_4(getCookbookDescriptionDataSizeByByte(), 0));
            }
        } else if (null == filePath && null != cookbook) {// 校验各数据段的地址是否连续

            // Third mode: the argument is only stored, and the checks below read this object's own
            // getters.
            this.mCookbook = cookbook;
            // Each section must begin exactly where the previous one ends. For example, a record
            // at 60 with size 100 needs the time nodes to start at 160. If the time node size is
            // 20, the image must start at 180.
            if (!((this.getTimeNodeStartAddress() == this.getRecordDataStartAddress() + this.getRecordDataSize())
                && (this.getImageDataStartAddress() == this.getTimeNodeStartAddress() + this.getTimeNodeDataSize())
                && (this.getCookbookDescriptionStartAddress() == this.getImageDataStartAddress() + this.getImageDataSize()))) {
                return false;
            }
            int cookbookPretreatedStartAddress = cookbook.getCookbookFileLengthByByte()
                    - (this.getCookbookDescriptionStartAddress() + this.getCookbookDescriptionDataSize());
        }

        return splitFlag;
    }

    /**
     * Tests whether size bytes from start fit inside data. Comparing against data.length - size
     * avoids the int overflow that start + size could cause. For a 1000-byte array, start 900 with
     * size 100 passes and size 101 fails.
     */
    private static boolean isSectionInData(byte[] data, int start, int size) {
        return start >= 0 && size >= 0 && start <= data.length - size;
    }

    /**
     * 合并菜谱
     * @param cookbook 要合并的菜谱对象
     * @param type MergeCookbookType的类型
     * @return  byte[]
     */
    public byte[] merge(Cookbook cookbook, MergeCookbookType type) {
        // 录波
        int recordDataNewStartAddress = 0;// 录波开始位置
        int recordDataNewSize = 0;// 录波新长度
        // 时间节点
        int timeNodeDataNewStartAddress = 0;// 节点开始位置
        int timeNodeDataNewSize = 0; // 节点新的长度
        // 图片
        int imageDataNewSize = 0; // 图片新的长度
        int imageDataNewStartAddress = 0;// 图片开始位置
        // 描述
        int cookbookDescriptionDataNewStartAddress = 0;// 描述开始位置
        int cookbookDescriptionDataNewSize = 0;// 描述新的长度
        // 清单
        int pretreatedListDataNewStartAddress = 0;// 清单开始位置
        int pretreatedListDataNewSize = 0;// 清单新的长度

        // CHECK_COOKBOOK takes the record start and every section size from the argument's
        // getters, then places each section right after the previous one. Each setter refreshes
        // both the byte words and the int fields that the copying below uses.
        if (type == MergeCookbookType.CHECK_COOKBOOK) {
            HHDLog.e("校验菜谱");

            recordDataNewStartAddress = cookbook.getRecordDataStartAddress();
            recordDataNewSize = cookbook.getRecordDataSize();
            setRecordDataStartAddress(recordDataNewStartAddress);
            setRecordDataSize(recordDataNewSize);
            HHDLog.v("录波开始位置=" + recordDataNewStartAddress + "，录波新长度=" + recordDataNewSize);

            timeNodeDataNewStartAddress = recordDataNewStartAddress + recordDataNewSize;
            timeNodeDataNewSize = cookbook.getTimeNodeDataSize();
            setTimeNodeStartAddress(timeNodeDataNewStartAddress);
            setTimeNodeDataSize(timeNodeDataNewSize);
            HHDLog.v("时间节点开始位置=" + timeNodeDataNewStartAddress + "，时间节点新长度=" + timeNodeDataNewSize);

            imageDataNewStartAddress = timeNodeDataNewStartAddress + timeNodeDataNewSize;
            imageDataNewSize = cookbook.getImageDataSize();
            setImageDataStartAddress(imageDataNewStartAddress);
            setImageDataSize(imageDataNewSize);
            HHDLog.v("图片开始位置=" + imageDataNewStartAddress + "，图片新长度=" + imageDataNewSize);

            cookbookDescriptionDataNewStartAddress = imageDataNewStartAddress + imageDataNewSize;
            cookbookDescriptionDataNewSize = cookbook.getCookbookDescriptionDataSize();
            setCookbookDescriptionStartAddress(cookbookDescriptionDataNewStartAddress);
            setCookbookDescriptionDataSize(cookbookDescriptionDataNewSize);
            HHDLog.v("描述开始位置=" + cookbookDescriptionDataNewStartAddress + "，描述新长度=" + cookbookDescriptionDataNewSize);

            pretreatedListDataNewStartAddress = cookbookDescriptionDataNewStartAddress + cookbookDescriptionDataNewSize;
            // When this object holds list bytes, their length wins over the argument's size. It
            // also refreshes pretreatedListDataSize directly, which matters after
            // setFoodPretreatedList has resized the list.
            if (null != pretreatedListDataByByte) {// 判断当前菜谱的清单byte数据是否存在
                pretreatedListDataNewSize = pretreatedListDataByByte.length;
                pretreatedListDataSize = pretreatedListDataByByte.length;// 更新当前菜谱的清单长度
            } else {
                pretreatedListDataNewSize = cookbook.getPretreatedListDataSize();
            }
            // This setter and the next one also write bytes 44 to 51 of the current cookbookData,
            // so that array must be non-null here.
            setPretreatedListDataStartAddress(pretreatedListDataNewStartAddress);
            setPretreatedListDataSize(pretreatedListDataNewSize);
            HHDLog.w("清单开始位置=" + pretreatedListDataNewStartAddress + "，清单新长度=" + pretreatedListDataNewSize);
            HHDLog.w("计算菜谱长度=" + (pretreatedListDataNewStartAddress + pretreatedListDataNewSize));

        } else if (type == MergeCookbookType.UPDATE_COOKBOOK) {
            // UPDATE_COOKBOOK takes only the record start from the argument. Every size comes from
            // this object's own section arrays, so edited arrays of any length are packed back to
            // back. A null image, description or list counts as size 0.
            HHDLog.e("更新菜谱");

            recordDataNewStartAddress = cookbook.getRecordDataStartAddress();
            // recordDataByByte and timeNodeDataByByte must be non-null here, because their lengths
            // are read without a check.
            recordDataNewSize = recordDataByByte.length;
            HHDLog.e("检查对象_录波新长度=" + recordDataNewSize);
            setRecordDataStartAddress(recordDataNewStartAddress);
            setRecordDataSize(recordDataNewSize);

            timeNodeDataNewStartAddress = recordDataNewStartAddress + recordDataNewSize;
            timeNodeDataNewSize = timeNodeDataByByte.length;
            HHDLog.e("检查对象_时间节点新长度=" + timeNodeDataNewSize + "=");
            setTimeNodeStartAddress(timeNodeDataNewStartAddress);
            setTimeNodeDataSize(timeNodeDataNewSize);

            imageDataNewStartAddress = timeNodeDataNewStartAddress + timeNodeDataNewSize;
            imageDataNewSize = (null == imageDataByByte ? 0 : imageDataByByte.length);
            HHDLog.e("检查对象_图片大小==" + imageDataNewSize);
            setImageDataStartAddress(imageDataNewStartAddress);
            setImageDataSize(imageDataNewSize);

            cookbookDescriptionDataNewStartAddress = imageDataNewStartAddress + imageDataNewSize;
            cookbookDescriptionDataNewSize = (null == cookbookDescriptionDataByByte ?
                    0 : cookbookDescriptionDataByByte.length);
            HHDLog.e("检查对象_描述新长度==" + cookbookDescriptionDataNewSize);
            setCookbookDescriptionStartAddress(cookbookDescriptionDataNewStartAddress);
            setCookbookDescriptionDataSize(cookbookDescriptionDataNewSize);

            pretreatedListDataNewStartAddress = cookbookDescriptionDataNewStartAddress + cookbookDescriptionDataNewSize;
            pretreatedListDataNewSize = (null == pretreatedListDataByByte ? 0 : pretreatedListDataByByte.length);
            HHDLog.e("检查对象_清单新长度=" + pretreatedListDataNewSize + "=");
            setPretreatedListDataStartAddress(pretreatedListDataNewStartAddress);
            setPretreatedListDataSize(pretreatedListDataNewSize);

        }

        // The output length is the record start, at least the 60-byte header, plus every section
        // size. For example, start 60, record 100, time node 20, image 0, description 10 and list
        // 120 give 310 bytes. The sections are placed back to back from the record start.
        int newCookbookLength = Math.max(60, recordDataNewStartAddress) + recordDataNewSize + timeNodeDataNewSize + imageDataNewSize + cookbookDescriptionDataNewSize +
                pretreatedListDataNewSize;
        // The new array starts zero-filled, so any gap between byte 60 and a larger record start
        // stays zero.
        byte[] newCookbookData = new byte[newCookbookLength];
        HHDLog.e("头大小=" + 60 + "录波大小=" + recordDataNewSize + "节点大小=" + timeNodeDataNewSize + "图片大小=" + imageDataNewSize +
                "描述大小=" + cookbookDescriptionDataNewSize + "清单大小=" + pretreatedListDataNewSize + "旧菜谱大小=" + cookbookData.length +
                "，新菜谱大小=" + newCookbookLength);

        // The header is copied from the byte arrays that the setters above have just refreshed, so
        // the new header matches the new positions. The id, device and version words are copied
        // unchanged.
        System.arraycopy(recordDataStartAddressByByte, 0, newCookbookData, 0, 4);// 开始位置
        System.arraycopy(recordDataSizeByByte, 0, newCookbookData, 4, 4);// 当前大小
        System.arraycopy(timeNodeStartAddressByByte, 0, newCookbookData, 8, 4);
        System.arraycopy(timeNodeDataSizeByByte, 0, newCookbookData, 12, 4);
        System.arraycopy(imageDataStartAddressByByte, 0, newCookbookData, 16, 4);
        System.arraycopy(imageDataSizeByByte, 0, newCookbookData, 20, 4);
        System.arraycopy(cookbookDescriptionStartAddressByByte, 0, newCookbookData, 24, 4);
        System.arraycopy(cookbookDescriptionDataSizeByByte, 0, newCookbookData, 28, 4);
        System.arraycopy(cookbookIdByByte, 0, newCookbookData, 32, 4);
        System.arraycopy(deviceIdByByte, 0, newCookbookData, 36, 4);
        System.arraycopy(cookbookVersionByByte, 0, newCookbookData, 40, 4);
        System.arraycopy(pretreatedListDataStartAddressByByte, 0, newCookbookData, 44, 4);// 清单开始地址
        System.arraycopy(pretreatedListDataSizeByByte, 0, newCookbookData, 48, 4);// 清单长度
        // Only 8 reserved bytes are written, which closes the header at byte 60.
        System.arraycopy(reservedFieldByByte, 0, newCookbookData, 52, 8);// 保留字段
        // Each section is copied to the start and size fields set above. For example, a record at
        // 60 with size 100 fills bytes 60 to 159.
        System.arraycopy(recordDataByByte, 0, newCookbookData, recordDataStartAddress, recordDataSize);// 录波byte数组
        System.arraycopy(timeNodeDataByByte, 0, newCookbookData, timeNodeStartAddress, timeNodeDataSize);
        // The image and description copies are skipped when their arrays are null, which matches
        // the size 0 that both modes give them.
        if (null != imageDataByByte)
            System.arraycopy(imageDataByByte, 0, newCookbookData, imageDataStartAddress, imageDataSize);
        if (null != cookbookDescriptionDataByByte)
            System.arraycopy(cookbookDescriptionDataByByte, 0, newCookbookData, cookbookDescriptionStartAddress,
                    cookbookDescriptionDataSize);
        if (null != pretreatedListDataByByte) {
            System.arraycopy(pretreatedListDataByByte, 0, newCookbookData, pretreatedListDataStartAddress, pretreatedListDataSize);
        }

        HHDLog.e("清单开始位置=" + pretreatedListDataStartAddress + "，清单新长度=" + pretreatedListDataSize +
                "\n食材预处理byte数组长度=" + pretreatedListDataByByte.length);
        // Logs the list bytes as unsigned values padded to three characters. For example, byte -1
        // prints as 255 and byte 5 prints as "  5".
        StringBuffer sb = new StringBuffer();
        for (int preTreatedIndex = 0; preTreatedIndex < pretreatedListDataByByte.length; preTreatedIndex++) {
            int tmp = pretreatedListDataByByte[preTreatedIndex];
            sb.append(String.format("%3d", tmp < 0 ? tmp + 256 : tmp)).append(" ");
        }
        HHDLog.i("食材预处理byte数组=\n" + sb.toString());

        // The merged bytes become cookbookData, so later writes by setCookbookVersion and the list
        // setters patch this new array.
        cookbookData = newCookbookData;

        return newCookbookData;
    }

    public byte[] getRecordDataStartAddressByByte() {
        // The byte-array accessors hand out and store the array reference itself. Writing into a
        // returned array changes the header value that merge will copy.
        return recordDataStartAddressByByte;
    }

    public void setRecordDataStartAddressByByte(byte[] recordDataStartAddressByByte) {
        this.recordDataStartAddressByByte = recordDataStartAddressByByte;
    }

    public byte[] getRecordDataSizeByByte() {
        return recordDataSizeByByte;
    }

    public void setRecordDataSizeByByte(byte[] recordDataSizeByByte) {
        this.recordDataSizeByByte = recordDataSizeByByte;
    }

    public byte[] getTimeNodeStartAddressByByte() {
        return timeNodeStartAddressByByte;
    }

    public void setTimeNodeStartAddressByByte(byte[] timeNodeStartAddressByByte) {
        this.timeNodeStartAddressByByte = timeNodeStartAddressByByte;
    }

    public byte[] getTimeNodeDataSizeByByte() {
        return timeNodeDataSizeByByte;
    }

    public void setTimeNodeDataSizeByByte(byte[] timeNodeDataSizeByByte) {
        this.timeNodeDataSizeByByte = timeNodeDataSizeByByte;
    }

    public byte[] getImageDataStartAddressByByte() {
        return imageDataStartAddressByByte;
    }

    public void setImageDataStartAddressByByte(byte[] imageDataStartAddressByByte) {
        this.imageDataStartAddressByByte = imageDataStartAddressByByte;
    }

    public byte[] getImageDataSizeByByte() {
        return imageDataSizeByByte;
    }

    public void setImageDataSizeByByte(byte[] imageDataSizeByByte) {
        this.imageDataSizeByByte = imageDataSizeByByte;
    }

    public byte[] getCookbookDescriptionStartAddressByByte() {
        return cookbookDescriptionStartAddressByByte;
    }

    public void setCookbookDescriptionStartAddressByByte(byte[] cookbookDescriptionStartAddressByByte) {
        this.cookbookDescriptionStartAddressByByte = cookbookDescriptionStartAddressByByte;
    }

    public byte[] getCookbookDescriptionDataSizeByByte() {
        return cookbookDescriptionDataSizeByByte;
    }

    public void setCookbookDescriptionDataSizeByByte(byte[] cookbookDescriptionDataSizeByByte) {
        this.cookbookDescriptionDataSizeByByte = cookbookDescriptionDataSizeByByte;
    }

    public byte[] getCookbookIdByByte() {
        return cookbookIdByByte;
    }

    public void setCookbookIdByByte(byte[] cookbookIdByByte) {
        this.cookbookIdByByte = cookbookIdByByte;
    }

    public byte[] getDeviceIdByByte() {
        return deviceIdByByte;
    }

    public void setDeviceIdByByte(byte[] deviceIdByByte) {
        this.deviceIdByByte = deviceIdByByte;
    }

    public byte[] getCookbookVersionByByte() {
        return cookbookVersionByByte;
    }

    public void setCookbookVersionByByte(byte[] cookbookVersionByByte) {
        this.cookbookVersionByByte = cookbookVersionByByte;
    }

    public byte[] getPretreatedListDataStartAddressByByte() {
        return pretreatedListDataStartAddressByByte;
    }

    public void setPretreatedListDataStartAddressByByte(byte[] pretreatedListDataStartAddressByByte) {
        this.pretreatedListDataStartAddressByByte = pretreatedListDataStartAddressByByte;
    }

    public byte[] getPretreatedListDataSizeByByte() {
        return pretreatedListDataSizeByByte;
    }

    public void setPretreatedListDataSizeByByte(byte[] pretreatedListDataSizeByByte) {
        this.pretreatedListDataSizeByByte = pretreatedListDataSizeByByte;
    }

    public byte[] getReservedFieldByByte() {
        return reservedFieldByByte;
    }

    public void setReservedFieldByByte(byte[] reservedFieldByByte) {
        this.reservedFieldByByte = reservedFieldByByte;
    }

    public byte[] getRecordDataByByte() {
        return recordDataByByte;
    }

    public void setRecordDataByByte(byte[] recordDataByByte) {
        this.recordDataByByte = recordDataByByte;
    }

    public byte[] getImageDataByByte() {
        return imageDataByByte;
    }

    public void setImageDataByByte(byte[] imageDataByByte) {
        if(imageDataByByte==null){
            this.imageDataByByte=null;
        }
        // A null array is allowed. merge then treats the image as absent and gives it size 0.
        this.imageDataByByte = imageDataByByte;
        HHDLog.e("这里报错啊="+this.imageDataByByte+"");
    }

    public byte[] getCookbookDescriptionDataByByte() {
        return cookbookDescriptionDataByByte;
    }

    public void setCookbookDescriptionDataByByte(byte[] cookbookDescriptionDataByByte) {
        if(cookbookDescriptionDataByByte==null){
            this.cookbookDescriptionDataByByte=null;
        }
        // A null array is allowed. merge then treats the description as absent and gives it size
        // 0.
        this.cookbookDescriptionDataByByte = cookbookDescriptionDataByByte;
    }

    public byte[] getCookbookData() {
        return cookbookData;
    }

    public void setCookbookData(byte[] cookbookData) {
        this.cookbookData = cookbookData;
    }

    public byte[] getTimeNodeDataByByte() {
        return timeNodeDataByByte;
    }

    public void setTimeNodeDataByByte(byte[] timeNodeDataByByte) {
        this.timeNodeDataByByte = timeNodeDataByByte;
    }

    public int getCookbookFileLengthByByte() {
        return cookbookFileLengthByByte;
    }

    public void setCookbookFileLengthByByte(int cookbookFileLengthByByte) {
        this.cookbookFileLengthByByte = cookbookFileLengthByByte;
    }

    public byte[] getPretreatedListDataByByte() {
        return pretreatedListDataByByte;
    }

    public void setPretreatedListDataByByte(byte[] pretreatedListDataByByte) {
        this.pretreatedListDataByByte = pretreatedListDataByByte;
    }

    public int getRecordDataStartAddress() {
        // The header bytes are decoded and cached only when nonzero. Otherwise the last cached int
        // is returned, so bytes that decode to 0 report the previous value. For example, a cached
        // 60 survives a later all-zero byte array set through setRecordDataStartAddressByByte.
        int recordDataStartAddress_ = UtilCookbook.byte2Int_4(this.getRecordDataStartAddressByByte(), 0);
        if(recordDataStartAddress_!=0){
            // 0不合法，不等于0才复制
            recordDataStartAddress=recordDataStartAddress_;
        }
        return recordDataStartAddress;
    }

    public void setRecordDataStartAddress(int recordDataStartAddress) {
        // Encodes the value into a fresh 4-byte array and caches the int, so the getter and merge
        // both see the new value.
        this.setRecordDataStartAddressByByte(UtilCookbook.int2Byte(recordDataStartAddress, 4));
        this.recordDataStartAddress = recordDataStartAddress;
    }

    public int getRecordDataSize() {
        // Same pattern as getRecordDataStartAddress: nonzero decoded bytes win, and zero falls
        // back to the cached int.
        int recordDataSize_ = UtilCookbook.byte2Int_4(this.getRecordDataSizeByByte(), 0);
        if(recordDataSize_!=0){
            // 0不合法，不等于0才复制
            recordDataSize=recordDataSize_;
        }
        return recordDataSize;
    }

    public void setRecordDataSize(int recordDataSize) {
        // Keeps the record size word and its int cache in step.
        this.setRecordDataSizeByByte(UtilCookbook.int2Byte(recordDataSize, 4));
        this.recordDataSize = recordDataSize;
    }

    public int getTimeNodeStartAddress() {
        int timeNodeStartAddress_ = UtilCookbook.byte2Int_4(this.getTimeNodeStartAddressByByte(), 0);
        if(timeNodeStartAddress_!=0){
            // 0不合法，不等于0才复制
            timeNodeStartAddress=timeNodeStartAddress_;
        }
        return timeNodeStartAddress;
    }

    public void setTimeNodeStartAddress(int timeNodeStartAddress) {
        this.setTimeNodeStartAddressByByte(UtilCookbook.int2Byte(timeNodeStartAddress, 4));
        this.timeNodeStartAddress = timeNodeStartAddress;
    }

    public int getTimeNodeDataSize() {
        int timeNodeDataSize_ = UtilCookbook.byte2Int_4(this.getTimeNodeDataSizeByByte(), 0);
        if(timeNodeDataSize_!=0){
            // 0不合法，不等于0才复制
            timeNodeDataSize=timeNodeDataSize_;
        }
        return timeNodeDataSize;
    }

    public void setTimeNodeDataSize(int timeNodeDataSize) {
        this.setTimeNodeDataSizeByByte(UtilCookbook.int2Byte(timeNodeDataSize, 4));
        this.timeNodeDataSize = timeNodeDataSize;
    }

    public int getImageDataStartAddress() {
        int imageDataStartAddress_ = UtilCookbook.byte2Int_4(this.getImageDataStartAddressByByte(), 0);
        if(imageDataStartAddress_!=0){
            // 0不合法，不等于0才复制
            imageDataStartAddress=imageDataStartAddress_;
        }
        return imageDataStartAddress;
    }

    public void setImageDataStartAddress(int imageDataStartAddress) {
        this.setImageDataStartAddressByByte(UtilCookbook.int2Byte(imageDataStartAddress, 4));
        this.imageDataStartAddress = imageDataStartAddress;
    }

    public int getImageDataSize() {
        int imageDataSize_ = UtilCookbook.byte2Int_4(this.getImageDataSizeByByte(), 0);
        if(imageDataSize_!=0){
            // 0不合法，不等于0才复制
            imageDataSize=imageDataSize_;
        }
        return imageDataSize;
    }

    public void setImageDataSize(int imageDataSize) {
        this.setImageDataSizeByByte(UtilCookbook.int2Byte(imageDataSize, 4));
        this.imageDataSize = imageDataSize;
    }

    public int getCookbookDescriptionStartAddress() {
        int cookbookDescriptionStartAddress_ = UtilCookbook.byte2Int_4(this.getCookbookDescriptionStartAddressByByte(), 0);
        if(cookbookDescriptionStartAddress_!=0){
            // 0不合法，不等于0才复制
            cookbookDescriptionStartAddress=cookbookDescriptionStartAddress_;
        }
        return cookbookDescriptionStartAddress;
    }

    public void setCookbookDescriptionStartAddress(int cookbookDescriptionStartAddress) {
        this.setCookbookDescriptionStartAddressByByte(UtilCookbook.int2Byte(cookbookDescriptionStartAddress, 4));
        this.cookbookDescriptionStartAddress = cookbookDescriptionStartAddress;
    }

    public int getCookbookDescriptionDataSize() {
        int cookbookDescriptionDataSize_ = UtilCookbook.byte2Int_4(this.getCookbookDescriptionDataSizeByByte(), 0);
        if(cookbookDescriptionDataSize_!=0){
            // 0不合法，不等于0才复制
            cookbookDescriptionDataSize=cookbookDescriptionDataSize_;
        }
        return cookbookDescriptionDataSize;
    }

    public void setCookbookDescriptionDataSize(int cookbookDescriptionDataSize) {
        this.setCookbookDescriptionDataSizeByByte(UtilCookbook.int2Byte(cookbookDescriptionDataSize, 4));
        this.cookbookDescriptionDataSize = cookbookDescriptionDataSize;
    }

    public int getCookbookId() {
        int cookbookId_ = UtilCookbook.byte2Int_4(this.getCookbookIdByByte(), 0);
        if(cookbookId_!=0){
            // 0不合法，不等于0才复制
            cookbookId=cookbookId_;
        }
        return cookbookId;
    }

    public void setCookbookId(int cookbookId) {
        // Only the int cache changes. getCookbookId still returns the header bytes whenever they
        // decode to a nonzero value, so this value shows only while those bytes decode to 0.
        this.cookbookId = cookbookId;
    }

    public int getDeviceId() {
        int deviceId_ = UtilCookbook.byte2Int_4(this.getDeviceIdByByte(), 0);
        if(deviceId_!=0){
            deviceId=deviceId_;
        }
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        // Only the int cache changes, with the same effect as setCookbookId: nonzero header bytes
        // still win in getDeviceId.
        this.deviceId = deviceId;
    }

    public int getCookbookVersion() {
        // Decodes with UtilCookbook.byte2Int and an explicit length of 4, rather than byte2Int_4
        // as the other getters do.
        int cookbookVersion_ = UtilCookbook.byte2Int(this.getCookbookVersionByByte(), 0, 4);
        if(cookbookVersion_!=0){
            // 0不合法，不等于0才复制
            cookbookVersion=cookbookVersion_;
        }
        return cookbookVersion;
    }

    public void setCookbookVersion(int cookbookVersion) {
        byte[] cookbookVersionByByte_ = UtilCookbook.int2Byte(cookbookVersion, 4);
        this.setCookbookVersionByByte(cookbookVersionByByte_);
        // Writes the version into offset 40 of cookbookData, so cookbookData must already be
        // loaded.
        System.arraycopy(cookbookVersionByByte_, 0, this.cookbookData, 40, 4);
        this.cookbookVersion = cookbookVersion;
    }

    public byte[] getReservedField() {
        // A non-empty reserved array replaces the cached field. An empty one leaves the last
        // cached value in place.
        int reservedFieldLength = getReservedFieldByByte().length;
        if(reservedFieldLength>0){
            reservedField=getReservedFieldByByte();
        }
        return reservedField;
    }

    public void setReservedField(byte[] reservedField) {
        this.reservedField = reservedField;
    }

    public byte[] getRecordData() {
        // Returns the sliced record bytes when they are non-empty. Otherwise it returns the last
        // array stored through setRecordData.
        int recordDataLength = getRecordDataByByte().length;
        if(recordDataLength>0){
            recordData=getRecordDataByByte();
        }
        return recordData;
    }

    public void setRecordData(byte[] recordData) {
        this.recordData = recordData;
    }

    /**
     * The bitmap is decoded anew on each call and is null when there are no image bytes.
     * BitmapFactory also returns null for bytes it cannot decode.
     */
    public Bitmap getImageData() {
        int imageDataSize = (null == getImageDataByByte() ? 0 : getImageDataByByte().length);
        if (imageDataSize > 0) {
            imageData = BitmapFactory.decodeByteArray(getImageDataByByte(), 0, imageDataSize);
        } else {
            imageData = null;
        }
        return imageData;
    }

    public void setImageData(Bitmap imageData) {
        if (null != imageData) {// 图片不为空
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap is re-encoded as lossless PNG, for which the quality argument has no
                // effect. The stored image bytes therefore follow PNG size, and merge sizes the
                // image section from this new length.
                imageData.compress(Bitmap.CompressFormat.PNG, 100, baos);
                this.setImageDataByByte(baos.toByteArray());
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            this.setImageDataByByte(null);
        }
        // The bitmap field is set even when compression throws, although the image bytes then keep
        // their old value.
        this.imageData = imageData;
    }

    /**
     * The length comes from the array, not from the header size field. A description set through
     * the setter is therefore read with its own length even before merge rewrites the header.
     */
    public String getCookbookDescriptionData() {
        cookbookDescriptionData = UtilCookbook.byte2String(this.getCookbookDescriptionDataByByte(), 0,
                null == this.getCookbookDescriptionDataByByte() ? 0 : this.getCookbookDescriptionDataByByte().length);
        return cookbookDescriptionData;
    }

    public void setCookbookDescriptionData(String cookbookDescriptionData) {
        if (null != cookbookDescriptionData) {
            try {
                // Encodes as GB2312. If that charset is unavailable, the bytes keep their old
                // value while the string field below still changes.
                this.setCookbookDescriptionDataByByte(cookbookDescriptionData.getBytes("GB2312"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            this.setCookbookDescriptionDataByByte(null);
        }
        this.cookbookDescriptionData = cookbookDescriptionData;
    }

    public List<TimeNode> getTimeNodeStaticData() {
        return timeNodeStaticData;
    }

    public void setTimeNodeStaticData(List<TimeNode> timeNodeStaticData) {
        this.timeNodeStaticData = timeNodeStaticData;
    }

    public int getCookbookFileLength() {
        // A nonzero byte length from split replaces the value stored by setCookbookFileLength.
        int cookbookFileLength_ = getCookbookFileLengthByByte();
        if(cookbookFileLength_!=0){
            cookbookFileLength=cookbookFileLength_;
        }
        return cookbookFileLength;
    }

    public void setCookbookFileLength(int cookbookFileLength) {
        this.cookbookFileLength = cookbookFileLength;
    }

    public int getPretreatedListDataStartAddress() {
        // Unlike most getters, this returns only the int field and never decodes the header word
        // at offset 44.
        return pretreatedListDataStartAddress;
    }

    public void setPretreatedListDataStartAddress(int pretreatedListDataStartAddress) {
        // Also patches offset 44 of cookbookData, so the in-memory file shows the new list start
        // without a merge.
        byte[] setPretreatedListDataStartAddressByByte_ = UtilCookbook.int2Byte(pretreatedListDataStartAddress, 4);
        this.setPretreatedListDataStartAddressByByte(setPretreatedListDataStartAddressByByte_);
        System.arraycopy(setPretreatedListDataStartAddressByByte_, 0, this.cookbookData, 44, 4);
        this.pretreatedListDataStartAddress = pretreatedListDataStartAddress;
    }

    public int getPretreatedListDataSize() {
        return pretreatedListDataSize;
    }

    public void setPretreatedListDataSize(int pretreatedListDataSize) {
        // Also patches offset 48 of cookbookData, which must therefore be non-null.
        byte[] setPretreatedListDataSizeByByte_ = UtilCookbook.int2Byte(pretreatedListDataSize, 4);
        this.setPretreatedListDataSizeByByte(setPretreatedListDataSizeByByte_);
        System.arraycopy(setPretreatedListDataSizeByByte_, 0, this.cookbookData, 48, 4);
        this.pretreatedListDataSize = pretreatedListDataSize;
    }

    public List<Food> getShowFoodPretreatedList() {
        return showFoodPretreatedList;
    }

    public void setShowFoodPretreatedList(List<Food> showFoodPretreatedList) {
        this.showFoodPretreatedList = showFoodPretreatedList;
    }

    public String getCookbookName() {
        return cookbookName;
    }

    public void setCookbookName(String cookbookName) {
        this.cookbookName = cookbookName;
    }

    public List<TimeNode> getShowTimeNodeStaticList() {
        return showTimeNodeStaticList;
    }

    public void setShowTimeNodeStaticList(List<TimeNode> showTimeNodeStaticList) {
        this.showTimeNodeStaticList = showTimeNodeStaticList;
    }

    public byte[] getPretreatedListData() {
        // Returns the same array reference as getPretreatedListDataByByte, or null when none is
        // set.
        if(null == this.getPretreatedListDataByByte()){
            pretreatedListData=null;
        }else{
            pretreatedListData=this.getPretreatedListDataByByte();
        }
        return pretreatedListData;
    }

    public void setFoodPretreatedList(List<Food> foodPretreatedList) {
        // cookbookData is read here, so it must be loaded before the list is replaced.
        HHDLog.e("清单改变前，菜谱大小="+cookbookData.length);
        for(int qq=0;null != foodPretreatedList && qq<foodPretreatedList.size();qq++){
            Food f = foodPretreatedList.get(qq);
            HHDLog.i("新食材清单_清单到编辑步骤页面-，序号=" + f.getFoodNumber_list() + "，名称=" + f
                    .getFoodName() + "，预处理=" + f
                    .getFoodProcessMethod() + "，重量=" + f
                    .getFoodWeight() + "，重量（步骤）=" + f
                    .getFoodWeight_());
        }
        // A null or empty list changes nothing: the bytes, cookbookData and foodPretreatedList all
        // keep their old values.
        if (null != foodPretreatedList) {
            int foodPretreatedListSize = foodPretreatedList.size();
            if (foodPretreatedListSize > 0) {
                // Each food takes a fixed 60-byte slot, so 3 foods give a 180-byte list.
                int newPretreatedListLength = foodPretreatedListSize * 60;
                this.setPretreatedListDataByByte(new byte[newPretreatedListLength]);// 清单byte数组初始化
                
                for (int z = 0; z < foodPretreatedListSize; z++) {
                    Food food = foodPretreatedList.get(z);// 从清单list取出一个食材对象
                    

                    // The serialized food must be at least 60 bytes long, because the copy below
                    // takes exactly 60 bytes into slot z.
                    byte[] foodByByte = food.setAFoodByByte_list(food);

                    System.arraycopy(foodByByte, 0, this.getPretreatedListDataByByte(), z * 60, 60);// 清单byte数组
                }


                for(int qq=0;qq<foodPretreatedList.size();qq++){
                    Food f = foodPretreatedList.get(qq);
                    HHDLog.w("新食材清单_清单到编辑步骤页面-，序号=" + f.getFoodNumber_list() + "，名称=" + f
                            .getFoodName() + "，预处理=" + f
                            .getFoodProcessMethod() + "，重量=" + f
                            .getFoodWeight() + "，重量（步骤）=" + f
                            .getFoodWeight_());
                }
                // 对清单进行byte数组的赋值
                byte[] newCookbookData = new byte[pretreatedListDataStartAddress + newPretreatedListLength];
                // Keeps every byte before the list start and drops the old list. For example, a
                // list start of 450 with 3 foods gives a 630-byte cookbookData. The header words
                // at offsets 44 and 48 are not changed here, and merge recomputes them from the
                // new array length.
                System.arraycopy(this.cookbookData, 0, newCookbookData, 0, pretreatedListDataStartAddress);
                System.arraycopy(this.getPretreatedListDataByByte(), 0, newCookbookData, pretreatedListDataStartAddress,
                        newPretreatedListLength);

                // 将新的清单byte数组复制给cookbookData
                cookbookData = newCookbookData;
                // The caller's list is stored by reference. Later changes to it are not written
                // into the bytes until this setter is called again.
                this.foodPretreatedList = foodPretreatedList;
                HHDLog.e("清单改变后，菜谱大小="+cookbookData.length);
            }
        }
    }

    public void setPretreatedListData(byte[] pretreatedListData) {
        // Only the list array changes. cookbookData keeps the old list bytes until merge rebuilds
        // the file.
        this.setPretreatedListDataByByte(pretreatedListData);
        this.pretreatedListData = pretreatedListData;
    }

    public List<Food> getFoodPretreatedList() {
        return foodPretreatedList;
    }
}
