// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper, not served by any registry):
// CropImage.activity(uri)...start(activity) opens CropImageActivity for result
// CROP_IMAGE_ACTIVITY_REQUEST_CODE; the result comes back as RESULT_OK with the cropped file's Uri,
// or CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error, read through getActivityResult(data).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_TITLE = "crop_title";
    static final String EXTRA_ICON = "crop_icon";
    static final String EXTRA_GUIDELINES = "crop_guidelines";
    static final String EXTRA_FIX_ASPECT = "crop_fix_aspect";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_REQ_WIDTH = "crop_req_width";
    static final String EXTRA_REQ_HEIGHT = "crop_req_height";
    static final String EXTRA_RESULT_URI = "crop_result_uri";
    static final String EXTRA_RESULT_ERROR = "crop_result_error";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** null when the crop was cancelled (no data came back). */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        private ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setActivityTitle(String title) {
            intent.putExtra(EXTRA_TITLE, title);
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonIcon(int drawableRes) {
            intent.putExtra(EXTRA_ICON, drawableRes);
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            // Only ON turns guidelines on here; ON_TOUCH, which the library shows while the crop
            // window is touched, ends up off.
            intent.putExtra(EXTRA_GUIDELINES, guidelines == CropImageView.Guidelines.ON);
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            intent.putExtra(EXTRA_FIX_ASPECT, fixAspectRatio);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            intent.putExtra(EXTRA_ASPECT_X, aspectRatioX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectRatioY);
            return this;
        }

        /** Size in pixels the cropped image is scaled to. */
        public ActivityBuilder setRequestedSize(int reqWidth, int reqHeight) {
            // Both sizes are kept and the crop is later stretched to exactly them; the library's
            // default RESIZE_INSIDE keeps the aspect ratio and only shrinks to fit.
            intent.putExtra(EXTRA_REQ_WIDTH, reqWidth);
            intent.putExtra(EXTRA_REQ_HEIGHT, reqHeight);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** file:// Uri of the cropped JPEG in the app's cache dir (getPath() is the file path). */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
