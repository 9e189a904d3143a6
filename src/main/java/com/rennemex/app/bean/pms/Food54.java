/*
 * Food54 reads fixed-size binary food records and exposes their fields as typed values. Each field
 * is held as a byte array that UtilCookbook decodes on each getter call and encodes on each setter
 * call. One instance can also act as a container: split(TimeNode) cuts the node's food block into
 * 24-byte records and appends them to fiveFoodList, and split(Cookbook) cuts the cookbook's
 * pretreated list into 54-byte records and appends them to foodPretreatedList. Each record becomes
 * a new Food54 whose byte fields are set, and callers then read values through the index
 * accessors.
 */
package com.rennemex.app.bean.pms;

import com.rennemex.app.hhd.update.util.UtilCookbook;
import com.rennemex.app.utils.MyLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 5条食材数据(每条长度为24byte)，总长度为120byte
 *
 */
public  class Food54 implements Serializable {

    private MyLogger HHDLog = MyLogger.HHDLog();

    /**
     * The unsuffixed arrays follow the 24-byte node record layout, which is id 4, name 16, weight
     * 2 and number 2 bytes. The _list arrays follow the 54-byte pretreated list layout.
     */
    private byte[] foodUidByByte = new byte[4];           //食材内部id在清单中的位置
    private byte[] foodNameByByte = new byte[16];         //食材名称
    private byte[] fooWeightByByte = new byte[2];         //食材重量，以g为单位
    private byte[] foodNumberByByte = new byte[2];        //用于处理后产生的物品数量
    private byte[] foodNumberByByte_list = new byte[2];   //用于处理后产生的物品数量
    private byte[] foodNameByByte_list = new byte[12];    //食材名称
    private byte[] foodUidByByte_list = new byte[4];      //食材内部id在清单中的位置
    private byte[] fooWeightByByte_list = new byte[4];    //食材重量，以g为单位
    private byte[] foodPretreatedDescriptionByByte_list = new byte[36];       //备注
    private List<Food54> foodPretreatedList = new ArrayList<>();

    private byte[] fiveFoodDataByByte = new byte[120];      //5条食材数据
    private List<Food54> fiveFoodList = new ArrayList<>();           //5条食材数据的list

    /**
     * These typed fields are caches. Most of their getters overwrite them from the byte arrays, so
     * the arrays hold the authoritative values.
     */
    private int foodUid;      //食材内部id
    private String foodName;      //名称
    private int foodWeight;   //重量
    private int foodNumber;   //数量
    private String foodPretreatedDescription;

    private byte[] foodPretreatedListDataByByte;//预处理食材清单数据（常规食谱）
    private int foodUid_list;      //食材内部id(4byte)
    private String foodName_list;      //名称（12byte）
    private  int  foodWeight_list;   //重量,4byte,以g为单位
    private  int  foodNumber_list;   //数量，2byte
    private String foodPretreatedDescription_list; //36byte

    /**
     * 将节点中的以24*n个byte表示的5个食材拆分出来
     */
    public  boolean  split( TimeNode timeNodeStatic){
        // Only the node reference is checked here; the array the node returns is used as it is.
        if(timeNodeStatic == null ){
            HHDLog.e("节点食材不合理");
            return false;
        }else {

            // This field is replaced by the node's array, so the 120-byte default is not what gets
            // parsed.
            fiveFoodDataByByte = timeNodeStatic.getFiveFoodDataByByte();
            //循环
            int foodNumber = fiveFoodDataByByte.length / 24;
            Food54 food54;
            for (int i = 0; i < foodNumber; i++) {
                food54 = new Food54();
                byte[] temp;

                //食材id，4byte
                temp = UtilCookbook.subBytes(fiveFoodDataByByte, 0 + i * 24,4);
                food54.setFoodUidByByte(temp);

                //食材名称，16byte
                temp = UtilCookbook.subBytes(fiveFoodDataByByte, 4 + i * 24,16);
                food54.setFoodNameByByte(temp);

                // 单一食材重量
                temp = UtilCookbook.subBytes(fiveFoodDataByByte, 20+ i *24,2);
                food54.setFooWeightByByte(temp);
                //食材数量
                temp = UtilCookbook.subBytes(fiveFoodDataByByte, 22+ i *24,2);
                food54.setFoodNumberByByte(temp);

                // Records are appended to this instance's list rather than returned; the boolean
                // only reports whether parsing ran.
                fiveFoodList.add(food54);
            }
            return true;
        }



    }

