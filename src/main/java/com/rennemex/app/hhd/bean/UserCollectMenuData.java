package com.rennemex.app.hhd.bean;

/**
 * The "data" of FIND_MENU_COLLECTION_STATUS: the user's favourite record of the recipe, null when
 * there is none.
 */
public class UserCollectMenuData {

    private UserMenuBook userMenuBook;

    public UserMenuBook getUserMenuBook() {
        return userMenuBook;
    }

    public static class UserMenuBook {
        private int menuBookId;
        private int userId;

        public int getMenuBookId() {
            return menuBookId;
        }

        public int getUserId() {
            return userId;
        }
    }
}
