/*
 * Loads banner images with Glide, handing the path object straight to Glide, so any model Glide
 * accepts works.
 */
package com.pelnemex.company.webserver.helper.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