    /**
     * 分解预处理清单，将清单分割为子食材
     */
    public boolean  split( Cookbook cookbook){
        int pretreatedListLength = cookbook.getPretreatedListData().length;
        // The list is accepted only when it is non-empty and an exact multiple of 54 bytes. For
        // example, 108 gives 2 records, while 100 is rejected and nothing is added.
        if( pretreatedListLength <= 0 || pretreatedListLength%54 != 0 ){
            HHDLog.e("食材清单不合理");
            return false;
        }else {
            HHDLog.v("旧食材清单合理，清单长度="+pretreatedListLength);

            foodPretreatedListDataByByte = new byte[pretreatedListLength];
            // After this line the field holds the array returned by the cookbook; the allocation
            // on the line above is replaced.
            foodPretreatedListDataByByte = cookbook.getPretreatedListData();

            //循环
            int foodNumber = pretreatedListLength / 54;
            Food54 food54;
            for (int i = 0; i < foodNumber; i++) {
                food54 = new Food54();
                byte[] temp;

                //食材数量 2byte
                temp = UtilCookbook.subBytes(foodPretreatedListDataByByte, 0 + i * 54,2);
                food54.setFoodNumberByByte_list(temp);

                //食材名称 12byte
                temp = UtilCookbook.subBytes(foodPretreatedListDataByByte, 2 + i * 54,12);
                food54.setFoodNameByByte_list(temp);

                // 食材id，4byte
                temp = UtilCookbook.subBytes(foodPretreatedListDataByByte, 14+ i *54,4);
                food54.setFoodUidByByte_list(temp);

                //食材预处理描述,36byte
                temp = UtilCookbook.subBytes(foodPretreatedListDataByByte, 18+ i *54,36);
                food54.setFoodPretreatedDescriptionByByte_list(temp);

                foodPretreatedList.add(food54);
            }
            return true;
        }
    }

    public List<Food54> getFiveFoodList() {
        return fiveFoodList;
    }

    public void setFiveFoodList(List<Food54> fiveFoodList) {
        this.fiveFoodList = fiveFoodList;
    }
    public   int  getFiveFoodSize(){
        return  fiveFoodList.size();
    }
    /**
     * An out-of-range index yields null, so callers must check for it. The setter below instead
     * logs the error and leaves the list unchanged.
     */
    public  Food54  getAFood(int index){
        if( index < 0 || index >= fiveFoodList.size()){
            return  null;
        }
        return  fiveFoodList.get(index);
    }
    public  void setAFood(int index,Food54  food54){
        if( index < 0 || fiveFoodList.size()<=index){
            HHDLog.e("传入下标有误");
        }else{
            fiveFoodList.set(index,food54);
        }
    }

    public int  getFoodPretreatedListSize(){
        return  foodPretreatedList.size();
    }
    /**
     * This returns the live list without a type parameter, so callers must cast its elements to
     * Food54.
     */
    public List getFoodPretreatedList() {
        return foodPretreatedList;
    }

