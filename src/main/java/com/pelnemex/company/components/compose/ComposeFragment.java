/*
 * Supplies the fragment_compose layout to the base fragment and does no view setup of its own.
 */
package com.pelnemex.company.components.compose;

import android.view.View;

import com.pelnemex.company.R;
import com.pelnemex.company.base.BaseFragment;

public class ComposeFragment extends BaseFragment {
    @Override
    public void initView(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_compose;
    }
}
