/*
 * Collects the first step of a company registration: a logo image, main business, company
 * character, headcount scale, registered address, a business license image and agreement to the
 * terms. On create it asks the server for the character and scale option lists. onResponse fills
 * characterList and scaleList with the reply, and if a list is still empty when its chooser is
 * tapped, a string-array resource fills it instead. Tapping the logo or the license first sets
 * uploadingLogo, then opens a photo popup, and the chosen image is uploaded at once, with the
 * returned address stored in logoUrl or licenseUrl. Submit runs checkInput, packs the fields into
 * a SubmitCompanyPara and starts CompanyInfoActivity with request code 122. A RESULT_OK coming
 * back closes this screen with RESULT_OK as well.
 */
package com.pelnemex.company.components.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.base.ItemPopupWindow;
import com.pelnemex.company.components.popup.ChoosePopup;
import com.pelnemex.company.components.popup.HeadChoosePopup;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.servermodel.login.ChooseType;
import com.pelnemex.company.servermodel.login.CompanyLogo;
import com.pelnemex.company.servermodel.login.SubmitCompanyPara;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ScreenUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.helper.image.ImageLoader;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.BaseRequestParams;
import com.pelnemex.company.webserver.callback.ResponseCallback;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener, so initViews registers this one instance on all six tappable
 * views, and onClick dispatches by view id.
 */
