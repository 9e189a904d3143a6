/*
 * Wraps one Menu with a device name and a long user id. This id is separate from Menu's deprecated
 * int userId, and nothing copies one into the other.
 */
package com.rennemex.app.hhd.bean.menuu4e0au4f20;

public class MenuOuter {

    private String deviceName;
    private long userId;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMenuBook(Menu menuBook) {
        this.menuBook = menuBook;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Menu getMenuBook() {
        return menuBook;
    }

    public long getUserId() {
        return userId;
    }

    private Menu menuBook;
}
