/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.MultiImageObject: a list of image URIs.
 */
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject {
    public ArrayList<Uri> imageList;

    public void setImageList(ArrayList<Uri> imageList) {
        this.imageList = imageList;
    }
}
