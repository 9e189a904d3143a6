/*
 * Holds one recipe comment with its author's nick and logo for the recipe detail list; being
 * Serializable, it can travel in a Bundle.
 */
package com.rennemex.app.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A comment on a recipe. Item type 31 in the recipe detail list.
 */
public class MenuBookCommentsBean implements Serializable, MultiItemEntity {

    private String userNickName;
    private String userLogoPath;
    private String content;
    private String create_time;

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserLogoPath() {
        return userLogoPath;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    @Override
    public int getItemType() {
        // This is the same for every comment, and the list adapter picks the comment layout by
        // this number.
        return 31;
    }
}
