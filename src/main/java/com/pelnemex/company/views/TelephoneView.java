/*
 * Provides a phone-number field with a button that asks the server to send a verification code,
 * then turns the button into a 60-second countdown. After inflation, initViews wires the button; a
 * click checks the number and requestVerifyCode posts a sendCode command. The server's reply
 * arrives in onResponse or onFailure, and most outcomes call startCountdown. That method runs a
 * background thread which posts ticks to MessageHandler, and updateCountdown then changes the
 * button's text, colour and enabled state.
 */
package com.pelnemex.company.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.RequestCounter;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.webserver.callback.ResponseCallback;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.BaseRequestParams;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.lang.ref.WeakReference;

public class TelephoneView extends FrameLayout implements ResponseCallback<BasicBean> {
    private EditText telephoneInput;
    private TextView obtainCodeView;

    private Context context;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the view. The countdown thread posts here so that button changes run on that
     * thread.
     */
    private MessageHandler handler = new MessageHandler(this);

    /**
     * Static, so it keeps no implicit reference to the view. The weak reference lets the view be
     * collected while ticks are still queued, and ticks that arrive after that are ignored.
     */
    private static class MessageHandler extends Handler{
        private final WeakReference<TelephoneView> viewRef;
        private MessageHandler(TelephoneView view){
            this.viewRef=new WeakReference<TelephoneView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            TelephoneView view=viewRef.get();
            if(view!=null){
                view.updateCountdown(msg);
                super.handleMessage(msg);
            }
        }
    }
    public TelephoneView(Context context) {
        super(context);
        this.context = context;
    }

    public TelephoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    /**
     * 更新倒计时显示
     */
    private void updateCountdown(Message msg) {
        // Both senders in startCountdown box an int into obj. For what 4 it is the seconds left;
        // for what 5 it is the start value, which this method does not use.
        int value = (Integer) msg.obj;
        switch (msg.what) {
            // A tick with value 60 shows "60s" and disables the button, so no new request can
            // start while the count runs.
            case 4:
                obtainCodeView.setText(new StringBuilder().append(value).append("s"));
                obtainCodeView.setEnabled(false);
                obtainCodeView.setTextColor(ContextCompat.getColor(context, R.color.hint_color));
                break;
            // Countdown finished: the button is enabled again with the re-obtain text.
            case 5:
                obtainCodeView.setEnabled(true);
                obtainCodeView.setText(R.string.re_obtain_code_str);
                obtainCodeView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                break;
            default:
                break;

        }
    }

    /**
     * Runs from onFinishInflate, so the fields used by getTelephone, getAccount and setHintText
     * are set only after inflation.
     */
    private void initViews(View view) {
        telephoneInput = view.findViewById(R.id.et_telephone);
        obtainCodeView = view.findViewById(R.id.tv_obtain_code);

        telephoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        telephoneInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean
                    hasFocus) {

            }
        });
        obtainCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkTelephone()) {
                    // The code type sent is produced by RequestCounter.nextSequence from the
                    // default verify-code string.
                    requestVerifyCode(RequestCounter.nextSequence(context.getString(R.string.verify_code_default)));
                }
            }
        });


    }

    /**
     * With no connection it shows only a network-error toast and starts no countdown. Otherwise it
     * posts command, platform and the JSON of all the params to the base URL. This view is the
     * callback, with what 100, and its toString is the cancel sign.
     */
    private void requestVerifyCode(String codeType) {
        if (NetworkUtils.isConnected(context)) {
            Request request = new ServerRequest(ServerConfig.getInstance().getBaseUrl(), RequestMethod.POST);
            BaseRequestParams baseRequestParams = new BaseRequestParams();
            baseRequestParams.setCommand(context.getString(R.string.command_sendCode));
            // The number is trimmed here, but checkTelephone measures the untrimmed text.
            baseRequestParams.setTelephone(telephoneInput.getText().toString().trim());
            baseRequestParams.setUserType(context.getString(R.string.user_type_company));
            baseRequestParams.setCodeType(codeType);
            request.add(context.getString(R.string.command), baseRequestParams.getCommand());
            request.add(context.getString(R.string.platform), baseRequestParams.getPlatform());
            request.add(context.getString(R.string.data), new Gson().toJson(baseRequestParams));
            request.setCancelSign(this.toString());
            RequestHelper.getInstance().send(context, request, this, 100, false, true, true);
        } else {
            ToastUtils.showShort(context.getString(R.string.network_error));
        }
    }

    /**
     * Checks only for empty text and a length of exactly 11 characters, with no digit check. For
     * example, a 10-character entry shows the legal-number toast and returns false.
     */
    private boolean checkTelephone() {
        boolean isValid = false;
        String telephone = telephoneInput.getText().toString();
        if (TextUtils.isEmpty(telephone)) {
            ToastUtils.showShort(context.getString(R.string.please_input_telephone));
        } else if (telephone.length() != 11) {
            ToastUtils.showShort(context.getString(R.string.please_input_legal_telephone));
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Each call starts its own thread. It counts from 60 down to 1, posting what 4 with the
     * seconds left and then sleeping one second, and finally posts what 5 about 60 seconds later.
     */
    private void startCountdown() {
        new Thread(new Runnable() {
            int countdown = 60;

            @Override
            public void run() {
                for (int currentSecond = countdown; currentSecond > 0; currentSecond--) {
                    try {
                        if (currentSecond > 0) {
                            if (handler != null) {
                                handler.sendMessage(Message.obtain(handler, 4,
                                        currentSecond));
                                Thread.sleep(1000);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler,
                            5, countdown));
                }
            }
        }).start();
    }

    /**
     * Drops all messages still queued on the handler. The countdown thread is not stopped by this.
     */
    public void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResponse(int what, Response<BasicBean> response) {
        BasicBean basicBean = response.get();
        if (basicBean != null) {
            if (basicBean.isSuccess()) {
                startCountdown();
                ToastUtils.showShort(context.getString(R.string.attention_to_get_code));
            } else {
                if (basicBean.isChangeCodeType()) {
                    requestVerifyCode(RequestCounter.nextSequence(context.getString(R.string.verify_code_change)));
                    startCountdown();
                } else {
                    ToastUtils.showShort(basicBean.getMsg());
                    startCountdown();
                }
            }

        }
    }

    @Override
    public void onFailure(int what, Object tag, Exception e, long
            costTime) {
        if (e != null) {
            ToastUtils.showShort(e.getMessage());
            startCountdown();
        }
    }

    /**
     * Returns the same trimmed text as getTelephone.
     */
    public String getAccount() {
        return telephoneInput.getText().toString().trim();
    }

    public String getTelephone() {
        return telephoneInput.getText().toString().trim();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates without attaching to the root and then adds the result, so the layout becomes
        // this FrameLayout's only child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_telephone_code,
                this, false);
        addView(view);
        initViews(view);
    }
    /**
     * Valid only after inflation, because telephoneInput is set in initViews.
     */
    public void setHintText(int resId){
        telephoneInput.setHint(resId);
        invalidate();
    }

}
