/*
 * Shows the last guide page, whose go button ends the guide.
 */
package com.pelnemex.company.components.login;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.pelnemex.company.R;
import com.pelnemex.company.base.BaseFragment;

/**
 * 引导页信息碎片类,显示第三张引导页
 */

public class GuideThreeFragment extends BaseFragment {
    private ImageView goButton;

    @Override
    public void initView(View v) {
        goButton = findView(R.id.btn_go);
        goButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens login, records that the first launch is over, then finishes the host
                // activity so back does not return to the guide.
                startActivity(new Intent(activity, LoginActivity.class));
                app.setFirstLaunch(false);
                activity.finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_three;
    }
}
