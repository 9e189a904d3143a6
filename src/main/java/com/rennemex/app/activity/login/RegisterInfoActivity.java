/*
 * Collects the rest of a new account's profile and submits it as either a normal or a third-party
 * registration. The profile fields are nickname, avatar, taste and cooking-style choices, and
 * device number, all held in the UserInfoBean passed in by the previous screen. Tapping the avatar
 * row hands off to PersonalInfoActivity's picker. The photo, crop and chooser results all come
 * back through onActivityResult, which updates the labels and the bean. A cropped avatar goes to
 * showCroppedPhoto, which uploads it and stores the returned server path in the bean. initView
 * must run first, because it replaces the bean that every later step writes into. After a
 * successful registration, AppEnter.listActivity, which this activity joined in onCreate, is
 * passed to AppEnter.exitActivityList.
 */
package com.rennemex.app.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennemex.app.R;
import com.rennemex.app.activity.person.PersonalInfoActivity;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.UserInfoBean;
import com.rennemex.app.config.Constant;
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.ScreenUtil;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.view.CircleImageView;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register_info)
public class RegisterInfoActivity extends BusinessBaseActivity {


    @ViewInject(R.id.nickName)
    private EditText nickName;
    @ViewInject(R.id.iv_icon)
    private CircleImageView iv_icon;
    @ViewInject(R.id.my_taste)
    private  TextView my_taste;
    @ViewInject(R.id.device_num)
    private  TextView device_num;
    /**
     * Shows the cooking-style names returned under request code 5; the matching ids are kept
     * separately in cuisineMenuCategoryIds.
     */
    @ViewInject(R.id.my_cook_selected)
    private TextView my_cook_selected; //烹饪方式

    //拍照
    private static final int PHOTO_CARMERA = 2;
    // 从相册选取
    private static final int PHOTO_PICK = 3;
    // 裁剪后
    private static final int PHOTO_CUT = 4;

    // 菜谱分类
    private static final int STYLEOFCOOKING_REQUESTCODE = 5;
    /**
     * Request codes 5, 6 and 7 are matched in onActivityResult to the taste chooser, the
     * cooking-style chooser and the scanner launched below.
     */
    private static final int TASTE_REQUESTCODE = 6;
    private static final int SCANQRCODE = 7;

    /**
     * Holds this activity so that anonymous callbacks can pass it as a Context to Glide and
     * PersonalInfoActivity, where `this` would mean the callback object.
     */
    private RegisterInfoActivity activity;
    /**
     * Server-relative avatar path from the upload response; it is prefixed with UrlApi.projectUrl
     * only for display, and stored in the bean as is.
     */
    private String iconUrl;
    /**
     * Cropped avatar file handed to uploadImageHhd, which deletes it once the upload callback
     * ends, unless the response cannot be parsed.
     */
    private File tempFileHhd; //头像文件
    private MyLogger hhdLog = MyLogger.HHDLog();

    /**
     * Order matters: dialogListener maps index 0 to the camera and index 1 to the album.
     */
    private String[] items = new String[]{"拍照", "相册"};
    private String title="选择照片";

    /**
     * Set to true only by uploadImage after the response carries a path.
     */
    private boolean hasIcon=false;

