/*
 * Lets the user compose a post of text, up to six picked images and a place, then upload it. On
 * creation it binds the views, fills the image grid and asks for location permission; once
 * granted, a one-shot AMap fix fills the place text and coordinates, which the map screen can
 * later replace through onActivityResult. Picked images live in two static lists: checkedAlbums is
 * the picker's own AlbumFile list, and AlbumHolder.selectedAlbums holds the MyAlbum wrappers the
 * grid adapter reads. Picker results, deletes, exit and a successful publish rewrite or clear
 * both. Release validates the inputs, then publish sends the fields and image files in one POST.
 */
package com.pelnemex.company.components.compose;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.base.ItemPopupWindow;
import com.pelnemex.company.components.MainActivity;
import com.pelnemex.company.components.compose.model.AlbumHolder;
import com.pelnemex.company.components.compose.model.MyAlbum;
import com.pelnemex.company.components.popup.ConfirmPopup;
import com.pelnemex.company.components.popup.DeletePopup;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ScreenUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.views.MyGridView;
import com.pelnemex.company.webserver.callback.ResponseCallback;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.helper.image.ImageLoader;
import com.pelnemex.company.webserver.request.requestsParamters.RequestParams;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click listener for the back, release and location views, and the AMap listener so
 * startLocation can register the activity itself as the receiver of the fix.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    private static String enterType;
    private LinearLayout publishLayout;
    private ImageView backButton;
    private TextView releaseButton;
    private EditText contentEdit;
    private GridView picGrid;
    private TextView locationText;
    private AMapLocationClient locationClient;
    private PublishImageAdapter picAdapter;
    private ConfirmPopup exitPopup;
    private DeletePopup deletePopup;
    /**
     * Shared by both popups: each dims the window to half alpha on show, and its dismiss listener
     * restores full alpha through this same object.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * POI name from the latest fix or from the map screen's result; it is passed back to
     * TimeMapActivity as the starting place.
     */
    private String location;
    /**
     * Longitude and latitude stay 0.0 until a fix or a map result arrives, and publish sends them
     * as text, so a post without either goes out as "0.0".
     */
    private double longitude;
    private double latitude;
    private Request request;
    /**
     * Static so it outlives this instance; it is handed to the picker as checkedList so reopening
     * shows the current picks ticked, and it is null until the first pick result.
     */
    public static ArrayList<AlbumFile> checkedAlbums;

    /**
     * Starts the editor with the given type under the extra key that onCreate reads back.
     */
    public static void start(Activity activity, String type) {
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("extra_enter_type", type);
        activity.startActivity(intent);
    }

    /**
     * The index travels as a string through DeletePopup and comes back as the listener's data,
     * where it is parsed again to pick which image to drop.
     */
    private void showDeletePopup(final String index) {
        final Window window = getWindow();
        windowParams = window.getAttributes();
        windowParams.alpha = 0.5f;
        window.setAttributes(windowParams);
        deletePopup = new DeletePopup(this, publishLayout, index, getString(R.string.pw_delete_pic_title));
        deletePopup.setListener(new ItemPopupWindow.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int actionType, String data) {
                int position = Integer.parseInt(data);
                if (position >= 0) {
                    // Integer.parseInt yields a primitive int, so this calls List.remove(int
                    // index) and drops the image at that grid position, not an equal object.
                    AlbumHolder.selectedAlbums.remove(Integer.parseInt(data));
                    // checkedAlbums can be null before any pick result, or shorter than the grid
                    // list, so the parallel removal is guarded by both checks.
                    if (checkedAlbums != null && Integer.parseInt(data) < checkedAlbums.size()) {
                        checkedAlbums.remove(Integer.parseInt(data));
                    }
                    ToastUtils.showToastRes(R.string.delete_success);
                    // Redraws the grid from the shortened list; the add tile moves up one cell,
                    // e.g. deleting one of 3 images leaves 2 pictures plus the add tile.
                    picAdapter.updateData();
                }
            }
        });
        deletePopup.showAtLocation(publishLayout, Gravity.CENTER, 0, 0);
        // Registered after showAtLocation; when the popup closes by any route, the window alpha
        // goes back from 0.5 to 1.
        deletePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1f;
                window.setAttributes(windowParams);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        enterType = getIntent().getStringExtra("extra_enter_type");
        initViews();
        setupPicGrid();
        requestLocationPermission();
    }

    private void initViews() {
        publishLayout = findView(R.id.ll_edit_publish_parent);
        backButton = findView(R.id.iv_back);
        releaseButton = findView(R.id.tv_edit_release);
        contentEdit = findView(R.id.et_release_content);
        picGrid = findView(R.id.gv_release_pics);
        locationText = findView(R.id.tv_location);
        new LinearLayoutManager(this).setOrientation(LinearLayoutManager.HORIZONTAL);
        backButton.setOnClickListener(this);
        releaseButton.setOnClickListener(this);
        locationText.setOnClickListener(this);
    }

    /**
     * Request code 102 is what routes a grant to startLocation in permissionCallback; when the
     * system asks for a rationale, AndPermission's own dialog is shown before retrying.
     */
    private void requestLocationPermission() {
        AndPermission.with(this).requestCode(102).permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(permissionCallback).rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                AndPermission.rationaleDialog(EditActivity.this, rationale).show();
            }
        }).start();
    }

    /**
     * One listener for every permission request this screen makes; the request code picks the
     * action, 100 opening the image picker and 102 starting location.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == 100) {
                app.initAlbum();
                // Opens a multi-select picker with a camera tile, 3 columns and at most 6 images,
                // pre-ticking whatever is in checkedAlbums so earlier picks carry over.
                Album.image(EditActivity.this) .multipleChoice().requestCode(200).camera(true).columnCount(3)
                        .selectCount(6).checkedList(checkedAlbums)
                        .widget(Widget.newDarkBuilder(EditActivity.this).title("图片").statusBarColor(ContextCompat.getColor(app, R.color.colorPrimary))
                                .toolBarColor(ContextCompat.getColor(app, R.color.colorPrimary))
                                .navigationBarColor(ContextCompat.getColor(app, android.R.color.black)).mediaItemCheckSelector(Color.WHITE, Color.GREEN)
                                .bucketItemCheckSelector(ContextCompat.getColor(app, R.color.colorPrimary),
                                        ContextCompat.getColor(app, R.color.colorPrimary)).build())
                        .onResult(new Action<ArrayList<AlbumFile>>() {
                            @Override
                            public void onAction(int requestCode, ArrayList<AlbumFile> result) {
                                // A result replaces both lists wholesale rather than appending, so
                                // an image unticked inside the picker also disappears from the
                                // grid.
                                if (result != null) {
                                    checkedAlbums = result;
                                    List<MyAlbum> selectedAlbums = new ArrayList<>();
                                    for (AlbumFile file : result) {
                                        selectedAlbums.add(new MyAlbum(file));
                                    }
                                    // The cast holds because the list was created as an ArrayList
                                    // just above; updateData must follow since the static field
                                    // now points at a new list.
                                    AlbumHolder.selectedAlbums = (ArrayList<MyAlbum>) selectedAlbums;
                                    picAdapter.updateData();
                                }
                            }
                        }).onCancel(new Action<String>() {
                    @Override
                    public void onAction(int requestCode, String result) {
                    }
                }).start();
            } else if (requestCode == 102) {
                startLocation();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Only when a permission was denied with "don't ask again" does the settings dialog
            // open; other denials leave the screen as it is, with no location filled in.
            if (AndPermission.hasAlwaysDeniedPermission(EditActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(EditActivity.this, 103).show();
            }
        }
    };

    /**
     * Without a connection nothing is sent and only the network-error toast appears.
     */
    private void publish() {
        if (NetworkUtils.isConnected(this)) {
            final RequestParams params = new RequestParams();
            params.setCommand(getString(R.string.command_publishTopic));
            params.setPlatform(getString(R.string.platform_android));
            params.setUserId(app.getAccount());
            // Content and location are trimmed copies of what checkInput already verified as
            // non-empty; the doubles become strings by concatenation, e.g. 31.2 becomes "31.2".
            params.setContent(contentEdit.getText().toString().trim());
            params.setLocation(locationText.getText().toString().trim());
            params.setLatitude(latitude + "");
            params.setLongitude(longitude + "");
            String url;
            try {
                // The URL carries the command plus the whole params object as URL-encoded JSON in
                // the query, on top of the form fields added below; if encoding throws, publish
                // logs and returns without sending.
                url = ServerConfig.getInstance().getBaseUrl() + "?"
                        + getString(R.string.command) + "=" + params.getCommand() + "&"
                        + getString(R.string.data) + "=" + URLEncoder.encode(new Gson().toJson(params), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            request = NoHttp.createStringRequest(url, RequestMethod.POST);
            request.add(getString(R.string.command), params.getCommand());
            request.add(getString(R.string.platform), params.getPlatform());
            request.add("userId", params.getUserId());
            request.add("content", params.getContent());
            request.add("location", params.getLocation());
            request.add("longitude", params.getLongitude());
            request.add("latitude", params.getLatitude());
            // Each selected image path becomes a FileBinary, and the whole list goes under the
            // single key "picFileBinary"; with no images that key is left out.
            if (AlbumHolder.selectedAlbums.size() > 0) {
                List<Binary> binaryList = new ArrayList<>();
                for (MyAlbum album : AlbumHolder.selectedAlbums) {
                    Logger.i("Edit dynamics picture path " + album.getPath());
                    File file = new File(album.getPath());
                    binaryList.add(new FileBinary(file));
                }
                request.add("picFileBinary", binaryList);
            }
            // Tags the request with this instance's string so it can be cancelled as a group with
            // this screen's other requests.
            request.setCancelSign(this.toString());
            RequestHelper.getInstance().send(this, request, new ResponseCallback<String>() {
                @Override
                public void onResponse(int what, Response<String> response) {
                    // The string body is parsed into BasicBean; a null result shows no message at
                    // all, and only isSuccess decides which snackbar appears.
                    String json = response.get();
                    BasicBean basicBean = new Gson().fromJson(json, BasicBean.class);
                    if (basicBean != null) {
                        if (basicBean.isSuccess()) {
                            Snackbar.make(publishLayout, "发表成功", Snackbar.LENGTH_SHORT).show();
                            // Both static lists are cleared so the next compose session starts
                            // with an empty grid and no pre-ticked picks.
                            AlbumHolder.selectedAlbums.clear();
                            if (checkedAlbums != null) {
                                checkedAlbums.clear();
                            }
                            // Opens MainActivity with the dynamics tab title passed under the tab
                            // extra key.
                            startActivity(new Intent(EditActivity.this, MainActivity.class)
                                    .putExtra(getString(R.string.tab_title), getString(R.string.tab_dynamics_title)));
                        } else {
                            Snackbar.make(publishLayout, "发表失败", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(int what, Object url, Exception exception, long responseMillis) {

                }
            }, 3, true, true, true);
        } else {
            ToastUtils.showShort(getString(R.string.network_error));
        }
    }

    /**
     * Shows the server's message only for a non-null failed bean; success and a null body pass
     * silently.
     */
    @Override
    public void onResponse(int what, Response<BasicBean> response) {
        BasicBean basicBean = response.get();
        if (basicBean != null && !basicBean.isSuccess()) {
            ToastUtils.showShort(basicBean.getMsg());
        }
    }

    /**
     * updateData runs before setAdapter so the adapter's list reference is set before the grid
     * first asks getCount.
     */
    private void setupPicGrid() {
        picAdapter = new PublishImageAdapter(this);
        picAdapter.updateData();
        picGrid.setAdapter(picAdapter);
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell right after the last picture is the add tile, e.g. with 2 images
                // positions 0 and 1 are pictures and 2 opens the picker.
                if (position == AlbumHolder.selectedAlbums.size()) {
                    Album.image(EditActivity.this) .multipleChoice().requestCode(200).camera(true).columnCount(3)
                            .selectCount(6).checkedList(checkedAlbums)
                            .widget(Widget.newDarkBuilder(EditActivity.this).title("图片").statusBarColor(ContextCompat.getColor(app, R.color.colorPrimary))
                                    .toolBarColor(ContextCompat.getColor(app, R.color.colorPrimary))
                                    .navigationBarColor(ContextCompat.getColor(app, android.R.color.black)).mediaItemCheckSelector(Color.WHITE, Color.GREEN)
                                    .bucketItemCheckSelector(ContextCompat.getColor(app, R.color.colorPrimary),
                                            ContextCompat.getColor(app, R.color.colorPrimary)).build())
                            .onResult(new Action<ArrayList<AlbumFile>>() {
                                @Override
                                public void onAction(int requestCode, ArrayList<AlbumFile> result) {
                                    if (result != null) {
                                        checkedAlbums = result;
                                        List<MyAlbum> selectedAlbums = new ArrayList<>();
                                        for (AlbumFile file : result) {
                                            selectedAlbums.add(new MyAlbum(file));
                                        }
                                        AlbumHolder.selectedAlbums = (ArrayList<MyAlbum>) selectedAlbums;
                                        picAdapter.updateData();
                                    }
                                }
                            }).onCancel(new Action<String>() {
                        @Override
                        public void onAction(int requestCode, String result) {
                        }
                    }).start();
                } else {
                    // Any other cell opens a checkable preview starting at the tapped image, so
                    // the user can untick pictures; its result rebuilds both lists exactly like
                    // the picker's.
                    Album.galleryAlbum(EditActivity.this).requestCode(2).checkedList(checkedAlbums).navigationAlpha(80)
                            .checkable(true).currentPosition(position)
                            .widget(Widget.newLightBuilder(EditActivity.this).title("已选").mediaItemCheckSelector(Color.WHITE, Color.GREEN)
                                    .bucketItemCheckSelector(ContextCompat.getColor(app, R.color.colorPrimary),
                                            ContextCompat.getColor(app, R.color.colorPrimary)).build())
                            .onResult(new Action<ArrayList<AlbumFile>>() {
                                @Override
                                public void onAction(int requestCode, ArrayList<AlbumFile> result) {
                                    if (result != null) {
                                        checkedAlbums = result;
                                        List<MyAlbum> selectedAlbums = new ArrayList<>();
                                        for (AlbumFile file : result) {
                                            selectedAlbums.add(new MyAlbum(file));
                                        }
                                        AlbumHolder.selectedAlbums = (ArrayList<MyAlbum>) selectedAlbums;
                                        picAdapter.updateData();
                                    }
                                }
                            }).onCancel(new Action<String>() {
                        @Override
                        public void onAction(int requestCode, String result) {
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Reads AlbumHolder.selectedAlbums by reference; since pick results assign a new list to that
     * static field, the adapter only sees changes after updateData.
     */
    class PublishImageAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<MyAlbum> albums;

        public PublishImageAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public MyAlbum getAlbum(int index) {
            return albums.get(index);
        }

        public void updateData() {
            // Re-reads the static field rather than keeping the old list, then asks the grid to
            // rebind every cell.
            albums = AlbumHolder.selectedAlbums;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // One extra cell for the add tile until the limit of 6 is reached, e.g. 3 images give
            // 4 cells, 5 give 6, and 6 give 6 with no add tile.
            return albums.size() != 6 ? albums.size() + 1 : 6;
        }

        @Override
        public Object getItem(int position) {
            return getAlbum(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Standard view-holder reuse: a new cell is inflated and its two image views cached in
            // the tag, a recycled cell reuses the cached pair.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_pic_grid, viewGroup, false);
                holder.picView = convertView.findViewById(R.id.iv_publish_grid_pic);
                holder.deleteView = convertView.findViewById(R.id.iv_publish_grid_pic_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binding is skipped while the grid reports isMeasuring, so measure passes only
            // inflate cells and do not start image loads.
            if (!((MyGridView) viewGroup).isMeasuring) {
                // The position equal to the picture count is the add tile, drawn with the add icon
                // and no delete button.
                if (position == albums.size()) {
                    holder.picView.setImageResource(R.drawable.iv_publish_add_pic);
                    holder.deleteView.setVisibility(View.GONE);
                    if (position == 6) {
                        holder.picView.setVisibility(View.GONE);
                    } else {
                        holder.picView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 77 dp is converted to pixels and used as both target width and height, with
                    // the same placeholder for loading and for errors.
                    int defaultWidth = ScreenUtils.dpToPx(77.0f);
                    ImageLoader.load(context, AlbumHolder.selectedAlbums.get(position).getPath(), defaultWidth, defaultWidth, R.drawable.iv_default_92_68, R.drawable.iv_default_92_68, this.toString(), holder.picView);
                    holder.deleteView.setVisibility(View.VISIBLE);
                }
                // The click listener is set again on every bind because a recycled cell may now
                // show a different position, which the listener captures.
                holder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Prevents a second delete popup from stacking on one that is already
                        // showing.
                        if (deletePopup == null || !deletePopup.isShowing()) {
                            showDeletePopup(position + "");
                        }
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            RoundedImageView picView;
            ImageView deleteView;
        }
    }

    /**
     * Content is checked first, then location; whitespace-only text counts as empty, and the first
     * failing check shows its toast and stops.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastUtils.showShort("请添加你的内容");
            return false;
        }
        if (TextUtils.isEmpty(locationText.getText().toString().trim())) {
            ToastUtils.showShort("请添加你的地点");
            return false;
        }
        return true;
    }

    /**
     * Confirming clears both static lists before finishing, so leaving the editor this way
     * discards the picks for the next session.
     */
    private void showExitPopup() {
        final Window window = getWindow();
        windowParams = window.getAttributes();
        windowParams.alpha = 0.5f;
        window.setAttributes(windowParams);
        exitPopup = new ConfirmPopup(this, publishLayout);
        exitPopup.setTip("退出此次编辑？");
        exitPopup.setLeftText(getString(R.string.btn_think_about));
        exitPopup.setRightText(getString(R.string.btn_confirm));
        exitPopup.setListener(new ItemPopupWindow.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int actionType, String data) {
                AlbumHolder.selectedAlbums.clear();
                if (checkedAlbums != null) {
                    checkedAlbums.clear();
                }
                finish();
            }
        });
        exitPopup.showAtLocation(publishLayout, Gravity.CENTER, 0, 0);
        exitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1f;
                window.setAttributes(windowParams);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The back key goes through the same confirmation as the back button instead of finishing
        // straight away.
        showExitPopup();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit_release:
                if (checkInput()) {
                    publish();
                }
                break;
            case R.id.iv_back:
                showExitPopup();
                break;
            case R.id.tv_location:
                // Request code 11 is the case onActivityResult handles, and the current place name
                // is passed so the map can start from it.
                TimeMapActivity.startFromActivity(this, 11, getString(R.string.map_flag_dynamics), location);
                break;
        }
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location or any non-zero error code is treated as failure: the old place text
        // stays and a toast reports it.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            Logger.i("Current user postion is lat : " + aMapLocation.getLatitude()
                    + " and lon : " + aMapLocation.getLongitude());
            // The POI name feeds both the location field and the label; the coordinates overwrite
            // any earlier map choice.
            location = aMapLocation.getPoiName();
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            locationText.setText(aMapLocation.getPoiName() + "");
        } else {
            Logger.e("Amap location Error");
            ToastUtils.showShort("定位失败");
        }
    }

    protected void startLocation() {
        // The placeholder text shows until onLocationChanged replaces it.
        locationText.setText("定位中...");
        // Built on the application context; it is kept in a field so onDestroy can stop it.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        locationOption.setInterval(5 * 1000L);
        // Once-location mode asks for a single high-accuracy fix with address details, so
        // onLocationChanged is expected to fire for that one result.
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 11 from the map screen is handled, for any result that returns data; missing
        // coordinates default to 0.
        switch (requestCode) {
            case 11:
                if (data != null) {
                    latitude = data.getDoubleExtra("latitude", 0);
                    longitude = data.getDoubleExtra("longitude", 0);
                    location = data.getStringExtra("location");
                    // An empty place name leaves the previous label on screen, though the location
                    // field itself is overwritten.
                    if (!TextUtils.isEmpty(location)) {
                        locationText.setText(location);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the client only exists once location permission was granted
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        // Both popups are dismissed and dropped so no popup window outlives the destroyed
        // activity.
        if (exitPopup != null) {
            exitPopup.dismiss();
            exitPopup = null;
        }
        if (deletePopup != null) {
            deletePopup.dismiss();
            deletePopup = null;
        }
    }

    @Override
    protected void onRestart() {
        // Refreshes the grid on return because the static list may have been replaced or cleared
        // while this screen was stopped, e.g. by a successful publish.
        picAdapter.updateData();
        super.onRestart();
    }
}
