/*
 * Lets the user edit an existing recipe passed in as the "menu" intent extra, then submits it.
 * initData unpacks the menu, builds the expandable food and step list, and inflates the header;
 * initView then binds the header's name, description and main-image views. The main image counts
 * as filled only once Glide has decoded it into base64Image. checkData runs after each edit and
 * each image load, and rebinds the next button to either checkMenu, which warns about the first
 * missing field, or bt_next, which serializes the menu with Gson and sends it through menuUpdate.
 */
package com.rennemex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.rennemex.app.R;
import com.rennemex.app.activity.person.PersonalInfoActivity;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.config.Constant;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.adapter.FoodOrStepAdapter;
import com.rennemex.app.hhd.bean.FoodItem;
import com.rennemex.app.hhd.bean.MenuBookStepsItem;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Food;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Menu;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.MenuOuter;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Step;
import com.rennemex.app.hhd.utils.SizeUtils;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.ImageUtil;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.ScreenUtil;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.view.dialog.CommonDialog;
import com.rennemex.app.view.dialog.ProgressDialog;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_update_menu)
public class UpdateMenuActivity extends BusinessBaseActivity {

    @ViewInject(R.id.rv_m)
    private RecyclerView rvM;
    @ViewInject(R.id.bt_next)
    private Button bt_next;

    private View topView;
    private UpdateMenuActivity activity;
    private FoodOrStepAdapter adapter;
    /**
     * Rows for the adapter: at most one food group and one step group, each holding its items as
     * sub-items.
     */
    private ArrayList<MultiItemEntity> list;
    private Menu menu;
    /**
     * Starts as an empty list, so generateData sees an empty list rather than null when the extra
     * can't be read.
     */
    private List<Food> foodList = new ArrayList<>();
    private List<Step> menuBookStepsList = new ArrayList<>();

