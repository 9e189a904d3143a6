/*
 * Wraps the Umeng social SDK for one Activity. The constructor gets UMShareAPI and registers the
 * WeChat platform, and doLogin and doDelete run WeChat OAuth. doShare and doShare2 build a UMWeb
 * link card from a title, description, link and thumbnail and store it in the web field. ShareInit
 * and ShareNotCloud hand that same field to a board of custom buttons, so a doShare method must
 * run first or the board gets a null web. Board clicks go through shareBoardlistener to the
 * ShareInterface stored by setInterface, and share progress goes to shareListener, which drives
 * ProgressDialog and toasts.
 */
package com.rennemex.app.helper;

import android.app.Activity;

import com.rennemex.app.R;
import com.rennemex.app.config.Constant;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.view.dialog.ProgressDialog;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.util.Map;

public class UmengShareHelper {
    private static MyLogger HHDLog = MyLogger.HHDLog();
    private static UmengShareHelper instance = null;
    private static int shareMedia = -1;
    private Activity activity;
    private UMShareAPI umShareAPI;
    private UMWeb web;
    private ShareInterface shareInterface;
    private String goods_id;
    //友盟微信公众号分享配置
    public static final String CLOUD_SERVICES="umeng_sharebutton_custom";//自定义按钮key
    public static final String CLOUD_SERVICES_ICON="icon_upload";//自定义按钮默认显示图标icon
    public static final String SHARE_WEIXIN="umeng_share_weixin_custom";//微信好友key
    public static final String SHARE_WEIXIN_CIRCLE="umeng_share_weixin_circle_custom";//微信朋友圈key
    public static final String SHARE_WEIXIN_ICON="icon_share_weixin";//微信好友自定义按钮默认显示图标icon
    public static final String HARE_WEIXIN_CIRCLE_ICON="icon_share_weixin_circle";//微信朋友圈自定义按钮默认显示图标icon

    /**
     * Every construction sets the SDK-wide Config.DEBUG flag and re-registers the WeChat platform,
     * so these settings apply to the whole process, not just this helper.
     */
    public UmengShareHelper(Activity activity) {
        this.activity=activity;
        umShareAPI= UMShareAPI.get(activity);
        Config.DEBUG = true;
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", Constant.APP_SIGNATURE);
    }

