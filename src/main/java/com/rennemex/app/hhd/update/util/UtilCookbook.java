package com.rennemex.app.hhd.update.util;

import com.rennemex.app.R;
import com.rennemex.app.base.Basic;
import com.rennemex.app.bean.pms.Cookbook;
import com.rennemex.app.bean.pms.Food;
import com.rennemex.app.bean.pms.Food54;
import com.rennemex.app.bean.pms.TimeNode;
import com.rennemex.app.pmsfile.FoodDeal;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.utils.UtilFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class UtilCookbook {
    private static MyLogger HHDLog = MyLogger.HHDLog();

    /**
     * 根据名称和个数合成显示名称
     *
     * @param name
     * @param count
     * @return
     */
    public static String mergeListName(String name, int count) {
        String listName;
        if (name == null || name.equals("")) {
            listName = (String) Basic.getResources().getText(R.string.data_err);
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(name);
            sb.append("(");
            sb.append(String.valueOf(count));
            sb.append(")");
            listName = sb.toString();
        }
        return listName;
    }

    /**
     * 在食材清单中匹配当前菜品，添加处理方式和预添菜个数
     *
     * @param allFoodPretreatedList
     * @param checkFood
     * @return
     */
    public static Food addPretreatedAndNumber(List<Food> allFoodPretreatedList, Food checkFood) {
        int checkUid = checkFood.getFoodUid();
        String checkName = checkFood.getFoodName_();
        for (int k = 0; k < allFoodPretreatedList.size(); k++) {
            int pretreatedUid = allFoodPretreatedList.get(k).getFoodId();
            String pretreatedName = allFoodPretreatedList.get(k).getFoodName();
            if (checkUid == pretreatedUid && checkName.equals(pretreatedName)) {
                checkFood.setFoodPretreatedDescription(allFoodPretreatedList.get(k).getFoodProcessMethod());
                checkFood.setFoodNumber(allFoodPretreatedList.get(k).getFoodNumber_list());
            }
        }
        if (checkUid >= 0) {
            if (1000 < checkUid && checkUid < 2000) {
                checkFood.setFoodName_(null);
            }
        } else {
            if (checkFood.getFoodName_() == null || checkFood.getFoodName_().equals("")) {
                checkFood = null;
            }
        }
        return checkFood;
    }

    /**
     * 显示本地菜谱名称
     *
     * @param cookbookFile
     * @return
     */
    public static String initCookbookName(File cookbookFile) {
        return cookbookFile.getName().substring(0, cookbookFile.getName().lastIndexOf("."));
    }

    /**
     * 精略第一次检测菜谱的方法
     *
     * @param cookbookFile
     * @return byte[] cookbookByByte  菜谱文件内容
     * null 表示文件为空、长度为0或读取失败
     */
    public static byte[] initCookbookData(File cookbookFile) {
        byte[] cookbookByByte = new byte[0];
        if (cookbookFile != null && cookbookFile.length() > 0) {
            try {
                cookbookByByte = new byte[(int) cookbookFile.length()];
                InputStream inputStream = new FileInputStream(cookbookFile);
                try {
                    inputStream.read(cookbookByByte);
                } finally {
                    inputStream.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                cookbookByByte = null;
            } catch (IOException e) {
                e.printStackTrace();
                cookbookByByte = null;
            }
        } else {
            cookbookByByte = null;
        }
        return cookbookByByte;
    }

    /**
     * 初始化一个cookbookFile 该文件不一定存在
     *
     * @param cookbookPath
     * @return File cookbookFile  路径以.pms或.PMS结尾时的文件
     * null 表示该文件不是一个菜谱
     */
    public static File initCookbookFile(String cookbookPath) {
        if (cookbookPath == null || cookbookPath.equals("")) {
            return null;
        }
        if (cookbookPath.endsWith(".pms") || cookbookPath.endsWith(".PMS")) {
            return new File(cookbookPath);
        } else {
            return null;
        }
    }

    /**
     * 分析文件，并且将文件中的通过时间节点分割的所有的菜品合成一个集合
     *
     * @param mCookbook
     * @return
     */
    public static List<Food> getAllFoodByTimeNode(Cookbook mCookbook) {
        List<Food> timeNodeAllFoodList = new ArrayList<>();
        Food timeNodeFood;
        TimeNode timeNode__ = new TimeNode();
        if (timeNode__.split(mCookbook, null)) {
            for (int i = 0; i < timeNode__.getAllTimeNode().size(); i++) {
                timeNodeFood = new Food();
                if (!timeNodeFood.split(null, timeNode__.getATimeNode(i))) {
                    HHDLog.e("时间节点5个食材不合理");
                    return null;
                }
                for (int j = 0; j < timeNodeFood.getFiveFoodList().size(); j++) {
                    Food checkFood = timeNodeFood.getFiveFoodList().get(j);
                    int checkUid = checkFood.getFoodUid();
                    String checkName = checkFood.getFoodName_();
                    if (((checkUid > 0 && checkUid < 1000) || checkUid > 2000) && checkName != null && !checkName.equals("")) {
                        timeNodeAllFoodList.add(checkFood);
                    }
                }
            }
        } else {
            HHDLog.e("时间节点不合理");
            return null;
        }
        return timeNodeAllFoodList;
    }

    /**
     * (根据时间节点)合并集合 得到最新的食材清单集合------方案一
     *
     * @param mCookbook
     * @return
     */
    public static List<Food> getNewFoodPretreatedListByTimeNode(Cookbook mCookbook) {
        List<Food> newFoodPretreatedList = new ArrayList<>();
        Food foodTemp;
        Food pretreatedFoodTemp;
        String pretreatedFoodName;
        String pretreatedFoodPretreatedDescription;
        int pretreatedFoodUid;
        int pretreatedFoodWeight;
        boolean isUnexist = true;
        List<Food> timeNodeAllFoodList = new ArrayList<>();

        timeNodeAllFoodList = getAllFoodByTimeNode(mCookbook);
        if (timeNodeAllFoodList != null && timeNodeAllFoodList.size() > 0) {
            for (int i = 0; i < timeNodeAllFoodList.size(); i++) {
                pretreatedFoodTemp = timeNodeAllFoodList.get(i);
                foodTemp = new Food();
                foodTemp.setFoodNumber_list(pretreatedFoodTemp.getFoodNumber());
                pretreatedFoodName = pretreatedFoodTemp.getFoodName_();
                foodTemp.setFoodName(pretreatedFoodName);
                pretreatedFoodUid = pretreatedFoodTemp.getFoodUid();
                foodTemp.setFoodId(pretreatedFoodUid);
                pretreatedFoodWeight = pretreatedFoodTemp.getFoodWeight_();
                foodTemp.setFoodWeight(pretreatedFoodWeight);
                pretreatedFoodPretreatedDescription = pretreatedFoodTemp.getFoodPretreatedDescription();
                if (pretreatedFoodPretreatedDescription != null && !pretreatedFoodPretreatedDescription.equals("")) {
                    foodTemp.setFoodProcessMethod(pretreatedFoodPretreatedDescription);
                } else {
                    foodTemp.setFoodProcessMethod("无");
                }
                //判断集合中是否已存在
                for (int j = 0; j < newFoodPretreatedList.size(); j++) {
                    if (pretreatedFoodName.equals(newFoodPretreatedList.get(j).getFoodName()) &&
                            pretreatedFoodUid == newFoodPretreatedList.get(j).getFoodId()) {
                        isUnexist = false;
                        int w = newFoodPretreatedList.get(j).getFoodWeight();
                        if (w > 0) {
                            w += pretreatedFoodWeight;
                        } else {
                            w = pretreatedFoodWeight;
                        }
                        newFoodPretreatedList.get(j).setFoodWeight(w);
                    }
                }
                if (isUnexist) {
                    newFoodPretreatedList.add(foodTemp);
                } else {
                    isUnexist = true;
                }
            }
        }
        for (int i = 0; i < newFoodPretreatedList.size(); i++) {
            newFoodPretreatedList.get(i).setFoodNumber_list(i + 1);
        }

        return newFoodPretreatedList;
    }

    /**
     * (根据时间节点)合并集合 得到最新的食材清单集合------方案二
     *
     * @param mCookbook
     * @return
     */
    public static List<Food> getNewFoodPretreatedListByOld(Cookbook mCookbook) {

        List<Food> newFoodPretreatedList = new ArrayList<>();
        Food foodTemp;
        Food54 tempFood54;
        List<Food54> tempFoodPretreatedList = new ArrayList<>();
        Food54 food54 = new Food54();

        if (food54.split(mCookbook)) {
            if (food54.getFoodPretreatedList() != null) {
                tempFoodPretreatedList = food54.getFoodPretreatedList();
                for (int i = 0; i < tempFoodPretreatedList.size(); i++) {
                    tempFood54 = tempFoodPretreatedList.get(i);
                    foodTemp = new Food();
                    foodTemp.setFoodNumber_list(tempFood54.getFoodNumber_list());
                    foodTemp.setFoodName(tempFood54.getFoodName_list());
                    foodTemp.setFoodId(tempFood54.getFoodUid_list());
                    foodTemp.setFoodWeight(tempFood54.getFoodWeight_list());
                    foodTemp.setFoodProcessMethod(tempFood54.getFoodPretreatedDescription_list());
                    newFoodPretreatedList.add(foodTemp);
                }
            } else {
                HHDLog.e("食材清单为空值！");
            }
        } else {
            HHDLog.e("食材清单错误！");
        }

        return newFoodPretreatedList;
    }

    /**
     * 通过时间节点确定菜品所需克重
     *
     * @param cookbook
     */
    public static List<Food> pretreatedWeightFromTimeNode(Cookbook cookbook, List<Food> newFoodPretreatedList) {

        List<Food> timeNodeAllFoodList = getAllFoodByTimeNode(cookbook);
        if (timeNodeAllFoodList == null) {
            return newFoodPretreatedList;
        }

        //填充数据
        String foodName_Pretreated;
        String foodName_TimeNode;
        int foodUid_Pretreated;
        int foodUid_TimeNode;
        int foodWeight;
        int weight;

        for (int i = 0; i < newFoodPretreatedList.size(); i++) {
            foodName_Pretreated = newFoodPretreatedList.get(i).getFoodName();
            foodUid_Pretreated = newFoodPretreatedList.get(i).getFoodId();
            weight = 0;
            for (int j = 0; j < timeNodeAllFoodList.size(); j++) {
                foodName_TimeNode = timeNodeAllFoodList.get(j).getFoodName_();
                foodUid_TimeNode = timeNodeAllFoodList.get(j).getFoodUid();
                //判断是否是一个菜品
                if (foodName_TimeNode.equals(foodName_Pretreated) &&
                        foodUid_TimeNode == foodUid_Pretreated) {
                    foodWeight = timeNodeAllFoodList.get(j).getFoodWeight_();
                    if (foodWeight > 0) {
                        weight += foodWeight;
                    }
                }
            }
            newFoodPretreatedList.get(i).setFoodWeight(weight);
            newFoodPretreatedList.get(i).setFoodNumber_list(i + 1);
        }

        return newFoodPretreatedList;
    }

    /**
     * 删除菜谱
     *
     * @param cookbookPah
     */
    public static void deleteCookbook(String cookbookPah) {
        File cookbookFile = new File(cookbookPah);
        if (cookbookFile.exists()) {
            cookbookFile.delete();
        }
    }

    /**
     * 删除缩略图片
     *
     * @param cookbookName
     */
    public static void deleteThumbnailImage(String cookbookName) {
        File imageFile = new File(UtilFile.PMS_IMAGE_PATH + cookbookName + ".png");
        if (imageFile.exists()) {
            imageFile.delete();
        }
    }

    /**
     * 删除缩略图片，返回菜谱名之前的路径
     *
     * @param cookbookPah
     * @return
     */
    public static String deleteThumbnailImage1(String cookbookPah) {
        String pmsPath = cookbookPah.substring(0, cookbookPah.indexOf("菜谱名"));
        File imagePath = new File("pms目录image菜谱名.png");
        if (imagePath.exists()) {
            imagePath.delete();
        }
        return pmsPath;
    }

    /**
     * 更新菜谱
     *
     * @param cookbookFilePath
     * @param tempCookbook
     */
    public static void updateCookbook(String cookbookFilePath, Cookbook tempCookbook) {
        byte[] cookbookByByte;
        cookbookByByte = tempCookbook.merge(tempCookbook, Cookbook.MergeCookbookType.CHECK_COOKBOOK);
        File cookbookFile = new File(cookbookFilePath);
        // Written beside the old file first, which is replaced only once the new bytes are all written.
        File tempFile = new File(cookbookFilePath + ".tmp");
        try {
            if (tempFile.exists()) {
                tempFile.delete();
                tempFile.createNewFile();
            } else {
                tempFile.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
            try {
                fileOutputStream.write(cookbookByByte);
            } finally {
                fileOutputStream.close();
            }
            if (!tempFile.renameTo(cookbookFile)) {
                throw new IOException("cannot replace " + cookbookFilePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            tempFile.delete();
        }

    }

    /**
     * 文件大小是否合理
     *
     * @param cookbookByByte
     * @return
     */
    public static boolean isReasonableBySize(byte[] cookbookByByte) {
        boolean isRight = true;
        if (cookbookByByte.length < 60) {
            UtilApp.showToast("菜谱文件不完整！");
            isRight = false;
        }
        return isRight;
    }

    /**
     * byte数组截取
     *
     * @param src
     * @param off
     * @param len
     * @return
     */
    public static byte[] subBytes(byte[] src, int off, int len) {
        byte[] subBytes = new byte[len];
        System.arraycopy(src, off, subBytes, 0, len);
        return subBytes;
    }

    /**
     * byte数组转ASCII码
     *
     * @param sourceBytes
     * @return
     */
    public static String byte2String(byte[] sourceBytes) {
        String resultString = "";
        char temp;
        int length = sourceBytes.length;
        for (int i = 0; i < length; i++) {
            temp = (char) (sourceBytes[i] & 0xFF);
            resultString += temp;
        }
        return resultString;
    }

    /**
     * byte数组转GB2312
     *
     * @param sourceBytes
     * @param offset
     * @param len
     * @return
     */
    public static String byte2String(byte[] sourceBytes, int offset, int len) {
        String resultString = null;
        if (sourceBytes == null || sourceBytes.length < offset + len) {
            return resultString;
        }
        try {
            resultString = new String(sourceBytes, offset, len, "GB2312").replace("\u0000", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    /**
     * GB2312转byte数组
     *
     * @param sourceString
     * @param len
     * @return
     */
    public static byte[] string2Byte(String sourceString, int len) {
        byte[] bytes = new byte[len];
        byte[] bytesTemp;
        try {
            if (sourceString == null) {
                return bytes;
            }
            bytesTemp = sourceString.getBytes("GB2312");
            // A double-byte GB2312 character is not cut in half.
            int length = FoodDeal.fitLength(bytesTemp, len);
            for (int i = 0; i < length; i++) {
                bytes[i] = bytesTemp[i];
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * byte数组转int
     *
     * @param sourceBytes
     * @param byteOffset
     * @param byteLength
     * @return
     */
    public static int byte2Int(byte[] sourceBytes, int byteOffset, int byteLength) {
        int resultInt = 0;
        if (byteLength == 1) {
            if (sourceBytes.length <= byteOffset) {
                return resultInt;
            }
            resultInt = (sourceBytes[byteOffset] & 0xFF);
        } else if (byteLength == 2) {
            if (sourceBytes.length <= byteOffset + 1) {
                return resultInt;
            }
            resultInt = (sourceBytes[byteOffset] & 0xFF)
                    | ((sourceBytes[byteOffset + 1] & 0xFF) << 8);
        } else if (byteLength == 4) {
            if (sourceBytes.length <= byteOffset + 3) {
                return resultInt;
            }
            resultInt = (sourceBytes[byteOffset] & 0xFF)
                    | ((sourceBytes[byteOffset + 1] & 0xFF) << 8)
                    | ((sourceBytes[byteOffset + 2] & 0xFF) << 16)
                    | ((sourceBytes[byteOffset + 3] & 0xFF) << 24);
        }
        return resultInt;
    }

    /**
     * int转byte数组
     *
     * @param sourceInt
     * @param byteLength
     * @return
     */
    public static byte[] int2Byte(int sourceInt, int byteLength) {
        byte[] byteToInt = new byte[byteLength];
        if (byteLength == 1) {
            byteToInt[0] = (byte) (sourceInt & 0xFF);
        } else if (byteLength == 2) {
            byteToInt[0] = (byte) (sourceInt & 0xFF);
            byteToInt[1] = (byte) ((sourceInt & 0xFF00) >> 8);
        } else if (byteLength == 4) {
            byteToInt[0] = (byte) (sourceInt & 0xFF);
            byteToInt[1] = (byte) ((sourceInt & 0xFF00) >> 8);
            byteToInt[2] = (byte) ((sourceInt & 0xFF0000) >> 16);
            byteToInt[3] = (byte) ((sourceInt & 0xFF000000) >> 24);
        }
        return byteToInt;
    }

    /**
     * 十六进制字符串转byte数组（从字符串末尾开始每两个字符一个字节）
     *
     * @param hexString
     * @return
     */
    public static byte[] hexString2Bytes(String hexString) {
        byte[] bytes;
        if (hexString == null || hexString.trim().equals("")) {
            bytes = new byte[0];
        } else {
            int len = hexString.length();
            bytes = new byte[(len + 1) / 2];
            for (int i = 0; i < (len + 1) / 2; i++) {
                int start = len - i * 2 - 2;
                int end = len - i * 2;
                if (start <= 0) {
                    start = 0;
                }
                bytes[i] = (byte) Integer.parseInt(hexString.substring(start, end), 16);
            }
        }
        return bytes;
    }

    /**
     * int转byte数组,占1个字节。
     */
    public static byte[] int2Byte_1(int num) {
        byte[] bytes = new byte[1];
        //最低位
        bytes[0] = (byte) (num & 0xFF);
        return bytes;
    }

    /**
     * int转byte数组,占2个字节。
     */
    public static byte[] int2Byte_2(int num) {
        byte[] bytes = new byte[2];
        //最低位
        bytes[0] = (byte) (num & 0xFF);
        //次低位
        bytes[1] = (byte) ((num & 0xFF00) >> 8);
        return bytes;
    }

    /**
     * int转byte数组,占4个字节。
     */
    public static byte[] int2Byte_4(int num) {
        byte[] bytes = new byte[4];
        //最低位
        bytes[0] = (byte) (num & 0xFF);
        //次低位
        bytes[1] = (byte) ((num & 0xFF00) >> 8);
        //次高位
        bytes[2] = (byte) ((num & 0xFF0000) >> 16);
        //最高位
        bytes[3] = (byte) ((num & 0xFF000000) >> 24);
        return bytes;
    }

    public static int byte2Int_1(byte[] bytes, int offset) {
        if (bytes.length <= offset) return 0;
        return (bytes[offset] & 0xFF);
    }

    public static int byte2Int_2(byte[] bytes, int offset) {
        if (bytes.length <= offset + 1) return 0;
        return (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8);
    }

    public static int byte2Int_4(byte[] bytes, int offset) {
        if (bytes.length <= offset + 3) return 0;
        return (bytes[offset] & 0xFF)
                | ((bytes[offset + 1] & 0xFF) << 8)
                | ((bytes[offset + 2] & 0xFF) << 16)
                | ((bytes[offset + 3] & 0xFF) << 24);
    }

}
