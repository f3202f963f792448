/*
 * Full-screen welcome dialog showing a title, a subtitle and a time-coin amount. Callers set the
 * new-user flag and then call showWelcome to fill in the texts. The constructor already makes the
 * OK button and any touch on the root view close the window.
 */
package com.pelnemex.company.components.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnemex.company.R;
import com.pelnemex.company.base.ItemPopupWindow;

/**
 * 登录欢迎
 */
public class WelcomeBackPopup extends ItemPopupWindow {


    private Context context;
    private TextView titleView;
    private TextView subTitleView;
    private TextView timeCoinView;
    /**
     * Read only by showWelcome, so it must be set before that call.
     */
    private boolean newUser;

    public WelcomeBackPopup(Context context, ViewGroup parent) {
        super();

        this.context = context;

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pw_welcome_back, parent, false);

        bindViews(view);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        // Returning true consumes the event, so the first touch event that reaches the root view
        // closes the window.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                dismiss();

                return true;
            }
        });
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_wel_back_title);
        subTitleView = view.findViewById(R.id.tv_wel_back_sub_title);
        timeCoinView = view.findViewById(R.id.tv_wel_back_time_coin);
        view.findViewById(R.id.tv_wel_back_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * This only sets texts and never shows the window itself. New-user texts stay in place after a
     * later call made with the flag false.
     */
    public void showWelcome(String timeCoin) {

        if (newUser) {
            titleView.setText("欢迎注册！");
            subTitleView.setText("获得注册奖励 ");

        }


        // A null or empty value keeps the layout's text; for example "30" becomes "+30".
        if (!TextUtils.isEmpty(timeCoin)) {
            timeCoinView.setText("+" + timeCoin);
        }


    }



    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }
}
