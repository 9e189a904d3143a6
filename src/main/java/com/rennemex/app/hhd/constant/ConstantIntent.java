/*
 * Keys and codes shared by activities that pass data through Intent extras and activity results.
 * Extras are looked up by exact string, so the sender and the receiver must use the same constant.
 */
package com.rennemex.app.hhd.constant;

/**
 * 跳转intent 的固定 key 常量
 */

public class ConstantIntent {


    /**
     * Result code passed back through setResult and checked in onActivityResult by the screens
     * that use it.
     */
    public static final int INT4_RESULT_CODE = 4;

    public static final String REFRESH_SHARED_USERS = "refresh_shared_users";


    public static final String NEAR_WIFI_SELECT = "near_wifi_select";


    /**
     * 食材列表新建食材并添加到现有事件
     */
    public static final int RESULT_CODE_NEW_PRETREATED = 20171122;

    /**
     * 接收
     */
    public static final String five_foods_list_new = "five_foods_list_new";// 接收当前编辑的五种食材的内容和顺序,通过列表接口，滑动删除食材的顺序来重新排序并
    /**
     * Extra keys for incoming data to the screen that receives it; the keys in the block below are
     * for outgoing data.
     */
    public static final String food_pretreated_list_new = "food_pretreated_list_new";// 创建一种新预处理食材，并添加到待处理列表通知
    public static final String time_node_exist_food = "time_node_exist_food";// 时间节点编辑中获取对应添加的食物uid

    /**
     * 发送
     */
    public static final String foodPretreatedList = "foodPretreatedList";// 待处理食材列表实体类
    public static final String addPretreatedFood = "addPretreatedFood";// 获取待处理列表中的待添加食材
    public static final String addPretreatedAction = "addPretreatedAction";// 从食品材料加工方法列表中选择加工方法,返回action_selected给食品材料加工方法列表模块；
}
