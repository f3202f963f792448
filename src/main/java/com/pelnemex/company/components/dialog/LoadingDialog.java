/*
 * Shows a modal wait dialog with the Wait_Dialog theme; its layout is inflated in onCreate. An
 * optional message replaces the layout's tip text, but only when it is non-empty.
 */
package com.pelnemex.company.components.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelnemex.company.R;

public class LoadingDialog extends Dialog {

    /**
     * Null when the one-argument constructor is used, so the tip keeps the text from the layout.
     */
    private String message;

    public LoadingDialog(Context context) {
        super(context, R.style.Wait_Dialog);
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.Wait_Dialog);
        this.message = message;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);

        View parentLayout = findViewById(R.id.ll_dialog_parent);
        // Alpha runs from 0 to 255, so 210 leaves the background about 82% opaque.
        parentLayout.getBackground().setAlpha(210);

        TextView tip = findViewById(R.id.tv_dialog_tip);

        if (!TextUtils.isEmpty(message)) {
            tip.setText(message);
        }
    }
}
