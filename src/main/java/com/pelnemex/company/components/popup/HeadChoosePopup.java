/*
 * Shows a two-option chooser plus cancel, using the Pw_Bottom_Animation style. Its labels and the
 * second option's colour depend on whether the type equals the pw_type_head resource. The first
 * option reports the pw_image_one value and the second the pw_image_two value, each with an empty
 * string, before dismissing; cancel only dismisses.
 */
package com.pelnemex.company.components.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnemex.company.R;
import com.pelnemex.company.base.ItemPopupWindow;

public class HeadChoosePopup extends ItemPopupWindow implements View.OnClickListener {

    private Context context;

    private int type;

    public HeadChoosePopup(Context context, ViewGroup container, int type) {
        this.context = context;
        this.type = type;

        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pw_select_path, container, false);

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
        TextView oneView = view.findViewById(R.id.tv_one);
        TextView twoView = view.findViewById(R.id.tv_two);
        TextView cancelView = view.findViewById(R.id.tv_path_cancel);

        // The head type offers taking a photo or picking from the album; any other type offers
        // image or video.
        if (isHeadType()) {
            oneView.setText("拍照");
            twoView.setText("相册选取");
            // The second option's colour is set in both branches, so it never keeps the colour
            // from the layout.
            twoView.setTextColor(ContextCompat.getColor(context, R.color.colorThirdPrimary));
        } else {
            oneView.setText("图片");
            twoView.setText("视频");
            twoView.setTextColor(ContextCompat.getColor(context, R.color.black_x));
        }

        oneView.setOnClickListener(this);
        twoView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    private boolean isHeadType() {
        // Reads the resource on each call; context must already be set before bindViews runs,
        // which the constructor ensures.
        return type == context.getResources().getInteger(R.integer.pw_type_head);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens without a listener; the reported codes are the same whichever type built
        // the popup.
        if (listener != null) {
            if (v.getId() == R.id.tv_one) {
                listener.onItemSelected(context.getResources().getInteger(R.integer.pw_image_one), "");
                dismiss();
            } else if (v.getId() == R.id.tv_two) {
                listener.onItemSelected(context.getResources().getInteger(R.integer.pw_image_two), "");
                dismiss();
            } else {
                dismiss();
            }
        }
    }
}