    /**
     * The bounds rules match getAFood, but this method works on the list filled by
     * split(Cookbook).
     */
    public  Food54  getAPretreatedFood(int index){
        if(index < 0 || index >= foodPretreatedList.size()){
            return  null;
        }
        return  foodPretreatedList.get(index);
    }
    public  void setAPretreatedFood(int index,Food54  food54){
        if( index < 0 || foodPretreatedList.size()<=index){
            HHDLog.e("传入下标有误");
        }else{
            foodPretreatedList.set(index,food54);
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

    public byte[] getFooWeightByByte() {
        return fooWeightByByte;
    }

    public void setFooWeightByByte(byte[] fooWeightByByte) {
        this.fooWeightByByte = fooWeightByByte;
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


    public byte[] getFoodPretreatedDescriptionByByte_list() {
        return foodPretreatedDescriptionByByte_list;
    }

    public void setFoodPretreatedDescriptionByByte_list(byte[] foodPretreatedDescriptionByByte_list) {
        this.foodPretreatedDescriptionByByte_list = foodPretreatedDescriptionByByte_list;
    }
    /**
     * The id is decoded from the 4 id bytes starting at offset 0 on every call, so a later
     * setFoodUidByByte is reflected immediately.
     */
    public int getFoodUid() {
        foodUid = UtilCookbook.byte2Int_4(getFoodUidByByte(),0);
        return foodUid;
    }

    /**
     * The bytes are encoded first and then the cache is set, which keeps the int and the byte form
     * in step.
     */
    public void setFoodUid(int foodUid) {
        setFoodUidByByte(UtilCookbook.int2Byte_4(foodUid));
        this.foodUid = foodUid;
    }

    public String getFoodName() {
        // The name is decoded from a 16-byte field; setFoodName encodes into the same 16-byte
        // width.
        foodName = UtilCookbook.byte2String(getFoodNameByByte(),0,16);
        return foodName;
    }

    public void setFoodName(String foodName) {
        setFoodNameByByte(UtilCookbook.string2Byte(foodName,16));
        this.foodName = foodName;
    }

    public int getFoodWeight() {
        // The weight comes from the 2-byte weight field of the node record.
        foodWeight = UtilCookbook.byte2Int_2(getFooWeightByByte(),0);
        return foodWeight;
    }

    public void setFoodWeight(int foodWeight) {
        setFooWeightByByte(UtilCookbook.int2Byte_2(foodWeight));
        this.foodWeight = foodWeight;
    }

    public int getFoodNumber() {
        // The number is decoded from 2 bytes, matching the width split(TimeNode) copies at offset
        // 22.
        foodNumber = UtilCookbook.byte2Int_2(getFoodNumberByByte(),0);
        return foodNumber;
    }

    public void setFoodNumber(int foodNumber) {
        setFoodNumberByByte(UtilCookbook.int2Byte_2(foodNumber));
        this.foodNumber = foodNumber;
    }

    /**
     * This description is a plain field with no byte backing, and neither split method sets it.
     */
    public String getFoodPretreatedDescription() {
        return foodPretreatedDescription;
    }

    public void setFoodPretreatedDescription(String foodPretreatedDescription) {
        this.foodPretreatedDescription = foodPretreatedDescription;
    }

    public int getFoodNumber_list() {
        // The count comes from the first 2 bytes of a pretreated list record.
        foodNumber_list = UtilCookbook.byte2Int_2(getFoodNumberByByte_list(),0);
        return foodNumber_list;
    }

    public void setFoodNumber_list(int foodNumber_list) {
        setFoodNumberByByte_list(UtilCookbook.int2Byte_2(foodNumber_list));
        this.foodNumber_list = foodNumber_list;
    }


    public String getFoodName_list() {
        // The name is decoded over 12 bytes, narrower than the 16 used by getFoodName.
        foodName_list = UtilCookbook.byte2String(getFoodNameByByte_list(),0,12);
        return foodName_list;
    }

    public void setFoodName_list(String foodName_list) {
        setFoodNameByByte_list(UtilCookbook.string2Byte(foodName_list,12));
        this.foodName_list = foodName_list;
    }

    public int getFoodUid_list() {
        // The id is decoded from the 4 bytes taken at offset 14 of the list record.
        foodUid_list =UtilCookbook.byte2Int_4(getFoodUidByByte_list(),0);
        return foodUid_list;
    }

    public void setFoodUid_list(int foodUid_list) {
        setFoodUidByByte_list(UtilCookbook.int2Byte_4(foodUid_list));
        this.foodUid_list = foodUid_list;
    }


    /**
     * This returns the stored int directly; it is not decoded from fooWeightByByte_list.
     */
    public int getFoodWeight_list() {
        return foodWeight_list;
    }

    public void setFoodWeight_list(int foodWeight_list) {
        this.foodWeight_list = foodWeight_list;
    }

    public String getFoodPretreatedDescription_list() {
        // The description is decoded from the 36-byte tail of the list record; the setter below
        // encodes into the same width.
        foodPretreatedDescription_list = UtilCookbook.byte2String( getFoodPretreatedDescriptionByByte_list(),0,36);
        return foodPretreatedDescription_list;
    }

    public void setFoodPretreatedDescription_list(String foodPretreatedDescription_list) {
        setFoodPretreatedDescriptionByByte_list(UtilCookbook.string2Byte(foodPretreatedDescription_list,36));
        this.foodPretreatedDescription_list = foodPretreatedDescription_list;
    }
}
