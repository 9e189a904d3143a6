/*
 * Holds one food entry and converts it to and from a fixed 54-byte record. The byte-array
 * constructor decodes a record into fields through updateString. updateBuf encodes the fields back
 * into a new zero-filled buffer and uses fitLength to cut GB2312 text on a character boundary.
 * Most constructors encode at once, but the one that takes a weight leaves the buffer zeroed until
 * updateBuf is called. isSelect and weight are not part of the record.
 */
package com.rennemex.app.pmsfile;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

//梅料表
public class FoodDeal implements Serializable {
    /*
     * 54字节：编号(2)、名字(12, GB2312)、固定编号(4)、处理说明(36, GB2312)
     */
    public byte[] foodDeal;       //梅料数据
    private boolean isSelect;     //是否选中
    public int num;               //梅料编号
    public String foodName;       //梅料名字
    private int foodId;           //固定编号
    public String deal;
    private int weight;           //梅料重量

    public FoodDeal(int _id, String _foodname, int _fixed_id, String _gas) {

        foodDeal = new byte[54];
        num = 0;
        foodName = "";
        foodId = 0;
        deal = "";
        num = _id;
        foodName = _foodname;
        foodId = _fixed_id;
        deal = _gas;
        updateBuf();
    }

    public FoodDeal(int _id, String _foodname, int _fixed_id, int _weight,
                    String _gas) {

        foodDeal = new byte[54];
        num = 0;
        foodName = "";
        foodId = 0;
        deal = "";
        num = _id;
        foodName = _foodname;
        foodId = _fixed_id;
        deal = _gas;
        weight = _weight;
    }

    /**
     * foodId stays 0 here, so the fixed-number bytes of the encoded record are zero.
     */
    public FoodDeal(int listId, String foodname, String water) {
        foodDeal = new byte[54];
        num = 0;
        foodName = "";
        foodId = 0;
        deal = "";
        num = listId;
        foodName = foodname;
        deal = water;
        updateBuf();
    }


    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getDeal() {
        return deal;
    }

    public void setDeal(String deal) {
        this.deal = deal;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
    public FoodDeal(byte[] _buf) {
        foodDeal = new byte[54];
        num = 0;
        foodName = "";
        foodId = 0;
        deal = "";
        // Any other length is ignored and leaves empty fields and a zeroed buffer; a 54-byte array
        // is kept by reference, not copied.
        if (_buf.length == 54) {
            foodDeal = _buf;
            updateString();
        }
    }

    public int getFoodId() {
        return foodId;
    }

    public String getFoodName() {
        return foodName;
    }


    @Override
    public String toString() {
        return "FoodDeal{" +
                "foodDeal=" + Arrays.toString(foodDeal) +
                ", num=" + num +
                ", foodName='" + foodName + '\'' +
                ", deal='" + deal + '\'' +
                '}';
    }

    private void updateString() {
        // Little-endian, unsigned 16-bit, e.g. bytes 0x2C, 0x01 give 44 + 256 = 300.
        num = (foodDeal[0] & 0xFF) + ((foodDeal[1] & 0xFF) << 8);
        try {
            foodName = new String(foodDeal, 2, 12, "GB2312");
            // Zero bytes pad short text and are removed after decoding.
            foodName = foodName.replace("\0", "");
            // Four bytes, low byte first; a top byte of 0x80 or more gives a negative int.
            foodId = (foodDeal[14] & 0xFF) + ((foodDeal[15] & 0xFF) << 8)
                    + ((foodDeal[16] & 0xFF) << 16)
                    + ((foodDeal[17] & 0xFF) << 24);
            deal = new String(foodDeal, 18, 36, "GB2312");
            deal = deal.replace("\0", "");
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    public void updateBuf() {
        // A fresh zeroed array, so bytes past the encoded text stay 0 as padding, which
        // updateString strips again.
        foodDeal = new byte[54];
        foodDeal[0] = (byte) (num & 0xFF);
        // Only bits 0 to 15 survive the byte casts, so only values 0 to 65535 round-trip through
        // the record.
        foodDeal[1] = (byte) (num >> 8);
        byte[] byname = null;
        try {
            byname = this.foodName.getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Cuts the name to at most 12 bytes without splitting a two-byte character.
        int leng = fitLength(byname, 12);
        for (int i = 0; i < leng; i++) {
            foodDeal[i + 2] = byname[i];
        }
        foodDeal[14] = (byte) (foodId & 0xFF);
        foodDeal[15] = (byte) (foodId >> 8);
        foodDeal[16] = (byte) (foodId >> 16);
        foodDeal[17] = (byte) (foodId >> 24);

        byte[] bufdeal = null;
        try {
            if (deal == null) {
                deal = "";
            }
            bufdeal = deal.getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int len = fitLength(bufdeal, 36);
        // When the encoded text fits in 36 bytes, all of it is copied without the boundary check.
        if (bufdeal.length <= 36) {
            len = bufdeal.length;
        }
        for (int i = 0; i < len; i++) {
            foodDeal[i + 18] = bufdeal[i];
        }
    }

    // Largest byte count no more than max that ends on a whole GB2312 character.
    public static int fitLength(byte[] b, int max) {
        int limit = Math.min(max, b.length);
        int i = 0;
        // A byte with its high bit set counts as the first byte of a two-byte character. E.g. "A"
        // followed by six Chinese characters is 13 bytes; with max 12, i goes 1, 3, 5, 7, 9, 11,
        // then 11 + 2 exceeds 12, so 11 is returned. An empty array gives 0.
        while (i < limit) {
            int step = (b[i] & 0x80) != 0 ? 2 : 1;
            if (i + step > limit) {
                break;
            }
            i += step;
        }
        return i;
    }

}
