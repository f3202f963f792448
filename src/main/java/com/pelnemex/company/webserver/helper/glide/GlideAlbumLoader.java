/*
 * Loads media for the Album picker: picked images and plain image paths are drawn with Glide,
 * while picked videos are passed to the picker's own default loader.
 */
package com.pelnemex.company.webserver.helper.glide;

import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;
import com.yanzhenjie.album.task.DefaultAlbumLoader;

import java.io.File;

public class GlideAlbumLoader implements AlbumLoader {
    /**
     * Media types other than image and video leave the view untouched.
     */
    @Override
    public void loadAlbumFile(ImageView imageView, AlbumFile albumFile, int width, int height) {
        // Only the video branch uses width and height; Glide sizes images from the target view.
        if (albumFile.getMediaType() == AlbumFile.TYPE_IMAGE)
            Glide.with(imageView.getContext()).load(albumFile.getPath()).into(imageView);
        else if (albumFile.getMediaType() == AlbumFile.TYPE_VIDEO)
            DefaultAlbumLoader.getInstance().loadAlbumFile(imageView, albumFile, width, height);
    }

    @Override
    public void loadImage(ImageView imageView, String url, int width, int height) {
        // Strings with an http or https scheme go to Glide as URLs; anything else, such as
        // /sdcard/a.jpg, is read as a local file path.
        if (URLUtil.isNetworkUrl(url))
            Glide.with(imageView.getContext()).load(url).into(imageView);
        else
            Glide.with(imageView.getContext()).load(new File(url)).into(imageView);
    }
}
