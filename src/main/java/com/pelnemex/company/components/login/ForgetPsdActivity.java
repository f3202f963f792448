/*
 * Handles the first step of a password reset: a telephone number and a new password typed twice.
 * When checkInput passes, the trimmed values and the extra_flag from the starting intent go to
 * ForgetPsdNextActivity with request code 11. A RESULT_OK for that code closes this screen as
 * well.
 */
package com.pelnemex.company.components.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelnemex.company.R;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.util.ToastUtils;

public class ForgetPsdActivity extends BaseActivity {
    private EditText telephoneInput;
    private EditText passwordInput;
    private EditText passwordAgainInput;
    private Button nextButton;

    /**
     * Started without a result. flag is stored under extra_flag and is only forwarded to the next
     * screen.
     */
    public static void start(Activity activity, String flag) {
        Intent intent = new Intent(activity, ForgetPsdActivity.class);
        intent.putExtra("extra_flag", flag);
        activity.startActivity(intent);
    }

    private void initViews() {
        telephoneInput = findView(R.id.et_forget_bind_telephone);
        passwordInput = findView(R.id.et_forget_bind_psd);
        passwordAgainInput = findView(R.id.et_forget_bind_psd_again);
        nextButton = findView(R.id.btn_forget_next);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    // The values are trimmed again here, so the next screen gets the same text
                    // that checkInput validated.
                    ForgetPsdNextActivity.start(ForgetPsdActivity.this, 11, telephoneInput.getText().toString()
                            .trim(), passwordInput.getText().toString().trim(), getIntent().getStringExtra(
                            "extra_flag"));
                }
            }
        });
    }

    /**
     * Validates the telephone number and both password fields.
     */
    private boolean checkInput() {
        // All checks use trimmed text; telephone needs at least 11 characters, each password at
        // least 6, both passwords must match, and only the first failure gets a hint.
        boolean result = false;
        if (TextUtils.isEmpty(telephoneInput.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.please_input_telephone));
        } else if (telephoneInput.getText().toString().trim().length() < 11) {
            ToastUtils.showShort(getString(R.string.please_input_legal_telephone));
        } else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.please_input_psd));
        } else if (TextUtils.isEmpty(passwordAgainInput.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.please_input_psd_again));
        } else if (passwordInput.getText().toString().trim().length() < 6 ||
                passwordAgainInput.getText().toString().trim().length() < 6) {
            ToastUtils.showShort(getString(R.string.please_input_legal_psd));
        } else if (!passwordInput.getText().toString().trim().equals(passwordAgainInput.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.psd_not_same));
        } else {
            result = true;
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 11 is handled. When the next reset screen returns RESULT_OK, this step
        // closes too.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayoutWithTitle(R.layout.activity_forget_psd, getString(R.string.activity_forget_title));
        initViews();
    }
}
