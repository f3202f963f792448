/*
 * A FrameLayout that, once inflated from XML, adds the item_pwd layout as its child and keeps a
 * reference to its password EditText.
 */
package com.pelnemex.company.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.pelnemex.company.R;

/**
 * Password field taken from the item_pwd layout, filled in like UserLayout.
 */
public class PwdLayout extends FrameLayout {

    private EditText pwdInput;

    public PwdLayout(Context context) {
        super(context);
    }

    public PwdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getPassword() {
        // The text is trimmed, so " abc " gives "abc" and input made only of spaces gives "".
        return pwdInput.getText().toString().trim();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating with attachToRoot false and then calling addView lets the child keep the
        // layout params from item_pwd's root, resolved against this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_pwd, this, false);
        addView(view);
        // pwdInput is set only here, so getPassword works only on a PwdLayout that has been
        // inflated from XML and has passed onFinishInflate.
        pwdInput = view.findViewById(R.id.et_login_pwd);
    }
}
