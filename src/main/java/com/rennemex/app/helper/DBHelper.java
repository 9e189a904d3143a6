/*
 * Wraps one xUtils DbManager for the app's local tables: search keyword history, food keyword
 * history, the user's food library, custom dishes and saved devices. Callers obtain the shared
 * instance through getInstance and then call the table methods, which all use the same db handle.
 * DbException is caught and printed in every method; methods that return a boolean report it as
 * false, list queries fall back to an empty list except getAllDevices, and void methods just
 * continue. The keyword and food inserts delete the first row with the same key before saving, so
 * each key is stored once.
 */
package com.rennemex.app.helper;

import android.content.Context;

import com.rennemex.app.bean.DeviceNameAndIPBean;
import com.rennemex.app.db.MyFoodCustomBean;
import com.rennemex.app.db.MyFoodLibraryBean;
import com.rennemex.app.db.SearchFoodHisBean;
import com.rennemex.app.db.SearchHisBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Process-wide access to the xUtils database "rennemex_db" at version 1. Upgrades are not handled,
 * because onUpgrade does nothing.
 */
public class DBHelper implements DbManager.DbUpgradeListener {
    private static final String DATABASE_NAME = "rennemex_db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Shared instance; getInstance replaces it while its db is still null.
     */
    private static DBHelper dbHelper;

    private DbManager db;
    /**
     * This field initializer runs before the constructor body, so the config is ready when x.getDb
     * is called; registering this object as the listener sends version changes to onUpgrade.
     */
    private DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName(DATABASE_NAME)
            .setDbVersion(DATABASE_VERSION)
            .setDbUpgradeListener(this);

