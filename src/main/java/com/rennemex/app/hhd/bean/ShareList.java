/*
 * Holds share records read from the JSON key sharedRecordings into shareList, which stays null
 * when unset. Each ShareBean describes one share of one device: the sharing user's id and
 * UserInfoBean, and the receiving user's id, name, nickname and logo path alongside a full
 * UserInfoBean. It also holds the shared JIotDevice and its id, the share time as a string and an
 * integer acceptInvitation value.
 */
package com.rennemex.app.hhd.bean;

import com.google.gson.annotations.SerializedName;
import com.rennemex.app.bean.UserInfoBean;

import java.util.List;

public class ShareList {

    @SerializedName("sharedRecordings")
    private List<ShareBean> shareList;

    public void setShareList(List<ShareBean> shareList) {
        this.shareList = shareList;
    }

    public List<ShareBean> getShareList() {
        return shareList;
    }

    /**
     * Static nested class, so it can be constructed without a ShareList instance.
     */
    public static class ShareBean {

        private int acceptInvitation;
        private UserInfoBean beSharedUser;
        /**
         * The flat beSharedUser fields and the beSharedUser object are set separately, and nothing
         * here keeps them consistent.
         */
        private int beSharedUserId; //被分享人的id
        private String beSharedUserLogoPath;
        private String beSharedUserName;
        private String beSharedUserNickname;
        /**
         * deviceId is a long, like JIotDevice ids, while the user ids here are ints.
         */
        private long deviceId; //被分享的设备id
        private JIotDevice shareDevice;
        private UserInfoBean shareUser; //发起方的用户信息
        /**
         * sharedTime is kept as an unparsed string.
         */
        private String sharedTime;
        /**
         * The sharer has only this id in flat form; any other sharer details are found only in
         * shareUser.
         */
        private int userId; //分享人的id

        public void setAcceptInvitation(int acceptInvitation) {
            this.acceptInvitation = acceptInvitation;
        }

        public void setBeSharedUser(UserInfoBean beSharedUser) {
            this.beSharedUser = beSharedUser;
        }

        public void setBeSharedUserId(int beSharedUserId) {
            this.beSharedUserId = beSharedUserId;
        }

        public void setBeSharedUserLogoPath(String beSharedUserLogoPath) {
            this.beSharedUserLogoPath = beSharedUserLogoPath;
        }

        public void setBeSharedUserName(String beSharedUserName) {
            this.beSharedUserName = beSharedUserName;
        }

        public void setBeSharedUserNickname(String beSharedUserNickname) {
            this.beSharedUserNickname = beSharedUserNickname;
        }

        public void setDeviceId(long deviceId) {
            this.deviceId = deviceId;
        }

        public void setShareDevice(JIotDevice shareDevice) {
            this.shareDevice = shareDevice;
        }

        public void setShareUser(UserInfoBean shareUser) {
            this.shareUser = shareUser;
        }

        public void setSharedTime(String sharedTime) {
            this.sharedTime = sharedTime;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getUserId() {
            return userId;
        }

        public long getDeviceId() {
            return deviceId;
        }

        public int getBeSharedUserId() {
            return beSharedUserId;
        }

        public String getBeSharedUserName() {
            return beSharedUserName;
        }

        public String getBeSharedUserNickname() {
            return beSharedUserNickname;
        }

        public String getBeSharedUserLogoPath() {
            return beSharedUserLogoPath;
        }

        public String getSharedTime() {
            return sharedTime;
        }

        public int getAcceptInvitation() {
            return acceptInvitation;
        }

        public UserInfoBean getShareUser() {
            return shareUser;
        }

        public JIotDevice getShareDevice() {
            return shareDevice;
        }

        public UserInfoBean getBeSharedUser() {
            return beSharedUser;
        }
    }

}
