/*
 * Holds a list of MenuBook entries; unlike the healthy-menu holders, getMenuBookList returns null
 * rather than an empty list when unset.
 */
package com.rennemex.app.hhd.bean;

import java.io.Serializable;
import java.util.List;

public class MenuBookList implements Serializable {

    private List<MenuBook> menuBookList;

    public void setMenuBookList(List<MenuBook> menuBookList) {
        this.menuBookList = menuBookList;
    }

    public List<MenuBook> getMenuBookList() {
        return menuBookList;
    }
}