    /**
     * Replaced in initView by the bean from the launching intent, so this initial instance is only
     * a placeholder until then.
     */
    private UserInfoBean userInfoBean = new UserInfoBean(); //修改这个参数
    /**
     * Ids string from the cooking-style chooser; it is copied into the bean only when non-empty.
     */
    private String cuisineMenuCategoryIds=""; //烹饪方式id
    private String flavorMenuCategoryIds=""; //口味id
    /**
     * A non-empty value here makes commit choose the third-party registration.
     */
    private String openid;
    /**
     * Named once, when the activity object is built, so every capture in this activity writes the
     * same file. It is the camera's output target and the legacy crop's bitmap destination, and
     * onStop deletes it.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(),
            getPhotoFileName());
    /**
     * Index 0 starts the camera and index 1 the album; any other index does nothing.
     */
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case 0:
                    startCamera(dialog);
                    break;
                case 1:
                    startPick(dialog);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        // The list is later passed to AppEnter.exitActivityList after a successful registration.
        AppEnter.listActivity.add(this);
        enableTitleDelegate();
        getTitleDelegate().setTitle(getString(R.string.fill_information));
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // openid is absent for a normal registration, which leaves the field null and steers
        // commit to doRegister.
        openid=getIntent().getStringExtra("openid");
        // The launching intent must include a userInfoBean extra, since setType is called on the
        // result straight away.
        userInfoBean=(UserInfoBean)getIntent().getSerializableExtra("userInfoBean");
        userInfoBean.setType(1);
    }



    /**
     * Both branches run isAvailable first, so nothing is sent until a nickname is present.
     */
    @Event(R.id.btn_commit)
    private void commit(View view){
        //openid不为空：第三方注册  为空：普通注册
        if (UtilCheck.isAvailable(openid)){
            doThirdRegister();
        }else{
            doRegister();
        }
    }

    @Event(R.id.ll_icon)
    private void uplodeIcon(View view){
        // The crop size falls back to the screen width and is replaced by the avatar view's width.
        // For example, a 200-pixel view asks for a 200×200 crop, because the same value is passed
        // for both sides.
        int reqWidth  = ScreenUtil.getScreenWidth();
        if (iv_icon!=null){
            hhdLog.d("最终裁剪大小="+iv_icon.getWidth()+"，屏幕宽度="+reqWidth);
            reqWidth=iv_icon.getWidth();
        }
        PersonalInfoActivity.selectTakeOrAlbum(activity,reqWidth,reqWidth);
    }

    //获取头像文件名称

    private String getPhotoFileName() {

        Date date = new Date(System.currentTimeMillis());

        // Quoting 'PNG' makes it literal text, so names look like PNG_ followed by date digits, an
        // underscore, time digits and ".png".
        SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");

        return dateFormat.format(date) + ".png";

    }


    /**

     * 选择拍照

     *

     * @param dialog

     */

    protected void startCamera(DialogInterface dialog) {

        // The dialog is closed before the camera opens.
        dialog.dismiss();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        intent.putExtra("camerasensortype", 2);

        intent.putExtra("autofocus", true); // 自动对焦

        intent.putExtra("fullScreen", false); // 不全屏

        intent.putExtra("showActionIcons", false);

        // The camera writes the photo into tempFile, so the PHOTO_CARMERA branch of
        // onActivityResult reads that file and not the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));

        startActivityForResult(intent, PHOTO_CARMERA);

    }


    /**

     * 选择照片

     *

     * @param dialog

     */

    protected void startPick(DialogInterface dialog) {

        // The chosen image's Uri comes back through data.getData() in the PHOTO_PICK branch.
        dialog.dismiss();

        Intent intent = new Intent(Intent.ACTION_PICK, null);

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,

                "image/*");

        startActivityForResult(intent, PHOTO_PICK);

    }

    /**
     * Turns the cropped image's path into tempFileHhd and uploads it. A FileNotFoundException is
     * only logged and never shown to the user.
     */
    private void showCroppedPhoto(String imagePath) {
        hhdLog.d("显示处理好的照片="+imagePath);
        tempFileHhd = new File(imagePath);

        /**上传服务器代码 **/
        try {
            uploadImageHhd(tempFileHhd);
            hhdLog.d("头像大小="+tempFileHhd.length()+"，"+tempFileHhd.getName());
        } catch (FileNotFoundException e) {
            hhdLog.e("头像出错="+e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The PHOTO_CARMERA and PHOTO_PICK cases do not check resultCode: the first always starts
        // a crop of tempFile, and the second only checks that data is non-null.
        switch (requestCode) {
            case PHOTO_CARMERA://拍照时调用
                // 去裁剪
                startPhotoZoom(Uri.fromFile(tempFile), 300);
                break;

            case PHOTO_PICK://直接选图时调用

                if (data != null) {
                    startPhotoZoom(data.getData(), 300);// 选择图物后裁剪
                }
                break;
            // This result is read through CropImage.getActivityResult. The file is uploaded only
            // on RESULT_OK, and CropImage's error code shows a toast and logs the error.
            case 203: //CropImage框架
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    // The Uri's path is used as a plain file path for showCroppedPhoto.
                    String path=result.getUri().getPath();
                    showCroppedPhoto(path);
                }else if (resultCode==com.theartofdev.edmodo.cropper.CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                    showToast("裁剪失败");
                    hhdLog.v("裁剪失败="+result.getError().getMessage()+"，"+result.getError());
                }
                break;
            // startPhotoZoom asks for return-data, so the cropped bitmap arrives in the "data"
            // extra. It is written as a quality-100 PNG into tempFile and then uploaded with
            // uploadImage.
            case PHOTO_CUT: //未使用
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap bmp = bundle.getParcelable("data");
                        try {
                            tempFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            FileOutputStream bos = new FileOutputStream(tempFile);
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                            bos.flush();
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        /**上传服务器代码 **/
                        try {
                            uploadImage(tempFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // The names go to the label and the ids to the bean. An empty ids string sets the bean
            // field to null rather than an empty string.
            case STYLEOFCOOKING_REQUESTCODE: //烹饪方式
                if (data!=null){
                    my_cook_selected.setText(data.getStringExtra("tasteNames"));
                    cuisineMenuCategoryIds= data.getStringExtra("tasteIds");
                    if (UtilCheck.isAvailable(cuisineMenuCategoryIds)){
                        userInfoBean.setCuisineMenuCategoryIds(cuisineMenuCategoryIds);
                    }else{
                        userInfoBean.setCuisineMenuCategoryIds(null);
                    }
                }
                break;
            // TasteActivity returns its choice under the keys "tasteIds" and "tasteNames"; the
            // cooking-style case above reads the same keys.
            case TASTE_REQUESTCODE: //口味
                if (data!=null){
                    my_taste.setText(data.getStringExtra("tasteNames"));
                    flavorMenuCategoryIds= data.getStringExtra("tasteIds");
                    if (UtilCheck.isAvailable(flavorMenuCategoryIds)){
                        userInfoBean.setFlavorMenuCategoryIds(flavorMenuCategoryIds);
                    }else{
                        userInfoBean.setFlavorMenuCategoryIds(null);
                    }
                }
                break;
            // Only the label is updated here; isAvailable copies it into the bean when commit
            // runs.
            case SCANQRCODE:
                if (data!=null){
                    device_num.setText(data.getStringExtra("transNo"));
                }
                break;
            // Sends the photo at Constant.photoUri to a square crop sized to the avatar view, or
            // to the screen width when the view is absent.
            case Constant.TAKE_PHOTO: //新的拍照
                if (resultCode==RESULT_OK){
                    int reqWidth  = ScreenUtil.getScreenWidth();
                    if (iv_icon!=null){
                        hhdLog.d("最终裁剪大小="+iv_icon.getWidth()+"，屏幕宽度="+reqWidth);
                        reqWidth=iv_icon.getWidth();
                    }
                    PersonalInfoActivity.cropPhoto(activity, Constant.photoUri,reqWidth,reqWidth );
                }
                break;
            // The path in the "image_path" extra is uploaded as it is, with no further cropping
            // here.
            case Constant.CHOOSE_FROM_ALBUM: //相册
                if (resultCode==RESULT_OK){
                    if (data!=null){
                        String localPath= data.getStringExtra("image_path");
                        showCroppedPhoto(localPath);
                    }
                }else if (resultCode==com.theartofdev.edmodo.cropper.CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                    showToast("裁剪失败");
                }
                break;
        }
        // The base class is called after the switch, so it sees every result, including those
        // handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 项目接口：已使用
     * 上传服务器
     *

     */
    private void uploadImageHhd(File photo) throws FileNotFoundException {
        // The response must hold data.path. If either key is missing, a JSONException shows the
        // failure toast and returns before photo.delete. On success the bean's logo path is set,
        // the avatar loads with ico_reg_portrait as the error image, and the local file is
        // deleted.
        RequestUtils.uploadImage(this, photo, new HttpCallBack<String>() {
            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = (new JSONObject(result))
                            .getJSONObject("data");
                    iconUrl = jsonObject.getString("path");
                    if (iconUrl==null){
                        showToast("头像上传失败");
                        return;
                    }
                    userInfoBean.setLogoPath(iconUrl);
                } catch (JSONException e) {
                    showToast("头像上传失败");
                    e.printStackTrace();
                    return;
                }
                // The server path is relative, so the display URL is UrlApi.projectUrl followed by
                // iconUrl.
                Glide.with(activity).load(UrlApi.projectUrl + iconUrl).error(R.drawable.ico_reg_portrait)
                        .into(iv_icon);
                showToast("头像上传成功");
                photo.delete();
            }

            @Override
            public void failure(String errorMsg, int code) {
                showToast(errorMsg);
                // A failed upload shows the server's message and still deletes the local file.
                photo.delete();
            }
        });
    }

    /**
     * 未使用
     * 上传服务器
     *

     */
    @Deprecated
    private void uploadImage(File inputStream) throws FileNotFoundException {
        // Although named inputStream, the parameter is a File. Both callbacks delete the tempFile
        // field rather than the parameter, even after a JSON error.
        RequestUtils.uploadImage(this, inputStream, new HttpCallBack<String>() {
            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = (new JSONObject(result))
                            .getJSONObject("data");
                     iconUrl = jsonObject.getString("path");
                    if (iconUrl!=null){
                        ImageHelper.getInstance().display(iv_icon, UrlApi.projectUrl + iconUrl);
                        userInfoBean.setLogoPath(iconUrl);
                        Log.e("iconUrl", iconUrl);
                        hasIcon=true;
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
     * 裁剪图片
     *
     * @param uri
     */

    private void startPhotoZoom(Uri uri, int size) {

        // Sends the image to the system crop action with a 1:1 aspect ratio and a size×size
        // output. Callers pass 300, giving 300×300. With return-data set, the bitmap comes back in
        // the extras, read in the PHOTO_CUT branch.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", true);

        // aspectX aspectY 是宽高的比例

        intent.putExtra("aspectX", 1);

        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高

        intent.putExtra("outputX", size);

        intent.putExtra("outputY", size);

        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTO_CUT);

    }

    @Event(R.id.my_taste_row)
    private void my_taste_row(View view){
        // The chosen tastes come back under request code 6 and are handled in onActivityResult.
        NavigationHelper.getInstance().startTasteActivity(TASTE_REQUESTCODE); //口味
    }

    @Event(R.id.tv_styleOfCooking)
    private void tv_styleOfCooking(View view){
        // The chosen cooking styles come back under request code 5.
        NavigationHelper.getInstance().startCookBookCategoryActivity(STYLEOFCOOKING_REQUESTCODE); //烹饪方式
    }

    /**
     *注册
     */
    private void doRegister(){
        // isAvailable also copies the nickname and any device number into the bean before it is
        // sent.
        if(isAvailable()){

            // With no avatar uploaded, the logo path becomes the path of the default portrait's
            // android.resource Uri. getPath drops the package authority, leaving
            // "/drawable/ico_reg_portrait".
            if (userInfoBean.getLogoPath()==null ||userInfoBean.getLogoPath().equals("")){
                Uri uri = Uri.parse("android.resource://" +
                        getResources().getResourcePackageName(R.drawable.ico_reg_portrait) + "/" +
                        getResources().getResourceTypeName(R.drawable.ico_reg_portrait) + "/" +
                        getResources().getResourceEntryName(R.drawable.ico_reg_portrait));
                userInfoBean.setLogoPath(uri.getPath());
            }
            RequestUtils.register(this, userInfoBean, new HttpCallBack<String>() {
                @Override
                public void success(String result) {
                    showToast(getString(R.string.register_success));
                    // Registration succeeded, so every activity registered in
                    // AppEnter.listActivity is passed on to be exited.
                    AppEnter.exitActivityList(AppEnter.listActivity);
                }

                @Override
                public void failure(String errorMsg, int code) {
                    showToast(errorMsg);
                }
            });
        }
    }

    /**
     * 第三方注册
     */
    private void doThirdRegister(){
        if(isAvailable()){
            // Sends openid with the bean; unlike doRegister, no default logo path is filled in
            // here.
            RequestUtils.registerThird(this, openid,userInfoBean, new HttpCallBack<String>() {
                @Override
                public void success(String result) {
                    showToast(getString(R.string.register_success));
                    AppEnter.exitActivityList(AppEnter.listActivity);
                }

                @Override
                public void failure(String errorMsg, int code) {
                    showToast(errorMsg);
                }
            });
        }
    }

    /**
     * Returns false only when UtilCheck rejects the nickname. Otherwise it writes the nickname
     * into the bean, and the device number too when that is non-empty. An empty device number
     * leaves any earlier bean value in place.
     */
    private boolean isAvailable(){
        //没有口味 烹饪可以不填写
        if (!UtilCheck.isAvailable(nickName.getText().toString())) {
            showToast(getString(R.string.fill_nickname));
            return false;
        }else{
            userInfoBean.setNickName(nickName.getText().toString());
            if (UtilCheck.isAvailable(device_num.getText().toString())){ //设备号
                userInfoBean.setEquipments(device_num.getText().toString());
            }
            return true;
        }
    }

    @Event(R.id.tv_scan)
    private void scan(View view){
         // The scanned value comes back under SCANQRCODE as the "transNo" extra.
         NavigationHelper.getInstance().startCaptureActivityForResult(SCANQRCODE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs each time the activity stops, including while the camera or crop screen is opened
        // over it.
        if (tempFile.exists()){
            tempFile.delete();
        }
    }
}
