/*
 * Shows a full-screen dimmed delete confirmation whose title falls back to a string resource when
 * none is given. The value passed at construction is held and handed to the listener with code 11
 * when the confirm area is tapped. The cancel area, and any touch the content view receives, just
 * dismiss.
 */
package com.pelnemex.company.components.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnemex.company.R;
import com.pelnemex.company.base.ItemPopupWindow;

public class DeletePopup extends ItemPopupWindow implements View.OnClickListener {
    private Context context;

    private String title;
    /**
     * Returned unchanged to the listener on confirm; it is not put into any view here.
     */
    private String content;

    public TextView leftButton;
    public TextView rightButton;

    public LinearLayout cancelLayout;
    public LinearLayout confirmLayout;

    public DeletePopup(Context context, ViewGroup container, String value, String title) {
        this.context = context;
        this.content = value;

        // A null or empty title selects the default resource string.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        } else {
            this.title = this.context.getString(R.string.pw_delete_default_title);
        }

        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pw_delete, container, false);

        bindViews(view);

        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);

        setOutsideTouchable(true);

        setBackgroundDrawable(new ColorDrawable(0x80000000));

        // Returns true to consume each touch the content view receives, dismissing on its first
        // event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();

                return true;
            }
        });
    }

    private void bindViews(View view) {
        TextView titleView = view.findViewById(R.id.tv_delete_title);
        titleView.setText(title);

        leftButton = view.findViewById(R.id.tv_left_button);
        rightButton = view.findViewById(R.id.tv_right_button);

        cancelLayout = view.findViewById(R.id.ll_delete_cancel);
        confirmLayout = view.findViewById(R.id.ll_delete_confirm);

        // Clicks are taken on the surrounding layouts, not on the left and right text views.
        cancelLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When no listener is set, taps on either area neither report nor dismiss.
        if (listener != null) {
            if (v.getId() == R.id.ll_delete_confirm) {
                listener.onItemSelected(11, content);

                dismiss();
            } else { //取消
                dismiss();
            }
        }
    }
}
