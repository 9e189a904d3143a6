/*
 * Food keeps each food or ingredient value twice, as a typed field and as a fixed-size byte array,
 * and converts between two record layouts. A 24-byte ingredient record holds a 4-byte uid, a
 * 16-byte name, a 2-byte weight and a 2-byte count, and five such slots fill a 120-byte block. A
 * 60-byte pretreatment record holds a 4-byte number, a 12-byte name, a 4-byte id, a 4-byte weight
 * and a 36-byte description. Typed getters decode from their byte array through UtilCookbook, and
 * setters encode into it, which keeps both forms paired. The split methods pack a list into the
 * 120-byte block or unpack a cookbook's or time node's bytes into lists, which the index-based
 * accessors then read and replace.
 */
package com.rennemex.app.bean.pms;

import com.google.gson.annotations.Expose;
import com.rennemex.app.hhd.update.util.UtilCookbook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//食物通用类
//可以存储处理单个或批量食物
public class Food implements Serializable {
    /**
     * Typed id of a pretreatment record, decoded from and encoded into foodUidByByte_list by
     * getFoodId and setFoodId.
     */
    private int foodId;
    /**
     * Typed name of a pretreatment record, paired with the 12-byte foodNameByByte_list.
     */
    private String foodName;
    /**
     * Typed weight of a pretreatment record, paired with the 4-byte foodWeightByByte_list.
     */
    private int foodWeight;
    /**
     * Typed description of a pretreatment record, paired with the 36-byte
     * foodPretreatedDescriptionByByte_list.
     */
    private String foodProcessMethod;
    // 原料
    // 规则：具体为原料ID号，名称，重量，数量。
    // 所占字节数：24Byte*5=120Byte
    @Expose(deserialize = false, serialize = false)
    private int foodUid;
    /**
     * Bytes 0 to 3 of an ingredient record, read and written by getFoodUid and setFoodUid.
     */
    @Expose(deserialize = false, serialize = false)
    private byte[] foodUidByByte = new byte[4];
    // 原料名称
    @Expose(deserialize = false, serialize = false)
    private String foodName_;
    /**
     * Bytes 4 to 19 of an ingredient record; the name is encoded into exactly 16 bytes.
     */
    @Expose(deserialize = false, serialize = false)
    private byte[] foodNameByByte = new byte[16];
    // 原料重量
    @Expose(deserialize = false, serialize = false)
    private int foodWeight_;
    /**
     * Bytes 20 and 21 of an ingredient record, so the weight is held in two bytes here, unlike the
     * four-byte weight of a pretreatment record.
     */
    @Expose(deserialize = false, serialize = false)
    private byte[] foodWeightByByte = new byte[2];
    // 原料数量
    @Expose(deserialize = false, serialize = false)
    private int foodNumber;
    /**
     * Bytes 22 and 23 of an ingredient record.
     */
    @Expose(deserialize = false, serialize = false)
    private byte[] foodNumberByByte = new byte[2];
    // 平板列表 基本的一条单位数据
    // 食物编号MSB4(4)
    @Expose(deserialize = false, serialize = false)
    private int foodNumber_list;
    /**
     * Bytes 0 to 3 of a pretreatment record; the following list arrays take the next 12, 4, 4 and
     * 36 bytes of it.
     */
    @Expose(deserialize = false, serialize = false)
    private byte[] foodNumberByByte_list = new byte[4];
    // 食物名称MSB0--MSB11(12)
    @Expose(deserialize = false, serialize = false)
    private byte[] foodNameByByte_list = new byte[12];
    // 前缀ID号（4）
    @Expose(deserialize = false, serialize = false)
    private byte[] foodUidByByte_list = new byte[4];
    // 食物量（4）
    @Expose(deserialize = false, serialize = false)
    private byte[] foodWeightByByte_list = new byte[4];
    // 食物描述（36）
    @Expose(deserialize = false, serialize = false)
    private byte[] foodPretreatedDescriptionByByte_list = new byte[36];
    //原料预处理办法描述
    @Expose(deserialize = false, serialize = false)
    private String foodPretreatedDescription;

