/*
 * Receives WeChat SDK callbacks and server login replies. On creation and on each new intent the
 * intent is handed to IWXAPI, which calls onReq or onResp on this activity; onResp toasts the
 * outcome and closes the screen, except for auth replies. onResponse reads the server's BasicBean
 * and, on success, stores the login state and opens MainActivity.
 */
package com.pelnemex.company.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelnemex.company.R;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.components.MainActivity;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.servermodel.MyLoginInfo;
import com.pelnemex.company.util.ToastUtils;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * @description 微信的结果返回界面
 */

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Points at the most recently created instance; assigned in onCreate.
     */
    private static WXEntryActivity instance;
    private IWXAPI wxApi;

    private static String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    private static String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        //初始化微信api
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true);
        wxApi.registerApp(getString(R.string.wx_app_id));
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() returning the newest callback rather than
        // the launch intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        setIntent(intent);
        // Dispatches to onReq or onResp, with this activity as the handler.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Every request type falls to default and is only logged.
        switch (baseReq.getType()) {
            default:
                Logger.d("微信 " + baseReq.getType());
                break;
        }
    }

    /**
     * 请求回调结果处理
     *
     * @param baseResp
     */
    @Override
    public void onResp(BaseResp baseResp) {
        int result;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.error_code_success;
                //授权返回的code
                if (baseResp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) baseResp).code;

                    // Auth replies return here, so no toast is shown and the activity stays open.
                    return;
                }
                // Other successful replies close the screen and still show the success toast
                // below.
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.error_code_cancel;
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.error_code_deny;
                finish();
                break;
            default:
                result = R.string.error_code_unknown;
                finish();
                break;
        }
        // result is a string resource id, so this uses the resource-id overload of Toast.makeText.
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(int what, Response<BasicBean> response) {
        // A null bean, e.g. from an empty body, is ignored.
        BasicBean basicBean = response.get();
        if (basicBean != null) {
            if (basicBean.isSuccess()) {
                MyLoginInfo myLoginInfo = basicBean.parseData(MyLoginInfo.class);
                //登陆成功
                app.setLoggedIn(true);
                //存储电话号码
                app.saveTelephone(myLoginInfo.getTelephone());
                //保存uId
                app.saveAccount(myLoginInfo.getUserId());
                //保存token
                app.saveToken(myLoginInfo.getToken());
                // Login state, phone, user id and token are all saved before MainActivity is
                // started.
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                // Status 10308 shows the server message and closes; 10309 closes only if data
                // parses to a MyLoginInfo; any other failure shows the message and keeps the
                // screen open.
                if (TextUtils.equals(basicBean.getStatusCode(), "10308")) {
                    ToastUtils.showShort(basicBean.getMsg());
                    finish();
                } else if (TextUtils.equals(basicBean.getStatusCode(), "10309")) {
                    MyLoginInfo myLoginInfo = basicBean.parseData(MyLoginInfo.class);
                    if (myLoginInfo != null) {
                        finish();
                    }
                } else {
                    ToastUtils.showShort(basicBean.getMsg());
                }
            }
        }
    }
}
