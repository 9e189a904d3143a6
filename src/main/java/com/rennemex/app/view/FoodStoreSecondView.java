/*
 * Inflates a layout with a title bar and a grid, binds a FoodStoreAdapter to the grid, and fills
 * it from a query keyed by the view's id. Each constructor stores its arguments before calling
 * initView. initView builds the adapter from those fields and then starts requestData, so the
 * fields must be set first. The adapter starts with the empty valuelist and receives the fetched
 * list once the query succeeds.
 */
package com.rennemex.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.adapter.FoodStoreAdapter;
import com.rennemex.app.bean.FoodStoreThirdCategoryBean;
import com.rennemex.app.bean.StanderFoodMaterialDetail;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilApp;

import java.util.ArrayList;
import java.util.List;

public class FoodStoreSecondView extends LinearLayout {
    /**
     * Id sent to queryFoodStoreById; the one-argument and AttributeSet constructors leave it at 0
     * and the title empty.
     */
    private int id = 0;
    private String titleText = "";
    private CustomGridView gridview;
    private FoodStoreAdapter foodStoreAdapter;
    private FoodStoreAdapter.MultiSelect multiSelect;
    private List<FoodStoreThirdCategoryBean> valuelist = new ArrayList<>();
    private TextView title;
    private RelativeLayout titleView;
    private boolean isClickable;
    private boolean isReturn;

    private MyLogger hhdLog = MyLogger.HHDLog();

    public FoodStoreSecondView(Context context) {
        super(context);
        initView();
    }

    public FoodStoreSecondView(Context context, int id, String titleText, boolean isClickable, boolean isReturn) {
        super(context);
        this.id = id;
        this.titleText = titleText;
        this.isClickable = isClickable;
        this.isReturn = isReturn;
        initView();
    }

    /**
     * Same as the five-argument constructor, but it also stores multiSelect, which makes initView
     * pick the adapter constructor that takes it.
     */
    public FoodStoreSecondView(Context context, int id, String titleText, boolean isClickable, boolean isReturn, FoodStoreAdapter.MultiSelect multiSelect) {
        super(context);
        this.id = id;
        this.titleText = titleText;
        this.isClickable = isClickable;
        this.isReturn = isReturn;
        this.multiSelect = multiSelect;
        initView();
    }

    public FoodStoreSecondView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.food_store_second_view, this);
        titleView = (RelativeLayout) findViewById(R.id.title_view);
        title = (TextView) findViewById(R.id.title);
        gridview = (CustomGridView) findViewById(R.id.gridview);
        // The adapter variant is chosen here, so multiSelect must already be assigned; a null
        // value falls back to the four-argument adapter.
        if (multiSelect != null) {
            foodStoreAdapter = new FoodStoreAdapter(valuelist, getContext(), isClickable, isReturn, multiSelect);
        } else {
            foodStoreAdapter = new FoodStoreAdapter(valuelist, getContext(), isClickable, isReturn);
        }
        gridview.setAdapter(foodStoreAdapter);
        requestData();

    }

    private void requestData() {
        title.setText(titleText);
        hhdLog.d("查询3级= ");
        // Results come back only through the callback below, which updates the adapter this
        // method's caller has already bound to the grid.
        RequestUtils.queryFoodStoreById(getContext(), id, 1,new HttpCallBack<StanderFoodMaterialDetail>() {
            @Override
            public void success(StanderFoodMaterialDetail result) {
                // The title bar is made visible on any success, even when result is null and the
                // grid keeps its list.
                titleView.setVisibility(VISIBLE);
                if (result != null) {
                    // valuelist is replaced rather than filled, so the adapter must be handed the
                    // new list before it is notified.
                    valuelist = result.getFoodStores();
                    foodStoreAdapter.setValueList(valuelist);
                    foodStoreAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(String errorMsg, int code) {
                // On failure only a toast with the error message is shown; the grid keeps its
                // current list.
                UtilApp.showToast(errorMsg);
            }

        });
    }


}