public class CompanyActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout parentLayout;
    private RoundedImageView logoImage;
    private EditText businessInput;
    private EditText characterInput;
    private EditText scaleInput;
    private EditText addressInput;
    private TextView characterChoose;
    private TextView scaleChoose;
    private TextView licenseView;
    private Button submitButton;
    private ImageView agreeIcon;
    /**
     * Flipped by the agreement icon and read by checkInput, which refuses to submit while it is
     * false. It starts false, so the user must tap the icon once.
     */
    private boolean agreed;
    /**
     * Records which image the current pick is for. The logo view sets it to true and the license
     * view to false, before the popup opens. The pick callbacks, uploadFile and the upload reply
     * all read it to choose the preview, the type parameter and the field to fill.
     */
    private boolean uploadingLogo;

    /**
     * Shared by both popups: each show method lowers the window alpha to 0.5, and its dismiss
     * listener puts it back to 1 through this same object.
     */
    private WindowManager.LayoutParams windowParams;
    private HeadChoosePopup headPopup;
    private ChoosePopup choosePopup;
    /**
     * Holds only the option-list request. uploadFile builds a local request of its own.
     */
    private Request request;
    /**
     * Built only when submit passes checkInput, then handed to CompanyInfoActivity.start.
     */
    private SubmitCompanyPara submitPara;
    /**
     * Option names for the character popup, filled from the server reply or, if still empty when
     * the chooser is tapped, from the company_character array.
     */
    private List<String> characterList = new ArrayList<>();
    private List<String> scaleList = new ArrayList<>();

    /**
     * "0" until an upload succeeds; checkInput treats it as missing.
     */
    private String logoUrl = "0";
    /**
     * Follows the same "0" sentinel rule as logoUrl, for the business license image.
     */
    private String licenseUrl = "0";

    /**
     * Shows the option popup for the company character or scale, dimming the window while it is open.
     */
    private void showChoosePopup(int type, List<String> options, String check) {
        final Window window = getWindow();
        windowParams = window.getAttributes();
        windowParams.alpha = 0.5f;
        window.setAttributes(windowParams);
        // type tells the popup which list it shows, and the same value comes back in the listener,
        // so one popup class serves both choosers. check is the current text of the matching
        // field.
        choosePopup = new ChoosePopup(this, parentLayout, options, type, check);
        choosePopup.setListener(new ItemPopupWindow.OnItemSelectedListener<String>() {

            @Override
            public void onItemSelected(int type, String item) {
                // Any type other than the character type writes into the scale field.
                if (type == resources.getInteger(R.integer.pw_type_character)) {
                    characterInput.setText(item);
                } else {
                    scaleInput.setText(item);
                }
            }
        });
        choosePopup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The listener is set after showing, and it restores full opacity when the popup closes.
        choosePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                windowParams.alpha = 1f;
                window.setAttributes(windowParams);
            }
        });
    }

    /**
     * Uploads the chosen image as the company logo or the business license.
     */
    private void uploadFile(String filePath) {
        // Both guards return before anything is built, so with no network or an empty path nothing
        // is sent and the stored URL keeps its previous value.
        if (!NetworkUtils.isConnected(app)) {
            ToastUtils.showShort(app.getString(R.string.network_error));
            return;
        }

        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showShort(getString(R.string.upload_valid_path));
            return;
        }

        // params is used twice: its JSON goes into the data parameter of the URL, and its command
        // and platform are also added as form fields.
        BaseRequestParams params = new BaseRequestParams();
        params.setCommand(getString(R.string.command_uploadFile));
        params.setType(uploadingLogo ? getString(R.string.upload_company_logo) :
                getString(R.string.upload_company_license));
        String url = null;
        // The JSON is URL-encoded as UTF-8 because it sits in the query string. This gives
        // base?{command}={upload command}&{data}={encoded JSON}, where the names in braces come
        // from string resources.
        try {
            url = ServerConfig.getInstance().getBaseUrl() + "?" + getString(R.string.command) + "=" + getString
                    (R.string.command_uploadFile) + "&" + getString(R.string.data) + "=" + URLEncoder.encode(new
                    Gson().toJson(params), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A POST string request, so the reply arrives as raw text and is parsed in the callback
        // below.
        Request request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.add(app.getString(R.string.command), params.getCommand());
        request.add(app.getString(R.string.platform), params.getPlatform());
        // The type field repeats the logo-or-license choice that is already inside the JSON in the
        // URL.
        request.add("type", uploadingLogo ? getString(R.string.upload_company_logo) : getString(R.string
                .upload_company_license));
        // The picked file is attached under the field name fileInput.
        request.add("fileInput", new FileBinary(new File(filePath)));
        // This uses the activity's toString as the cancel sign, the same sign the option-list
        // request uses, so NoHttp can cancel both together by that sign.
        request.setCancelSign(this.toString());

        RequestHelper.getInstance().send(this, request, new
                ResponseCallback<String>() {

                    @Override
                    public void onResponse(int code, Response<String> response) {
                        // The raw string reply is parsed into BasicBean here; a null result shows
                        // no message at all, a reply that is not JSON shows the failure.
                        BasicBean basicBean = ServerRequest.parseBean(response.get());
                        if (basicBean != null) {
                            if (basicBean.isSuccess()) {
                                CompanyLogo logo = basicBean.parseData(CompanyLogo.class);
                                // uploadingLogo is read when the reply arrives, and only the
                                // CompanyLogo field matching it is copied into logoUrl or
                                // licenseUrl.
                                if (uploadingLogo) {
                                    logoUrl = logo.getLogoUrl();
                                } else {
                                    licenseUrl = logo.getLicenseUrl();
                                }
                                // On success the user sees only this Snackbar; for a logo, the
                                // picked image is already showing in logoImage.
                                Snackbar.make(parentLayout, getString(R.string.upload_sc), Snackbar.LENGTH_SHORT)
                                        .show();
                            } else {
                                Snackbar.make(parentLayout, getString(R.string.upload_failure), Snackbar
                                        .LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, Object tag, Exception e, long netDuration) {
                        Snackbar.make(parentLayout, getString(R.string.upload_failure), Snackbar.LENGTH_SHORT)
                                .show();
                    }
                }, 409, true, false, true); // 409: upload request
    }

    /**
     * Binds the layout's views and registers this activity on the logo, both choosers, the
     * license, submit and the agreement icon. Every other method that touches a view field depends
     * on it having run.
     */
    private void initViews() {
        parentLayout = findView(R.id.ll_company_parent);
        logoImage = findView(R.id.riv_company_logo);
        businessInput = findView(R.id.et_company_business);
        characterInput = findView(R.id.et_company_character);
        scaleInput = findView(R.id.et_company_scale);
        addressInput = findView(R.id.et_company_registered_address);
        characterChoose = findView(R.id.tv_company_character_choose);
        scaleChoose = findView(R.id.tv_company_scale_choose);
        licenseView = findView(R.id.tv_company_license);
        submitButton = findView(R.id.btn_submit);
        agreeIcon = findView(R.id.iv_agree_register);
        logoImage.setOnClickListener(this);
        characterChoose.setOnClickListener(this);
        scaleChoose.setOnClickListener(this);
        licenseView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreeIcon.setOnClickListener(this);
    }

    /**
     * Validates the form and shows a hint for the first missing field.
     */
    private boolean checkInput() {
        // Checks run in on-screen order and stop at the first failure, so each tap shows only one
        // hint. Both image checks treat an empty value or the "0" sentinel as not uploaded.
        boolean ok = false;
        if (TextUtils.isEmpty(logoUrl) || logoUrl.equals("0")) {
            ToastUtils.showShort("\u8bf7\u4e0a\u4f20\u516c\u53f8\u56fe\u7247");
        } else if (TextUtils.isEmpty(businessInput.getText().toString())) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u4e3b\u8425\u4e1a\u52a1");
        } else if (TextUtils.isEmpty(characterInput.getText().toString())) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u4f01\u4e1a\u6027\u8d28");
        } else if (TextUtils.isEmpty(scaleInput.getText().toString())) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u4eba\u6570\u89c4\u6a21");
        } else if (TextUtils.isEmpty(addressInput.getText().toString())) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u6ce8\u518c\u5730\u5740");
        } else if (TextUtils.isEmpty(licenseUrl) || licenseUrl.equals("0")) {
            ToastUtils.showShort("\u8bf7\u4e0a\u4f20\u8425\u4e1a\u6267\u7167");
        } else if (!agreed) {
            ToastUtils.showShort("\u8bf7\u540c\u610f\u4e0a\u8ff0\u534f\u8bae");
        } else {
            ok = true;
        }

        return ok;
    }

    /**
     * Loads the company character and scale options from the server.
     */
    private void requestChooseTypes() {
        if (NetworkUtils.isConnected(this)) {
            // The reply comes back to this activity's onResponse with code 11, which fills the
            // option lists.
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            BaseRequestParams params = new BaseRequestParams();
            params.setCommand(getString(R.string.command_getRegisterChooseTypeList));
            request.add(getString(R.string.command), params.getCommand());
            request.add(getString(R.string.platform), params.getPlatform());
            // Unlike uploadFile, here the JSON goes as a form field named by the data resource,
            // not in the URL.
            request.add(getString(R.string.data), new Gson().toJson(params));
            request.setCancelSign(this.toString());
            RequestHelper.getInstance().send(this, request, this, 11,
                    true, true, true); // 11: choose type list request
        } else {
            // Without a network the lists stay empty, and the chooser taps fall back to the
            // string-array resources.
            ToastUtils.showShort(getString(R.string.network_error));
        }
    }

    /**
     * Lets the user take a photo or pick one from the album, then uploads it.
     */
    private void showHeadPopup() {
        // Dims the window the same way showChoosePopup does, and shares windowParams with it.
        final Window window = getWindow();
        windowParams = window.getAttributes();
        windowParams.alpha = 0.5f;
        window.setAttributes(windowParams);
        headPopup = new HeadChoosePopup(this, parentLayout, resources.getInteger(R.integer.pw_type_head));
        headPopup.setListener(new ItemPopupWindow.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int position, Object item) {
                // The position pw_image_one opens the camera, and any other position opens the
                // album picker.
                if (position == resources.getInteger(R.integer.pw_image_one)) {
                    // Camera path: the captured image arrives as a file path String. A logo gets a
                    // 60dp square preview in logoImage before the upload, and a license gets no
                    // preview.
                    Album.camera(CompanyActivity.this).image()
                            .requestCode(2)
                            .onResult(new Action<String>() {
                                @Override
                                public void onAction(int requestCode, @NonNull String result) {
                                    if (uploadingLogo) {
                                        // One pixel size, converted from 60dp, serves as both
                                        // width and height.
                                        int size = ScreenUtils.dpToPx(60);
                                        ImageLoader.load(CompanyActivity.this, result, size, size,
                                                R.drawable.iv_default_92_68, R.drawable
                                                    .iv_default_92_68, this.toString(), logoImage);
                                    }
                                    uploadFile(result);
                                }
                            })
                            .onCancel(new Action<String>() {

                                // Cancelling does nothing, so the previous image and URL stay as
                                // they were.
                                @Override
                                public void onAction(int requestCode, @NonNull String result) {
                                }
                            })
                            .start();
                } else {
                    // Album path: multipleChoice with selectCount(1) allows one image,
                    // camera(false) leaves the camera out of the picker, and the grid has three
                    // columns.
                    Album.image(CompanyActivity.this)
                            .multipleChoice()
                            .requestCode(200)
                            .camera(false)
                            .columnCount(3)
                            .selectCount(1)
                            .widget(Widget.newDarkBuilder(CompanyActivity.this)
                                    .title("\u56fe\u7247")
                                    .statusBarColor(ContextCompat.getColor(app, R.color
                                            .colorStatusBar))
                                    .toolBarColor(ContextCompat.getColor(app, R.color
                                            .colorStatusBar))
                                    .navigationBarColor(ContextCompat.getColor(app, R.color
                                            .colorStatusBar))
                                    .mediaItemCheckSelector(Color.WHITE, Color.GREEN)
                                    .bucketItemCheckSelector(ContextCompat.getColor
                                            (app, R.color.colorPrimary), ContextCompat.getColor(app,
                                            R.color.colorPrimary))
                                    .build()
                            )
                            .onResult(new Action<ArrayList<AlbumFile>>() {
                                @Override
                                public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                                    if (uploadingLogo) {
                                        int size = ScreenUtils.dpToPx(60);
                                        // The preview loads the thumbnail path, while uploadFile
                                        // gets the full path of the same file. Only the first
                                        // entry is read, which is the single pick that
                                        // selectCount(1) allows.
                                        ImageLoader.load(CompanyActivity.this, result.get(0).getThumbPath(),
                                                size,
                                                size,
                                                R.drawable.iv_default_92_68, R.drawable.iv_default_92_68,
                                                this.toString(), logoImage);
                                    }
                                    uploadFile(result.get(0).getPath());
                                }
                            })
                            .onCancel(new Action<String>() {

                                @Override
                                public void onAction(int requestCode, @NonNull String result) {
                                }
                            })
                            .start();
                }
            }
        });
        // As in showChoosePopup, the dismiss listener is attached after showing and restores full
        // opacity.
        headPopup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        headPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                windowParams.alpha = 1f;
                window.setAttributes(windowParams);
            }
        });
    }

    @Override
    public void onResponse(int code, Response<BasicBean> response) {
        // Handles replies to requests sent with this activity as the callback. Only code 11 is
        // acted on, but a server failure shows its msg whatever the code.
        BasicBean basicBean = response.get();
        if (basicBean != null) {
            if (basicBean.isSuccess()) {
                // Server names replace what is there, including resource defaults loaded first.
                if (code == 11) {
                    ChooseType chooseType = basicBean.parseData(ChooseType.class);
                    if (chooseType != null) {
                        List<ChooseType.CompanyNatureListBean> companyNatureList = chooseType.getCompanyNatureList();
                        List<ChooseType.ScaleListBean> scaleList = chooseType.getScaleList();
                        // A null list leaves the current entries in place, so a reply that carries
                        // only one list still updates that one.
                        if (companyNatureList != null) {
                            characterList.clear();
                            for (ChooseType.CompanyNatureListBean bean : companyNatureList) {
                                characterList.add(bean.getName());
                            }
                        }
                        if (scaleList != null) {
                            // this. is needed because the local scaleList shadows the field.
                            this.scaleList.clear();
                            for (ChooseType.ScaleListBean bean : scaleList) {
                                this.scaleList.add(bean.getName());
                            }
                        }
                    }
                }
            } else {
                ToastUtils.showShort(basicBean.getMsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 122 is the request code onClick passes to CompanyInfoActivity.start. When that screen
        // reports RESULT_OK, this screen passes RESULT_OK up and closes. Any other result keeps
        // the form open with its data.
        if (requestCode == 122) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.riv_company_logo:
                // The flag must be set before the popup opens, because the pick callbacks and the
                // upload read it.
                uploadingLogo = true;
                // Nothing opens while the popup is already showing, so repeated taps do not stack
                // popups.
                if (headPopup == null || !headPopup.isShowing()) {
                    showHeadPopup();
                }
                break;

            case R.id.tv_company_character_choose:
                if (choosePopup == null || !choosePopup.isShowing()) {
                    // Fallback for when the server list has not arrived or has failed. A later
                    // successful reply clears this list and refills it with the server names.
                    if (characterList.isEmpty()) {
                        String[] options = resources.getStringArray(R.array.company_character);
                        characterList = new ArrayList<>();
                        for (int i = 0; i < options.length; i++) {
                            characterList.add(options[i]);
                        }
                    }
                    showChoosePopup(resources.getInteger(R.integer.pw_type_character), characterList,
                            characterInput.getText().toString());
                }
                break;

            case R.id.tv_company_scale_choose:
                // Both choosers share choosePopup, so while either is showing, neither can open.
                if (choosePopup == null || !choosePopup.isShowing()) {
                    if (scaleList.isEmpty()) {
                        String[] options = resources.getStringArray(R.array.company_scale);
                        scaleList = new ArrayList<>();
                        for (int i = 0; i < options.length; i++) {
                            scaleList.add(options[i]);
                        }
                    }
                    showChoosePopup(resources.getInteger(R.integer.pw_type_scale), scaleList,
                            scaleInput.getText().toString());
                }
                break;

            case R.id.tv_company_license:
                uploadingLogo = false;
                if (headPopup == null || !headPopup.isShowing()) {
                    showHeadPopup();
                }
                break;

            case R.id.btn_submit:
                if (!checkInput()) return;
                // Each submit builds a new SubmitCompanyPara with the two uploaded URLs and the
                // four text fields. It travels as a Serializable intent extra.
                submitPara = new SubmitCompanyPara();
                submitPara.setLogoUrl(logoUrl);
                submitPara.setMainBusiness(businessInput.getText().toString());
                submitPara.setCompanyNature(characterInput.getText().toString());
                submitPara.setScale(scaleInput.getText().toString());
                submitPara.setAddress(addressInput.getText().toString());
                submitPara.setLicenseUrl(licenseUrl);
                CompanyInfoActivity.start(this, 122, submitPara);
                break;

            case R.id.iv_agree_register:
                // The drawable is chosen from the old value before the flip: false shows the
                // selected icon and becomes true.
                agreeIcon.setImageResource(agreed ? R.drawable.iv_protocol_select_normal : R.drawable.iv_protocol_selected);
                agreed = !agreed;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutWithTitle(R.layout.activity_company, "");
        initViews();
        // The lists are requested once per creation. If the user opens a chooser before the reply
        // arrives, it shows the resource fallback.
        requestChooseTypes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses any popups so they do not stay attached after the activity's window goes away.
        if (headPopup != null) {
            headPopup.dismiss();
            headPopup = null;
        }

        if (choosePopup != null) {
            choosePopup.dismiss();
            choosePopup = null;
        }

        if (submitPara != null) {
            submitPara = null;
        }
    }
}
