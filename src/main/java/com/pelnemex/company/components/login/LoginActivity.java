/*
 * Logs a company user in from a user name and password, then loads the full user record before
 * opening MainActivity. A valid form sends the login command as request 22. Its success saves the
 * login info and sends request 27, and the user from that reply is stored through dataManager
 * before MainActivity starts and this screen finishes. Registration opens for result 102, and when
 * it reports RESULT_OK this screen closes too. The forgot-password link passes psd_forget_flag on
 * to ForgetPsdActivity.
 */
package com.pelnemex.company.components.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.components.MainActivity;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.servermodel.User;
import com.pelnemex.company.util.DeviceUtils;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.views.PwdLayout;
import com.pelnemex.company.views.UserLayout;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.BaseRequestParams;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private UserLayout   userLayout;
    private PwdLayout    pwdLayout;
    private Button       loginButton;
    private TextView     registerText;
    private TextView     forgetPsdText;
    /**
     * Holds only the most recent request; login and fetchUserInfo each replace it.
     */
    private Request      request;

    /**
     * A plain start with no result expected; ForgetPsdNextActivity uses it after a reset.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    private void initViews() {
        userLayout = findView(R.id.ll_user_name);
        pwdLayout = findView(R.id.ll_pwd);
        loginButton = findView(R.id.btn_login);
        registerText = findView(R.id.tv_register);
        forgetPsdText = findView(R.id.tv_forget_psd);
    }

    /**
     * 绑定控件监听器
     */
    private void bindListeners() {
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPsdText.setOnClickListener(this);
    }

    /**
     * 检验用户输入数据
     *
     * @return 若填入有误，返回false；否则，返回true
     */
    private boolean checkInput() {
        // Fields are checked in order and only the first empty one is reported, so a blank name is
        // reported instead of a blank password.
        boolean checked = false;
        if (TextUtils.isEmpty(userLayout.getUserName())) {
            ToastUtils.showShort(getString(R.string.please_input_telephone));
        } else if (TextUtils.isEmpty(pwdLayout.getPassword())) {
            ToastUtils.showShort(getString(R.string.please_input_psd));
        } else {
            checked = true;
        }
        return checked;
    }

    /**
     * 登录
     */
    private void login() {
        if (NetworkUtils.isConnected(this)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            BaseRequestParams params = new BaseRequestParams();
            params.setCommand(getString(R.string.command_loginAppCompanyNormal));
            params.setAccountName(userLayout.getUserName());
            params.setPassword(pwdLayout.getPassword());
            // An empty or null device id is replaced by the zero string resource, so this field is
            // not sent blank.
            if (TextUtils.isEmpty(DeviceUtils.getDeviceId(this))) {
                params.setDeviceId(getString(R.string.zero));
            } else {
                params.setDeviceId(DeviceUtils.getDeviceId(this));
            }
            request.add(getString(R.string.command), params.getCommand());
            request.add(getString(R.string.platform), params.getPlatform());
            request.add(getString(R.string.data), new Gson().toJson(params));
            request.setCancelSign(toString());
            // Answered in onResponse as what 22.
            RequestHelper.getInstance().send(this, request, this, 22, true, true, true);
        } else {
            ToastUtils.showShort(getString(R.string.network_error));
        }
    }

    private void fetchUserInfo() {
        if (NetworkUtils.isConnected(this)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            BaseRequestParams params = new BaseRequestParams();
            params.setCommand(getString(R.string.command_getUserInfo));
            // onResponse calls saveLoginInfo before this, and the user id here is read from
            // app.getAccount().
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
            // Answered in onResponse as what 27.
            RequestHelper.getInstance().send(this, request, this, 27, true, true, true);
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
            // A failed status for either request shows the server's message; a null body shows
            // nothing.
            if (result.isSuccess()) {
                if (what == 22) {
                    User user = result.parseData(User.class);
                    // If the data parses to no user, the chain stops here with no message.
                    if (user != null) {
                        // Stores the server's user id together with the name as typed, not a name
                        // from the reply.
                        app.saveLoginInfo(user.getUserId(), userLayout.getUserName(), true);
                        fetchUserInfo();
                    }
                } else if (what == 27) {
                    User user = result.parseData(User.class);
                    // Stores the fetched record before MainActivity starts, then finishes so back
                    // does not return to login.
                    dataManager.saveUser(user);
                    MainActivity.start(this);
                    finish();
                }
            } else {
                ToastUtils.showShort(result.getMsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // RegisterActivity sets RESULT_OK only once it has moved on to CommitSCActivity or
            // CompanyActivity has returned OK, so login is no longer needed.
            case 102:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Only a form with both fields filled reaches login.
                if (checkInput()) {
                    login();
                }
                break;
            case R.id.tv_register:
                RegisterActivity.start(this, 102);
                break;
            case R.id.tv_forget_psd:
                ForgetPsdActivity.start(this, getString(R.string.psd_forget_flag));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        bindListeners();
    }
}
