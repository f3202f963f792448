package com.pelnemex.company.components.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.widget.TextView;

import com.pelnemex.company.R;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.components.MainActivity;
import com.pelnemex.company.util.SpanFormatter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the new account and password, then opens the main screen five seconds after creation
 * unless the screen is destroyed first.
 */
public class CommitSCActivity extends BaseActivity {
    /**
     * The extra keys must match the ones read in onCreate. The register award is handed on to the
     * main screen, whose task page shows it.
     */
    public static void start(Activity activity, String account, String password, String registerAward) {
        Intent intent = new Intent(activity, CommitSCActivity.class);
        intent.putExtra("extra_account", account);
        intent.putExtra("extra_password", password);
        intent.putExtra("extra_register_award", registerAward);
        activity.startActivity(intent);
    }

    private TextView loginInfoText;
    private TextView tipText;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_sc);

        loginInfoText = findView(R.id.tv_commit_sc_login_info);
        tipText = findView(R.id.tv_commit_sc_tip);

        loginInfoText.setText(String.format(getString(R.string.commit_sc_login_info),
                getIntent().getStringExtra("extra_account"),
                getIntent().getStringExtra("extra_password")));

        // Only the substring "我的" in the tip is colored.
        Spannable spannable = SpanFormatter.colorize(this, "我的", R.color.colorThirdPrimary);
        tipText.setText(SpanFormatter.format(getString(R.string.commit_sc_tip), spannable));

        // The task runs once, after 5000 ms, on the Timer's own thread rather than the main
        // thread, unless the screen is destroyed first.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(CommitSCActivity.this, MainActivity.class);
                intent.putExtra("extra_register_award", getIntent().getStringExtra("extra_register_award"));
                startActivity(intent);
            }
        }, 5000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
