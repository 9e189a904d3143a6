/*
 * Runs the final screen of recipe creation, where the user adds a cover image, a name and a
 * description, then uploads the finished recipe. onCreate calls initData, which reads the Menu
 * from the launching Intent and builds an expandable list of ingredient and step groups. It also
 * inflates a header with the image and text fields, which initView then wires up. The cover image
 * comes from the camera, which goes through cropping, or from the album. Either path ends in
 * showCroppedPhoto, which stores the image as Base64. checkData keeps the next button's colour and
 * click action in step with the three required inputs. bt_next checks login, user id and a chosen
 * device, serializes a MenuOuter with Gson and posts it.
 */
package com.rennemex.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.activity.AlbumActivity;
import com.rennemex.app.hhd.adapter.FoodOrStepAdapter;
import com.rennemex.app.hhd.bean.FoodItem;
import com.rennemex.app.hhd.bean.JIotDevice;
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
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.view.dialog.CommonDialog;
import com.rennemex.app.view.dialog.ProgressDialog;
import com.rennemex.app.view.dialog.UploadImagDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 完成烹饪
 */
@ContentView(R.layout.activity_cook_finish)
public class CookFinishActivity extends BusinessBaseActivity {

    @ViewInject(R.id.rv_m)
    private RecyclerView         rvM;
    @ViewInject(R.id.bt_next)
    private Button               bt_next;
    /**
     * Base64 text of the current cover bitmap; it is set only in showCroppedPhoto's Glide
     * callback, and stays empty until an image has finished loading.
     */
    private String               base64Image;
    private String               base64ImageHead = "data:image/jpg;base64,";
    /**
     * Trimmed name and description captured by checkData or checkMenu; generateMenu copies them
     * onto the menu.
     */
    private String               menuName;
    private String               description;
    private MyLogger             hhdLog = MyLogger.HHDLog();

    /** 主图控件 */
    private ImageView iv_main_update;
    private ImageView iv_mainImage;
    private TextView  tv_imageHint;
    private EditText  et_menuName;
    private EditText  et_description;
    /** 当前Activity */
    private Activity  activity;

    /**
     * Shows the grouped ingredients and steps below the header view that holds the image and text
     * inputs.
     */
    private FoodOrStepAdapter    adapter;
    private ArrayList<MultiItemEntity> list;
    /**
     * The recipe received from the previous screen, and the same object that gets mutated and
     * uploaded.
     */
    private Menu                 menu;
    /**
     * Header inflated in initData; initView looks up the image and text views inside it, so it
     * must exist before initView runs.
     */
    private View                 topView;

    /** 拍照常量 */
    private final int            TAKE_PHOTO          = 1000;
    /** 相册常量 */
    private final int            CHOOSE_FROM_ALBUM   = 1001;
    /** 拍照临时文件名 */
    private final String         TEMP_PHOTO          = "taken_photo.jpg";
    /** 拍照用的uri：7.0以上 FileProvider */
    private Uri                  photoUri            = null;

    /**
     * Start as empty lists so generateData still works if initData fails before replacing them
     * with the menu's lists.
     */
    private List<Food> foodList=new ArrayList<>();
    private List<Step> menuBookStepsList=new ArrayList<>();

    /** 上传头像对话框菜单数组 */
    private String[]             items               = new String[]{
            "拍照",
            "相册"};
    /** 上传头像对话框标题 */
    private String               title               = "选择照片";

