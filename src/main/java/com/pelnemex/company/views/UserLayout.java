/*
 * Provides an account text field with a clear icon. Once inflated, its listeners keep the icon
 * visible while the field has text and hide it when the field is empty or loses focus.
 */
package com.pelnemex.company.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelnemex.company.R;

public class UserLayout extends FrameLayout {

    private EditText accountInput;
    private ImageView clearButton;

    public UserLayout(Context context) {
        super(context);

    }

    public UserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from onFinishInflate, which is where both fields are first set.
     */
    private void initViews(View view) {
        accountInput = view.findViewById(R.id.et_login_account);
        clearButton = view.findViewById(R.id.iv_clear);

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which then hides the icon.
                accountInput.setText("");
            }
        });
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s; both hold the current text.
                if (accountInput.getText().length() == 0) {
                    clearButton.setVisibility(GONE);
                } else {
                    clearButton.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When focus is gained on an empty field, the icon's visibility is left unchanged.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(accountInput.getText())) {
                        clearButton.setVisibility(VISIBLE);
                    }
                } else {
                    clearButton.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Returns the text with surrounding spaces removed.
     */
    public String getUserName() {
        return accountInput.getText().toString().trim();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated without attaching to the root and then added, so it is this layout's only
        // child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_user, this, false);
        addView(view);
        initViews(view);
    }
}
