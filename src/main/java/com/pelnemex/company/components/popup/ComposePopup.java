/*
 * Bottom-sheet popup offering two compose actions plus a close icon. The constructor inflates the
 * layout, makes this object the click handler for all three views, and sets the window to full
 * width, content height, focusable and closable by an outside touch. Each action tap passes an
 * integer code from resources to the inherited listener and then closes the popup.
 */
package com.pelnemex.company.components.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.company.R;
import com.pelnemex.company.base.ItemPopupWindow;

/**
 * 编辑弹框
 */

public class ComposePopup extends ItemPopupWindow implements View.OnClickListener {


    /**
     * Kept so that click handling can read the integer codes from resources.
     */
    private Context context;

    public ComposePopup(Context context, ViewGroup parent) {
        super();

        this.context = context;

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pw_compose, parent, false);
        bindViews(view);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Pw_Bottom_Animation);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    private void bindViews(View view) {
        TextView tvVolunteer = view.findViewById(R.id.tv_volunteer_apply);
        TextView tvDynamics = view.findViewById(R.id.tv_dynamics_release);
        ImageView ivClose = view.findViewById(R.id.iv_close);

        tvVolunteer.setOnClickListener(this);
        tvDynamics.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Everything below, dismissal included, runs only when a listener has been set; with none,
        // taps on these views do nothing.
        if (listener != null) {

            switch (v.getId()) {
                case R.id.tv_volunteer_apply:
                    // The listener is called before dismiss, so it runs while the popup is still
                    // showing.
                    listener.onItemSelected(context.getResources().getInteger(R.integer.pw_compose_one), "");
                    dismiss();
                    break;

                case R.id.tv_dynamics_release:
                    listener.onItemSelected(context.getResources().getInteger(R.integer.pw_compose_two), "");
                    dismiss();
                    break;

                case R.id.iv_close:
                    dismiss();
                    break;

                // Only an id other than the three wired ones reaches here; it just closes the
                // popup.
                default:
                    dismiss();
                    break;
            }
        }
    }
}
