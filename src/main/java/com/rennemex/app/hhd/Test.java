/*
 * Holds two scratch routines. testString times four ways of producing the text 1992, one million
 * iterations each, and prints the elapsed milliseconds. collectValidFoods splits a new Cookbook
 * into time nodes and splits each node into its five foods. It keeps every food that the
 * uid-and-name check does not rule out, and it toasts and logs when either split fails.
 */
package com.rennemex.app.hhd;

import com.rennemex.app.bean.pms.Cookbook;
import com.rennemex.app.bean.pms.Food;
import com.rennemex.app.bean.pms.TimeNode;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilApp;

import java.util.ArrayList;
import java.util.List;

public class Test {

    private MyLogger HHDLog = MyLogger.HHDLog();

    /**
     * 比较几种整数转字符串及字符串拼接方式的耗时
     */
    public static void testString(String arg) {
        // Each figure is the difference of two currentTimeMillis readings, so it is whole
        // milliseconds for one million iterations.
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < 1000000; i++) {
            String str = String.valueOf(1992);
        }
        System.out.println("String.valueOf，产生一个对象，较省时=  "+ (System.currentTimeMillis() - startTime));

        startTime = System.currentTimeMillis();
        for (int i = 0; i < 1000000; i++) {
            String str = Integer.toString(1992);
        }
        System.out.println("Integer.toString，产生一个对象，较省时=" + (System.currentTimeMillis() - startTime));

        startTime = System.currentTimeMillis();
        for (int i = 0; i < 1000000; i++) {
            String str = "" + 1992;
        }
        System.out.println("“” + 11，产生两个对象，最省时=       " + (System.currentTimeMillis() - startTime));

        startTime = System.currentTimeMillis();
        String s3 = "";
        for (int i = 0; i < 1000000; i++) {
            String str = s3 + "1992";

        }
        System.out.println("str + 11，产生两个对象，耗时间=       " + (System.currentTimeMillis() - startTime));
    }

    //剔除非法食材，收集合法食材
    private void collectValidFoods() {
        List<Food> timeNodeAllFoodList = new ArrayList<>();
        Cookbook mCookbook = new Cookbook();
        TimeNode timeNode__ = new TimeNode();
        // If the recipe split returns false, the run stops with a toast. A failed split of one
        // node only skips that node, and the loop goes on to the next.
        if (timeNode__.split(mCookbook,null)) {
            for (int i = 0; i < timeNode__.getAllTimeNode().size(); i++) {
                    Food timeNodeFood = new Food();
                    if(timeNodeFood.split(null,timeNode__.getATimeNode(i))){
                        for (int j = 0; j < timeNodeFood.getFiveFoodList().size(); j++) {
                            Food checkFood = timeNodeFood.getFiveFoodList().get(j);
                            int checkUid = checkFood.getFoodUid();
                            String checkFoodName = checkFood.getFoodName_();
                            //uid在1000~2000之间且没有名称的不是食材
                            if ((1000 <= checkUid && checkUid <= 2000) &&
                                    (checkFood.getFoodName_() == null || checkFood.getFoodName_().equals(""))) {
                            } else {
                                timeNodeAllFoodList.add(checkFood);
                            }
                        }
                    }else{
                        UtilApp.showToast("此菜谱不完整，请试其他菜谱");
                        HHDLog.e("时间节点5个食材不合理");
                    }
            }
        } else {
            UtilApp.showToast("此菜谱不完整，请试其他菜谱");
            HHDLog.e("时间节点不合理");
        }
    }
}
