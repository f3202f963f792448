/*
 * Collects the second registration step (company name, credit code, contact, telephone and email)
 * and registers the company with these plus the SubmitCompanyPara that CompanyActivity put in the
 * intent. A registration reply with code 20 shows the server message and triggers a user info
 * request. That request's reply, with code 27, saves the user, opens CommitSCActivity and finishes
 * with RESULT_OK. Both requests use the same request field, the account from app, and a device id
 * that falls back to the zero string resource.
 */
package com.pelnemex.company.components.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.servermodel.User;
import com.pelnemex.company.servermodel.login.SubmitCompanyPara;
import com.pelnemex.company.util.DeviceUtils;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.BaseRequestParams;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class CompanyInfoActivity extends BaseActivity {

    private EditText companyNameInput;
    private EditText creditCodeInput;
    private EditText contactInput;
    private EditText telephoneInput;
    private EditText emailInput;
    private Button nextButton;

    private Request request;

    /**
     * The para goes in as a Serializable extra under extra_company_para, the key the next button
     * reads back. startActivityForResult lets the caller match the result by requestCode.
     */
    public static void start(Activity activity, int requestCode, SubmitCompanyPara para) {
        Intent intent = new Intent(activity, CompanyInfoActivity.class);
        intent.putExtra("extra_company_para", para);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Registers the company with the data from the previous step and this form.
     */
    private void submitInfo(SubmitCompanyPara para) {
        if (NetworkUtils.isConnected(this)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            BaseRequestParams params = new BaseRequestParams();
            params.setCommand(getString(R.string.command_registerCompanyManual));
            // The first step's values come from para, and the contact fields come from this form,
            // untrimmed.
            params.setUserId(app.getAccount());
            params.setName(companyNameInput.getText().toString());
            params.setCreditCode(creditCodeInput.getText().toString());
            params.setLogoUrl(para.getLogoUrl());
            params.setLicenseUrl(para.getLicenseUrl());
            params.setMainBusiness(para.getMainBusiness());
            params.setCompanyNature(para.getCompanyNature());
            params.setScale(para.getScale());
            params.setAddress(para.getAddress());
            params.setRegisterMode("0");
            params.setContactName(contactInput.getText().toString());
            params.setTelephone(telephoneInput.getText().toString());
            params.setContactEmail(emailInput.getText().toString());
            // An empty device id is replaced by the zero string resource, so the field is never
            // sent empty.
            if (TextUtils.isEmpty(DeviceUtils.getDeviceId(this))) {
                params.setDeviceId(getString(R.string.zero));
            } else {
                params.setDeviceId(DeviceUtils.getDeviceId(this));
            }
            request.add(getString(R.string.command), params.getCommand());
            request.add(getString(R.string.platform), params.getPlatform());
            request.add(getString(R.string.data), new Gson().toJson(params));
            request.setCancelSign(this.toString());
            // The reply goes to onResponse with code 20.
            RequestHelper.getInstance().send(this, request, this, 20,
                    true, true, true); // 20: company registration request
        } else {
            ToastUtils.showShort(getString(R.string.network_error));
        }
    }

    private void initViews() {
        companyNameInput = findView(R.id.et_company_name);
        creditCodeInput = findView(R.id.et_company_credit_code);
        contactInput = findView(R.id.et_company_contact);
        telephoneInput = findView(R.id.et_company_telephone);
        emailInput = findView(R.id.et_company_email);
        nextButton = findView(R.id.btn_company_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the extra is read, so an incomplete form never reaches
                // the network.
                if (!checkInput()) return;

                // The extra is read at tap time, each time the button passes validation.
                SubmitCompanyPara para = (SubmitCompanyPara) getIntent().getSerializableExtra("extra_company_para");
                submitInfo(para);
            }
        });
    }

    /**
     * Validates the form and shows a hint for the first missing field.
     */
    private boolean checkInput() {
        boolean ok = false;
        // All five fields are required and are checked without trimming, so a field of spaces
        // counts as filled. Only the first missing field gets a hint.
        if (TextUtils.isEmpty(companyNameInput.getText().toString())) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u4f01\u4e1a\u540d\u79f0");
        } else if (TextUtils.isEmpty(creditCodeInput.getText().toString())) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u7edf\u4e00\u793e\u4f1a\u4fe1\u7528\u4ee3\u7801");
        } else if (TextUtils.isEmpty(contactInput.getText().toString())) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u8054\u7cfb\u4eba");
        } else if (TextUtils.isEmpty(telephoneInput.getText().toString())) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u7535\u8bdd\u53f7\u7801");
        } else if (TextUtils.isEmpty(emailInput.getText().toString())) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u90ae\u7bb1");
        } else {
            ok = true;
        }

        return ok;
    }

    /**
     * Fetches the user info of the newly registered account.
     */
    private void requestUserInfo() {
        if (NetworkUtils.isConnected(this)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            BaseRequestParams params = new BaseRequestParams();
            params.setCommand(getString(R.string.command_getUserInfo));
            params.setUserId(app.getAccount());
            if (TextUtils.isEmpty(DeviceUtils.getDeviceId(this))) {
                params.setDeviceId(getString(R.string.zero));
            } else {
                params.setDeviceId(DeviceUtils.getDeviceId(this));
            }
            request.add(getString(R.string.command), params.getCommand());
            request.add(getString(R.string.platform), params.getPlatform());
            request.add(getString(R.string.data), new Gson().toJson(params));
            request.setCancelSign(this.toString());
            // The reply goes to onResponse with code 27.
            RequestHelper.getInstance().send(this, request, this, 27,
                    true, true, true); // 27: user info request
        } else {
            ToastUtils.showShort(getString(R.string.network_error));
        }
    }

    @Override
    public void onResponse(int code, Response<BasicBean> response) {
        BasicBean basicBean = response.get();
        // A null bean or an unsuccessful reply is dropped here with no message.
        if (basicBean != null) {
            if (basicBean.isSuccess()) {
                if (code == 20) {
                    ToastUtils.showShort(basicBean.getMsg());
                    // The user info request starts only after registration succeeds, so code 27
                    // always follows code 20.
                    requestUserInfo();
                } else if (code == 27) {
                    User user = basicBean.parseData(User.class);
                    // The user is saved first, then its account name and password are handed to
                    // CommitSCActivity.
                    dataManager.saveUser(user);

                    CommitSCActivity.start(this, user.getAccountName(),
                            user.getPassword(), "0");
                    // RESULT_OK reaches CompanyActivity as request 122, which then closes too, so
                    // both registration screens leave the stack.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayoutWithTitle(R.layout.activity_company_info, "");
        initViews();
    }
}
