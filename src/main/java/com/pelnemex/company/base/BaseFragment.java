/*
 * Base for fragments hosted by BaseActivity that inflates its layout once and reuses it each time
 * the view is re-created. onAttach casts the host to BaseActivity. onCreateView refreshes the app,
 * resources, repository and user fields and returns the cached rootView, and onViewCreated runs
 * initData only the first time. Subclasses supply getLayoutId and initView, and network failures
 * are shown as toasts as in BaseActivity.
 */
package com.pelnemex.company.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.db.ViewModelRepository;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.viewmodel.UserViewModel;
import com.pelnemex.company.webserver.callback.ResponseCallback;
import com.yanzhenjie.nohttp.rest.Response;

public abstract class BaseFragment extends Fragment implements ResponseCallback<BasicBean> {

    public BaseActivity activity;
    public MyApplication app;
    public ViewModelRepository dataManager;
    public UserViewModel userViewModel;
    public Resources resources;
    public View rootView;

    private static final Handler handler = new Handler();
    private boolean initialized;
    private boolean detached;

    public View getRootView() {
        return rootView;
    }

    protected <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onResponse(int what, Response<BasicBean> response) {

    }

    @Override
    public void onFailure(int what, Object tag, Exception e, long networkMillis) {
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            ToastUtils.showShort(e.getMessage());
        }
    }

    /**
     * Called once, with the freshly inflated root view.
     */
    public abstract void initView(View view);

    public void initData() {

    }

    public abstract int getLayoutId();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        detached = false;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 this overload assigns the host. The Context overload also casts it, so a
        // host that is not a BaseActivity throws ClassCastException.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            this.activity = (BaseActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = MyApplication.getInstance();
        resources = getResources();
        dataManager = ViewModelRepository.getInstance(app);
        userViewModel = dataManager.getCurrentUser();
        // initView runs only when the view is first inflated. When the fragment returns from the
        // back stack, its earlier view setup is reused rather than repeated.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView(rootView);
        }
        // The cached view may still be inside the container from an earlier view creation. It is
        // detached first because a view that already has a parent cannot be added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        detached = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialized belongs to the fragment instance, so initData runs once per instance even
        // though onViewCreated repeats.
        if (!initialized) {
            initialized = true;
            initData();
        }
    }
}
