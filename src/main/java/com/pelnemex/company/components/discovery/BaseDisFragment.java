/*
 * Base for discovery tab pages. It listens on the default EventBus while its view exists and turns
 * a StringHolder event carrying the discovery_location_sc string into a call to onLocationReady.
 * The hook does nothing here; CollectionFrag overrides it to reload.
 */
package com.pelnemex.company.components.discovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.company.R;
import com.pelnemex.company.base.BaseFragment;
import com.pelnemex.company.common.holder.StringHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public abstract class BaseDisFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroyView, so events reach only fragments whose
        // view is alive.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onLocationReady() {

    }

    @Subscribe
    public void onEventMainThread(StringHolder holder) {
        if (!TextUtils.isEmpty(holder.getValue())) {
            if (TextUtils.equals(holder.getValue(), getString(R.string.discovery_location_sc))) {
                onLocationReady();
            }
        }
    }
}
