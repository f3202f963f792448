/*
 * Hosts an EditText from the item_code layout inside a FrameLayout and returns its trimmed text as
 * the entered code.
 */
package com.pelnemex.company.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.pelnemex.company.R;

public class CodeView extends FrameLayout {

    private EditText editText;


    public CodeView(Context context) {
        super(context);
    }

    public CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With attachToRoot false, inflate returns the layout's root, which addView then adds as
        // this frame's child. This runs only in onFinishInflate, which the framework calls when
        // the view is inflated from XML. So editText stays null for an instance built in code, and
        // getCode needs inflation to have happened first.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_code, this, false);
        addView(rootView);
        initEditText(rootView);
    }


    private void initEditText(View view) {
        editText = view.findViewById(R.id.et_code);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editText.getText().length() == 0) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    /**
     * Leading and trailing whitespace are removed, so "  1234 " returns "1234" and a blank field
     * returns "".
     */
    public String getCode() {
        return editText.getText().toString().trim();
    }
}
