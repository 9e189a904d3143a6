/*
 * Holds one Menu in menuBook, like MenuBookBean but without implementing Serializable.
 */
package com.rennemex.app.hhd.bean;

import com.rennemex.app.hhd.bean.menuu4e0au4f20.Menu;

public class ReviewMenu {

    private Menu menuBook;

    public void setMenuBook(Menu menuBook) {
        this.menuBook = menuBook;
    }

    public Menu getMenuBook() {
        return menuBook;
    }
}
