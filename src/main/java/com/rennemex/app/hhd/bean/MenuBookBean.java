/*
 * Serializable holder for one Menu from the menuu4e0au4f20 package, kept in menuBook; getMenuBook
 * returns null until it is set.
 */
package com.rennemex.app.hhd.bean;

import com.rennemex.app.hhd.bean.menuu4e0au4f20.Menu;

import java.io.Serializable;

public class MenuBookBean implements Serializable {

    private Menu menuBook;

    public Menu getMenuBook() {
        return menuBook;
    }

    public void setMenuBook(Menu menuBook) {
        this.menuBook = menuBook;
    }
}