    private EditText et_menuName, et_description;
    private ImageView iv_mainImage, iv_main_update;
    /**
     * base64Image stays null until a Glide load succeeds, and is what gets saved as the logo path;
     * menuName and description cache the trimmed text read by checkData and checkMenu.
     */
    private String base64Image, menuName, description, imagePath;
    private MyLogger hhdLog = MyLogger.HHDLog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first: it creates topView, which initView reads the header views from.
        activity = this;
        initData();
        initView();
    }

    private void initData() {
        try {
            // If the extra is missing, the null menu throws here, the catch logs it, and the
            // fields keep their defaults, so the list is built empty.
            menu = (Menu) getIntent().getSerializableExtra("menu");
            imagePath = menu.getLogoPath();
            menuName = menu.getName();
            description = menu.getDescribes();
            foodList = menu.getFoods();
            menuBookStepsList = menu.getMenuBookSteps();
            hhdLog.e("更新菜谱页面，菜谱ID=" + menu.getId());
        } catch (Exception e) {
            hhdLog.e("预览菜谱，跳转传输出错=" + e);
        }
        list = generateData();
        adapter = new FoodOrStepAdapter(list);

        // Inflated against the RecyclerView's parent for layout params, but not attached (false);
        // addHeaderView places it above the groups.
        topView = getLayoutInflater().inflate(R.layout.header_menu_update, (ViewGroup) rvM.getParent(), false);
        adapter.addHeaderView(topView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_sub_title:
                        // These checks read base64Image and the edit fields, and copy them into the
                        // menu before the preview, as bt_next does before it submits. The fallback
                        // prompts for the missing input.
                        menuName = et_menuName.getText().toString().trim();
                        description = et_description.getText().toString().trim();
                        if (!TextUtils.isEmpty(base64Image) && !TextUtils.isEmpty(menuName)
                                && !TextUtils.isEmpty(description)) {
                            menu.setName(menuName);
                            menu.setDescribes(description);
                            menu.setLogoPath(base64Image);
                            NavigationHelper.getInstance().startReviewMenuActivity(menu);
                        } else {
                            checkMenu();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        rvM.setLayoutManager(new LinearLayoutManager(activity));
        rvM.setAdapter(adapter);
        // Opens both groups, so every food and step row shows at once.
        adapter.expandAll();
    }

    @Override
    public void initView() {
        super.initView();
        enableTitleDelegate();
        getTitleDelegate().setTitle("修改菜谱");
        if (topView != null) {
            iv_mainImage = (ImageView) topView.findViewById(R.id.iv_main);
            iv_main_update = (ImageView) topView.findViewById(R.id.iv_main_update);
            et_menuName = (EditText) topView.findViewById(R.id.et_name);
            et_description = (EditText) topView.findViewById(R.id.et_description);

            // The text is set before the watchers are added, so filling the fields does not
            // trigger checkData.
            et_menuName.setText(menuName);
            et_description.setText(description);

            // An existing logo goes through the same Glide path as a new crop, so base64Image is
            // also filled for an unchanged image.
            if (UtilCheck.isAvailable(imagePath)) {
                showCroppedPhoto(imagePath);
            } else {
                iv_mainImage.setImageResource(R.drawable.img_thumbnail);
            }
            iv_mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
            et_menuName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    checkData();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            et_description.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    checkData();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            // Full screen width by a fixed 180 dp; showCroppedPhoto and the crop call in
            // onActivityResult use the same size.
            final int reqWidth = ScreenUtil.getScreenWidth();
            final int reqHeight = SizeUtils.dp2px(180);//高固定，宽自适应
            iv_mainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalInfoActivity.selectTakeOrAlbum(activity, reqWidth, reqHeight);
                }
            });
            iv_main_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalInfoActivity.selectTakeOrAlbum(activity, reqWidth, reqHeight);
                }
            });
            // Sets the button's first state; with no image loaded yet it starts dimmed and bound
            // to checkMenu.
            checkData();
        }
    }

    /**
     * 判断按钮对应的功能
     */
    private void checkData() {
        // Returns unchanged when the header views were never bound, for example when topView was
        // null.
        if (et_menuName == null || et_description == null) {
            return;
        }
        menuName = et_menuName.getText().toString().trim();
        description = et_description.getText().toString().trim();

        // The listener is replaced on every call, so the button always reflects the latest state.
        // For example, clearing the description dims the button and makes taps only show the
        // description toast.
        if (TextUtils.isEmpty(base64Image) || TextUtils.isEmpty(menuName) || TextUtils.isEmpty(description)) {
            bt_next.setBackgroundColor(ContextCompat.getColor(activity, R.color.js_theme_30));
            bt_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkMenu();
                }
            });
        } else {
            bt_next.setBackgroundColor(ContextCompat.getColor(activity, R.color.js_theme));
            bt_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bt_next();
                }
            });
        }
    }

    /**
     * 检测菜谱是否良好
     */
    private void checkMenu() {
        // Fields are checked in order image, name, description, and only the first missing one
        // raises a toast; if all are present it does nothing.
        if (TextUtils.isEmpty(base64Image)) {
            showToast("请正确填写主图");
            return;
        }
        menuName = et_menuName.getText().toString().trim();
        if (TextUtils.isEmpty(menuName)) {
            showToast("请正确填写菜谱名称");
            return;
        }
        description = et_description.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            showToast("请正确填写菜谱描述");
            return;
        }
    }

    /*
     * 点下一步按钮
     * */
    private void bt_next() {
        // Reached only from the bound listener, so base64Image is non-empty here; menuName and
        // description are the values cached by the last checkData.
        if (!AppEnter.isLogin()) {
            CommonDialog.show(activity, "温馨提示", "请先登录", "前往登录", "取消",
                    new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            NavigationHelper.getInstance().startLoginActivity();
                        }
                    });
            return;
        }
        // A stored uid of 0 or below, or no stored uid (default 0), stops the save.
        if (PreferencesHelper.find("uid", 0) <= 0) {
            showToast("用户信息错误");
            return;
        }
        // Logs the image size as the base64 string length.
        hhdLog.d("保存名称=" + et_menuName.getText() + "，描述=" + et_description.getText() + "，图片大小=" + base64Image.length());

        // An id of 0 is accepted. The menu is changed in place.
        if (menu != null && menu.getId() >= 0) {
            menu.setName(menuName);
            menu.setDescribes(description);
            menu.setLogoPath(base64Image);

            // The edited menu is wrapped as the menu book of a MenuOuter, and that wrapper is what
            // gets serialized.
            MenuOuter menuOuter = new MenuOuter();
            menuOuter.setMenuBook(menu);
            //菜谱开始保存，菜谱ID，需要放在Menu里面，其它的view就不用了。
            hhdLog.w("菜谱ID、名称、描述、图片应该是错的=" + menuOuter.getMenuBook().getId() + menuOuter.getMenuBook().getName() + menuOuter.getMenuBook().getDescribes() + menuOuter.getMenuBook().getLogoPath());
            Gson gson = new Gson();
            // Built once and captured as final, so a retry from the failure dialog resends exactly
            // the same JSON.
            final String jSon2String = gson.toJson(menuOuter);
            hhdLog.i(jSon2String);
            menuUpdate(jSon2String);
        } else {
            showToast("菜谱损坏");
        }
    }

    /**
     * 上传菜谱,菜谱ID，需要放在Menu里面，其它的view就不用了。
     **/
    private void menuUpdate(final String jSon2String) {
        // Every callback path dismisses this dialog before showing its result dialog.
        ProgressDialog.showLoadDialog();
        RequestUtils.modify(activity, jSon2String, new HttpCallBack<String>() {
            @Override
            public void success(String result) throws JSONException {
                hhdLog.d("菜谱上传成功=" + result);
                ProgressDialog.dissmisLoadingdialog();
                // Confirming goes to the main activity; declining leaves the user on this page.
                CommonDialog.show(activity, "修改成功", "前往查看菜谱结果。", "前往查看", "暂不", new CommonDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        NavigationHelper.getInstance().startMainActivity();
                    }
                });
            }

            @Override
            public void failure(String errorMsg, int code) {
                hhdLog.e("菜谱上传失败= " + code + " ，" + errorMsg);
                ProgressDialog.dissmisLoadingdialog();
                // Confirming calls menuUpdate again with the same string, so each failure can be
                // retried without rebuilding the menu.
                CommonDialog.show(activity, "修改失败", "重试", "确定", new CommonDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        menuUpdate(jSon2String);
                    }
                });
            }
        });
    }

    /**
     * 获取数据
     */
    private ArrayList<MultiItemEntity> generateData() {
        // The food group is added before the step group, and an empty or null list adds no group,
        // so the result holds zero, one or two entries.
        ArrayList<MultiItemEntity> resultList = new ArrayList<>();
        FoodItem foodItem;
        if (foodList != null && !foodList.isEmpty()) {
            foodItem = new FoodItem("食材用料");
            // Serial numbers are written into the bean objects in list order. For example, three
            // foods become 0, 1, 2 and two steps become 0, 1.
            for (int j = 0; j < foodList.size(); j++) {
                foodList.get(j).setSerialNumber(j);
                foodItem.addSubItem(foodList.get(j));
            }
            resultList.add(foodItem);
        }
        MenuBookStepsItem menuBookStepsItem;
        if (menuBookStepsList != null && !menuBookStepsList.isEmpty()) {
            // The step group also carries a second text besides its title, unlike the food group.
            menuBookStepsItem = new MenuBookStepsItem("设置投料顺序", "预览菜谱");
            for (int j = 0; j < menuBookStepsList.size(); j++) {
                menuBookStepsList.get(j).setSerialNumber(j);
                menuBookStepsItem.addSubItem(menuBookStepsList.get(j));
            }
            resultList.add(menuBookStepsItem);
        }
        return resultList;
    }

    /**
     * 输入切割好的图片路径地址，展示新的主图
     */

    private void showCroppedPhoto(String imagePath) {
        // A null or empty path shows a toast and leaves the current image and base64Image
        // unchanged.
        if (TextUtils.isEmpty(imagePath)) {
            showToast("图片发生未知错误");
            return;
        }
        hhdLog.d("设置新主图，裁剪好的图片路径=" + imagePath);

        // asBitmap forces a still frame, and override decodes to the screen width by 180 dp.
        Glide.with(activity)
                .load(imagePath)
                .asBitmap()//图片格式,强制静帧（不要gif）
                .override(ScreenUtil.getScreenWidth(), SizeUtils.dp2px(180))//设置大小//高固定，宽自适应
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        hhdLog.e("图片错误=" + e.toString());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        iv_mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Encodes the decoded, resized bitmap rather than the source file, then
                        // reruns checkData so the button can become active; returning false lets
                        // Glide still put the bitmap into iv_mainImage.
                        base64Image = ImageUtil.bitmapToBase64(resource);
                        checkData();
                        return false;
                    }
                })
                .into(iv_mainImage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result is cropped first. The album result already carries the image path in
        // the "image_path" extra. The crop result gives a URI path. All three end in
        // showCroppedPhoto.
        switch (requestCode) {
            case Constant.TAKE_PHOTO://拍照
                if (resultCode == Activity.RESULT_OK) {
                    int reqWidth = ScreenUtil.getScreenWidth();
                    int reqHeight = SizeUtils.dp2px(180);
                    // Crops the photo stored at Constant.photoUri to the same size as the
                    // displayed image.
                    PersonalInfoActivity.cropPhoto(activity, Constant.photoUri, reqWidth, reqHeight);
                }
                break;
            case Constant.CHOOSE_FROM_ALBUM://相册
                if (resultCode == Activity.RESULT_OK) {
                    //相册或拍照之后统一输入下一步地址
                    if (data != null) {
                        showCroppedPhoto(data.getStringExtra("image_path"));
                    }
                } else if (resultCode == 204) {
                    showToast("裁剪失败");
                }
                break;
            case 203://裁剪完成
                // Read before the result code is checked; on 204 its error supplies the logged
                // message.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    String path = resultUri.getPath();
                    showCroppedPhoto(path);
                } else if (resultCode == 204) {
                    showToast("裁剪失败");
                    hhdLog.v("裁剪失败=" + result.getError().getMessage() + "，" + result.getError());
                }
                break;
            default:
                break;
        }
        // Called after every branch, including unmatched request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