    // 对象流转byte流
    @Expose(deserialize = false, serialize = false)
    private List<Food> foodPretreatedList = new ArrayList<>();
    // Byte流转对象流
    @Expose(deserialize = false, serialize = false)
    private byte[] fiveFoodDataByByte = new byte[120];
    /**
     * Filled by split when it is given a time node, with one Food per 24-byte slot.
     */
    @Expose(deserialize = false, serialize = false)
    private List<Food> fiveFoodList = new ArrayList<>();
    /**
     * Whole pretreatment byte stream, 60 bytes per record, set by split from a cookbook or rebuilt
     * by setFoodPretreatedList.
     */
    @Expose(deserialize = false, serialize = false)
    private byte[] foodPretreatedListDataByByte;
    /**
     * Selection flag that is only stored and returned here, with no encoding.
     */
    @Expose(deserialize = false, serialize = false)
    private boolean select;

    /**
     * The result of split is not checked, so a null list returns the block as it already stands,
     * which is 120 zero bytes on a new object.
     */
    public byte[] getFiveFoodDataByByte(List<Food> fiveFood) {
        if (split(fiveFood)) {

        }

        return fiveFoodDataByByte;
    }

    /**
     * Passing a null cookbook makes split take the time-node branch, so the block returned is the
     * node's own array; with a null node nothing changes.
     */
    public byte[] getFiveFoodDataByByte(TimeNode timeNodeStatic) {
        split(null, timeNodeStatic);

        return fiveFoodDataByByte;
    }

    public boolean split(List<Food> fiveFood) {
        boolean result = false;
        if (fiveFood == null) {
            result = false;
        } else {
            // A fresh zeroed array is used so slots past the list stay zero; with two foods, bytes
            // 48 to 119 remain zero.
            byte[] fiveFoodDataByByte = new byte[120];
            for (int i = 0; i < fiveFood.size(); i++) {
                Food food = fiveFood.get(i);
                // Reading each value and setting it back re-encodes the byte array from the typed
                // value, because a getter falls back to the cached field when its bytes decode to
                // zero or null. Slot i=2, for example, starts at 48: uid 48 to 51, name 52 to 67,
                // weight 68 and 69, count 70 and 71.
                food.setFoodUid(food.getFoodUid());
                System.arraycopy(food.getFoodUidByByte(), 0, fiveFoodDataByByte, i * 24 + 0, 4);
                food.setFoodName_(food.getFoodName_());
                System.arraycopy(food.getFoodNameByByte(), 0, fiveFoodDataByByte, i * 24 + 4, 16);
                food.setFoodWeight_(food.getFoodWeight_());
                System.arraycopy(food.getFoodWeightByByte(), 0, fiveFoodDataByByte, i * 24 + 4 + 16, 2);
                food.setFoodNumber(food.getFoodNumber());
                System.arraycopy(food.getFoodNumberByByte(), 0, fiveFoodDataByByte, i * 24 + 4 + 16 + 2, 2);
            }
            // The stored block is replaced only after every food has been copied in.
            this.fiveFoodDataByByte = fiveFoodDataByByte;
            result = true;
        }
        return result;
    }