    /**============================================================
     * [功能描述] 微信公众号登录及退出登录
     *============================================================*/
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // Only onStart acts: it rebinds the static ProgressDialog to this activity and
            // dismisses any loading dialog, while completion, error and cancel do nothing.
            ProgressDialog.setActivity(activity);
            ProgressDialog.dissmisLoadingdialog();
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    //登录微信
    public void doLogin(UMAuthListener umAuthListener){
        // Uses the caller's listener, not the umAuthListener field; that field serves only
        // doDelete.
        umShareAPI.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    //退出微信
    public void doDelete(){
        umShareAPI.deleteOauth(activity, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    /**============================================================
     * [功能描述] 友盟分享
     *============================================================*/

    //开启友盟分享
    public void ShareInit(){
        // An empty display list puts no built-in platforms on the board, so only the buttons added
        // below appear; each button's second argument is the keyword that shareBoardlistener reads
        // back from snsPlatform.mKeyword.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{};
        new ShareAction(activity).setDisplayList(displaylist)
                .withMedia(web)
                .addButton(SHARE_WEIXIN, SHARE_WEIXIN, SHARE_WEIXIN_ICON, SHARE_WEIXIN_ICON)
                .addButton(SHARE_WEIXIN_CIRCLE, SHARE_WEIXIN_CIRCLE, HARE_WEIXIN_CIRCLE_ICON, HARE_WEIXIN_CIRCLE_ICON)
                .addButton(CLOUD_SERVICES, CLOUD_SERVICES, CLOUD_SERVICES_ICON, CLOUD_SERVICES_ICON)
                .setShareboardclickCallback(shareBoardlistener).open();
    }
    //开启友盟分享，自动连接云服务不显示
    public void ShareNotCloud(){
        // Same board as ShareInit without the CLOUD_SERVICES button, so the no-argument
        // customButton() cannot fire from this board.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{};
        new ShareAction(activity).setDisplayList(displaylist)
                .withMedia(web)
                .addButton(SHARE_WEIXIN, SHARE_WEIXIN, SHARE_WEIXIN_ICON, SHARE_WEIXIN_ICON)
                .addButton(SHARE_WEIXIN_CIRCLE, SHARE_WEIXIN_CIRCLE, HARE_WEIXIN_CIRCLE_ICON, HARE_WEIXIN_CIRCLE_ICON)
                .setShareboardclickCallback(shareBoardlistener).open();
    }

    //自定义友盟分销格式
    public void doShare(SnsPlatform snsPlatform,SHARE_MEDIA share_media,String title,String description,String path,File thumb){
        UMImage image;
        // thumb must be non-null; if the file is missing, the launcher icon is used as the
        // thumbnail.
        if(thumb.exists()){
            image = new UMImage(activity, thumb);
        }else{
            image = new UMImage(activity, R.drawable.ic_launcher);
        }
        // When UtilCheck.isAvailable rejects the description, a fixed signature text is used
        // instead.
        if(!UtilCheck.isAvailable(description)){
            description = "@示例厨房";
        }
        // Overwrites the shared web field, so a later ShareInit or ShareNotCloud reopens this same
        // card.
        web = new UMWeb(path);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(description);//描述
        // Shares straight to share_media with no board, and snsPlatform is never read; any
        // exception is logged together with the link instead of being thrown.
        try{
            new ShareAction(activity)
                    .setPlatform(share_media)
                    .setCallback(shareListener)
                    .withMedia(web)
                    .share();
        }catch (Exception e){
            HHDLog.w(e+"友盟微信分享路径="+path);
        }
    }


    //直接友盟微信微信分享
    public void doShare2(String title,String description,String path,String img){
        // The board is limited to WeChat friends and Moments and has no board click callback, so
        // ShareInterface is not consulted and results reach only shareListener.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE};
        UMImage image;
        if(UtilCheck.isAvailable(img)){
            image = new UMImage(activity, img);
        }else{
            image = new UMImage(activity, R.drawable.ic_launcher);
        }
        if(!UtilCheck.isAvailable(description)){
            description = "@示例厨房";
        }
        //设置缩略图
        web = new UMWeb(path);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(description);//描述
        new ShareAction(activity).setDisplayList(displaylist)
                .withMedia(web)
                .setCallback(shareListener)
                .open();
    }

    //友盟分享回调
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            ProgressDialog.setActivity(activity);
            // Each callback calls setActivity first, so the dialog is shown or dismissed against
            // this helper's activity.
            ProgressDialog.showLoadDialog();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ProgressDialog.setActivity(activity);
            ProgressDialog.dissmisLoadingdialog();
            // The platform enum is appended to the text, e.g. sharing to WEIXIN shows 分享成功WEIXIN.
            UtilApp.showToast("分享成功" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ProgressDialog.setActivity(activity);
            ProgressDialog.dissmisLoadingdialog();
            UtilApp.showToast("分享失败" );
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ProgressDialog.setActivity(activity);
            ProgressDialog.dissmisLoadingdialog();
            UtilApp.showToast("取消分享" );
        }
    };

    public void setInterface(ShareInterface shareInterface){
        this.shareInterface=shareInterface;
    }


    /**
     * Receives share board clicks from shareBoardlistener; register it with setInterface before
     * opening a board, because clicks are dropped while it is null.
     */
    public interface ShareInterface{
        //微信好友或朋友圈
        void share(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
        //连接云服务
        void customButton();
        //自定义按钮，返回snsPlatform.mKeyword取值分享渠道
        void customButton(SnsPlatform snsPlatform,  SHARE_MEDIA share_media);
    }

    private ShareBoardlistener shareBoardlistener=new ShareBoardlistener() {
        // customButton(snsPlatform, share_media) fires first for every click. After that, a null
        // share_media with keyword CLOUD_SERVICES also fires customButton(), and a non-null
        // share_media fires share. E.g. tapping the cloud button with null media gives
        // customButton(sns, null) and then customButton(), while tapping a WeChat custom button
        // with null media gives only the first call.
        @Override public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if(shareInterface!=null)
                shareInterface.customButton(snsPlatform, share_media);
            if(share_media==null){
                if(snsPlatform.mKeyword.equals(CLOUD_SERVICES)&&shareInterface!=null){
                    shareInterface.customButton();
                }
            }else{
                if(shareInterface!=null)
                    shareInterface.share(snsPlatform, share_media);
            }
        }
    };
}
