package com.rennemex.app.helper;

import android.content.Context;
import android.widget.ImageView;

import com.rennemex.app.bean.CookBookCategoryBean;
import com.rennemex.app.http.UrlApi;

/**
 * Draws a banner page of the recipe page, whose image is an ad (a CookBookCategoryBean) with a
 * server-relative or full logo path.
 */
public class GlideImgloader extends GlideImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        String url = ((CookBookCategoryBean) path).getLogoPath();
        if (url != null && !url.toLowerCase().startsWith("http")) {
            url = UrlApi.projectUrl + url;
        }
        super.displayImage(context, url, imageView);
    }
}