    /**
     * 获取平板的预处理栏位或时间节点的原料数据并保存为链表。
     */
    public boolean split(Cookbook cookbook, TimeNode timeNodeStatic) {
        boolean result = false;
        // If both arguments are null, nothing changes and false is returned. If both are non-null,
        // neither branch runs but true is still returned.
        if (cookbook != null || timeNodeStatic != null) {
            // 平板列表
            if (cookbook != null && timeNodeStatic == null) {
                int length = cookbook.getPretreatedListData().length;
                if (length > 0 && (length % 60) == 0) {

                }
                // The new array is at once replaced by the cookbook's array reference, so this
                // field shares that array instead of holding a copy.
                foodPretreatedListDataByByte = new byte[length];
                foodPretreatedListDataByByte = cookbook.getPretreatedListData();
                // Integer division drops a trailing partial record; a length of 130 gives two
                // records and the last 10 bytes are ignored.
                int temp = (length / 60);
                foodPretreatedList = new ArrayList<>();
                for (int i = 0; i < temp; i++) {
                    Food food = new Food();
                    // For record i=1 the offsets are: number 60 to 63, name 64 to 75, id 76 to 79,
                    // weight 80 to 83, description 84 to 119.
                    food.setFoodNumberByByte_list(UtilCookbook.subBytes(foodPretreatedListDataByByte, i * 60 + 0, 4));
                    food.setFoodNameByByte_list(UtilCookbook.subBytes(foodPretreatedListDataByByte, i * 60 + 0 + 4, 12));
                    food.setFoodUidByByte_list(UtilCookbook.subBytes(foodPretreatedListDataByByte, i * 60 + 0 + 4 + 12, 4));
                    food.setFoodWeightByByte_list(UtilCookbook.subBytes(foodPretreatedListDataByByte, i * 60 + 0 + 4 + 12 + 4, 4));
                    food.setFoodPretreatedDescriptionByByte_list(UtilCookbook.subBytes(foodPretreatedListDataByByte, i * 60 + 0 + 4 + 12 + 4 + 4, 36));
                    foodPretreatedList.add(food);
                }
            } else if (cookbook == null && timeNodeStatic != null) {
                // The block now shares the node's array, and its length sets the food count: 120
                // bytes give 5 foods, 48 bytes give 2.
                fiveFoodDataByByte = timeNodeStatic.getFiveFoodDataByByte();
                int length = fiveFoodDataByByte.length;
                int temp = (length / 24);
                // A new list replaces the old one, so Food objects a caller took from the previous
                // list are no longer part of it.
                fiveFoodList = new ArrayList<>();
                for (int i = 0; i < temp; i++) {
                    Food timeNodeStaticFood = new Food();
                    // 原料uid
                    timeNodeStaticFood.setFoodUidByByte(UtilCookbook.subBytes(fiveFoodDataByByte, 0 + 24 * i, 4));
                    // 原料uid对应的原料名称
                    timeNodeStaticFood.setFoodNameByByte(UtilCookbook.subBytes(fiveFoodDataByByte, 0 + 4 + 24 * i, 16));
                    // 原料重量
                    timeNodeStaticFood.setFoodWeightByByte(UtilCookbook.subBytes(fiveFoodDataByByte, 0 + 4 + 16 + 24 * i, 2));
                    // 原料数量
                    timeNodeStaticFood.setFoodNumberByByte(UtilCookbook.subBytes(fiveFoodDataByByte, 0 + 4 + 16 + 2 + 24 * i, 2));

                    fiveFoodList.add(timeNodeStaticFood);
                }
            }
            result = true;
        }
        return result;
    }

    public List<Food> getFiveFoodList() {
        return fiveFoodList;
    }

    public void setFiveFoodList(
            List<Food> fiveFoodList) {
        this.fiveFoodList = fiveFoodList;
    }

    // 给链表屏位使用的方法
    public int getFiveFoodSize() {
        return fiveFoodList.size();
    }

    public Food getAFood(int index) {
        Food temp = null;
        // An index outside the list gives null rather than an exception.
        if (index >= 0 && index < fiveFoodList.size()) {
            temp = fiveFoodList.get(index);
        }
        return temp;
    }

    // 给链表屏位使用的方法
    public void setAFood(int i, Food food) {
        // An out-of-range index is ignored, so this can replace an entry but never append one.
        if (i >= 0 && fiveFoodList.size() > i) {
            fiveFoodList.set(i, food);
        }
    }

    // 预处理相关内容
    // 给链表屏位使用的方法
    public int getFoodPretreatedListSize() {
        return foodPretreatedList.size();
    }

    public Food getAPretreatedFood(int i) {
        Food temp = null;
        // Returns null for an index outside the pretreatment list.
        if (i >= 0 && i < foodPretreatedList.size()) {
            temp = foodPretreatedList.get(i);
        }
        return temp;
    }

    // 给链表屏位使用的方法
    public void setAPretreatedFood(int i, Food food) {
        // Out-of-range indexes are ignored, so the list size never changes here.
        if (i >= 0 && foodPretreatedList.size() > i) {
            foodPretreatedList.set(i, food);
        }
    }

    public byte[] getFoodUidByByte() {
        return foodUidByByte;
    }

    public void setFoodUidByByte(byte[] foodUidByByte) {
        this.foodUidByByte = foodUidByByte;
    }

    public byte[] getFoodNameByByte() {
        return foodNameByByte;
    }

    public void setFoodNameByByte(byte[] foodNameByByte) {
        this.foodNameByByte = foodNameByByte;
    }

    public byte[] getFoodWeightByByte() {
        return foodWeightByByte;
    }

    public void setFoodWeightByByte(byte[] foodWeightByByte) {
        this.foodWeightByByte = foodWeightByByte;
    }

    public byte[] getFoodNumberByByte() {
        return foodNumberByByte;
    }

    public void setFoodNumberByByte(byte[] foodNumberByByte) {
        this.foodNumberByByte = foodNumberByByte;
    }

    public byte[] getFoodNumberByByte_list() {
        return foodNumberByByte_list;
    }

