package com.pelnemex.company.components.dynamics;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.pelnemex.company.R;
import com.pelnemex.company.base.BaseActivity;

/** Hosts the dynamics tab on its own, as MainActivity's tab host does. */
public class DynamicsHost extends BaseActivity {
    DynamicsFragment fragment = new DynamicsFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.rl_apply_parent);
        setContentView(content);
        getSupportFragmentManager().beginTransaction().add(R.id.rl_apply_parent, fragment).commitNow();
    }
}
