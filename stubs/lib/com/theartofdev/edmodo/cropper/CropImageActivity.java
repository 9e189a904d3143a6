// Stand-in for Android-Image-Cropper (not served by any registry): the screen CropImage starts.
// It shows the image with the crop window; the crop button keeps the centred part of the asked
// aspect ratio, scales it to the requested size, saves it as a JPEG in the cache dir and returns
// its Uri (RESULT_OK), or the error (CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE). Back cancels.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int MAX_SIDE = 2048;
    private Bitmap bitmap;
    private Rect crop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        try {
            bitmap = decode((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
        } catch (Exception e) {
            finishWith(null, e);
            return;
        }
        crop = centreCrop(bitmap.getWidth(), bitmap.getHeight(),
                intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT, false),
                intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.DKGRAY);
        TextView title = new TextView(this);
        title.setText(intent.getStringExtra(CropImage.EXTRA_TITLE));
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(24, 0, 24, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        int icon = intent.getIntExtra(CropImage.EXTRA_ICON, 0);
        View cropButton;
        if (icon != 0) {
            cropButton = new ImageButton(this);
            ((ImageButton) cropButton).setImageResource(icon);
        } else {
            cropButton = new Button(this);
            ((Button) cropButton).setText(android.R.string.ok);
        }
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndReturn();
            }
        });
        bar.addView(cropButton);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(new CropImageView(this, bitmap, crop, intent.getBooleanExtra(CropImage.EXTRA_GUIDELINES, false)),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void cropAndReturn() {
        try {
            Bitmap out = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
            int reqWidth = getIntent().getIntExtra(CropImage.EXTRA_REQ_WIDTH, 0);
            int reqHeight = getIntent().getIntExtra(CropImage.EXTRA_REQ_HEIGHT, 0);
            if (reqWidth > 0 && reqHeight > 0) {
                out = Bitmap.createScaledBitmap(out, reqWidth, reqHeight, true);
            }
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            OutputStream os = new FileOutputStream(file);
            try {
                out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                os.close();
            }
            finishWith(Uri.fromFile(file), null);
        } catch (Exception e) {
            finishWith(null, e);
        }
    }

    private void finishWith(Uri uri, Exception error) {
        Intent data = new Intent();
        data.putExtra(CropImage.EXTRA_RESULT_URI, uri);
        data.putExtra(CropImage.EXTRA_RESULT_ERROR, error);
        setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        finish();
    }

    /** Reads the image, halving it while its longer side is above MAX_SIDE. */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(uri);
        try {
            // EXIF orientation is ignored here, while the library rotates the decoded image to
            // match it.
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            if (result == null) {
                throw new IOException("not an image: " + uri);
            }
            return result;
        } finally {
            in.close();
        }
    }

    /** The largest centred rectangle of aspectX:aspectY; the whole image when the ratio is free. */
    private static Rect centreCrop(int width, int height, boolean fixed, int aspectX, int aspectY) {
        // The crop here is the whole image or the largest centred ratio box; the library's
        // starting crop window is inset from the edges by a padding ratio, 10% by default.
        if (!fixed || aspectX <= 0 || aspectY <= 0) {
            return new Rect(0, 0, width, height);
        }
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + Math.max(cropWidth, 1), top + Math.max(cropHeight, 1));
    }
}
