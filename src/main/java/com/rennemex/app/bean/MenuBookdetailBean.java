package com.rennemex.app.bean;

import java.util.List;

/**
 * The "data" of the old recipe detail reply (COOKBOOK_DETAILS by POST).
 */
public class MenuBookdetailBean {

    private MenuBook menuBook;
    private List<MenuBookStepsBean> menubooksteps;
    private List<MenuBookCommentsBean> menubookcomments;

    public MenuBook getMenuBook() {
        return menuBook;
    }

    public List<MenuBookStepsBean> getMenubooksteps() {
        return menubooksteps;
    }

    public List<MenuBookCommentsBean> getMenubookcomments() {
        return menubookcomments;
    }

    /**
     * foods is "name:weight[:method];..", over_time the run time in 1/64 s as digits and
     * collectionId 0 when the user has not collected the recipe.
     */
    public static class MenuBook {
        private int id;
        private String name;
        private String describes;
        private String logoPath;
        private String foods;
        private String over_time;
        private int collectionId;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescribes() {
            return describes;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public String getFoods() {
            return foods;
        }

        public String getOver_time() {
            return over_time;
        }

        public int getCollectionId() {
            return collectionId;
        }
    }
}
