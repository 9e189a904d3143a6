/*
 * Shows the signed-in user's menu books fetched from the server, or a login prompt when no user is
 * signed in. requestData chooses between the two views and, when logged in, doRequest calls
 * RequestUtils.favMBook and parses data.menubooks from the JSON reply into FileBean items for
 * FileAdapter. The request is repeated on view creation, on each resume, on pull-to-refresh and
 * through onUpdate, so coming back from the login screen reloads the list.
 */
package com.rennemex.app.fragment.fm_privatekitchen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennemex.app.R;
import com.rennemex.app.adapter.FileAdapter;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.bean.FileBean;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_online_file)
public class OnlineFileFragment extends BusinessBaseFragment implements FileAdapter.MyFileInterface {
    @ViewInject(R.id.rotate_header_grid_view_frame)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.hideView)
    private LinearLayout hideView;
    @ViewInject(R.id.loginView)
    private LinearLayout loginView;
    private FileAdapter fileAdapter;
    /**
     * Replaced rather than changed in place on each successful reply, which is why the new list
     * has to be handed to fileAdapter through setValueList.
     */
    private List<FileBean> valuelist = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before requestData because it creates fileAdapter, which the reply
        // callback uses.
        initView();
        requestData();
    }

    @Override
    public void initView() {
        super.initView();
        fileAdapter = new FileAdapter(valuelist, getActivity(), this);
        listView.setAdapter(fileAdapter);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData();
            }
        });
    }

    /**
     * xUtils event injection binds this to the btnLogin view, which sits in the login prompt shown
     * only while AppEnter.isLogin is false.
     */
    @Event(R.id.btnLogin)
    private void goLogin(View view) {
        NavigationHelper.getInstance().startLoginActivity();
    }

    @Override
    public void requestData() {
        super.requestData();
        // When logged out, only the login prompt shows and no request is sent; the list frame is
        // hidden but keeps whatever it last held.
        if (AppEnter.isLogin()) {
            loginView.setVisibility(View.GONE);
            mPtrFrame.setVisibility(View.VISIBLE);
            doRequest();
        } else {
            loginView.setVisibility(View.VISIBLE);
            mPtrFrame.setVisibility(View.GONE);
        }
    }

    private void doRequest() {
        // The uid falls back to 0 when none is stored.
        RequestUtils.favMBook(getActivity(), PreferencesHelper.find("uid", 0), false, new HttpCallBack<String>() {
            @Override
            public void success(String result) {
                // The refresh animation is stopped before parsing, so it ends even when parsing
                // fails.
                mPtrFrame.refreshComplete();
                Gson gson = new Gson();
                try {
                    JSONObject obj = new JSONObject(result);
                    valuelist.clear();
                    // Reads data.menubooks; a reply missing either key makes getJSONObject or
                    // getJSONArray throw JSONException, which leads to the catch block below.
                    valuelist = gson.fromJson(obj.getJSONObject("data").getJSONArray("menubooks").toString(), new TypeToken<List<FileBean>>() {
                    }.getType());
                    // An empty array does not call setValueList, so the adapter keeps its previous
                    // items, but they are hidden behind the empty view.
                    if(valuelist.size()!=0){
                        fileAdapter.setValueList(valuelist);
                        fileAdapter.notifyDataSetChanged();
                        hideView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else{
                        hideView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // On a malformed reply the empty view takes the place of the list.
                    e.printStackTrace();
                    fileAdapter.notifyDataSetChanged();
                    hideView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

            }

            @Override
            public void failure(String errorMsg, int errorCode) {
                // On a request failure the message is shown as a toast and the refresh ends, while
                // both views keep their current visibility.
                showToast(errorMsg);
                mPtrFrame.refreshComplete();
            }
        });
    }

    @Override
    public void onUpdate() {
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up a sign-in made on the login screen that goLogin opened.
        requestData();
    }
}
