package com.rennemex.app.db;

import org.xutils.db.annotation.Table;

/**
 * Description: 备餐单-我的食材库-自定义食材. The same columns as MyFoodLibraryBean, kept in a table of
 * its own.
 */
@Table(name = "rennemex_myfoodcustom")
public class MyFoodCustomBean extends MyFoodLibraryBean {
}
