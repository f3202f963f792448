/*
 * Full-screen pager that previews a list of image paths and saves the one on screen. start packs
 * the list, start position and navigation alpha into an Intent; onCreate reads them back, styles
 * the bars, checks the values and sets up the pager. It then asks for storage permission, and only
 * after access is granted does it attach a PathPreviewAdapter, jump to the start position and set
 * the title. The page listener keeps currentPosition up to date, and it drives both the "n /
 * total" title and which path the save menu item writes.
 */
package com.pelnemex.company.components.dynamics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pelnemex.company.R;
import com.pelnemex.company.app.ActivityStack;
import com.pelnemex.company.app.SharedPrefs;
import com.pelnemex.company.util.ImageSaver;
import com.pelnemex.company.util.ToastUtils;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.ui.adapter.PathPreviewAdapter;
import com.yanzhenjie.album.util.AlbumUtils;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.statusview.StatusUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 分页预览图片，并可保存当前图片。
 */
public class GalleryActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private List<String> checkedList;

    private ViewPager viewPager;

    /**
     * The position can be preview.
     */
    private int currentPosition = 0;
    /**
     * Read from the Intent, 80 when the extra is absent, and mixed into the navigation bar color.
     */
    private int navigationAlpha;
    /**
     * Nothing sets this before onCreate, so it is always resolved to the gallery_bg color there.
     */
    private int statusBarColor;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // The title is 1-based: position 0 of 5 images shows "1 / 5".
            setTitle(currentPosition + 1 + " / " + checkedList.size());
        }
    };
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Code 1 matches the one passed by checkParamsAndLoad, so the adapter is attached only
            // after this grant.
            if (requestCode == 1) {
                SharedPrefs.getInstance().initStoragePath();
                PathPreviewAdapter adapter = new PathPreviewAdapter(GalleryActivity.this, checkedList);
                // Add image url.
                viewPager.setAdapter(adapter);
                // Choose the current item.
                viewPager.setCurrentItem(currentPosition);
                // Sets currentPosition and the title once, without waiting for a page change.
                pageChangeListener.onPageSelected(currentPosition);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == 1) {
                ToastUtils.showShort(getString(R.string.external_permission_apply));
                // Without the grant no adapter is attached, so the activity closes.
                finish();
            }

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(GalleryActivity.this, deniedPermissions))
                AndPermission.defaultSettingDialog(GalleryActivity.this, 404).show();
        }
    };

    private void requestStoragePermission(int requestCode) {
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(GalleryActivity.this, rationale).show();
                    }
                })
                .start();
    }

    /**
     * The list goes in as a Serializable extra, but onCreate reads it with
     * getStringArrayListExtra, so callers should pass an ArrayList of strings.
     */
    public static void start(Activity activity, int requestCode, List<String> checkedList,
                             int currentPosition, int navigationAlpha) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("key_input_checked_list", (Serializable) checkedList);
        intent.putExtra("key_input_current_position", currentPosition);
        intent.putExtra("key_input_navigation_alpha", navigationAlpha);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Initialize Views.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Back.
        toolbar.setNavigationIcon(R.drawable.iv_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = findViewById(R.id.view_pager);
    }

    /**
     * Check parameters and load.
     */
    private void checkParamsAndLoad() {
        // The navigation bar gets statusBarColor at the navigationAlpha opacity.
        int alphaColor = AlbumUtils.getAlphaColor(statusBarColor, navigationAlpha);
        StatusUtils.setFullToNavigationBar(this);
        StatusUtils.setNavigationBarColor(this, alphaColor);

        // Title.
        if (checkedList != null)
            setTitle(currentPosition + 1 + " / " + checkedList.size());
        // A missing list, an empty list, or a position equal to the list size ends the activity;
        // for example, 3 paths with position 3 finishes.
        if (checkedList == null) {
            Logger.e("Parameter error." + new IllegalArgumentException("The checkedList can be null."));
            finish();
        } else if (checkedList.size() == 0 || currentPosition == checkedList.size()) {
            Logger.e("Parameter error." + new IllegalArgumentException("The currentPosition is " +
                    currentPosition + ", the checkedList.size() is " + checkedList.size()));
            finish();
        } else {
            // The pager is set up before the permission request; its adapter arrives only in
            // permissionListener.
            setupViewPager();
            requestStoragePermission(1);
        }
    }

    /**
     * Load the image.
     */
    private void setupViewPager() {
        // ViewPager component load album.
        if (checkedList != null) {
            // More than 3 images keeps 3 pages on each side, exactly 3 keeps 2, and fewer leaves
            // ViewPager's default.
            if (checkedList.size() > 3)
                viewPager.setOffscreenPageLimit(3);
            else if (checkedList.size() > 2)
                viewPager.setOffscreenPageLimit(2);
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * -1 means nothing has been saved yet in this activity.
     */
    private int lastSavedPosition = -1;

    public void saveCurrentImage() {
        // Only the last saved position is remembered: save page 2, view page 3, go back to page 2,
        // and page 2 saves again under a new time-based file name.
        if (lastSavedPosition == currentPosition)
            ToastUtils.showShort("图片已保存");
        else {
            lastSavedPosition = currentPosition;
            ImageSaver.saveImage(this, checkedList.get(currentPosition),
                    System.currentTimeMillis() + ".jpg");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusUtils.setFullToStatusBar(this);
        AlbumUtils.applyLanguageForContext(this, Album.getAlbumConfig().getLocale());
        setContentView(R.layout.activity_gallery_preview);
        // Pushed onto ActivityStack here and removed in onDestroy.
        ActivityStack.getInstance().push(this);

        Intent intent = getIntent();
        checkedList = intent.getStringArrayListExtra("key_input_checked_list");
        currentPosition = intent.getIntExtra("key_input_current_position", 0);
        navigationAlpha = intent.getIntExtra("key_input_navigation_alpha", 80);
        statusBarColor = (statusBarColor == 0) ? ContextCompat.getColor(this, R.color.gallery_bg) : statusBarColor;

        initViews();
        checkParamsAndLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_menu_preview, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.gallery_menu_save)
            saveCurrentImage();
        else if (id == android.R.id.home)
            finish();
        // Returns true for every item, including ones it does not handle.
        return true;
    }
}
