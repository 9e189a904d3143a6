/*
 * Debug screen with two jobs. Three buttons store a server label string under the preference key
 * "nickname" and ask for a forced restart; nothing here changes a connection. Two more buttons
 * send the recipe detail request and the paged comment request through RequestUtils for the recipe
 * id from the launching intent. Each raw response string is shown in tv_result, logged and
 * toasted.
 */
package com.rennemex.app.hhd.Abandon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;

import org.json.JSONException;

/**============================================================
 * [类功能描述] 切换服务器，并按菜谱id测试菜谱详情与评论接口
 *============================================================*/

public class TestServerActivity extends BusinessBaseActivity {
    /**
     * Each label is stored as-is as the "nickname" preference value and echoed back in the toast.
     */
    public final static String release="正式112...110";
    public final static String deBug="测试192...110";
    public final static String yuanJia="小明192...114";

    private TextView tv_result;
    private Button btn_release,btn_deBug,btn_liNa,btn_cookbook,btn_request;
    private int cookbookUid;//菜谱uid
    private EditText et_page,et_rows;
    private MyLogger HHDLog = MyLogger.HHDLog();
    private Context mContext;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_server);
        mContext=this;
        tv_result=(TextView)findViewById(R.id.tv_result);
        btn_release=(Button)findViewById(R.id.btn_release);
        btn_deBug=(Button)findViewById(R.id.btn_deBug);
        btn_liNa=(Button)findViewById(R.id.btn_liNa);
        btn_request=(Button)findViewById(R.id.btn_request);
        btn_cookbook=(Button)findViewById(R.id.btn_cookbook);
        et_page=(EditText)findViewById(R.id.et_page);
        et_rows=(EditText)findViewById(R.id.et_rows);

        // If find returns the null default, string concatenation prints 当前服务器=null.
        tv_result.setText("当前服务器="+ PreferencesHelper.find("nickname",null));

        btn_release.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Each server button writes its label, reads it back into the toast to confirm the
                // save, and recolours the result text to flag the pending restart.
                PreferencesHelper.save("nickname",release);
                showToast("请强制重启！服务器="+PreferencesHelper.find("nickname",null));
                tv_result.setTextColor(ContextCompat.getColor(mContext,R.color.viewfinder_laser));
                tv_result.setText("请强制重启！再进行调试");
            }
        });
        btn_deBug.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PreferencesHelper.save("nickname",deBug);
                showToast("请强制重启！服务器="+PreferencesHelper.find("nickname",null));
                tv_result.setTextColor(ContextCompat.getColor(mContext,R.color.viewfinder_laser));
                tv_result.setText("请强制重启！再进行调试");
            }
        });
        btn_liNa.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PreferencesHelper.save("nickname",yuanJia);
                showToast("请强制重启！服务器="+PreferencesHelper.find("nickname",null));
                tv_result.setTextColor(ContextCompat.getColor(mContext,R.color.viewfinder_laser));
                tv_result.setText("请强制重启！再进行调试");
            }
        });

        // getIntExtra returns 0 when the intent has no "id" extra, so both requests would then be
        // sent for recipe 0.
        cookbookUid=getIntent().getIntExtra("id",0);
        //根据菜谱ID从服务器请求菜谱数据
        btn_cookbook.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The user id comes from the "uid" preference, with 0 passed as the default.
                int userId = PreferencesHelper.find("uid", 0);
                HHDLog.e("菜谱id="+cookbookUid+"，用户id="+userId);

                RequestUtils.queryMenuBookDetail_new(mContext,cookbookUid,userId, new HttpCallBack<String>() {
                    @Override
                    public void success(String data) throws JSONException {
                        // A null body is reported as empty data; otherwise the raw string is
                        // shown, and the scrolling movement method lets a long response scroll
                        // inside the TextView.
                        if(data==null) {
                            HHDLog.e("菜谱数据为空");
                            showToast("菜谱数据为空");
                            tv_result.setText("菜谱数据为空");
                        }else{
                            HHDLog.i(UrlApi.serverIp + data);
                            showToast(data);
                            tv_result.setText("菜谱数据=\n"+data);
                            tv_result.setMovementMethod(ScrollingMovementMethod.getInstance());
                        }
                    }
                    @Override
                    public void failure(String errorMsg, int timeWhole) {
                        // The same timeWhole and message text goes to the log, the result view and
                        // a toast.
                        HHDLog.e(timeWhole + "，" + errorMsg);
                        tv_result.setText(timeWhole + "，" + errorMsg);
                        showToast(timeWhole + "，" + errorMsg);
                    }
                });
            }
        });

        //根据分页参数请求菜谱评论
        btn_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.valueOf throws NumberFormatException on empty or non-numeric text, which
                // is caught here and reported with a toast.
                int n,s;
                try{
                    // Both fields are parsed before any request is sent, so a bad page or row
                    // count ends the click with a single toast.
                    n=Integer.valueOf(et_page.getText().toString());
                    s=Integer.valueOf(et_rows.getText().toString());//每页个数
                }catch(NumberFormatException e){
                    showToast("请输入页数和每页个数");
                    return;
                }
                // No range check: values are sent as typed, e.g. page 2 with 10 rows becomes
                // queryMenuBookComment_new(mContext, cookbookUid, 2, 10, ...), and zero or
                // negative numbers pass through unchanged.
                HHDLog.e("菜谱id="+cookbookUid+"，页数="+n+"，每页个数="+s);
                RequestUtils.queryMenuBookComment_new(mContext,cookbookUid,n,s, new HttpCallBack<String>() {
                    @Override
                    public void success(String data) throws JSONException {
                        // Handled like the detail response: null reports no comments, and non-null
                        // shows the raw text with scrolling.
                        if(data==null) {
                            HHDLog.e("菜谱评论为空");
                            showToast("菜谱评论为空");
                            tv_result.setText("菜谱评论为空");
                        }else{
                            HHDLog.i(UrlApi.serverIp + data);
                            showToast(data);
                            tv_result.setText("菜谱评论：\n"+data);
                            tv_result.setMovementMethod(ScrollingMovementMethod.getInstance());
                        }
                    }
                    @Override
                    public void failure(String errorMsg, int timeWhole) {
                        HHDLog.e(timeWhole + "，" + errorMsg);
                        tv_result.setText(timeWhole + "，" + errorMsg);
                        showToast(timeWhole + "，" + errorMsg);
                    }
                });
            }
        });
    }
}
