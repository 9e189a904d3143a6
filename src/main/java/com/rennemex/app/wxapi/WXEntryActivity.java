/*
 * Receives WeChat SDK replies for login and share: onCreate passes the launching intent to
 * BaseApp.iwxapi.handleIntent, which calls back into onReq or onResp. A cancelled request, an
 * unlisted error code or a successful share closes the activity. A successful login sends the
 * authorization code to the access_token endpoint, reads openid from the JSON reply and passes it
 * to doLoginWX. doLoginWX logs into the app's own server with an MD5 of "wechat" plus openid and
 * stores the returned user in preferences.
 */
package com.rennemex.app.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BaseApp;
import com.rennemex.app.bean.LoginBean;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.HttpHelper;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilAbStr;
import com.rennemex.app.utils.UtilApp;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Compared with resp.getType() to tell a login reply from a share reply.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享
    private static MyLogger HHDLog = MyLogger.HHDLog();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before handleIntent, because the callbacks it dispatches use mContext.
        mContext = this;
        BaseApp.iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (RETURN_MSG_TYPE_SHARE == resp.getType()) {
                    HHDLog.e("分享失败");
                }
                if (RETURN_MSG_TYPE_LOGIN == resp.getType()) {
                    HHDLog.e("登录失败");
                }
                doFinish();
                break;

            // A success reply whose type is neither share nor login starts no request and leaves
            // the activity open.
            case BaseResp.ErrCode.ERR_OK:
                if (RETURN_MSG_TYPE_SHARE == resp.getType()) {
                    HHDLog.e("微信分享成功");
                    doFinish();
                }

                if (RETURN_MSG_TYPE_LOGIN == resp.getType()) {
                    // The cast holds only for login replies, which is why it sits behind the type
                    // test.
                    String code = ((SendAuth.Resp) resp).code;
                    HHDLog.w("微信返回，拿去算DM5 = " + code);
                    String urlHttp = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
                    HttpHelper.get(mContext, urlHttp, new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int i, Header[] headers, String responseString) {
                                    try {
                                        // A reply without openid, such as an error body, makes
                                        // getString throw. That ends in the login-failed toast and
                                        // closes the activity.
                                        JSONObject jsonObject = new JSONObject(responseString);
                                        String openid = jsonObject.getString("openid");
                                        doLoginWX(mContext, openid);
                                        // Logs the same hash that doLoginWX sends as the login
                                        // key.
                                        HHDLog.e(UtilAbStr.md5("wechat" + openid) + " ， " + openid);
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                        UtilApp.showToast(mContext, "登录失败");
                                        doFinish();
                                    }

                                }

                                @Override
                                public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {

                                    HHDLog.i("微信返回=" + responseString);
                                    doFinish();
                                }
                            }

                    );

                }
                break;
            // Error codes other than cancel and success, such as a denied or failed request, close
            // the activity at once.
            default:
                doFinish();
                break;
        }
    }

    private Context mContext;

    /**
     * Logs in with a null second argument, the MD5 of "wechat" plus openid, and type 2. A non-null
     * result stores the literal token "islogin" along with the user's id, logo path and nickname.
     * It then closes this activity and passes AppEnter.listActivity to AppEnter.exitActivityList.
     * A null result changes nothing and leaves the activity open.
     */
    public void doLoginWX(Context context, String openid) {
        RequestUtils.login(context, null, UtilAbStr.md5("wechat" + openid), 2, new HttpCallBack<LoginBean>() {

            @Override
            public void success(final LoginBean result) {
                if (result != null) {
                    PreferencesHelper.save("token", "islogin");
                    PreferencesHelper.save("uid", result.getUser().getId());
                    PreferencesHelper.save("icon", result.getUser().getLogoPath());
                    PreferencesHelper.save("nickname", result.getUser().getNickName());
                    doFinish();
                    AppEnter.exitActivityList(AppEnter.listActivity);
                    HHDLog.e("登录成功，保存到SP，=" +
                            result +
                            "，TOKEN=islogin" +
                            "，UID=" + result.getUser().getId() +
                            "，头像=" + result.getUser().getLogoPath() +
                            "，昵称=" + result.getUser().getNickName());

                    HHDLog.w("微信登录=" + result.getUser());
                }
            }

            // Any login failure shows a toast and closes the activity.
            @Override
            public void failure(String errorMsg, int code) {
                UtilApp.showToast(mContext, "微信未绑定");
                doFinish();
            }
        });
    }

    /**
     * overridePendingTransition must come right after finish to replace the exit animation, here
     * with the platform's slide animations.
     */
    private void doFinish(){
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
