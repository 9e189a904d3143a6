/*
 * Shows a recipe grid with no paging and an optional clickable title bar, filled by one of two
 * server queries: recipes by category or recipes by food store id. Each successful response
 * replaces the list reference, hands it to the adapter, then shows or hides the empty view by its
 * size. Failures show the server's message as a toast and leave the grid as it was; a malformed
 * response only prints the stack trace.
 */
package com.rennemex.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennemex.app.R;
import com.rennemex.app.adapter.CookBookCridViewAdapter;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Menu;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜谱列表加载的view
 */
public class MenuListView extends LinearLayout {

    private CustomGridView gridview;
    private CookBookCridViewAdapter adapter;
    private RelativeLayout titleView;
    private TextView title;
    private LinearLayout noDataView;//空
    /**
     * Sort order stored by showTitleView; the requests take their own order argument and do not
     * read this field.
     */
    private int order = 0; //排序
    private MyLogger hhdLog = MyLogger.HHDLog();
    /**
     * Starts as the adapter's empty list; each response replaces this reference with the parsed
     * list and passes it on through setValueList.
     */
    private  List<Menu> valuelist = new ArrayList<Menu>();

    public MenuListView(Context context) {
        super(context);
        initView();
    }

    public MenuListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Binds the adapter before any data arrives, so the grid starts empty; the title bar keeps its
     * layout visibility until showTitleView is called.
     */
    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.menu_list_view, this);
        titleView = (RelativeLayout) findViewById(R.id.title_view);
        title = (TextView) findViewById(R.id.title);
        noDataView = (LinearLayout)findViewById(R.id.noDataView);
        gridview = (CustomGridView) findViewById(R.id.gridview);
        adapter = new CookBookCridViewAdapter(getContext(), valuelist);
        gridview.setAdapter(adapter);

    }

    /**
     * 显示标题
     *
     * @param title 标题文字
     * @param order 排序
     */
    public void showTitleView(String title, int order) {
        // Clicking the bar opens the full cookbook list with the order passed here, captured by
        // the listener; each call replaces the previous listener.
        this.order = order;
        titleView.setVisibility(VISIBLE);
        this.title.setText(title);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHelper.getInstance().startCookBookListActivity(order);
            }
        });
    }


    /**
     * 网络请求分类菜谱
     */
    public void requestData(String categoryId, int order, String name, int page, final boolean fourItem) {
        // No page state is kept: each call shows only the page asked for, replacing whatever was
        // shown.
        RequestUtils.queryMenuBook(getContext(), categoryId, order, name, page, new HttpCallBack<String>() {
            @Override
            public void success(String s) {
                hhdLog.d("分类菜谱=" + s);
                Gson gson = new Gson();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(s);
                    valuelist = gson.fromJson(obj.getJSONObject("data").getJSONArray("menubooks").toString(),
                            new TypeToken<List<Menu>>() {
                            }.getType());
                    // With fourItem the grid keeps only the first four results, as a view of the
                    // parsed list: 7 results show 4, 3 results show all 3. Without it every result
                    // is shown.
                    if (fourItem && valuelist.size() > 4) {
                        valuelist = valuelist.subList(0,4);
                    }
                    adapter.setValueList(valuelist);
                    adapter.notifyDataSetChanged();
                    if (valuelist.size() == 0) {
                        noDataView.setVisibility(VISIBLE);
                    }else{
                        noDataView.setVisibility(GONE);
                    }
                } catch (JSONException e) {
                    // A response without data.menubooks ends here with only a stack trace; the
                    // grid and empty view stay unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(String str, int code) {
                hhdLog.e("分类菜谱（出错）=" + str);
                UtilApp.showToast(str);
            }
        });
    }


    /**
     * Same parsing and display as requestData, for recipes tied to one food store, with no
     * four-item cap and no failure log.
     */
    public void requestDataByFoodStoreId(int foodStoreId) {
        RequestUtils.queryMenuBookByFoodStoreId(getContext(), foodStoreId, new HttpCallBack<String>() {
            @Override
            public void success(String s) {
                Gson gson = new Gson();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(s);
                    valuelist = gson.fromJson(obj.getJSONObject("data").getJSONArray("menubooks").toString(),
                            new TypeToken<List<Menu>>() {
                            }.getType());
                    adapter.setValueList(valuelist);
                    adapter.notifyDataSetChanged();
                    if (valuelist.size() == 0) {
                        noDataView.setVisibility(VISIBLE);
                    }else{
                        noDataView.setVisibility(GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(String str, int code) {
                UtilApp.showToast(str);
            }
        });
    }
}
