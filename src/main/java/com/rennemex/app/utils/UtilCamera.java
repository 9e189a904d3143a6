package com.rennemex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.rennemex.app.config.Constant;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Gets a picture for a screen: the camera app takes it into a file, or one is picked from the
 * gallery. The screen hands its onActivityResult for request codes above 100 to getImgPath.
 */
public class UtilCamera {
    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_ALBUM = 102;
    private Activity activity;
    private Context context;
    private File photo;

    /**
     * activity receives the result; context holds the photo file.
     */
    public UtilCamera(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * camera: true takes a photo, false picks one from the gallery.
     */
    public void toCameraPhoto(boolean camera) {
        if (!camera) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
            return;
        }
        photo = new File(context.getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, Constant.MELIFE_APP_FILEPROVIDER, photo);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(photo);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * The path of the picture taken or picked, or null when there is none (cancelled).
     */
    public String getImgPath(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode == REQUEST_CAMERA) {
            return photo == null ? null : photo.getAbsolutePath();
        }
        if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            Cursor cursor = context.getContentResolver().query(data.getData(),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    return cursor.moveToFirst() ? cursor.getString(0) : null;
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Whether the file holds a picture that can be decoded.
     */
    public static boolean decodeFile(String path) throws FileNotFoundException {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
