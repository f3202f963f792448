/*
 * Registers a company account from a company name, phone number, verification code and an
 * agreement toggle, through a chain of requests. A checked form first looks the name up as request
 * 11 with its own callback. That reply sets companyInfoLoaded and decides the credit code passed
 * to register, which is request 12. A successful register saves the login info and fetches the
 * user as request 13. companyInfoLoaded then picks the next screen: CommitSCActivity directly, or
 * CompanyActivity for result 223. On both paths RESULT_OK goes back to the caller once this screen
 * is done.
 */
package com.pelnemex.company.components.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.servermodel.CompanyInfo;
import com.pelnemex.company.servermodel.User;
import com.pelnemex.company.util.DeviceUtils;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.views.CodeView;
import com.pelnemex.company.views.TelephoneView;
import com.pelnemex.company.webserver.callback.ResponseCallback;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.BaseRequestParams;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class RegisterActivity extends BaseActivity {
    private EditText     companyNameEdit;
    private TelephoneView telephoneView;
    private CodeView     codeView;
    private ImageView    agreeIcon;
    /**
     * Flipped by each tap on agreeIcon; checkInput refuses to go on while it is false.
     */
    private boolean      agreed;
    /**
     * Set by the lookup in queryCompanyInfo and read after the user fetch to choose the next
     * screen.
     */
    private boolean      companyInfoLoaded;
    /**
     * Passed on to CommitSCActivity; stays "0" until a register reply replaces it.
     */
    private String       registerAward = "0";
    /**
     * Holds only the latest request; each sender replaces it.
     */
    private Request      request;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RegisterActivity.class), requestCode);
    }

    /**
     * key becomes the credit code: either the code found by the lookup, or the typed company name
     * when the lookup returns 10025.
     */
    private void register(String key) {
        if (NetworkUtils.isConnected(this)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            BaseRequestParams params = new BaseRequestParams();
            params.setCommand(getString(R.string.command_registerCompanyAutomatic));
            params.setName(companyNameEdit.getText().toString());
            params.setCode(codeView.getCode());
            params.setTelephone(telephoneView.getAccount());
            params.setCreditCode(key);
            // Empty or null device ids are sent as the zero string resource instead.
            if (TextUtils.isEmpty(DeviceUtils.getDeviceId(this))) {
                params.setDeviceId(getString(R.string.zero));
            } else {
                params.setDeviceId(DeviceUtils.getDeviceId(this));
            }
            request.add(getString(R.string.command), params.getCommand());
            request.add(getString(R.string.platform), params.getPlatform());
            request.add(getString(R.string.data), new Gson().toJson(params));
            request.setCancelSign(toString());
            // Answered in onResponse as what 12.
            RequestHelper.getInstance().send(this, request, this, 12, true, true, true);
        } else {
            ToastUtils.showShort(getString(R.string.network_error));
        }
    }

    private void initViews() {
        companyNameEdit = findView(R.id.et_company_name);
        telephoneView = findView(R.id.ll_telephone);
        codeView = findView(R.id.ll_code);
        agreeIcon = findView(R.id.iv_agree_register);

        // The button always goes through the company lookup; register is called only from that
        // lookup's callback.
        findView(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    queryCompanyInfo();
                }
            }
        });
        agreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is picked from the old value before it flips: with agreed false, the
                // selected icon is shown and agreed becomes true.
                agreeIcon.setImageResource(agreed ? R.drawable.iv_protocol_select_normal : R.drawable
                        .iv_protocol_selected);
                agreed = !agreed;
            }
        });
    }

    /**
     * 检验用户输入数据
     *
     * @return 若填入有误，返回false；否则，返回true
     */
    private boolean checkInput() {
        // Checks run in order and only the first problem is reported; the name is trimmed, while
        // phone and code are used as the views return them.
        boolean checked = false;
        if (TextUtils.isEmpty(companyNameEdit.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.please_input_company));
        } else if (TextUtils.isEmpty(telephoneView.getAccount())) {
            ToastUtils.showShort(getString(R.string.please_input_telephone));
        } else if (TextUtils.isEmpty(codeView.getCode())) {
            ToastUtils.showShort(getString(R.string.please_input_code));
        } else if (!agreed) {
            ToastUtils.showShort(getString(R.string.please_agree_protocol));
        } else {
            checked = true;
        }
        return checked;
    }

    /**
     * 根据公司名称编号查询公司
     */
    private void queryCompanyInfo() {
        if (NetworkUtils.isConnected(this)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            BaseRequestParams params = new BaseRequestParams();
            params.setCommand(getString(R.string.command_getNameAndCreditCode));
            // Searches by the typed company name.
            params.setKeyWord(companyNameEdit.getText().toString());
            request.add(getString(R.string.command), params.getCommand());
            request.add(getString(R.string.platform), params.getPlatform());
            request.add(getString(R.string.data), new Gson().toJson(params));
            request.setCancelSign(toString());
            // This request has its own callback, so what 11 is handled here rather than in the
            // activity's onResponse.
            RequestHelper.getInstance().send(this, request, new ResponseCallback<BasicBean>() {
                @Override
                public void onResponse(int what, Response<BasicBean> response) {
                    BasicBean result = response.get();
                    // Acts only on what 11 with a parsed body; statuses other than success and
                    // 10025 leave the screen as it is.
                    if (what == 11 && result != null) {
                        if (result.isSuccess()) {
                            // Set before parsing, so a success whose data holds no credit code
                            // still marks the info as loaded, though register is then not called.
                            companyInfoLoaded = true;
                            CompanyInfo info = result.parseData(CompanyInfo.class);
                            if (info != null) {
                                CompanyInfo.UserCompanyInfo company = info.getUserCompanyInfo();
                                // An empty or missing credit code stops the chain with no message.
                                if (company != null && !TextUtils.isEmpty(company.getCreditCode())) {
                                    register(company.getCreditCode());
                                }
                            }
                        } else if (TextUtils.equals(result.getStatusCode(), "10025")) {
                            // The flag is cleared, so after user info is saved CompanyActivity opens
                            // instead of CommitSCActivity.
                            companyInfoLoaded = false;
                            ToastUtils.showShort(result.getMsg());
                            // In this case the typed company name is sent as the credit code.
                            register(companyNameEdit.getText().toString());
                        }
                    }
                }

                @Override
                public void onFailure(int what, Object tag, Exception error, long networkMillis) {
                    // Only failures that carry an exception show a message, which is the
                    // exception's own text.
                    if (error != null) {
                        ToastUtils.showShort(error.getMessage());
                    }
                }
            }, 11, true, true, true);
        } else {
            ToastUtils.showShort(getString(R.string.network_error));
        }
    }

    /**
     * 获取用户信息
     */
    private void fetchUserInfo() {
        if (NetworkUtils.isConnected(this)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            BaseRequestParams params = new BaseRequestParams();
            params.setCommand(getString(R.string.command_getUserInfo));
            // The id is read from app.getAccount(), after onResponse has saved the login info from
            // the register reply.
            params.setUserId(app.getAccount());
            if (TextUtils.isEmpty(DeviceUtils.getDeviceId(this))) {
                params.setDeviceId(getString(R.string.zero));
            } else {
                params.setDeviceId(DeviceUtils.getDeviceId(this));
            }
            request.add(getString(R.string.command), params.getCommand());
            request.add(getString(R.string.platform), params.getPlatform());
            request.add(getString(R.string.data), new Gson().toJson(params));
            request.setCancelSign(toString());
            // Answered in onResponse as what 13.
            RequestHelper.getInstance().send(this, request, this, 13, true, true, true);
        } else {
            ToastUtils.showShort(getString(R.string.network_error));
        }
    }

    /**
     * 响应数据返回
     */
    @Override
    public void onResponse(int what, Response<BasicBean> response) {
        BasicBean result = response.get();
        if (result != null) {
            if (result.isSuccess()) {
                if (what == 12) {
                    RegisterResult registerResult = result.parseData(RegisterResult.class);
                    if (registerResult != null) {
                        // Kept for CommitSCActivity, which is opened after the user fetch.
                        registerAward = registerResult.getFirstRegistrationAward();
                        // Saves the new account as logged in before fetchUserInfo reads the
                        // account.
                        app.saveLoginInfo(registerResult.getUserId(), registerResult.getAccountName(), true);
                        fetchUserInfo();
                    }
                } else if (what == 13) {
                    User user = result.parseData(User.class);
                    if (user != null) {
                        dataManager.saveUser(user);
                        // Without company info (10025) the company details are filled in by hand.
                        if (companyInfoLoaded) {
                            // Passes the fetched account name and password plus the award, then
                            // reports RESULT_OK and closes so LoginActivity closes too.
                            CommitSCActivity.start(RegisterActivity.this, user.getAccountName(), user
                                    .getPassword(), registerAward);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Request 223 is matched in onActivityResult, which sets RESULT_OK and
                            // finishes only then.
                            startActivityForResult(new Intent(this, CompanyActivity.class), 223);
                        }
                    }
                }
            } else {
                // A failed register or user fetch shows the server's message; a null body shows
                // nothing.
                ToastUtils.showShort(result.getMsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result from CompanyActivity leaves this screen open.
        if (requestCode == 223 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseHandler is the phone view's own cleanup; the check skips it if the view was never
        // bound.
        if (telephoneView != null) {
            telephoneView.releaseHandler();
        }
    }

    /**
     * Gson target for the data of the register reply; each field is read from the JSON key of the
     * same name.
     */
    private class RegisterResult {
        @SerializedName("userId")
        private String userId;
        @SerializedName("accountName")
        private String accountName;
        @SerializedName("firstRegistrationAward")
        private String firstRegistrationAward;

        public String getUserId() {
            return userId;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getFirstRegistrationAward() {
            return firstRegistrationAward;
        }
    }
}