    /**
     * The context argument is not used; x.getDb opens the database from daoConfig alone.
     */
    private DBHelper(Context context) {
        try {
            // If opening the database throws, db stays null and getInstance tries again next time.
            db = x.getDb(daoConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

    }

    /**
     * Created lazily on the first call, and again while the database could not be opened. The
     * context passed in later calls is otherwise ignored.
     */
    public static DBHelper getInstance(Context context) {
        if (dbHelper == null || dbHelper.db == null) {
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }

    //插入搜索菜谱
    public boolean insertHis(String keyWord) {
        SearchHisBean searchHisBean = new SearchHisBean(keyWord);
        try {
            // Deleting the old row and saving a new one means a repeated keyword still leaves a
            // single row: searching "soup" twice leaves one "soup" entry.
            SearchHisBean item = db.selector(SearchHisBean.class).where("content", "=", keyWord).findFirst();
            if (item != null) {
                db.delete(item);
            }
            // Runs whether or not a row was deleted; a DbException from the select, delete or save
            // gives false.
            db.save(searchHisBean);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //搜索历史列表
    public List<SearchHisBean> selectHisList() {
        List<SearchHisBean> value = new ArrayList<>();
        try {
            // No ordering is requested, so rows come back in whatever order findAll gives; if the
            // query throws, the empty list created above is returned.
            value = db.selector(SearchHisBean.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return value;
    }

    //清除搜索历史
    public void deleteSearchHS() {
        try {
            // Reads every row first and deletes that list; a failed read is printed inside
            // selectHisList, and the delete then gets the empty list.
            db.delete(selectHisList());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //插入搜索食材
    public boolean insertFoodHis(String keyWord) {
        SearchFoodHisBean searchFoodHisBean = new SearchFoodHisBean(keyWord);
        try {
            // Same delete-then-save pattern as insertHis, applied to the food search table.
            SearchFoodHisBean item = db.selector(SearchFoodHisBean.class).where("content", "=", keyWord).findFirst();
            if (item != null) {
                db.delete(item);
            }
            db.save(searchFoodHisBean);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //搜索食材历史列表
    public List<SearchFoodHisBean> selectFoodHisList() {
        List<SearchFoodHisBean> value = new ArrayList<>();
        try {
            value = db.selector(SearchFoodHisBean.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return value;
    }

    //清除搜索食材历史
    public void deleteSearchFoodHS() {
        try {
            db.delete(selectFoodHisList());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //插入食材库
    public boolean insertMyFood(MyFoodLibraryBean myFoodLibraryBean) {
        try {
            // Keyed by foodName: saving an item whose foodName is already stored replaces the
            // stored row with the passed bean.
            MyFoodLibraryBean item = db.selector(MyFoodLibraryBean.class).where("foodName", "=", myFoodLibraryBean.getFoodName()).findFirst();
            if (item != null) {
                db.delete(item);
            }
            db.save(myFoodLibraryBean);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //食材库列表
    public List<MyFoodLibraryBean> selectMyFood() {
        List<MyFoodLibraryBean> value = new ArrayList<>();
        try {
            value = db.selector(MyFoodLibraryBean.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return value;
    }

    //清除食材列表
    public boolean deleteMyFood() {
        try {
            // Returns true even when there were no rows, since only a DbException gives false.
            db.delete(selectMyFood());
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //清除勾选食材列表
    public boolean deleteMyFoodSelected(List<MyFoodLibraryBean> list) {
        try {
            // Deletes the passed beans as given; false comes back only when xUtils throws.
            db.delete(list);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //清除食材
    public boolean deleteMyFoodItem(MyFoodLibraryBean myFoodLibraryBean) {
        try {
            // Looks the row up by foodName instead of deleting the passed bean directly, so a bean
            // carrying only a name is enough; true is returned even when no row matched.
            MyFoodLibraryBean item = db.selector(MyFoodLibraryBean.class).where("foodName", "=", myFoodLibraryBean.getFoodName()).findFirst();
            if (item != null) {
                db.delete(item);
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //本地搜索食材
    public List<MyFoodLibraryBean> searchMyFood(String keyword) {
        List<MyFoodLibraryBean> value = new ArrayList<>();
        try {
            // Substring match: keyword "egg" builds the pattern %egg% and matches "boiled egg" and
            // "eggplant"; a % or _ inside keyword acts as a LIKE wildcard.
            value = db.selector(MyFoodLibraryBean.class).where("foodName", "like ", "%" + keyword + "%").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return value;
    }

    //本地搜索用户定制菜系
    public List<MyFoodCustomBean> searchCustomFood(String keyword) {
        List<MyFoodCustomBean> value = new ArrayList<>();
        try {
            // Same substring search as searchMyFood, run on the custom dish table.
            value = db.selector(MyFoodCustomBean.class).where("foodName", "like", "%" + keyword + "%").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return value;
    }

    //插入用户定制菜系
    public boolean insertMyCustomFood(MyFoodCustomBean myFoodCustomBean) {
        try {
            // Keyed by foodName as in insertMyFood, so an existing dish with that name is replaced
            // by the passed bean.
            MyFoodCustomBean item = db.selector(MyFoodCustomBean.class).where("foodName", "=", myFoodCustomBean.getFoodName()).findFirst();
            if (item != null) {
                db.delete(item);
            }
            db.save(myFoodCustomBean);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //用户定制菜系列表
    public List<MyFoodCustomBean> selectMyCustomFood() {
        List<MyFoodCustomBean> value = new ArrayList<>();
        try {
            value = db.selector(MyFoodCustomBean.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return value;
    }

    //清除用户定制菜系列表
    public boolean deleteMyCustomFood() {
        try {
            // True unless xUtils throws, including when the table has no rows.
            db.delete(selectMyCustomFood());
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //清除勾选用户定制菜系列表
    public boolean deleteMyCustomFoodSelected(List<MyFoodCustomBean> list) {
        try {
            db.delete(list);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //清除用户定制菜系
    public boolean deleteMyCustomFoodItem(MyFoodCustomBean myFoodCustomBean) {
        try {
            // Deletes through a foodName lookup and returns true even when nothing matched.
            MyFoodCustomBean item = db.selector(MyFoodCustomBean.class).where("foodName", "=", myFoodCustomBean.getFoodName()).findFirst();
            if (item != null) {
                db.delete(item);
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Saves a device unless isSame finds an identical stored record, and deletes stored records
     * that isSameNameAndWifiName matches along the way; for example, if stored record A has the
     * same name and WiFi name as the new device but isSame rejects it, A is deleted and the device
     * is saved.
     */
    public void inserDevice(DeviceNameAndIPBean device) {
        List<DeviceNameAndIPBean> all = getAllDevices();
        boolean isExist = false;
        // getAllDevices returns null when its query throws, and in that case the device is saved
        // without any comparison.
        if (all != null) {
            for (DeviceNameAndIPBean bean : all) {
                if (bean.isSame(device)) {//一模一样
                    isExist = true;
                    // The loop stops at the first identical record, so records after it are not
                    // checked for deletion.
                    break;
                } else if (bean.isSameNameAndWifiName(device)) {//名称和WiFi名相同则删除旧记录
                    try {
                        // A failed delete is only printed; the loop goes on and the new device is
                        // still saved.
                        db.deleteById(DeviceNameAndIPBean.class, bean.getId());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (!isExist) {
            try {
                db.save(device);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    //查询已保存的全部设备
    public List<DeviceNameAndIPBean> getAllDevices() {
        List<DeviceNameAndIPBean> listDeviceNameAndIP = null;
        try {
            // Unlike the other list methods this starts from null, so a failed query returns null
            // and callers such as inserDevice must check for it.
            listDeviceNameAndIP = db.findAll(DeviceNameAndIPBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return listDeviceNameAndIP;
    }
}
