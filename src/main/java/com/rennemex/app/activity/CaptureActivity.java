/*
 * Lets the user take or pick a photo, finds a QR code in it with ZXing and closes with the decoded
 * text as the result. onCreate opens a two-item chooser and hands the choice to UtilCamera. The
 * image comes back through onActivityResult, which gets its path, runs decode on it and passes the
 * outcome to finishWith. Cancelling the chooser, getting no path, an undecodable file and an image
 * without a code also end in finishWith, with null.
 */
package com.rennemex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.utils.UtilCamera;
import com.rennemex.app.view.dialog.UploadImagDialog;

import java.util.Collections;

/**
 * Reads a QR code (the number on a device) from a photo taken or picked for it and returns its
 * text in the extra "transNo" (RESULT_OK). Without a code the extra is empty (RESULT_CANCELED).
 */
public class CaptureActivity extends BusinessBaseActivity {

    /**
     * Created in onCreate. It starts the camera or gallery and later maps the returned request to
     * an image path.
     */
    private UtilCamera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        camera = new UtilCamera(this, this);
        UploadImagDialog.getListDialogBuilder(this, new String[]{"拍照", "相册"}, "扫描二维码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is "拍照" (take a photo) and item 1 is "相册" (album), so which == 0 selects
                // the camera.
                camera.toCameraPhoto(which == 0);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Backing out of the chooser counts as no code found. The caller gets
                // RESULT_CANCELED and an empty transNo.
                finishWith(null);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = camera.getImgPath(requestCode, resultCode, data);
        // A null path skips decode and ends the screen the same way as an image without a code.
        finishWith(path == null ? null : decode(path));
    }

    /**
     * The text of the code in the picture, or null.
     */
    private String decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only fills outWidth and outHeight; no pixel memory is allocated.
        BitmapFactory.decodeFile(path, options);
        // About 1000 px on the long side is plenty for a code and keeps the memory small.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1000);
        // The second pass decodes the pixels with the factor from the line above. For example,
        // 4000x3000 gives 4000/1000 = 4, about 1000x750, and 1800x1200 gives 1, the full size. The
        // decoder rounds a factor down to a power of two, so 3 acts as 2. An unreadable file
        // leaves the size at -1, which gives max(1, 0) = 1.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // ZXing takes the picture as ARGB ints, one per pixel, row by row. The stride passed to
        // getPixels is the width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        try {
            // HybridBinarizer turns the luminance into black and white. TRY_HARDER spends more
            // time looking, which gives a better chance on a photo.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (NotFoundException e) {
            // An image without a code is an expected outcome and is reported as null, like an
            // unreadable file.
            return null;
        }
    }

    private void finishWith(String text) {
        if (text == null) {
            showToast("未识别到二维码");
        }
        Intent intent = new Intent();
        // The extra is set even on failure, as an empty string, so the caller can read it without
        // a null check.
        intent.putExtra("transNo", text == null ? "" : text);
        setResult(text == null ? RESULT_CANCELED : RESULT_OK, intent);
        finish();
    }
}
