/*
 * Shows a list of common questions fetched from the server and opens each one as a web page.
 * onCreate first builds the list view around an adapter over an empty list and then sends the
 * request. The success callback parses the "data.error" array into question beans and hands the
 * new list to the adapter. A tap reads the tapped bean from the same field.
 */
package com.rennemex.app.activity.person;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennemex.app.R;
import com.rennemex.app.adapter.CommonRowAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.NormalQuestionBean;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.http.UrlApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_faq)
public class FAQActivity extends BusinessBaseActivity {


    private CommonRowAdapter commonRowAdapter;
    @ViewInject(R.id.listview)
    private ListView listView;
    /**
     * Starts empty so the adapter can be built before any response arrives; each successful parse
     * replaces this list rather than filling it.
     */
    private List<NormalQuestionBean> valuelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("常见问题");
        initView();
        requestData();
    }

    @Override
    public void initView() {
        super.initView();
        commonRowAdapter = new CommonRowAdapter(valuelist, FAQActivity.this);
        listView.setAdapter(commonRowAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The question name is used as the page title and as a URL-encoded query value, so
                // names containing spaces or "&" reach the page intact; type is fixed at 3.
                NavigationHelper.getInstance().startWebviewActivity(valuelist.get(position).getErrorName(), UrlApi.WEB_VIEW + "?type=" + 3 + "&errorName=" + Uri.encode(valuelist.get(position).getErrorName()));
            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
        RequestUtils.findError(FAQActivity.this, new HttpCallBack<String>() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Gson needs the TypeToken subclass to keep the List element type at runtime;
                    // without it the items would not be built as NormalQuestionBean.
                    valuelist = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("error").toString(), new TypeToken<List<NormalQuestionBean>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This also runs after a JSONException, and then the adapter receives the previous
                // list again.
                commonRowAdapter.setValueList(valuelist);
                commonRowAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(String errorMsg, int code) {
                showToast(errorMsg);
            }
        });
    }
}