    public void setFoodNumberByByte_list(byte[] foodNumberByByte_list) {
        this.foodNumberByByte_list = foodNumberByByte_list;
    }

    public byte[] getFoodNameByByte_list() {
        return foodNameByByte_list;
    }

    public void setFoodNameByByte_list(byte[] foodNameByByte_list) {
        this.foodNameByByte_list = foodNameByByte_list;
    }

    public byte[] getFoodUidByByte_list() {
        return foodUidByByte_list;
    }

    public void setFoodUidByByte_list(byte[] foodUidByByte_list) {
        this.foodUidByByte_list = foodUidByByte_list;
    }

    public byte[] getFoodWeightByByte_list() {
        return foodWeightByByte_list;
    }

    public void setFoodWeightByByte_list(byte[] foodWeightByByte_list) {
        this.foodWeightByByte_list = foodWeightByByte_list;
    }

    public byte[] getFoodPretreatedDescriptionByByte_list() {
        return foodPretreatedDescriptionByByte_list;
    }

    public void setFoodPretreatedDescriptionByByte_list(byte[] foodPretreatedDescriptionByByte_list) {
        this.foodPretreatedDescriptionByByte_list = foodPretreatedDescriptionByByte_list;
    }

    public int getFoodUid() {
        // A decoded value of zero falls back to the last cached uid, so bytes that are all zero do
        // not clear a uid that was set before.
        int temp = UtilCookbook.byte2Int_4(getFoodUidByByte(), 0);
        if (temp != 0) {
            foodUid = temp;
        }
        return foodUid;
    }

    public void setFoodUid(int foodUid) {
        // The bytes are written first, and the cached int after them, so both forms agree.
        setFoodUidByByte(UtilCookbook.int2Byte_4(foodUid));
        this.foodUid = foodUid;
    }

    public String getFoodName_() {
        // When the 16-byte decode yields null, the cached name is returned instead.
        String temp = UtilCookbook.byte2String(getFoodNameByByte(), 0, 16);
        if (temp != null) {
            foodName_ = temp;
        }
        return foodName_;
    }

    public void setFoodName_(String foodName) {
        setFoodNameByByte(UtilCookbook.string2Byte(foodName, 16));
        this.foodName_ = foodName;
    }

    public int getFoodWeight_() {
        // The ingredient weight is decoded from two bytes, while getFoodWeight decodes four bytes
        // from the list field.
        int temp = UtilCookbook.byte2Int_2(getFoodWeightByByte(), 0);
        if (temp != 0) {
            foodWeight_ = temp;
        }
        return foodWeight_;
    }

    public void setFoodWeight_(int foodWeight) {
        setFoodWeightByByte(UtilCookbook.int2Byte_2(foodWeight));
        this.foodWeight_ = foodWeight;
    }

    public int getFoodNumber() {
        // As with the uid, a zero decode keeps the previously cached count.
        int temp = UtilCookbook.byte2Int_2(getFoodNumberByByte(), 0);
        if (temp != 0) {
            foodNumber = temp;
        }
        return foodNumber;
    }

    public void setFoodNumber(int foodNumber) {
        setFoodNumberByByte(UtilCookbook.int2Byte_2(foodNumber));
        this.foodNumber = foodNumber;
    }

    public String getFoodPretreatedDescription() {
        return foodPretreatedDescription;
    }

    public void setFoodPretreatedDescription(String foodPretreatedDescription) {
        this.foodPretreatedDescription = foodPretreatedDescription;
    }

    public int getFoodNumber_list() {
        // Decodes the four-byte number of a pretreatment record, keeping the cached value on zero.
        int temp = UtilCookbook
                .byte2Int_4(getFoodNumberByByte_list(), 0);
        if (temp != 0) {
            foodNumber_list = temp;
        }
        return foodNumber_list;
    }

    public void setFoodNumber_list(int foodNumber_list) {
        setFoodNumberByByte_list(UtilCookbook.int2Byte_4(foodNumber_list));
        this.foodNumber_list = foodNumber_list;
    }

    public String getFoodName() {
        // This reads the 12-byte list name, while getFoodName_ reads the 16-byte ingredient name;
        // the two are separate fields.
        String temp = UtilCookbook.byte2String(getFoodNameByByte_list(), 0, 12);
        if (temp != null) {
            foodName = temp;
        }
        return foodName;
    }

    public void setFoodName(String foodName) {
        setFoodNameByByte_list(UtilCookbook.string2Byte(foodName, 12));
        this.foodName = foodName;
    }

