/*
 * Confirmation screen shown after a submission succeeds, with a success title and the customer
 * service telephone number taken from ServerConfig. Tapping the bottom area requests the
 * CALL_PHONE permission under code 100. When it is granted, the callback dials the number shown in
 * the telephone view directly with ACTION_CALL. When it is denied, the callback toasts a reminder
 * and, for a permanently denied permission, offers the settings dialog.
 */
package com.pelnemex.company.components.compose;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.util.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class ApplyScActivity extends BaseActivity {

    private LinearLayout bottomLayout;
    private TextView telephoneView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ApplyScActivity.class));
    }

    /**
     * 权限的回调
     */
    PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // Successfully.
            if (requestCode == 100) {//拨打电话
                // The number is read from the view at the moment of the call and trimmed before
                // the tel: URI is built.
                Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + telephoneView.getText().toString().trim()));
                //启动
                phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
            }
        }

        // The reminder toast is tied to request code 100, while the settings dialog (code 404)
        // appears only when "don't ask again" was chosen.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 100) {
                ToastUtils.showShort("请开启你的电话权限");
            }
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(ApplyScActivity.this, deniedPermissions)) {
                // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                AndPermission.defaultSettingDialog(ApplyScActivity.this, 404)
                        .show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutWithTitle(R.layout.activity_apply_sc, "提交成功");
        initViews();
    }

    private void initViews() {
        bottomLayout = findView(R.id.ll_bottom);
        telephoneView = findView(R.id.tv_apply_sc_telephone);
        telephoneView.setText(ServerConfig.getInstance().getCustomerServiceTelephoneNumbers());

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone();
            }
        });
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // Request code 100 is the value both callback branches check before acting.
        AndPermission.with(this).requestCode(100)
                .permission(Manifest.permission.CALL_PHONE)
                .callback(permissionCallback).rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, Rationale rule) {
                AndPermission.rationaleDialog(ApplyScActivity.this, rule).show();
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

        }
    }
}
