package com.rennemex.app.bean;

/**
 * A favourite recipe (FIND_COLLECTION); userCollectionId is the id of the favourite record itself.
 */
public class FileBean {

    private int id;
    private String name;
    private String logoPath;
    private int userCollectionId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public int getUserCollectionId() {
        return userCollectionId;
    }
}
