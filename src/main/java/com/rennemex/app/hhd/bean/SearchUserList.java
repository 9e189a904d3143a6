/*
 * Holds the UserInfoBean list that Gson reads from the JSON key userList; the annotation repeats
 * the field name, and the getter returns null until the list is set.
 */
package com.rennemex.app.hhd.bean;

import com.google.gson.annotations.SerializedName;
import com.rennemex.app.bean.UserInfoBean;

import java.util.List;

public class SearchUserList {

    @SerializedName("userList")
    private List<UserInfoBean> userList;

    public void setUserList(List<UserInfoBean> userList) {
        this.userList = userList;
    }

    public List<UserInfoBean> getUserList() {
        return userList;
    }
}
