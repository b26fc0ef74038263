/*
 * Adapts the banner library's image-loading hook to the app's ImageLoader2, passing the path
 * object through unchanged to load into the given view.
 */
package com.android.ugctrill.model;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import app.util.ImageLoader2;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        ImageLoader2.getInstance().load(imageView, path);
    }

}
