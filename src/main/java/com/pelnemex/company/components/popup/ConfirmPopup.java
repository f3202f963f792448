/*
 * Shows a full-screen dimmed confirmation popup with a tip and two buttons whose texts can be
 * replaced after construction. With a listener set, the right button reports code 11 with an empty
 * string and then closes, while the left button only closes. Any touch the content view itself
 * receives also closes the popup.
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

public class ConfirmPopup extends ItemPopupWindow implements View.OnClickListener {

    private Context context;

    private TextView tipView;
    private TextView leftView;
    private TextView rightView;

    public ConfirmPopup(Context context, ViewGroup container) {
        this.context = context;

        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pw_exit_edit, container, false);

        bindViews(view);

        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);

        setOutsideTouchable(true);

        setBackgroundDrawable(new ColorDrawable(0x80000000));

        // Returning true consumes each touch the root receives, so its first event dismisses the
        // popup.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();

                return true;
            }
        });
    }

    /**
     * The setters below rely on the fields this fills, so it runs inside the constructor.
     */
    private void bindViews(View view) {
        tipView = view.findViewById(R.id.tv_exit_tip);

        leftView = view.findViewById(R.id.tv_exit_left);
        rightView = view.findViewById(R.id.tv_exit_right);

        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    /**
     * Null or empty input keeps the text from the layout; both button setters follow the same
     * rule.
     */
    public void setTip(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            tipView.setText(tip);
        }
    }

    public void setLeftText(String left) {
        if (!TextUtils.isEmpty(left)) {
            leftView.setText(left);
        }
    }

    public void setRightText(String right) {
        if (!TextUtils.isEmpty(right)) {
            rightView.setText(right);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, neither button does anything, not even dismiss.
        if (listener != null) {
            if (v.getId() == R.id.tv_exit_right) {
                listener.onItemSelected(11, "");
                dismiss();
            } else {
                dismiss();
            }
        }
    }
}
