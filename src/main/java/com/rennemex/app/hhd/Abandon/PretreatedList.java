/*
 * Declares just two private fields, a TimeNode linked list and a byte array, and no methods that
 * read or write them.
 */
package com.rennemex.app.hhd.Abandon;

import com.rennemex.app.bean.pms.TimeNode;

import java.util.LinkedList;

/**============================================================
 * [类功能描述] 老版本，已废弃，时间节点菜谱数据列表
 *============================================================*/

public class PretreatedList {

    private LinkedList<TimeNode> allTimeNodeStaticDataList = new LinkedList<>();
    private byte[] allTimeNodeData;

}