    /**
     * initData must run before initView, because initView reads the header views that initData
     * inflates and attaches to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        initData();
        initView();
    }
    /**
     * Handles four request codes: device reselection, the camera, the album picker and the
     * cropper. Each successful image path ends in showCroppedPhoto.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case DeviceCenterActivity.REQUEST_FINISH_COOKE:
                if (resultCode == DeviceCenterActivity.RESULT_FINISH_CONNECT) {
                    /** 重新选择连接的设备 */
                    JIotDevice jIotDevice = (JIotDevice) data.getSerializableExtra("RESULT_DEVICE");
                    // Stores the device name so that bt_next's device check passes on the next
                    // tap.
                    PreferencesHelper.save("jiot_device_name", (jIotDevice.getDeviceName()));
                    hhdLog.d("重新选择连接的设备=" + jIotDevice.getDeviceName());
                }
                break;
            // The camera wrote to photoUri, which takePhoto kept in a field, so the intent data is
            // not needed; the photo is sent to the cropper.
            case TAKE_PHOTO: {
                /** 拍照返回：启动裁剪 */
                if (resultCode == RESULT_OK) {
                    cropPhoto(photoUri);
                }
            }
            break;
            // The album screen crops on its own and returns a file path under "image_path", so its
            // result skips cropPhoto.
            case CHOOSE_FROM_ALBUM: {
                /** 相册返回：显示图片 */
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String imagePath = data.getStringExtra("image_path");
                        showCroppedPhoto(imagePath);
                    }
                }else if (resultCode == com.theartofdev.edmodo.cropper.CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    showToast("裁剪失败");
                }
            }
            break;
            // The cropper's result is read before resultCode is checked, so the error branch can
            // log result.getError().
            case com.theartofdev.edmodo.cropper.CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
                /** 裁剪返回，显示图片 */
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    showCroppedPhoto(resultUri.getPath());
                } else if (resultCode == com.theartofdev.edmodo.cropper.CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    showToast("裁剪失败");
                    hhdLog.v("裁剪失败=" + result.getError().getMessage() + "，" + result.getError());
                }
            }
            break;
            default:
                break;
        }
        // Passed on to the superclass after local handling, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the Menu extra and builds the list adapter. Any exception while reading or logging the
     * menu is caught and logged, so the screen still opens, with no groups if the lists were never
     * replaced.
     */
    private void initData() {
        try {
            /** 接收界面传过来的数据 */
            menu = (Menu) getIntent().getSerializableExtra("menu");
            // generateMenu already copies menuName, description and base64Image, which are still
            // null here, onto the menu while logging.
            hhdLog.d("菜谱食材= " + (generateMenu().getFoods()!=null?generateMenu().getFoods().size():0));
            hhdLog.d("菜谱步骤= " + (generateMenu().getMenuBookSteps()!=null?generateMenu().getMenuBookSteps().size():0));
            hhdLog.d("完成制作菜谱，结束时间="+(String.valueOf(menu.getOverTime()/60+"分"+menu.getOverTime()%60+"秒")));
            // The lists are the menu's own objects, so the serial numbers that generateData sets
            // on them also change the uploaded menu.
            foodList = menu.getFoods();
            menuBookStepsList = menu.getMenuBookSteps();
            hhdLog.d("菜谱食材= " + (menu.getFoods() != null ? menu.getFoods().size() : 0));
            hhdLog.d("菜谱步骤= "+(menu.getMenuBookSteps()!=null?menu.getMenuBookSteps().size():0));

        } catch (Exception e) {
            hhdLog.e("预览菜谱，跳转传输出错=" + e);
        }

        // An empty result means neither group is shown; the header still appears.
        list = generateData();
        adapter = new FoodOrStepAdapter(list);
        /** 为Header添加一个显示 */
        topView = getLayoutInflater().inflate(R.layout.header_menu_finish, (ViewGroup) rvM.getParent(), false);
        // addHeaderView makes topView the adapter's first row, so the adapter positions in the
        // click listener include the header.
        adapter.addHeaderView(topView);//注意要在rv.setAdapter之前添加头
        // Only taps on tv_sub_title, the "预览菜谱" sub-title given to the steps group, are acted on.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                hhdLog.i("点击（短）的视图 下标=" + position+"，"+view.getId());
                   //预览菜谱的监听
                   if(view.getId()==R.id.tv_sub_title){
                       hhdLog.d("点击（短）预览菜谱" + position+"，"+view.getId());
                       // Opens the preview only when image, name and description are all present;
                       // otherwise checkMenu toasts the first missing one.
                       if (TextUtils.isEmpty(base64Image) || TextUtils.isEmpty(menuName) || TextUtils.isEmpty(description)) {
                           checkMenu();
                       }else{
                           NavigationHelper.getInstance().startReviewMenuActivity(generateMenu());
                       }
                   }
                }
        });
        // expandAll comes after setAdapter so both groups open with every child shown.
        rvM.setLayoutManager(new LinearLayoutManager(activity));
        rvM.setAdapter(adapter);
        /** 默认展开所有列表 */
        adapter.expandAll();
    }

    /**
     * Sets the screen title, then finds the header's inputs, attaches listeners and runs checkData
     * once so the button starts in the right state.
     */
    @Override
    public void initView() {
        super.initView();
        enableTitleDelegate();
        getTitleDelegate().setTitle("创建新菜谱");
        // topView is null only if initData did not reach the inflate; the inputs then stay
        // unbound.
        if (topView != null) {
            iv_main_update = (ImageView) topView.findViewById(R.id.iv_main_update);
            iv_mainImage = (ImageView) topView.findViewById(R.id.iv_main);
            tv_imageHint = (TextView) topView.findViewById(R.id.tv_imageHint);
            et_menuName = (EditText) topView.findViewById(R.id.et_name);
            et_description = (EditText) topView.findViewById(R.id.et_description);
            // Each keystroke in either field re-runs checkData, so the button state changes as
            // soon as a field becomes empty or filled.
            et_menuName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    checkData();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            et_description.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    checkData();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            // Both the image and its update icon open the same camera or album chooser.
            iv_mainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uplodeIcon();
                }
            });
            iv_main_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uplodeIcon();
                }
            });

            checkData();
        }
    }

    /**
     * Re-reads both fields on every call and swaps the next button's colour and click handler.
     * With any of the three inputs empty, the faded js_theme_30 colour is set and a tap only runs
     * checkMenu; with all three filled, the js_theme colour is set and a tap runs bt_next.
     */
    private void checkData() {
        if (et_menuName != null && et_description != null) {
            menuName = et_menuName.getText().toString().trim();
            description = et_description.getText().toString().trim();
            //判空
            if (TextUtils.isEmpty(base64Image) || TextUtils.isEmpty(menuName) || TextUtils.isEmpty(description)) {
                // The button stays clickable in this state, so a tap can tell the user which field
                // is missing.
                bt_next.setBackgroundColor(ContextCompat.getColor(activity, R.color.js_theme_30));
                bt_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkMenu();
                    }
                });
            } else {
                // A new listener replaces the old one each time, so only the latest state decides
                // what a tap does.
                bt_next.setBackgroundColor(ContextCompat.getColor(activity, R.color.js_theme));
                bt_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bt_next();
                    }
                });
            }
        }

    }

    /**
     * 校验菜谱信息：必须填完整，如：主图，菜谱名称，菜谱描述。
     */
    private void checkMenu() {
        // Checks in a fixed order (image, name, description) and stops at the first gap, so only
        // one toast appears per tap. It shows messages only and moves to no other screen.
        if (TextUtils.isEmpty(base64Image)) {
            showToast("请填写主图");
            return;
        }
        menuName = et_menuName.getText().toString().trim();
        if (TextUtils.isEmpty(menuName)) {
            showToast("请填写菜谱名称");
            return;
        }
        description = et_description.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            showToast("请填写菜谱描述");
            return;
        }
    }
    /**
     * Writes the current name, description and Base64 image into the shared menu object and
     * returns that same object. Each call overwrites whatever was set on those three fields
     * before.
     */
    private Menu generateMenu() {
        menu.setName(menuName);
        menu.setDescribes(description);
        menu.setLogoPath(base64Image);
        return menu;
    }
    /**
     * 点击下一步，菜谱保存烹饪
     */
    private void bt_next() {
        /** 判断用户是否登录，如果未登录需要先去登录 */
        if (!AppEnter.isLogin()) {
            // For a guest, a dialog offers the login screen, and the method returns without
            // uploading.
            CommonDialog.show(activity,"温馨提示","请先登录","前往登录","取消", new CommonDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    NavigationHelper.getInstance().startLoginActivity();
                }
            });
            return;
        } else {
            /** 用户信息 */
            int uid = PreferencesHelper.find("uid",0);
            // A stored uid of 0 or less, including the default 0 when no uid is saved, stops the
            // upload.
            if (uid<=0) {
                showToast("用户信息错误");
                return;
            }
            /** 连接成功后才保存本地，已选设备 */
            String jDevice = PreferencesHelper.find("jiot_device_name",null);
            // The device name is the one saved from onActivityResult; without it the user is sent
            // to the device centre with REQUEST_FINISH_COOKE, and the result comes back to this
            // activity.
            if (TextUtils.isEmpty(jDevice)) {
                CommonDialog.show(activity,"温馨提示","烹饪前请先连接设备","前往连接","取消", new CommonDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        hhdLog.d("跳转设备中心" );
                        NavigationHelper.getInstance().startDeviceCenterActivity(DeviceCenterActivity.REQUEST_FINISH_COOKE);
                    }
                });
                return;
            }

                hhdLog.d("保存名称=" + et_menuName.getText() + "，描述=" + et_description.getText() + "，图片大小=" + base64Image.length());

            //外层菜谱对象
            MenuOuter menuOuter=new MenuOuter();
            //设置已选设备名称
            menuOuter.setDeviceName(PreferencesHelper.find("jiot_device_name",null));
            //调试用的图片
            generateMenu().setLogoPath("调试时置空图片");//测试的时候修改这里
            // The generateMenu calls here re-copy the three fields each time, so the last call
            // before setMenuBook decides the logo path that is serialized.
            hhdLog.d("菜谱食材= " + (generateMenu().getFoods()!=null?generateMenu().getFoods().size():0));
            hhdLog.d("菜谱步骤= "+(generateMenu().getMenuBookSteps()!=null?generateMenu().getMenuBookSteps().size():0));
            //真正要传输的封装后的menu
            menuOuter.setMenuBook(generateMenu());
            // The wrapper carries the device name, the user id and the menu, and Gson turns it
            // into the JSON body posted by menuBookSave.
            menuOuter.setUserId(uid);

            Gson gson = new Gson();
            final String jSon2String = gson.toJson(menuOuter);
            hhdLog.i("上传前序列化成= " + jSon2String);
            /** 保存到网络 */
            menuBookSave(jSon2String);
        }
    }

    /**
     * 上传菜谱到服务器
     */
    private void menuBookSave(final String jSon2String) {
        // The loading dialog is dismissed in both callbacks before the result dialog is shown.
        ProgressDialog.showLoadDialog();
        RequestUtils.menuBookSave(activity, jSon2String, new HttpCallBack<String>() {
            @Override
            public void success(String domain) throws JSONException {
                hhdLog.d("菜谱上传成功=" + domain);
                ProgressDialog.dissmisLoadingdialog();
                // On success, the positive button goes to the main screen.
                CommonDialog.show(activity,"上传成功","前往查看菜谱结果。","前往查看","暂不", new CommonDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                         NavigationHelper.getInstance().startMainActivity();
                    }
                });

            }

            @Override
            public void failure(String msg, int code) {
                hhdLog.e("菜谱上传失败= " + code + " ，" + msg);
                ProgressDialog.dissmisLoadingdialog();
                // The positive button re-sends the same JSON string, so a retry uploads exactly
                // what failed, and each further failure offers the same retry again.
                CommonDialog.show(activity,"上传失败","重试","确定", new CommonDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        menuBookSave(jSon2String);
                    }
                });
            }
        });
    }

    /**
     * 构造数据
     */
    private ArrayList<MultiItemEntity> generateData() {
        // Builds at most two groups, ingredients first and then steps, and omits a group whose
        // list is null or empty. Children are numbered from zero in list order; for example, three
        // foods get serial numbers 0, 1 and 2.
        ArrayList<MultiItemEntity> resultList = new ArrayList<>();
        if (foodList != null && !foodList.isEmpty()) {
            FoodItem foodItem = new FoodItem("食材用料");
            for (int i = 0; i < foodList.size(); i++) {
                foodList.get(i).setSerialNumber(i);
                foodItem.addSubItem(foodList.get(i));
            }
            resultList.add(foodItem);
        }

        if (menuBookStepsList != null && !menuBookStepsList.isEmpty()) {
            // The second argument is the sub-title whose taps the click listener in initData
            // treats as "preview recipe".
            MenuBookStepsItem menuBookStepsItem = new MenuBookStepsItem("设置投料顺序", "预览菜谱");//预览菜谱
            for (int i = 0; i < menuBookStepsList.size(); i++) {
                menuBookStepsList.get(i).setSerialNumber(i);
                menuBookStepsItem.addSubItem(menuBookStepsList.get(i));
            }
            resultList.add(menuBookStepsItem);
        }
        return resultList;
    }

    /**
     * 从相册中获取图片
     */
    private void chooseFromAlbum() {
        // The album screen gets the target crop size: the full screen width by 180dp in pixels,
        // the same size used by cropPhoto and showCroppedPhoto.
        int width = ScreenUtil.getScreenWidth();
        int height = SizeUtils.dp2px(180);
        hhdLog.v("屏幕宽度（像素）=" + width + "，裁剪高度（像素）=" + height);
        AlbumActivity.actionStartForResult(activity, CHOOSE_FROM_ALBUM, width, height);
    }

    /**
     * 拍照修改主图，7.0以上 FileProvider
     */
    private void takePhoto() {
        // The photo file lives in external cache storage, so the method gives up when that storage
        // is not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showToast("您的手机没有SD卡，无法完成操作");
            return;
        }
        // The same fixed file name is reused, so an old capture is deleted and an empty file
        // created for the camera to write into. If creation fails, the exception is only logged
        // and the camera is still launched.
        File outputImage = new File(getExternalCacheDir(), TEMP_PHOTO);
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            hhdLog.v("创建头像异常=" + e.getLocalizedMessage() + "，" + e);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上FileProvider
            photoUri = FileProvider.getUriForFile(activity, getAuthority(), outputImage);
        } else {
            photoUri = Uri.fromFile(outputImage);
        }
        //打开相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to photoUri, and the field is kept for the TAKE_PHOTO
        // branch of onActivityResult.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    /**
     * 获取FileProvider
     */
    private String getAuthority() {
        // Only the exact package "com.rennemex.app" gets its own authority. Any other package name
        // falls back to the second one.
        String pckName = UtilApp.getAppPackageName();
        if ("com.rennemex.app".equals(pckName)) {
            //正式版的FileProvider
            return "com.rennemex.app.fileprovider";
        } else {
            //测试版的FileProvider
            return "com.rennemex.fileprovider";
        }
    }

    /**
     * 裁剪图片
     */
    private void cropPhoto(Uri uri) {
        // The aspect ratio is fixed at screen width to 180dp. For example, a 1080-pixel-wide
        // screen at density 3 gives 1080 by 540, a 2:1 crop, and the output is requested at that
        // size.
        int width = ScreenUtil.getScreenWidth();
        int height = SizeUtils.dp2px(180);
        hhdLog.v("屏幕宽度（像素）=" + width + "，裁剪高度（像素）=" + height);
        // start(this) returns through onActivityResult with
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(uri)
                .setActivityTitle("裁剪")
                .setCropMenuCropButtonIcon(R.drawable.ico_reg_select)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setFixAspectRatio(true)
                .setAspectRatio(width, height)//XY比例尺寸
                .setRequestedSize(width, height)//显示时矩形的尺寸
                .start(this);
    }

    /**
     * 显示已裁剪图片
     */
    private void showCroppedPhoto(String imagePath) {
        // Both image paths pass through here, and an empty path stops before anything changes.
        if (TextUtils.isEmpty(imagePath)) {
            showToast("图片发生未知错误");
            return;
        } else {
            // The hint is hidden before loading starts, so it stays hidden even if Glide later
            // fails.
            tv_imageHint.setVisibility(View.INVISIBLE);
        }
        hhdLog.d("设置新主图，裁剪好的图片路径=" + imagePath);
        // Glide decodes the file to a bitmap at the same width-by-180dp size as the crop, then
        // puts it into iv_mainImage.
        Glide.with(activity).load(imagePath).asBitmap().override(ScreenUtil.getScreenWidth(), SizeUtils.dp2px(180)).listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                hhdLog.e("图片错误=" + e.toString());
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // FIT_XY stretches the bitmap to fill the header image.
                iv_mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
                // base64Image is set only after a bitmap has loaded; a load error calls
                // onException instead and leaves the previous value.
                base64Image = ImageUtil.bitmapToBase64Jdk(resource);
                hhdLog.d("图片JDK=" + base64Image + "，图片Android=" + ImageUtil.bitmapToBase64(resource));
                // Calling checkData here can enable the next button once a name and description
                // already exist.
                checkData();
                return false;
            }
        }).into(iv_mainImage);
    }

    /**
     * 按当前时间生成图片文件名
     */
    @Deprecated
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'PNG' is literal text, followed by the date and the time to the second, with
        // ".png" appended.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }

    /**
     * 设置主图
     */
    private void uplodeIcon() {
        // Shows a list dialog whose entries are the items array, "拍照" then "相册".
        AlertDialog.Builder builder = UploadImagDialog.getListDialogBuilder(CookFinishActivity.this, items, title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The switch indexes follow the items array: 0 opens the camera and 1 the album.
                switch (which) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        chooseFromAlbum();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }
}
