/*
 * Shows a paged recipe grid inside a pull-to-refresh frame, fed by one of two server queries: a
 * category listing or a keyword search. A call to requestData or searchRecipe stores its query and
 * page in fields. The pull-down handler and the scroll-to-end listener then replay the last stored
 * query: pulling down reloads page 1, and reaching the end asks for the next page. The state field
 * tells each response whether to append or replace, and is reset to empty once the response or
 * failure is handled. Every page lands in the one list the adapter reads.
 */
package com.rennemex.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rennemex.app.R;
import com.rennemex.app.adapter.CookBookCridViewAdapter;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Menu;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.view.dialog.CommonDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 刷新头
*/
public class MenuListPTRView extends LinearLayout {

    private GridView gridView;
    private CookBookCridViewAdapter adapter;
    /**
     * order, categoryId and name hold the last category query, which the pull handlers replay
     * unchanged.
     */
    private int order = 0;
    private String categoryId;
    private String name;
    /**
     * Either requestData or searchRecipe; it picks which query the pull handlers replay, and a
     * value matching neither case sends no request.
     */
    private String type;
    private String keyword;
    /**
     * pull_up while a next-page request is out, pull_down while a pull reloads page 1, empty
     * otherwise; only pull_up makes a response append instead of replace.
     */
    private String state;
    /**
     * Page number of the last request, starting at 1; it is advanced before a next-page request
     * and stepped back if that request fails.
     */
    private int pages = 1;
    /**
     * Page size sent only with keyword searches.
     */
    private int pageSize=6;
    private LinearLayout noDataView;
    private RelativeLayout data_view;
    /**
     * Set by setPipei; an empty search result then offers a dialog to edit by hand.
     */
    private boolean pipei = false;
    /**
     * The list the adapter shows; responses clear and refill it in place rather than replacing the
     * reference.
     */
    private List<Menu> valuelist = new ArrayList<Menu>();


    private MyLogger hhdLog = MyLogger.HHDLog();
    private PtrClassicFrameLayout mPtrFrame;
    private Context context;

    public MenuListPTRView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public MenuListPTRView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

   /**
    * Empties the shown grid without a request; the stored query and page stay, so the next pull
    * repeats them.
    */
   public void clearData() {
       valuelist.clear();
       adapter.notifyDataSetChanged();
   }

    /**
     * Example: pages is 3, a pull-up makes it 4 and the request fails, so pages returns to 3 and
     * the next pull-up asks for page 4 again. After a pull-down, pages was already reset to 1 and
     * is left alone.
     */
    private void onLoadFailed() {
        if ("pull_up".equals(state)) {
            pages--;
        }
        state = "";
        mPtrFrame.refreshComplete();
    }


