package com.rennemex.app.bean;

/**
 * A recipe category (cuisine, taste, home grid) or a banner ad: the ad's id is a recipe id.
 */
public class CookBookCategoryBean {

    private int id;
    private String logoPath;
    private String name;

    public CookBookCategoryBean(int id, String logoPath, String name) {
        this.id = id;
        this.logoPath = logoPath;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getName() {
        return name;
    }
}
