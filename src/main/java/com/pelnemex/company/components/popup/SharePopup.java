/*
 * Bottom-sheet share picker with six share targets and a cancel button. The constructor inflates
 * the layout, makes this object the click handler for all seven views, and sets the window to full
 * width, content height, focusable and closable by an outside touch. Each target tap maps its view
 * id to a share-type integer resource, passes it with an empty string to the inherited listener,
 * and dismisses; cancel only dismisses.
 */
package com.pelnemex.company.components.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.company.R;
import com.pelnemex.company.base.ItemPopupWindow;

/**
 * 分享弹框
 */
public class SharePopup extends ItemPopupWindow implements View.OnClickListener {
    /**
     * Used only to look up the integer resources for share types.
     */
    private Context context;

    public SharePopup(Context context, ViewGroup parent) {
        super();

        this.context = context;

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pw_select_share, parent, false);

        bindViews(view);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Pw_Bottom_Animation);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    /**
     * Reads an integer resource through the stored context; the Resources lookup throws its
     * not-found exception if the id does not name an integer.
     */
    private int getIntegerRes(int id) {
        return this.context.getResources().getInteger(id);
    }

    /**
     * These ids must match the cases in onClick; a view wired here that has no case falls to
     * default and only dismisses.
     */
    private void bindViews(View view) {
        view.findViewById(R.id.iv_share_wx_friend).setOnClickListener(this);
        view.findViewById(R.id.iv_share_wx_publish).setOnClickListener(this);
        view.findViewById(R.id.iv_share_qq).setOnClickListener(this);
        view.findViewById(R.id.iv_share_zone).setOnClickListener(this);
        view.findViewById(R.id.iv_share_wb).setOnClickListener(this);
        view.findViewById(R.id.iv_share_moe).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener there is no handling at all, so neither a target nor cancel closes the
        // popup.
        if (listener != null) {

            switch (v.getId()) {

                // The listener is called before dismiss, so it runs while the window is still
                // shown.
                case R.id.iv_share_wx_friend:
                    listener.onItemSelected(getIntegerRes(R.integer.share_type_wx), "");
                    dismiss();
                    break;
                case R.id.iv_share_wx_publish:
                    listener.onItemSelected(getIntegerRes(R.integer.share_type_wx_publish), "");
                    dismiss();
                    break;
                case R.id.iv_share_qq:
                    listener.onItemSelected(getIntegerRes(R.integer.share_type_qq), "");
                    dismiss();
                    break;
                case R.id.iv_share_zone:
                    listener.onItemSelected(getIntegerRes(R.integer.share_type_qq_zone), "");
                    dismiss();
                    break;
                case R.id.iv_share_wb:
                    listener.onItemSelected(getIntegerRes(R.integer.share_type_wb), "");
                    dismiss();
                    break;
                case R.id.iv_share_moe:
                    listener.onItemSelected(getIntegerRes(R.integer.share_type_more), "");
                    dismiss();
                    break;


                case R.id.tv_cancel:
                    dismiss();
                    break;
                default:
                    dismiss();
                    break;

            }
        }
    }
}
