/*
 * Holds one recipe's data: its id, name, description, logo path, time and counters, plus its
 * author (UserInfoBean), ingredient list, step list and comment list. Every accessor passes values
 * straight through, with no null handling or copying. A MenuOuter wraps a Menu with device and
 * user data, and each Step can carry its own Food list.
 */
package com.rennemex.app.hhd.bean.menuu4e0au4f20;

import com.rennemex.app.bean.MenuBookCommentsBean;
import com.rennemex.app.bean.UserInfoBean;

import java.io.Serializable;
import java.util.List;

public class Menu implements Serializable {

    private int id;

    /**
     * logoPath
     */
    private String logoPath;
    /**
     * Unlike Food's text getters, this and the other Menu getters return null unchanged if the
     * field was never set.
     */
    public String getLogoPath() {
        return logoPath;
    }
    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    private String name, describes;
    private int overTime, clickNumber, likeNumber;
    private int liked;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public int getOverTime() {
        return overTime;
    }

    public void setOverTime(int overTime) {
        this.overTime = overTime;
    }

    public void setClickNumber(int clickNumber) {
        this.clickNumber = clickNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    /**
     * The setters store the given list references as they are, and the getters return them as they
     * are, so changes made through either side are seen by the other.
     */
    private UserInfoBean user;
    private List<Food> foods;
    private List<Step> menuBookSteps;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUser(UserInfoBean user){
        this.user = user;
    }

    public void setFoods(List<Food> foods) {
        this.foods = foods;
    }

    public void setMenuBookSteps(List<Step> menuBookSteps) {
        this.menuBookSteps = menuBookSteps;
    }

    public int getClickNumber() {
        return clickNumber;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public int getLiked() {
        return liked;
    }

    public UserInfoBean getUser(){
        return user;
    }

    public List<Food> getFoods() {
        return foods;
    }

    public List<Step> getMenuBookSteps() {
        return menuBookSteps;
    }

    /**
     * Stays null until setMenuBookComments is called or a deserializer fills it.
     */
    private List<MenuBookCommentsBean> menuBookComments;

    public List<MenuBookCommentsBean> getMenuBookComments() {
        return menuBookComments;
    }

    public void setMenuBookComments(List<MenuBookCommentsBean> menuBookComments) {
        this.menuBookComments = menuBookComments;
    }

    /**
     * user
     */
    @Deprecated
    private String nickName;
    @Deprecated
    private int userId;
    @Deprecated
    private String userName;
    @Deprecated
    private String userLogoPath;

    /**
     * These four deprecated user fields are stored apart from user. Calling setUser does not fill
     * them, and setting them does not change user.
     */
    @Deprecated
    public String getNickName() {
        return nickName;
    }
    @Deprecated
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    @Deprecated
    public int getUserId() {
        return userId;
    }
    @Deprecated
    public void setUserId(int userId) {
        this.userId = userId;
    }
    @Deprecated
    public String getUserName() {
        return userName;
    }
    @Deprecated
    public void setUserName(String userName) {
        this.userName = userName;
    }
    @Deprecated
    public String getUserLogoPath() {
        return userLogoPath;
    }
    @Deprecated
    public void setUserLogoPath(String userLogoPath) {
        this.userLogoPath = userLogoPath;
    }
}
