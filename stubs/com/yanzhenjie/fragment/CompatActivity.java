/*
 * Stand-in for com.yanzhenjie:fragment:1.0.1's CompatActivity, which is not served here. Album
 * 2.0.2's picker screen (com.yanzhenjie.album.ui.AlbumActivity) extends it, so the picker's Intent
 * cannot even be built without it. The picker screen itself is not run here: a plain base class is
 * all that is needed.
 */
package com.yanzhenjie.fragment;

import android.support.v7.app.AppCompatActivity;

public class CompatActivity extends AppCompatActivity {
}
