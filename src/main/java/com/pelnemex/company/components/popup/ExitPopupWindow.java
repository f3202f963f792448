/*
 * Shows an exit choice with confirm and cancel buttons, using the Pw_Bottom_Animation style.
 * Confirm reports the integer from the pw_exit_confirm resource with an empty string and
 * dismisses; cancel only dismisses.
 */
package com.pelnemex.company.components.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnemex.company.R;
import com.pelnemex.company.base.ItemPopupWindow;

public class ExitPopupWindow extends ItemPopupWindow implements View.OnClickListener {

    /**
     * Kept only to read the result-code resource when confirm is tapped.
     */
    private Context context;

    public ExitPopupWindow(Context context, ViewGroup container) {
        this.context = context;

        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pw_select_exit, container, false);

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
        TextView confirmView = view.findViewById(R.id.tv_exit_confirm);
        TextView cancelView = view.findViewById(R.id.tv_exit_cancel);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener, neither button reacts; with one, every path dismisses, and only
        // confirm reports first.
        if (listener != null) {
            if (v.getId() == R.id.tv_exit_confirm) {
                // The result code is read from an integer resource at click time, not fixed in
                // code.
                listener.onItemSelected(context.getResources().getInteger(R.integer.pw_exit_confirm), "");
                dismiss();
            } else if (v.getId() == R.id.tv_exit_cancel) {
                // Any other id closes the same way as cancel.
                dismiss();
            } else {
                dismiss();
            }
        }
    }
}