    /**
     * Inflates the layout and binds the grid to valuelist; the handler defined here serves both
     * the frame's pull-down and the scroll listener's load-more.
     */
    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.menu_list_ptr_view, this);
        data_view = (RelativeLayout) findViewById(R.id.data_view);
        noDataView = (LinearLayout) findViewById(R.id.noDataView);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_frame);
        gridView = (GridView) findViewById(R.id.rotate_header_grid_view);
        adapter = new CookBookCridViewAdapter(getContext(), valuelist);
        gridView.setAdapter(adapter);
        // 自定义下拉刷新组件（顶部，底部）
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        final PtrDefaultHandler2 handler = new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Advancing the page before dispatch makes the replayed query ask for the next
                // page, and pull_up makes its response append.
                state = "pull_up";
                pages++;
                // Relies on type having been stored by an earlier requestData or searchRecipe
                // call; categoryId, order, name and keyword are likewise the last stored values.
                switch (type) {
                    case "requestData":
                        requestData(type, categoryId, order, name, pages);
                        break;
                    case "searchRecipe":
                        searchRecipe(type, keyword, pages);
                        break;
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restarts at page 1; pull_down makes the response clear the list before adding.
                state = "pull_down";
                pages = 1;
                switch (type) {
                    case "requestData":
                        requestData(type, categoryId, order, name, pages);
                        break;
                    case "searchRecipe":
                        searchRecipe(type, keyword, pages);
                        break;
                }
            }
        };
        mPtrFrame.setPtrHandler(handler);
        // ultra-ptr 1.0.11 only pulls down: the list stopping at its end loads the next page.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling comes to rest and the handler reports the grid can load more, the
                // load-more hook is called directly.
                if (scrollState == SCROLL_STATE_IDLE && handler.checkCanDoLoadMore(mPtrFrame, view, null)) {
                    handler.onLoadMoreBegin(mPtrFrame);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    /**
     * 匹配模式：搜索无结果时提示手动编辑
     */
    public void  setPipei(){
        // Swaps in an adapter built with the extra true flag over the same list, so the items
        // already shown survive the switch.
        adapter= new CookBookCridViewAdapter(getContext(), valuelist,true);
        gridView.setAdapter(adapter);
        pipei=true;
    }

    /**
     * 网络请求分类菜谱
     */
    public void requestData(String type,String categoryId, int order, String name, int page) {
        // Stores the whole query so later pulls can repeat it; page overwrites pages, which the
        // load-more hook has already advanced.
        this.type = type;
        this.categoryId = categoryId;
        this.order = order;
        this.name = name;
        this.pages = page;
        RequestUtils.queryMenuBook(getContext(), categoryId, order, name, page, new HttpCallBack<String>() {
            @Override
            public void success(String s) {
                hhdLog.d("分类菜谱=" + s);
                Gson gson = new Gson();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(s);
                    List<Menu> newValueList = new ArrayList<Menu>();
                    // Items are read from data.menubooks; a missing key throws JSONException,
                    // which is handled as a failed load.
                    String test = obj.getJSONObject("data").getJSONArray("menubooks").toString();
                    Type type = new TypeToken<List<Menu>>() {
                    }.getType();
                    newValueList = gson.fromJson(test, type);
                    // The no-more toast shows only for an empty next page; an empty first page
                    // instead shows the empty view below.
                    if (newValueList.size() == 0 &&  "pull_up".equals(state)) {
                        UtilApp.showToast("没有更多");
                    }

                    // Anything but pull_up replaces: a pull-down, or a direct call with state
                    // empty. Example: 6 items shown and a pull-up returns 6 more, so the list
                    // holds 12; a pull-down returning 6 then leaves 6.
                    if (!"pull_up".equals(state)) {
                        valuelist.clear();
                    }
                    valuelist.addAll(newValueList);
                    adapter.setValueList(valuelist);
                    adapter.notifyDataSetChanged();
                    // Stops the indicator and clears state so a later response is not taken for a
                    // pull-up.
                    mPtrFrame.refreshComplete();
                    state = "";
                    // With nothing to show, the whole data area is hidden and the empty view shown
                    // in its place.
                    if (valuelist.size() == 0) {
                        data_view.setVisibility(GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        data_view.setVisibility(VISIBLE);
                        noDataView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    UtilApp.showToast("查找出错");
                    onLoadFailed();
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(String str, int code) {
                hhdLog.e("分类菜谱（出错）=" + str);
                UtilApp.showToast(str);
                // Failure stops the refresh indicator, undoes the pull-up page and clears the state;
                // the list stays as it was.
                onLoadFailed();
            }
        });
    }

    /**
     * Keyword form of requestData: pages of pageSize items are read from data.list. Unlike
     * requestData it does not store categoryId, order or name, so those keep their last values.
     */
    public void searchRecipe(String type,String keyword, int pages) {
        this.keyword = keyword;
        this.pages = pages;
        this.type=type;
        RequestUtils.queryMenuBookKeyword(getContext(), keyword,pages,pageSize, new HttpCallBack<String>() {
            @Override
            public void success(String s) {
                Gson gson = new Gson();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(s);
                    List<Menu> newValueList = new ArrayList<Menu>();
                    String test = obj.getJSONObject("data").getJSONArray("list").toString();
                    Type type = new TypeToken<List<Menu>>() {}.getType();
                    newValueList = gson.fromJson(test, type);
                    // Unlike the category query, the no-more toast shows for any empty page, the
                    // first included.
                    if (newValueList.size() == 0 ) {
                        UtilApp.showToast("没有更多");
                    }
                    if (!"pull_up".equals(state)) {
                        valuelist.clear();
                    }
                    valuelist.addAll(newValueList);
                    adapter.setValueList(valuelist);
                    adapter.notifyDataSetChanged();
                    mPtrFrame.refreshComplete();
                    state = "";
                    // Only noDataView is toggled here; data_view keeps its visibility.
                    if (valuelist.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                        // In match mode an empty result asks whether to edit by hand; confirming
                        // opens the file screen with AppEnter.saveFileName and exits the
                        // activities in AppEnter.listActivity.
                        if (pipei) {
                            CommonDialog.show(getContext(), "没有检索到菜谱，是否手动编辑", "确定", "取消", new CommonDialog.PositiveListener() {
                                @Override
                                public void onPositive() {
                                    NavigationHelper.getInstance().startOpenFile_Activity(AppEnter.saveFileName);
                                    AppEnter.exitActivityList(AppEnter.listActivity);
                                }
                            });
                        }
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Catches any exception, so Gson's JsonSyntaxException from a malformed list
                    // is handled as a failure too, with its own log line.
                    if (context!=null)
                    Toast.makeText(context, "查找出错", Toast.LENGTH_SHORT).show();
                    if (e instanceof JsonSyntaxException) {//发现在食材列表
                        hhdLog.e("Gson解析异常（Json格式错误，发现在食材列表）");
                    }
                    onLoadFailed();
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(String str, int code) {
                UtilApp.showToast(str);
                onLoadFailed();
            }
        });
    }
}
