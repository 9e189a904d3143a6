/*
 * Keeps a cookbook's time-node byte block in step with its parsed TimeNode objects.
 * updateATimeNodeByByte re-serializes one node into its fixed 180-byte slot of the shared array
 * and logs that slot before and after as unsigned values. checkTimeNode parses a Cookbook into
 * nodes, sets an edit flag on each node from the food uids it shows, and returns the node byte
 * data. getTimeNodeShowFood filters one node's foods to those with a non-empty name.
 */
package com.rennemex.app.hhd.update.util;

import com.rennemex.app.bean.pms.Cookbook;
import com.rennemex.app.bean.pms.Food;
import com.rennemex.app.bean.pms.TimeNode;
import com.rennemex.app.utils.MyLogger;

import java.util.ArrayList;
import java.util.List;

public class UtilTimeNode {
    private static MyLogger HHDLog = MyLogger.HHDLog();

    /**
     * 选材界面-更新一个时间节点
     *
     * @param timeNodeIndex
     */
    public static byte[] updateATimeNodeByByte(int timeNodeIndex, List<TimeNode> allTimeNodeStatic,
                                               byte[] allTimeNodeByByte) {
        StringBuffer stringBuffer = new StringBuffer();
        // Each node owns 180 bytes, so index 2 covers bytes 360 to 539; the array must hold at
        // least 180 * (timeNodeIndex + 1) bytes or this loop throws.
        for (int i = 180 * timeNodeIndex;
             i < 180 * (timeNodeIndex + 1); i++) {
            int in = (int) allTimeNodeByByte[i];
            // Java bytes are signed, so adding 256 prints them as 0 to 255, e.g. -1 becomes 255.
            if (in < 0) {
                in = in + 256;
            }
            stringBuffer.append(in);
            stringBuffer.append(" ");
        }
        HHDLog.i("选择食材-》编辑步骤界面步骤页面（步骤byte数组）=" + stringBuffer.toString());

        Food f;
        TimeNode tn = allTimeNodeStatic.get(timeNodeIndex);
        //当前时间步骤byte数组
        byte[] tempTimeNodeByByte = tn.setATimeNodeByByte(tn);
        // The caller's array is overwritten in place at this offset and is also the return value.
        int index = (180 * timeNodeIndex);
        //复制到最新的时间节点byte数组
        System.arraycopy(tempTimeNodeByByte, 0, allTimeNodeByByte, index, 180);
        for (int i = 0; i < allTimeNodeStatic.get(timeNodeIndex).getFoods().size(); i++) {
            f = allTimeNodeStatic.get(timeNodeIndex).getFoods().get(i);
            HHDLog.w("选择食材-》编辑步骤界面步骤食材=" + f.getFoodName_() + f.getFoodUid() + f.getFoodPretreatedDescription());
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 180 * timeNodeIndex;
             i < 180 * (timeNodeIndex + 1); i++) {
            int in = (int) allTimeNodeByByte[i];
            if (in < 0) {
                in = in + 256;
            }
            sb.append(in);
            sb.append(" ");
        }
        HHDLog.e("选择食材-》编辑步骤界面步骤页面（步骤byte数组）=" + sb.toString());
        // Gives tn the updated array so its stored copy matches the bytes just written.
        tn.setAllTimeNodeData(allTimeNodeByByte);
        return allTimeNodeByByte;
    }


    /**
     * 检查各时间节点的食材并设置编辑标识
     *
     * @param tempCookbook
     * @return 时间节点byte数组，解析失败时为null
     */
    public static byte[] checkTimeNode(Cookbook tempCookbook) {
        TimeNode timeNodeStatic = new TimeNode();
        // A failed parse returns null at once, and so does a null food list for any node below.
        if (timeNodeStatic.split(tempCookbook, null)) {
            for (int i = 0; i < timeNodeStatic.getAllTimeNode().size(); i++) {
                TimeNode tempTimeNodeStatic = timeNodeStatic.getATimeNode(i);
                List<Food> checkFoodList = tempTimeNodeStatic.getShowFiveFoodList(tempTimeNodeStatic);
                if (checkFoodList == null) {
                    return null;
                }
                for (int j = 0; j < checkFoodList.size(); j++) {
                    int checkUid = checkFoodList.get(j).getFoodUid();
                    if (checkUid >= 0) {
                        // Uids 1 to 1999 give 0xa7 and uids above 2000 give 0xa5; 0 and exactly
                        // 2000 set nothing. A later food in the same node overrides an earlier
                        // one, so uids 5 then 2500 leave 0xa5.
                        if (0 < checkUid && checkUid < 2000) {
                            timeNodeStatic.setEditIdentification(i, 0xa7);
                        } else if (checkUid > 2000) {
                            timeNodeStatic.setEditIdentification(i, 0xa5);
                        }
                    }
                }
            }
        } else {
            HHDLog.e("时间节点解析错误");
            return null;
        }
        return timeNodeStatic.getAllTimeNodeData();
    }

    public static List<Food> getTimeNodeShowFood(TimeNode timeNodeStatic) {
        if (timeNodeStatic == null) {
            return null;
        }
        List<Food> timeNodeFood;
        timeNodeFood = new ArrayList<Food>();
        Food food;
        for (int i = 0; i < timeNodeStatic.getFoods().size(); i++) {
            food = timeNodeStatic.getFoods().get(i);
            String foodName = food.getFoodName_();
            // Both null and empty names are dropped; a null node yields null rather than an empty
            // list.
            if (foodName != null && !foodName.equals("")) {
                timeNodeFood.add(food);
            }
        }
        return timeNodeFood;
    }

}
