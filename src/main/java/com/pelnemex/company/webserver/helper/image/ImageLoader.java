package com.pelnemex.company.webserver.helper.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Loads a web image or a local file into an ImageView with Picasso, resized and center-cropped.
 */
public class ImageLoader {

    /**
     * urlOrPath is an http(s) URL or a file path from the album or the camera. An empty one shows
     * errorRes, since Picasso throws on an empty path. tag is the caller's toString().
     */
    public static void load(Context context, String urlOrPath, int width, int height,
                            int placeholderRes, int errorRes, String tag, ImageView target) {
        if (TextUtils.isEmpty(urlOrPath)) {
            target.setImageResource(errorRes);
            return;
        }
        Picasso picasso = Picasso.with(context);
        RequestCreator creator = urlOrPath.startsWith("http://") || urlOrPath.startsWith("https://")
                ? picasso.load(urlOrPath) : picasso.load(new File(urlOrPath));
        creator.resize(width, height).centerCrop().placeholder(placeholderRes).error(errorRes)
                .tag(tag).into(target);
    }
}
