/*
 * Profile screen that loads the signed-in user's data, lets the user edit it row by row, and saves
 * it back to the server. onCreate builds seven rows in a fixed order and then asks the server for
 * the user record, whose callback fills both the rows and userInfoBean. Each edit path writes into
 * both the row list and userInfoBean: edit dialogs report through editContent, the sex dialog
 * writes directly, and category screens reply through onActivityResult. Nothing is sent until Save
 * calls doUpdate. Avatar changes go camera or album, then crop, then showCroppedPhoto, which
 * uploads the file and records the returned server path in the bean.
 */
package com.rennemex.app.activity.person;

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
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennemex.app.R;
import com.rennemex.app.adapter.PersonalInfoRowAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.base.CommonActivity;
import com.rennemex.app.bean.PersonalInfoRowBean;
import com.rennemex.app.bean.UserInfoBean;
import com.rennemex.app.config.Constant;
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.activity.AlbumActivity;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.ScreenUtil;
import com.rennemex.app.utils.UtilAbStr;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.view.CustomListView;
import com.rennemex.app.view.dialog.CommonEditDialog;
import com.rennemex.app.view.dialog.ListDialog;
import com.rennemex.app.view.dialog.UploadImagDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人资料修改
 */
@ContentView(R.layout.activity_personal_info)
public class PersonalInfoActivity extends BusinessBaseActivity implements CommonEditDialog.EditInterface {
    /**
     * Request codes for the camera, gallery and system-crop flow started by startCamera, startPick
     * and startPhotoZoom; their results are handled in the first three cases of onActivityResult.
     */
    private static final int PHOTO_CARMERA = 20;// 拍照
    private static final int PHOTO_PICK = 30;// 从相册中选择
    private static final int PHOTO_CUT = 40;// 裁剪
    @ViewInject(R.id.iv_icon)
    private ImageView iv_icon;
    @ViewInject(R.id.listview)
    private CustomListView listView;

    /**
     * Set to this in onCreate and used as the context for Glide and the cropper, so it is null
     * until onCreate runs.
     */
    private PersonalInfoActivity activity;
    /**
     * Relative image path from the upload response; it is shown by prefixing UrlApi.projectUrl.
     */
    private String iconUrl;

    /**
     * Exactly seven rows whose positions are hard-coded elsewhere: 0 nickname, 1 cuisine, 2 taste,
     * 3 sex, 4 email, 5 signature, 6 join time.
     */
    private List<PersonalInfoRowBean> valuelist = new ArrayList<>();
    private PersonalInfoRowAdapter personalInfoRowAdapter;

    /**
     * Starts empty, is seeded from preferences in initView, and is replaced wholesale by the
     * server record in requestData. doUpdate sends whichever instance is current.
     */
    private UserInfoBean userInfoBean = new UserInfoBean();
    private static MyLogger hhdLog = MyLogger.HHDLog();

