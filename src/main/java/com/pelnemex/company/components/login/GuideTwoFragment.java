/*
 * Shows the second guide page from its layout alone; GuideActivity puts it at pager position 1, so
 * initView has nothing to bind.
 */
package com.pelnemex.company.components.login;

import android.view.View;

import com.pelnemex.company.R;
import com.pelnemex.company.base.BaseFragment;

/**
 * 引导页信息碎片类,显示第二张引导页
 */

public class GuideTwoFragment extends BaseFragment {

    @Override
    public void initView(View v) {
        //不必写任何代码
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_two;
    }

}
