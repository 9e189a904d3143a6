// Stand-in for youth Banner 1.4 (not served by any registry): the app's GlideImageLoader and
// GlideImgloader extend this and draw one banner image (a URL, or a bean the app unpacks) into the
// page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view each page shows; displayImage fills it. */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