    public int getFoodId() {
        // The id comes from foodUidByByte_list, the pretreatment record's id bytes, not from the
        // ingredient uid bytes.
        int temp = UtilCookbook.byte2Int_4(getFoodUidByByte_list(), 0);
        if (temp != 0) {
            foodId = temp;
        }
        return foodId;
    }

    public void setFoodId(int foodId) {
        setFoodUidByByte_list(UtilCookbook.int2Byte_4(foodId));
        this.foodId = foodId;
    }

    public int getFoodWeight() {
        // Decodes four bytes, keeping the cached weight when the result is zero.
        int temp = UtilCookbook.byte2Int_4(getFoodWeightByByte_list(), 0);
        if (temp != 0) {
            foodWeight = temp;
        }
        return foodWeight;
    }

    public void setFoodWeight(int foodWeight) {
        setFoodWeightByByte_list(UtilCookbook.int2Byte_4(foodWeight));
        this.foodWeight = foodWeight;
    }

    public String getFoodProcessMethod() {
        // Decodes the 36-byte description, keeping the cached text when the decode is null.
        String temp = UtilCookbook.byte2String(getFoodPretreatedDescriptionByByte_list(), 0, 36);
        if (temp != null) {
            foodProcessMethod = temp;
        }
        return foodProcessMethod;
    }

    public void setFoodProcessMethod(String foodProcessMethod) {
        setFoodPretreatedDescriptionByByte_list(UtilCookbook.string2Byte(foodProcessMethod, 36));
        this.foodProcessMethod = foodProcessMethod;
    }

    public byte[] getFoodPretreatedListDataByByte() {
        return foodPretreatedListDataByByte;
    }

    public void setFoodPretreatedListDataByByte(byte[] foodPretreatedListDataByByte) {
        this.foodPretreatedListDataByByte = foodPretreatedListDataByByte;
    }

    public List<Food> getFoodPretreatedList() {
        return foodPretreatedList;
    }

    public void setFoodPretreatedList(
            List<Food> foodPretreatedList) {
        // A null or empty list is ignored, leaving the stored list and its bytes unchanged.
        if (null != foodPretreatedList) {
            int size = foodPretreatedList.size();
            if (size > 0) {
                foodPretreatedListDataByByte = new byte[foodPretreatedList
                        .size() * 60];
                for (int i = 0; i < size; i++) {
                    Food food = foodPretreatedList.get(i);
                    // Each food becomes one 60-byte record; with three foods the stream is 180
                    // bytes and food i=2 starts at 120.
                    byte[] temp = setAFoodByByte_list(food);
                    System.arraycopy(temp, 0, foodPretreatedListDataByByte,
                            i * 60, 60);
                }
                // The list is stored only after its byte stream has been rebuilt.
                this.foodPretreatedList = foodPretreatedList;
            }
        }
    }

    public byte[] setAFoodByByte_list(Food food) {
        // A null food yields null instead of a record.
        if (food == null) {
            return null;
        }
        byte[] result = new byte[60];
        // 食物编号MSB4(4)----食物名称MSB0--MSB11(12)----前缀ID号（4）---食物量（4）食物
        // 描述（36）
        int NumberTemp = food.getFoodNumber_list();
        String NameTemp = food.getFoodName();
        int UidTemp = food.getFoodId();
        int WeightTemp = food.getFoodWeight();
        String ProcessMethodTemp = food.getFoodProcessMethod();

        food.setFoodNumber_list(NumberTemp);
        System.arraycopy(food.getFoodNumberByByte_list(), 0, result, 0 + 0, 4);

        food.setFoodName(NameTemp);
        System.arraycopy(food.getFoodNameByByte_list(), 0, result, 4 + 0, 12);

        food.setFoodId(UidTemp);
        System.arraycopy(food.getFoodUidByByte_list(), 0, result, 12 + 4 + 0, 4);

        food.setFoodWeight(WeightTemp);
        UtilCookbook.byte2Int_4(food.getFoodWeightByByte_list(), 0);
        System.arraycopy(food.getFoodWeightByByte_list(), 0, result, 4 + 12 + 4 + 0, 4);

        food.setFoodProcessMethod(ProcessMethodTemp);
        // The 36-byte description fills bytes 24 to 59, the end of the record.
        System.arraycopy(food.getFoodPretreatedDescriptionByByte_list(), 0, result, 4 + 4 + 12 + 4 + 0, 36);

        return result;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
