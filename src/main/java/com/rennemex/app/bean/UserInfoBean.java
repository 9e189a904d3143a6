/*
 * Carries one user's profile between the server's JSON and the app, and between screens as a
 * Serializable. Every field has a getter. Setters exist only for the values the app fills in
 * before sending: id, userName, nickName, logoPath, password, validCode, type, equipments, the two
 * category id lists, sex, email and autograph. platform, uid, createTime, the two category texts
 * and every address field are only read.
 */
package com.rennemex.app.bean;

import java.io.Serializable;

/**
 * A user as the server describes it (login, details, search, recipe author) and as the app sends it
 * back on sign-up and on saving the profile. The category texts are for display, the ...Ids are sent;
 * the address ids are kept as the server gives them. type 1 = phone sign-up, 2 = WeChat.
 */
public class UserInfoBean implements Serializable {

    /**
     * When Gson fills or writes this bean, the field names are the JSON keys, so renaming a field
     * changes what is read and sent.
     */
    private int id;
    private String userName;
    private String nickName;
    private String logoPath;
    /**
     * password and validCode are filled by the app before sign-up. Like any field whose key is
     * absent from a reply, they stay null otherwise.
     */
    private String password;
    private String validCode;
    /**
     * Only 1 and 2 are given meaning in the class comment; any other number is kept as it comes.
     */
    private int type;
    private String platform;
    private String uid;
    /**
     * This is kept as one string as the server sends it, and the app can replace it through
     * setEquipments.
     */
    private String equipments;
    /**
     * The text is what the server returns for display, while the app changes only its Ids twin.
     * After setCuisineMenuCategoryIds, the text in this object can lag behind the ids.
     */
    private String cuisineMenuCategory;
    private String cuisineMenuCategoryIds;
    /**
     * Same split as the cuisine pair: flavorMenuCategory is only read, and flavorMenuCategoryIds
     * is what the app sets.
     */
    private String flavorMenuCategory;
    private String flavorMenuCategoryIds;
    /**
     * Unlike every other field this one is public, yet it is also reached through getSex and
     * setSex; both paths touch the same value.
     */
    public String sex;
    private String email;
    private String autograph;
    private String createTime;
    /**
     * The address ids are Strings, not ints, so each id keeps exactly the form the server gave,
     * including empty or leading-zero values.
     */
    private String birthProvinceId;
    private String birthCityId;
    private String dwellingProvinceId;
    private String dwellingCityId;
    private String dwellingDistrictId;
    private String dwellingAddress;
    /**
     * The spelling contacterProviceId is used as the key, so it must stay as it is to match the
     * data.
     */
    private String contacterProviceId;
    private String contacterCityId;
    private String contacterDistrictId;
    private String contacterAddress;
    private String contacter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUid() {
        return uid;
    }

    public String getEquipments() {
        return equipments;
    }

    public void setEquipments(String equipments) {
        this.equipments = equipments;
    }

    public String getCuisineMenuCategory() {
        return cuisineMenuCategory;
    }

    public String getCuisineMenuCategoryIds() {
        return cuisineMenuCategoryIds;
    }

    public void setCuisineMenuCategoryIds(String cuisineMenuCategoryIds) {
        this.cuisineMenuCategoryIds = cuisineMenuCategoryIds;
    }

    public String getFlavorMenuCategory() {
        return flavorMenuCategory;
    }

    public String getFlavorMenuCategoryIds() {
        return flavorMenuCategoryIds;
    }

    public void setFlavorMenuCategoryIds(String flavorMenuCategoryIds) {
        this.flavorMenuCategoryIds = flavorMenuCategoryIds;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getBirthProvinceId() {
        return birthProvinceId;
    }

    public String getBirthCityId() {
        return birthCityId;
    }

    public String getDwellingProvinceId() {
        return dwellingProvinceId;
    }

    public String getDwellingCityId() {
        return dwellingCityId;
    }

    public String getDwellingDistrictId() {
        return dwellingDistrictId;
    }

    public String getDwellingAddress() {
        return dwellingAddress;
    }

    public String getContacterProviceId() {
        return contacterProviceId;
    }

    public String getContacterCityId() {
        return contacterCityId;
    }

    public String getContacterDistrictId() {
        return contacterDistrictId;
    }

    public String getContacterAddress() {
        return contacterAddress;
    }

    public String getContacter() {
        return contacter;
    }
}
