/*
 * Lets the user pick an image from the device's photos and crop it. The image is returned to the
 * caller as a file path. A caller starts it with actionStartForResult, passing a crop width and
 * height; onCreate reads these from the intent extras. onStart asks the generated dispatcher to
 * check read-storage permission. Once permission is granted, storagePermission sets the flag, and
 * refreshPermissionStatus puts an AlbumFragment holding the crop size into fl_container. The grid
 * starts the crop screen on this activity, so onActivityResult receives the crop, puts the cropped
 * file's path under IMAGE_PATH and finishes with the crop's result code.
 */
package com.rennemex.app.hhd.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.utils.MyLogger;
import com.theartofdev.edmodo.cropper.CropImage;

import org.xutils.view.annotation.ContentView;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**    
 * 相册图片选择
 */

@ContentView(R.layout.activity_album)
@RuntimePermissions
public class AlbumActivity extends BusinessBaseActivity {

	/**
	 * Extra key on the result intent that holds the cropped file's path, for the caller's own
	 * onActivityResult.
	 */
	public static final String IMAGE_PATH = "image_path";
	private static final String CROP_WIDTH = "crop_width";
	private static final String CROP_HEIGHT = "crop_height";
	private MyLogger hhdLog = MyLogger.HHDLog();
	/**
	 * Only storagePermission sets this to true; refreshPermissionStatus reads it to decide whether
	 * to show the grid.
	 */
	private boolean 有写磁盘权限 = false;
	/**
	 * Crop size comes from the launch extras and is 0 when an extra is absent; it is passed
	 * unchanged to the fragment.
	 */
	private int cropHeight;
	private int cropWidth;

	private static final int REQUEST_PERMISSION_SETTING = 0x01;

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, so each return to the foreground repeats the check. When
		// permission is held, it also swaps in a new AlbumFragment, which loads the images again.
		AlbumActivityPermissionsDispatcher.storagePermissionWithPermissionCheck(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		}

	/**
	 * 界面返回处理<br/>
	 *
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Re-reads the flag after coming back on this request code.
		case REQUEST_PERMISSION_SETTING:
			refreshPermissionStatus();
			break;
		case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE :
			// A cancelled crop leaves this activity open so another image can be picked; every
			// other result code ends it.
			if (resultCode != Activity.RESULT_CANCELED) {
				Intent intent = new Intent();
				CropImage.ActivityResult result = CropImage.getActivityResult(data);
				if (resultCode == Activity.RESULT_OK) {
					intent.putExtra(IMAGE_PATH, result.getUri().getPath());
				} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
					// On error the intent carries no IMAGE_PATH, and setResult passes the error
					// code on to the caller as it is.
					hhdLog.e("裁剪失败=" + result.getError().getMessage(), result.getError());
				}
				setResult(resultCode, intent);
				finish();
				}
			break;
		default:
			break;
		}
	}

	private void initData() {
		Intent intent = getIntent();
		// getIntExtra falls back to 0 when the caller supplied no size.
		cropWidth = intent.getIntExtra(CROP_WIDTH, 0);
		cropHeight = intent.getIntExtra(CROP_HEIGHT, 0);
	}

	@NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE})
    void storagePermission() {
		hhdLog.v("已有权限，");
		有写磁盘权限 = true;
		refreshPermissionStatus();
	}

	@OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE})
    void storageShowRationale(final PermissionRequest request) {
		hhdLog.v("没有权限，已经拒绝（）");
		// Goes straight on to the system request without showing any explanation first.
		request.proceed();
	}

	@OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE})
    void storagePermissionDenied() {
		hhdLog.v("没有权限，校验没过，已经拒绝（）");
		storageDialog();
	}

	@OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE})
    void storageNeverAskAgain() {
		hhdLog.v("没有权限，校验没过，拒绝并（打勾）不再提醒（）");
		storageDialog();
	}

	private void storageDialog() {

	}

	/** 刷新权限状态 */
	private void refreshPermissionStatus() {
		if (有写磁盘权限) {
			// 有读取SD权限时，展示选择相册fragment
			AlbumFragment fragment = new AlbumFragment();
			fragment.setCropSize(cropWidth, cropHeight);
			replaceFragment(fragment);
		} else {
			storageDialog();
		}
	}

	private void replaceFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_container, fragment);
		// Allows the swap to go through even after the activity's state has been saved; in that
		// case the change may not survive a state restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 启动相册并获取返回值
	 * @param activity 启动相册的Activity
	 * @param requestCode 请求码
	 */
	public static void actionStartForResult(Activity activity, int requestCode, int cropWidth, int cropHeight) {
		Intent intent = new Intent(activity, AlbumActivity.class);
		intent.putExtra(CROP_WIDTH, cropWidth);
		intent.putExtra(CROP_HEIGHT, cropHeight);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 检查SD卡读取权限<br/>
	 *
	 * @return 有权限:true；无权限:false
	 */
	public static boolean checkStoragePermission(Context mContext) {
		MyLogger hhdLog = MyLogger.HHDLog();
		// Static, so a caller can check the permission before launching; it logs only when
		// permission is granted.
		int 判断值 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (判断值 == PackageManager.PERMISSION_GRANTED) {
			hhdLog.v("获取读取SD授权");
		}
		return 判断值 == PackageManager.PERMISSION_GRANTED ? true : false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the result lets the dispatcher route it to the annotated grant, denial and
		// never-ask-again methods.
		AlbumActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}
}
