package com.rennemex.app.helper;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rennemex.app.R;

/**
 * Loads a picture from its URL (or file path) into an ImageView, with the thumbnail shown while
 * loading and when it fails.
 */
public class ImageHelper {
    private static ImageHelper instance;

    public static synchronized ImageHelper getInstance() {
        if (instance == null) {
            instance = new ImageHelper();
        }
        return instance;
    }

    public void display(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(R.drawable.img_thumbnail)
                .error(R.drawable.img_thumbnail)
                .into(imageView);
    }
}
