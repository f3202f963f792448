/*
 * Lighter base for dialog-styled screens, built on FragmentActivity rather than AppCompatActivity.
 * Like BaseActivity it joins ActivityStack for its lifetime, reports Umeng page start and end
 * under toString(), consumes the menu key and cancels NoHttp requests signed with toString() on
 * stop. It registers no network receiver, styles no bars and leaves touches untouched. The
 * ResponseCallback methods are left to concrete subclasses.
 */
package com.pelnemex.company.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelnemex.company.app.ActivityStack;
import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.db.ViewModelRepository;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.webserver.callback.ResponseCallback;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;

public abstract class BaseDialogActivity extends FragmentActivity implements ResponseCallback<BasicBean> {

    public MyApplication app;
    public ViewModelRepository dataManager;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        app = MyApplication.getInstance();
        dataManager = ViewModelRepository.getInstance(app);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so a later ActivityStack.finishAll skips this activity.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed here. Every other key goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_MENU || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {

        super.onPause();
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
        NoHttp.getRequestQueueInstance().cancelBySign(toString());
    }

}
