/*
 * Parses a PMS recipe file held in memory into time nodes, the GB2312 description and an
 * ingredient list, lets callers replace these, and rebuilds the byte array from them. The
 * constructor finds each section through offset/size pairs in the 60-byte header. savaPMSData lays
 * the sections out again in order, copies the record and image sections unchanged and rewrites the
 * header to match. Edits reach PMS_Data only when savaPMSData is called.
 */
package com.rennemex.app.pmsfile;

import com.rennemex.app.hhd.update.util.UtilCookbook;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/*
 * 功    能：	PMS菜谱文件
 * 60字节文件头(小端)，之后依次为：录波、时间节点(180字节/个)、图片、描述(GB2312)、梅料表(到文件尾)
 */
public class PmsFile {
    /**
     * Holds the input array until savaPMSData replaces it with a new one.
     */
    public byte[] PMS_Data;                                      //整个文件数据
    public List<TimeNode> listTimeNode = new ArrayList<>();      //时间节点
    public String text;                                          //菜谱描述
    public List<FoodDeal> listFoodDeal = new ArrayList<>();      //梅料表

    public PmsFile(byte[] buf) {
        PMS_Data = buf;
        //时间节点
        int timeStart = UtilCookbook.byte2Int_4(buf, 8);
        int timeSize = UtilCookbook.byte2Int_4(buf, 12);
        // Only whole 180-byte nodes are read: a size of 400 yields two nodes and the last 40 bytes
        // are skipped.
        for (int i = 0; i + 180 <= timeSize; i += 180) {
            listTimeNode.add(new TimeNode(buf, timeStart + i));
        }
        //描述
        int textStart = UtilCookbook.byte2Int_4(buf, 24);
        int textSize = UtilCookbook.byte2Int_4(buf, 28);
        text = UtilCookbook.byte2String(buf, textStart, textSize);
        //梅料表：从描述结尾到文件尾，第一条的第3个字节在0~30之间为60字节新格式，否则为54字节旧格式
        int listStart = textStart + textSize;
        // The list has no count of its own and runs from the end of the description to the end of
        // the buffer. A first-entry byte of 5 selects 60-byte entries, while 0xC8 reads as a
        // negative byte and selects 54. Trailing bytes shorter than one entry are dropped.
        int unit = (listStart + 2 < buf.length && buf[listStart + 2] >= 0 && buf[listStart + 2] <= 30) ? 60 : 54;
        for (int i = listStart; i + unit <= buf.length; i += unit) {
            if (unit == 54) {
                listFoodDeal.add(new FoodDeal(UtilCookbook.subBytes(buf, i, 54)));
            } else {
                listFoodDeal.add(new FoodDeal(UtilCookbook.byte2Int_4(buf, i), UtilCookbook.byte2String(buf, i + 4, 12),
                        UtilCookbook.byte2Int_4(buf, i + 16), UtilCookbook.byte2Int_4(buf, i + 20),
                        UtilCookbook.byte2String(buf, i + 24, 36)));
            }
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimeNode(List<TimeNode> listTimeNode) {
        this.listTimeNode = listTimeNode;
    }

    /**
     * 用text、listTimeNode、listFoodDeal重新生成PMS_Data：录波和图片保留原文件的，梅料表按60字节新格式写
     */
    public void savaPMSData() {
        // Header words at 0/4 and 16/20 give the start and size of the record and image sections,
        // so PMS_Data's header must still match its own contents.
        byte[] record = UtilCookbook.subBytes(PMS_Data, UtilCookbook.byte2Int_4(PMS_Data, 0), UtilCookbook.byte2Int_4(PMS_Data, 4));
        byte[] image = UtilCookbook.subBytes(PMS_Data, UtilCookbook.byte2Int_4(PMS_Data, 16), UtilCookbook.byte2Int_4(PMS_Data, 20));
        // A null or unencodable description is written as zero bytes.
        byte[] bufText = new byte[0];
        try {
            if (text != null) {
                bufText = text.getBytes("GB2312");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A 100-byte record, 3 nodes, a 2000-byte image, 50 bytes of text and 4 foods give
        // timeStart 160, imageStart 700, textStart 2700, listStart 2750 and a 2990-byte result.
        int timeStart = 60 + record.length;
        int imageStart = timeStart + listTimeNode.size() * 180;
        int textStart = imageStart + image.length;
        int listStart = textStart + bufText.length;
        byte[] data = new byte[listStart + listFoodDeal.size() * 60];

        //文件头：id、设备id、版本、保留字段沿用原文件
        System.arraycopy(PMS_Data, 0, data, 0, 60);
        int[] header = {60, record.length, timeStart, listTimeNode.size() * 180, imageStart, image.length,
                textStart, bufText.length};
        for (int i = 0; i < header.length; i++) {
            System.arraycopy(UtilCookbook.int2Byte(header[i], 4), 0, data, i * 4, 4);
        }
        // The constructor never reads these two words: it finds the list at the end of the text.
        System.arraycopy(UtilCookbook.int2Byte(listStart, 4), 0, data, 44, 4);
        System.arraycopy(UtilCookbook.int2Byte(data.length - listStart, 4), 0, data, 48, 4);

        System.arraycopy(record, 0, data, 60, record.length);
        for (int i = 0; i < listTimeNode.size(); i++) {
            System.arraycopy(stitch(listTimeNode.get(i)), 0, data, timeStart + i * 180, 180);
        }
        System.arraycopy(image, 0, data, imageStart, image.length);
        System.arraycopy(bufText, 0, data, textStart, bufText.length);
        // Every entry is written in the 60-byte layout, even when the file was read as 54-byte
        // entries.
        for (int i = 0; i < listFoodDeal.size(); i++) {
            FoodDeal food = listFoodDeal.get(i);
            int m = listStart + i * 60;
            System.arraycopy(UtilCookbook.int2Byte(food.num, 4), 0, data, m, 4);
            System.arraycopy(UtilCookbook.string2Byte(food.foodName, 12), 0, data, m + 4, 12);
            System.arraycopy(UtilCookbook.int2Byte(food.getFoodId(), 4), 0, data, m + 16, 4);
            System.arraycopy(UtilCookbook.int2Byte(food.getWeight(), 4), 0, data, m + 20, 4);
            System.arraycopy(UtilCookbook.string2Byte(food.deal, 36), 0, data, m + 24, 36);
        }
        PMS_Data = data;
    }

    /**
     * 时间节点 -> 180字节，与TimeNode.interpret的布局相同；166以后的保留字节沿用bufTime
     */
    private static byte[] stitch(TimeNode node) {
        // Cloning keeps bytes 166-179 of the parsed node, and the rest array is not consulted. A
        // node from the no-argument constructor starts from 180 zero bytes.
        byte[] buf = node.bufTime.clone();
        System.arraycopy(UtilCookbook.int2Byte(node.times, 2), 0, buf, 0, 2);
        System.arraycopy(UtilCookbook.int2Byte(node.weightChange, 2), 0, buf, 2, 2);
        System.arraycopy(UtilCookbook.string2Byte(node.describe, 36), 0, buf, 4, 36);
        for (int i = 0; i < 5; i++) {
            System.arraycopy(UtilCookbook.int2Byte(node.foodsId[i], 4), 0, buf, 40 + i * 24, 4);
            System.arraycopy(UtilCookbook.string2Byte(node.foodsName[i], 16), 0, buf, 44 + i * 24, 16);
            System.arraycopy(UtilCookbook.int2Byte(node.foodsWeight[i], 2), 0, buf, 60 + i * 24, 2);
            System.arraycopy(UtilCookbook.int2Byte(node.foodsNumber[i], 2), 0, buf, 62 + i * 24, 2);
        }
        // The cast keeps the low 8 bits, so the 0-255 values that interpret produces go back to
        // the same byte.
        buf[160] = (byte) node.recFlag;
        buf[161] = (byte) node.shakeCnts;
        buf[162] = (byte) node.dTemper;
        buf[163] = (byte) node.textDescribeNUM;
        buf[164] = (byte) node.eventFlag;
        buf[165] = (byte) node.rest1;
        return buf;
    }
}
