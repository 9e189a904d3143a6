/*
 * Maps the JSON key UserList, with a capital U, onto a private list of UserInfoBean.
 */
package com.rennemex.app.hhd.bean;

import com.google.gson.annotations.SerializedName;
import com.rennemex.app.bean.UserInfoBean;

import java.util.List;

public class UserInfoBeanList {

    @SerializedName("UserList")
    private List<UserInfoBean> users;

}
