/*
 * Base for app screens that connects each activity to shared services. On create it records the
 * application, resources, repository and current user, pushes itself onto ActivityStack and
 * registers a connectivity receiver; on destroy it undoes the stack entry and the receiver. Resume
 * and pause report page start and end to Umeng analytics under toString(), and onStop cancels
 * NoHttp requests signed with that same string. Layout helpers add a title bar with a back arrow
 * and color the status and navigation bars through Sofia unless isStatusBarCustom returns true.
 * Failures reported to the ResponseCallback show the exception message as a toast.
 */
package com.pelnemex.company.base;

import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.pelnemex.company.R;
import com.pelnemex.company.app.ActivityStack;
import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.common.receiver.NetReceiver;
import com.pelnemex.company.components.navigation.impl.NavigationDefault;
import com.pelnemex.company.db.ViewModelRepository;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.viewmodel.UserViewModel;
import com.pelnemex.company.webserver.callback.ResponseCallback;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.sofia.Sofia;

public abstract class BaseActivity extends AppCompatActivity implements ResponseCallback<BasicBean> {

    public MyApplication app;
    public Resources resources;
    public ViewModelRepository dataManager;
    public UserViewModel userViewModel;
    private boolean destroyed = false;

    private NetReceiver netReceiver;

    /**
     * 检查网络状态
     */
    private void registerNetReceiver() {
        // A new receiver is created on each onCreate and kept in netReceiver, so onDestroy
        // unregisters that same instance.
        netReceiver = new NetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, filter);
    }

    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * Does nothing by default. Subclasses override it to handle responses for their request codes.
     */
    @Override
    public void onResponse(int what, Response<BasicBean> response) {

    }

    @Override
    public void onFailure(int what, Object tag, Exception e, long networkMillis) {
        // A null exception or one with an empty message produces no toast.
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            ToastUtils.showShort(e.getMessage());
        }
    }

    public void setLayoutWithTitle(int resID, String title) {
        // Inflated with no parent, so the inflater drops the root view's own layout parameters.
        // The title bar is attached inside this root before it becomes the content.
        View root = LayoutInflater.from(getApplicationContext()).inflate(resID, null);
        initTitleBar(root, title);
        // The View overload of setContentView is not overridden here, so the bar coloring is
        // repeated just below.
        super.setContentView(root);
        if (!isStatusBarCustom()) {
            Sofia.with(this)
                    .statusBarBackground(ContextCompat.getColor(this, R.color.colorStatusBar))
                    .navigationBarBackground(ContextCompat.getColor(this, android.R.color.black));
        }
    }

    public void initTitleBar(View parentView, String text) {
        // The title bar is built with the application context, and its back arrow finishes this
        // activity.
        new NavigationDefault.TitleBarBuilder(getApplicationContext(), (ViewGroup) parentView)
                .setLeftIcon(R.drawable.selector_common_back)
                .setCenterText(text)
                .setCenterTextColor(R.color.black_x)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .build()
                .attach();
    }

    public void goBack() {
        onBackPressed();
    }

    /**
     * Subclasses return true to keep their own status bar styling. Both setContentView paths then
     * skip Sofia.
     */
    public boolean isStatusBarCustom() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch event, before it is dispatched, so the soft keyboard closes
        // whenever the screen is touched while a view holds focus.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        app = MyApplication.getInstance();
        resources = getResources();
        dataManager = ViewModelRepository.getInstance(app);
        userViewModel = dataManager.getCurrentUser();
        ActivityStack.getInstance().push(this);
        // Turning off automatic activity tracking leaves page statistics to the onPageStart and
        // onPageEnd calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        registerNetReceiver();
    }

    @Override
    protected void onDestroy() {
        // Removed first, so a later finishAll will not finish this activity again.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
        destroyed = true;
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The menu key is reported as handled and never reaches the default handling. All other
        // keys go to super.
        return keyCode == KeyEvent.KEYCODE_MENU || super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button behaves like the back key.
            case android.R.id.home:
                goBack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();
        // toString() names the page, and onResume uses the same string, so start and end pair up
        // for one instance.
        MobclickAgent.onPageEnd(toString());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(toString());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only requests whose sign equals this activity's toString() are cancelled. A request must
        // be tagged that way to be stopped when the screen leaves view.
        NoHttp.getRequestQueueInstance().cancelBySign(toString());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (!isStatusBarCustom()) {
            Sofia.with(this)
                    .statusBarBackground(ContextCompat.getColor(this, R.color.colorStatusBar))
                    .navigationBarBackground(ContextCompat.getColor(this, android.R.color.black));
        }
    }
}
