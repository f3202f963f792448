/*
 * Sends a verification code for the phone number as soon as the screen opens, and every reply
 * comes back to onResponse keyed by request number: 100 for a code, 101 for the reset. A
 * successful code send starts a worker thread that posts one message a second to MessageHandler.
 * The handler greys out the resend link and shows the seconds left, then enables the link again.
 * The confirm button submits only once a code is typed. After a successful reset, the extra_flag
 * value decides between opening LoginActivity and returning RESULT_OK to the caller.
 */
package com.pelnemex.company.components.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.RequestCounter;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.BaseRequestParams;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.lang.ref.WeakReference;

/**
 * Second step of a password reset. It sends a code to the phone from extra_telephone, runs a
 * 60-second resend countdown, then submits the phone, the new password from extra_psd and the
 * typed code. Both extras come from start.
 */
public class ForgetPsdNextActivity extends BaseActivity {
    private EditText   validCodeEdit;
    private Button     confirmButton;
    private TextView   countDownText;
    private TextView   sendAgainText;
    /**
     * Holds only the most recent request; each send replaces it.
     */
    private Request    request;
    private String     telephone;
    private String     psd;
    /**
     * Created on the UI thread while the activity is built, so ticks posted from the countdown
     * thread are handled on the UI thread, where the views can be touched.
     */
    private MessageHandler handler = new MessageHandler(this);

    private class MessageHandler extends Handler {
        /**
         * Weak, so a message handled after the activity is cleared from this reference does
         * nothing.
         */
        private final WeakReference<ForgetPsdNextActivity> activityRef;