    /**
     * Choice labels for dialogListener, where index 0 is camera and 1 is album; selectTakeOrAlbum
     * builds its own copies.
     */
    private String[] items = new String[]{"拍照", "相册"};
    private String title = "选择照片";
    private File tempFileHhd;
    /**
     * The name comes from getPhotoFileName when the activity object is constructed, so one
     * activity instance reuses one file. The camera output, the crop bitmap, uploadImage and
     * onStop all share it.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    /**
     * Maps the dialog choice to a start method; any index other than 0 or 1 does nothing and
     * leaves the dialog open.
     */
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    startCamera(dialog);
                    break;
                case 1:
                    startPick(dialog);
                    break;
            }
        }
    };

    /**
     * 拍照
     */
    public static void takePhoto(CommonActivity activity) {
        // Without mounted external storage the capture is abandoned with a toast before any file
        // or intent is made.
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            activity.showToast("您的手机没有SD卡，无法完成操作");
            return;
        }

        // Uses a fixed name in the external cache and recreates it empty, so an old capture cannot
        // be mistaken for the new one. A creation failure is only logged, and the capture still
        // proceeds.
        File outputImage = new File(activity.getExternalCacheDir(),
                "taken_photo.jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            hhdLog.v("创建头像异常=" + e.getLocalizedMessage() + "，" + e);
        }
        // 适配7.0 ，将file转换成uri 通过FileProvider
        if (Build.VERSION.SDK_INT >= 24) {
            Constant.photoUri = FileProvider.getUriForFile(activity, getAuthority(), outputImage);
        } else {
            Constant.photoUri = Uri.fromFile(outputImage);
        }
        // The URI is kept in the static Constant.photoUri because the camera writes to
        // EXTRA_OUTPUT instead of returning data; the TAKE_PHOTO case reads it back to crop.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Constant.photoUri);
        activity.startActivityForResult(intent, Constant.TAKE_PHOTO);
    }

    /**
     * 从相册中选择图片,剪裁头像到指定宽高
     */
    public static void chooseFromAlbum(Activity activity, int reqWidth, int reqHeight) {

        hhdLog.v("屏幕宽度（像素）=" + reqWidth + "，裁剪高度（像素）=" + reqHeight);

        // AlbumActivity answers with request code CHOOSE_FROM_ALBUM, carrying a file path under
        // "image_path".
        AlbumActivity.actionStartForResult(activity, Constant.CHOOSE_FROM_ALBUM, reqWidth, reqHeight);
    }

    /**
     * Fixing the aspect ratio and the requested size to the same pair gives exact output. For
     * example, a 180 px icon gives a 180:180 frame resized to 180×180. The result comes back
     * through the CropImage branch of onActivityResult.
     */
    public static void cropPhoto(Activity activity, Uri uri, int reqWidth, int reqHeight) {
        hhdLog.v("屏幕宽度（像素）=" + reqWidth + "，裁剪高度（像素）=" + reqHeight);

        CropImage.activity(uri)
                .setActivityTitle("裁剪")
                .setCropMenuCropButtonIcon(R.drawable.ico_reg_select)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setFixAspectRatio(true)
                .setAspectRatio(reqWidth, reqHeight)
                .setRequestedSize(reqWidth, reqHeight)
                .start(activity);

    }

    /**
     * Static so any CommonActivity can reuse it; index 0 goes to the camera and 1 to the album,
     * each with the requested crop size.
     */
    public static void selectTakeOrAlbum(final CommonActivity activity, final int reqWidth, final int reqHeight) {
        String[] items = new String[]{"拍照", "相册"};
        String title = "选择照片";

        AlertDialog.Builder dialog = UploadImagDialog.getListDialogBuilder(activity, items, title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        takePhoto(activity);
                        break;
                    case 1:
                        chooseFromAlbum(activity, reqWidth, reqHeight);
                        break;
                }
            }
        });
        dialog.show();
    }

    public static String getAuthority() {
        // The authority is chosen by the running package name, so a build with a different package
        // uses the other provider name.
        if ("com.rennemex.app".equals(UtilApp.getAppPackageName()))
            return "com.rennemex.app.fileprovider";
        else
            return "com.rennemex.fileprovider";
    }

    /**
     * 显示处理过的图片
     */
    private void showCroppedPhoto(String imagePath) {
        // Receives a local file path from the cropper or from the album screen and hands it to
        // uploadImageHhd.
        hhdLog.d("显示处理好的照片=" + imagePath);
        // tempFileHhd is set before the upload starts, and both upload callbacks delete the file
        // they were given.
        tempFileHhd = new File(imagePath);
        try {
            uploadImageHhd(tempFileHhd);
            hhdLog.d("头像大小=" + tempFileHhd.length() + "，" + tempFileHhd.getName());
        } catch (FileNotFoundException e) {
            hhdLog.e("头像出错=" + e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on request code; super is called last, after every branch.
        switch (requestCode) {
            case PHOTO_CARMERA:
                // The camera wrote the photo into tempFile; it is sent to the system cropper for a
                // 300 px square.
                startPhotoZoom(Uri.fromFile(tempFile), 300);
                break;

            case PHOTO_PICK:
                if (data != null) {
                    // The gallery returns the chosen image as a content URI in data.getData().
                    startPhotoZoom(data.getData(), 300);
                }
                break;
            case PHOTO_CUT:
                if (data != null) {
                    // Because startPhotoZoom sets return-data, the cropped bitmap arrives in the
                    // extras under "data". It is written to tempFile as PNG, where the quality
                    // value of 100 has no effect, and then uploaded with uploadImage.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap bmp = bundle.getParcelable("data");
                        FileOutputStream bos;
                        try {
                            tempFile.createNewFile();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            bos = new FileOutputStream(tempFile);
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                            bos.flush();
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            uploadImage(tempFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case 203: {
                // Read through CropImage.getActivityResult. Success yields a file URI whose path
                // is uploaded; the error code shows a toast and logs the cause; a cancel does
                // nothing.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    String path = result.getUri().getPath();
                    showCroppedPhoto(path);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    showToast("裁剪失败");
                    hhdLog.v("裁剪失败=" + result.getError().getMessage() + "，" + result.getError());
                }
                break;
            }

            case Constant.TAKE_PHOTO: {
                if (resultCode == RESULT_OK) {
                    // Screen width is the fallback, but the icon's measured width replaces it
                    // whenever the view exists. The same value is passed for both sides to get a
                    // square crop.
                    int reqWidth = ScreenUtil.getScreenWidth();
                    if (null != iv_icon) {
                        hhdLog.d("最终裁剪大小=" + iv_icon.getWidth() + "，屏幕宽度=" + reqWidth);
                        reqWidth = iv_icon.getWidth();
                    }
                    cropPhoto(activity, Constant.photoUri, reqWidth, reqWidth);
                }
                break;
            }

            case Constant.CHOOSE_FROM_ALBUM: {
                if (resultCode == RESULT_OK) {
                    if (null != data) {
                        // The album screen's path goes straight to upload, without passing through
                        // cropPhoto here.
                        String imagePath = data.getStringExtra("image_path");
                        showCroppedPhoto(imagePath);
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    showToast("裁剪失败");
                }
                break;
            }

            // Codes 1 and 2 match the request codes passed to startCookBookCategoryActivity and
            // startTasteActivity. Names go to the row for display and ids go into the bean for
            // saving; the list refreshes even when no data came back.
            case 1://菜系
                if (null != data) {
                    valuelist.get(1).setRightText(data.getStringExtra("tasteNames"));
                    userInfoBean.setCuisineMenuCategoryIds(data.getStringExtra("tasteIds"));
                }
                personalInfoRowAdapter.notifyDataSetChanged();
                break;
            case 2://口味
                if (null != data) {
                    valuelist.get(2).setRightText(data.getStringExtra("tasteNames"));
                    userInfoBean.setFlavorMenuCategoryIds(data.getStringExtra("tasteIds"));
                }
                personalInfoRowAdapter.notifyDataSetChanged();
                break;
                default:
                    break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is assigned before initView so later callbacks have a context. initView must
        // run before requestData because updateView indexes all seven rows.
        activity = this;
        enableTitleDelegate();
        getTitleDelegate().setTitle("个人资料");
        getTitleDelegate().setRightText("保存");
        getTitleDelegate().setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doUpdate();
            }
        });

        initView();
        requestData();
    }

    @Override
    public void initView() {
        super.initView();

        // Until the server answers, only id (defaulting to 0), nickname and logo path come from
        // preferences.
        userInfoBean.setId(PreferencesHelper.find("uid", 0));
        userInfoBean.setNickName(PreferencesHelper.find("nickname", null));
        userInfoBean.setLogoPath(PreferencesHelper.find("icon", null));
        // The add order fixes each row's index, so inserting or reordering rows breaks
        // editContent, onActivityResult and updateView.
        valuelist.add(new PersonalInfoRowBean("昵称",null,"未填写",false));
        valuelist.add(new PersonalInfoRowBean("我的菜系",null,"未选择",true));
        valuelist.add(new PersonalInfoRowBean("我的口味",null,"未选择",true));
        valuelist.add(new PersonalInfoRowBean("性别",null,"未选择",true));
        valuelist.add(new PersonalInfoRowBean("邮箱",null,"未填写",true));
        valuelist.add(new PersonalInfoRowBean("个性签名",null,"未填写",true));
        valuelist.add(new PersonalInfoRowBean("加入时间",null,null,false));
        personalInfoRowAdapter=new PersonalInfoRowAdapter(valuelist,this);

        listView.setAdapter(personalInfoRowAdapter);
        personalInfoRowAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position equals the row index; position 6, the join time, falls to
                // default and cannot be edited.
                switch (i){
                    case 0://昵称
                        // The dialog id is the row index; CommonEditDialog passes it back to
                        // editContent, whose switch uses the same numbers.
                        CommonEditDialog commonEditDialog0=new CommonEditDialog(PersonalInfoActivity.this,PersonalInfoActivity.this,0,valuelist.get(0).getRightText());
                        commonEditDialog0.setTitle("修改昵称");
                        commonEditDialog0.setHintText("请输入昵称");
                        commonEditDialog0.showIn(view);
                        break;
                    case 1://菜系
                        NavigationHelper.getInstance().startCookBookCategoryActivity(1);
                        break;
                    case 2://口味
                        NavigationHelper.getInstance().startTasteActivity(2);
                        break;
                    case 3://性别
                        // The displayed label itself is stored as the sex value, so the server
                        // receives one of these three strings.
                        final String[] list = {"男", "女", "保密"};
                        ListDialog.show(PersonalInfoActivity.this, list, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                valuelist.get(3).setRightText(list[i]);
                                userInfoBean.setSex(list[i]);
                                personalInfoRowAdapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    case 4://邮箱
                        CommonEditDialog commonEditDialog4=new CommonEditDialog(PersonalInfoActivity.this,PersonalInfoActivity.this,4,valuelist.get(4).getRightText(),40);
                        commonEditDialog4.setTitle("修改邮箱地址");
                        commonEditDialog4.setHintText("请输入邮箱");
                        commonEditDialog4.showIn(view);
                        break;
                    case 5://个性签名
                        CommonEditDialog commonEditDialog5=new CommonEditDialog(PersonalInfoActivity.this,PersonalInfoActivity.this,5,valuelist.get(5).getRightText());
                        commonEditDialog5.setTitle("修改个性签名");
                        commonEditDialog5.setHintText("请输入个性签名");
                        commonEditDialog5.showIn(view);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
        // On success the data.user object replaces the bean and is mirrored into preferences,
        // together with a "token" login marker. updateView runs even when parsing failed, and then
        // shows the previous bean.
        RequestUtils.getUserInfo(this, PreferencesHelper.find("uid", 0) , new HttpCallBack<String>() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                try {
                    JSONObject obj = new JSONObject(result);
                    userInfoBean = gson.fromJson(obj.getJSONObject("data").getJSONObject("user").toString(), new TypeToken<UserInfoBean>() {
                    }.getType());
                    PreferencesHelper.save("token", "islogin");
                    PreferencesHelper.save("uid", userInfoBean.getId());
                    PreferencesHelper.save("icon", userInfoBean.getLogoPath());
                    PreferencesHelper.save("nickname", userInfoBean.getNickName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                updateView();
            }

            @Override
            public void failure(String errorMsg, int code) {
                showToast(errorMsg);
            }
        });
    }

    /**
     * 编辑完内容后 修改 userinfobean相应的属性
     */
    @Override
    public void editContent(String editTextContent,int id) {
        // id is the row index given to CommonEditDialog. An email that fails UtilAbStr.isEmail
        // leaves the old row and bean value unchanged and shows a toast. The adapter is refreshed
        // in every case.
        switch (id){
            case 0:
                valuelist.get(0).setRightText(editTextContent);
                userInfoBean.setNickName(editTextContent);
                break;
            case 4:
                if (UtilAbStr.isEmail(editTextContent)){
                    valuelist.get(4).setRightText(editTextContent);
                    userInfoBean.setEmail(editTextContent);
                }else {
                    showToast("请填写正确的邮箱地址");
                }
                break;
            case 5:
                valuelist.get(5).setRightText(editTextContent);
                userInfoBean.setAutograph(editTextContent);
                break;
            default:
                break;
        }
        personalInfoRowAdapter.notifyDataSetChanged();
    }

    /**
     * 用用户信息刷新头像和各行数据
     */
    private void updateView() {
        // The logo path is relative and gets UrlApi.projectUrl prepended; any load error shows the
        // default portrait drawable.
        Glide.with(activity)
                .load(UrlApi.projectUrl + userInfoBean.getLogoPath())
                .error(R.drawable.ico_reg_portrait)
                .into(iv_icon);
        valuelist.get(0).setRightText(userInfoBean.getNickName());
        // Rows 1 and 2 show the category names from the server; the id fields in the bean are left
        // as the server sent them.
        valuelist.get(1).setRightText(userInfoBean.getCuisineMenuCategory());
        valuelist.get(2).setRightText(userInfoBean.getFlavorMenuCategory());
        valuelist.get(3).setRightText(userInfoBean.getSex());
        valuelist.get(4).setRightText(userInfoBean.getEmail());
        valuelist.get(5).setRightText(userInfoBean.getAutograph());
        valuelist.get(6).setRightText(userInfoBean.getCreateTime());
        personalInfoRowAdapter.notifyDataSetChanged();
    }

    private void doUpdate() {
        // Sends the whole current bean, including any uploaded logo path. Success closes the
        // screen; on failure the screen stays open with the edits kept.
        RequestUtils.updateUserInfo(this, userInfoBean, new HttpCallBack<String>() {
            @Override
            public void success(String result) {
                showToast("个人信息修改完成");
                finish();
            }

            @Override
            public void failure(String errorMsg, int code) {
                showToast(errorMsg);
            }
        });
    }

    @Event(R.id.ll_icon)
    private void uplodeIcon(View view) {
        // Bound by the xUtils @Event annotation to clicks on ll_icon; it requests a square crop
        // matching the icon's width.
        int reqWidth = ScreenUtil.getScreenWidth();
        if (null != iv_icon) {
            hhdLog.d("最终裁剪大小=" + iv_icon.getWidth() + "，屏幕宽度=" + reqWidth);
            reqWidth = iv_icon.getWidth();
        }
        selectTakeOrAlbum(activity, reqWidth, reqWidth);
    }

    /**
     * 用当前时间给取得的图片命名
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted PNG is a literal prefix, so names look like PNG_yyyyMMdd_HHmmss.png. It runs
        // during field initialization, before onCreate.
        SimpleDateFormat sdf = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        return sdf.format(date) + ".png";
    }

    /**
     * ** 拍照
     */
    protected void startCamera(DialogInterface dialog) {
        dialog.dismiss();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // These extras are hints outside the standard MediaStore capture contract, so a camera app
        // may ignore them; only EXTRA_OUTPUT decides where the image goes.
        intent.putExtra("camerasensortype", 2); // 调用前置摄像头
        intent.putExtra("autofocus", true); // 自动对焦
        intent.putExtra("fullScreen", false); // 不全屏
        intent.putExtra("showActionIcons", false);
        // The photo is written to tempFile through a file URI, and case PHOTO_CARMERA reads it back
        // from there.
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, PHOTO_CARMERA);

    }

    /**
     * ** 从图库选取
     */
    protected void startPick(DialogInterface dialog) {
        dialog.dismiss();

        // The picked image's URI returns under PHOTO_PICK and is then cropped by startPhotoZoom.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_PICK);
    }


    /**
     * 头像上传
     */
    private void uploadImageHhd(File photo) throws FileNotFoundException {
        // On success the relative path is stored in iconUrl and the bean; it reaches the server
        // only when Save runs doUpdate. A malformed response shows a failure toast and removes the
        // local file.
        RequestUtils.uploadImage(this, photo, new HttpCallBack<String>() {
            @Override
            public void success(String result) {
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    iconUrl = data.getString("path");
                    if (iconUrl == null) {
                        showToast("头像上传失败");
                        return;
                    }
                    userInfoBean.setLogoPath(iconUrl);
                } catch (JSONException e) {
                    showToast("头像上传失败");
                    e.printStackTrace();
                    photo.delete();
                    return;
                }
                // The preview loads the uploaded URL, so the local file can be deleted.
                Glide.with(activity)
                        .load(UrlApi.projectUrl + iconUrl)
                        .error(R.drawable.ico_reg_portrait)
                        .into(iv_icon);
                showToast("头像上传成功");
                photo.delete();
            }

            @Override
            public void failure(String errorMsg, int code) {
                showToast(errorMsg);
                photo.delete();
            }
        });
    }

    @Deprecated
    private void uploadImage(File photo) throws FileNotFoundException {
        RequestUtils.uploadImage(this, photo, new HttpCallBack<String>() {
            @Override
            public void success(String result) {
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    iconUrl = data.getString("path");
                    if (iconUrl != null) {
                        ImageHelper.getInstance().display(iv_icon, UrlApi.projectUrl + iconUrl);
                        userInfoBean.setLogoPath(iconUrl);
                        Log.e("iconUrl", iconUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tempFile.delete();
            }

            @Override
            public void failure(String errorMsg, int code) {
                showToast(errorMsg);
                tempFile.delete();
            }
        });
    }

    /**
     * ** 截取图片
     */
    private void startPhotoZoom(Uri uri, int size) {
        // Implicit intent that some installed app must handle. aspect 1:1 with outputX and outputY
        // equal to size requests a size×size bitmap, for example 300×300. return-data puts it
        // inline in the result read by PHOTO_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //设置裁剪
        intent.putExtra("crop", true);
        //裁剪宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //输出图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CUT);
    }

    @Override
    protected void onStop() {
        // tempFile is removed each time the screen stops, so the camera and crop flows through it
        // must finish before then.
        super.onStop();
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }
}