        private MessageHandler(ForgetPsdNextActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ForgetPsdNextActivity activity = activityRef.get();
            if (activity != null) {
                super.handleMessage(msg);
                // Both message kinds carry a boxed Integer in obj: the seconds left for 4, and the
                // starting 60 for 5, where it goes unused.
                int secondsLeft = (int) msg.obj;
                switch (msg.what) {
                    // A tick: with 42 seconds left, the link is greyed out and the label shows 42
                    // followed by the suffix.
                    case 4:
                        sendAgainText.setEnabled(false);
                        sendAgainText.setTextColor(ContextCompat.getColor(activity, R.color.hint_color));
                        countDownText.setVisibility(View.VISIBLE);
                        countDownText.setText(secondsLeft + "s后");
                        break;
                    // Sent once after the last tick; restores the link colour and hides the label
                    // so a new code can be asked for.
                    case 5: //倒计时以结束
                        sendAgainText.setEnabled(true);
                        sendAgainText.setTextColor(ContextCompat.getColor(activity, R.color.send_again));
                        countDownText.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * The telephone and password reach onCreate as extras, while flag is read back only in
     * onResponse after a successful reset; the caller gets its result under requestCode.
     */
    public static void start(Activity activity, int requestCode, String telephone, String psd, String flag) {
        Intent intent = new Intent(activity, ForgetPsdNextActivity.class);
        intent.putExtra("extra_telephone", telephone);
        intent.putExtra("extra_psd", psd);
        intent.putExtra("extra_flag", flag);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode(String flag) {
        if (NetworkUtils.isConnected(this)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl(), RequestMethod.POST);
            BaseRequestParams params = new BaseRequestParams();
            params.setCommand(getString(R.string.command_sendCode));
            params.setTelephone(telephone);
            params.setUserType(getString(R.string.user_type_company));
            // The code type comes from the caller: the default sequence at start and on resend,
            // and the change sequence when the server asks for another type.
            params.setCodeType(flag);
            request.add(getString(R.string.command), params.getCommand());
            request.add(getString(R.string.platform), params.getPlatform());
            // The whole params object also goes as JSON under the data key, next to command and
            // platform sent as separate fields.
            request.add(getString(R.string.data), new Gson().toJson(params));
            // Tags the request with this activity's identity string, the sign NoHttp uses to
            // cancel requests as a group.
            request.setCancelSign(toString());
            // The reply reaches onResponse as what 100, which starts the countdown.
            RequestHelper.getInstance().send(this, request, this, 100, true, true, true);
        } else {
            ToastUtils.showShort(getString(R.string.network_error));
        }
    }

    private void initViews() {
        validCodeEdit = findView(R.id.et_forget_valid_code);
        confirmButton = findView(R.id.btn_forget_confirm);
        countDownText = findView(R.id.tv_forget_count_down);
        sendAgainText = findView(R.id.tv_forget_send_code_again);
        //添加下划线
        sendAgainText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        sendAgainText.getPaint().setAntiAlias(true);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a blank code is rejected; its length and format are left for the server to
                // check.
                if (TextUtils.isEmpty(validCodeEdit.getText().toString().trim())) {
                    ToastUtils.showShort(getString(R.string.please_input_code));
                } else {
                    //重置密码
                    resetPassword();
                }
            }
        });
        sendAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each resend passes the value RequestCounter.nextSequence gives for the default
                // code type string.
                sendVerifyCode(RequestCounter.nextSequence(getString(R.string.verify_code_default)));
            }
        });
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        if (NetworkUtils.isConnected(this)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl(), RequestMethod.POST);
            BaseRequestParams params = new BaseRequestParams();
            params.setCommand(getString(R.string.command_forgetPasswordForCompany));
            params.setTelephone(telephone);
            params.setPassword(psd);
            // The code is trimmed here just as it was when checked, so surrounding spaces are not
            // sent.
            params.setCode(validCodeEdit.getText().toString().trim());
            request.add(getString(R.string.command), params.getCommand());
            request.add(getString(R.string.platform), params.getPlatform());
            request.add(getString(R.string.data), new Gson().toJson(params));
            request.setCancelSign(toString());
            Logger.e("Parameters " + params.getCommand());
            // Answered in onResponse as what 101, the reset branch.
            RequestHelper.getInstance().send(this, request, this, 101, true, true, true);
        } else {
            ToastUtils.showShort(getString(R.string.network_error));
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        new Thread(new Runnable() {
            // The count starts at 60, so the link stays disabled for about sixty one-second waits.
            int seconds = 60;

            public void run() {
                // Counts from 60 down to 1, posting each value before sleeping a second, so the
                // label shows 60s first and 1s last, and message 5 follows.
                for (int i = seconds; i > 0; i--) {
                    try {
                        if (i > 0 && handler != null) {
                            handler.sendMessage(Message.obtain(handler, 4, i));
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt cuts short only the current wait; the loop goes on to the
                        // next value.
                        e.printStackTrace();
                    }
                }
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, 5, seconds));
                }
            }
        }).start();
    }

    @Override
    public void onResponse(int what, Response<BasicBean> response) {
        BasicBean result = response.get();
        // A null body is ignored without any message.
        if (result != null) {
            if (result.isSuccess()) {
                if (what == 100) { //发送验证码
                    startCountDown();
                    ToastUtils.showShort(getString(R.string.attention_to_get_code));
                } else {
                    // Every successful reply whose what is not 100 is treated as the reset result.
                    ToastUtils.showShort("重置密码成功");
                    if (TextUtils.equals(getIntent().getStringExtra("extra_flag"), getString(R.string
                            .psd_forget_flag))) {

                        // This activity is not finished on this path.
                        LoginActivity.start(this);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            } else {
                // When the server asks for another code type, the code is sent again with the
                // change sequence and the countdown starts right away, without waiting for that
                // send's reply.
                if (result.isChangeCodeType()) {
                    sendVerifyCode(RequestCounter.nextSequence(getString(R.string.verify_code_change)));
                    startCountDown();
                } else {
                    ToastUtils.showShort(result.getMsg());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutWithTitle(R.layout.activity_forget_psd_next, getString(R.string.activity_forget_title));
        telephone = getIntent().getStringExtra("extra_telephone");
        psd = getIntent().getStringExtra("extra_psd");
        initViews();
        // Runs after the extras are read, because sendVerifyCode sends the telephone field.
        sendVerifyCode(RequestCounter.nextSequence(getString(R.string.verify_code_default)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops countdown messages still queued, so none of them is handled after destroy.
        handler.removeCallbacksAndMessages(null);
    }
}
