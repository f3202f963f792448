/*
 * Partner screen: shows a picture and a customer-service phone number, and lets the user call that
 * number. onCreate sends a becomePartners request with the user id. A successful reply is parsed
 * into CommunicateInfo, which fills the image and the phone text. Tapping the bottom bar asks for
 * CALL_PHONE through AndPermission with code 100. If granted, the app dials the number shown. If
 * denied, it shows a toast, and if the denial is permanent it opens a settings dialog whose result
 * comes back with code 404.
 */
package com.pelnemex.company.components.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ScreenUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.helper.image.ImageLoader;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.RequestParams;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class CommunicateActivity extends BaseActivity
{
	/**
	 * Gson target for the reply data. SerializedName maps the server's JSON keys onto these
	 * shorter field names.
	 */
	class CommunicateInfo
	{
		@SerializedName("customerServiceTelephoneNumbers")
		private String telephone;

		@SerializedName("becomePartnersPic")
		private String picUrl;

		public String getTelephone()
		{
			return telephone;
		}

		public String getPicUrl()
		{
			return picUrl;
		}
	}

	private ImageView communicateImage;
	private LinearLayout bottomLayout;//底部可点击的
	private TextView telephoneView;

	/**
	 * Both callbacks act only on code 100, the code requestCallPermission uses.
	 */
	PermissionListener permissionCallback = new PermissionListener()
	{
		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions)
		{
			switch (requestCode)
			{
				case 100:
					// The number comes from the TextView, so it is empty or the layout default
					// until a reply arrives. ACTION_CALL with a tel: URI dials without opening the
					// dialer, which is why CALL_PHONE must be granted first.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephoneView.getText().toString().trim()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions)
		{
			switch (requestCode)
			{
				case 100:
					ToastUtils.showShort(getString(R.string.permission_call_telephone));
					break;
			}
			// This check runs for any request code. The settings dialog uses 404, which
			// onActivityResult matches.
			if (AndPermission.hasAlwaysDeniedPermission(CommunicateActivity.this, deniedPermissions))
			{
				AndPermission.defaultSettingDialog(CommunicateActivity.this, 404).show();
			}
		}
	};

	public static void start(Activity activity)
	{
		activity.startActivity(new Intent(activity, CommunicateActivity.class));
	}

	private void initViews()
	{
		communicateImage = findView(R.id.iv_communicate_main);

		bottomLayout = findView(R.id.ll_bottom);
		telephoneView = findView(R.id.tv_communicate_telephone);
		bottomLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//拨打电话
				requestCallPermission();
			}
		});
	}

	/*
	 * 成为合作伙伴
	 */
	private void requestPartnerInfo()
	{
		// Offline, only a toast appears, and the image and phone number stay at their layout
		// defaults.
		if (NetworkUtils.isConnected(this))
		{
			Request<BasicBean> request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
			RequestParams parameters = new RequestParams();
			parameters.setCommand(getString(R.string.command_becomePartners));
			parameters.setUserId(app.getAccount());

			request.add(getString(R.string.command), parameters.getCommand());
			request.add(getString(R.string.platform), parameters.getPlatform());
			// The whole parameter object goes as JSON under the data key, while command and
			// platform are also sent as separate fields. This request uses id 90.
			request.add(getString(R.string.data), new Gson().toJson(parameters));
			request.setCancelSign(this.toString());
			RequestHelper.getInstance().send(this, request, this, 90, true, true, true);
		}
		else
		{
			ToastUtils.showShort(getString(R.string.network_error));
		}
	}

	/*
	 * 获取拨打电话的权限
	 */
	private void requestCallPermission()
	{
		AndPermission.with(this).requestCode(100)
				.permission(new String[]{Manifest.permission.CALL_PHONE}).callback(permissionCallback).rationale(new RationaleListener()
		{
			@Override
			public void showRequestPermissionRationale(int requestCode, final Rationale rationale)
			{
				AndPermission.rationaleDialog(CommunicateActivity.this, rationale).show();
			}
		}).start();
	}

	/**
	 * The id is not checked, because this class sends only one request.
	 */
	@Override
	public void onResponse(int what, Response<BasicBean> response)
	{
		BasicBean bean = response.get();
		if (bean != null && bean.isSuccess())
		{
			CommunicateInfo info = bean.parseData(CommunicateInfo.class);
			if (info != null)
			{
				// The height leaves room for the status bar and 93 dp of other content. For
				// example, with a 1920 px screen, a 72 px status bar and 93 dp as 279 px, the
				// height is 1569 px. The width is the full screen width.
				int picHeight = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight(this) - ScreenUtils.dpToPx(93f);
				ImageLoader.load(this, info.getPicUrl(), ScreenUtils.getScreenWidth(), picHeight, R.drawable.iv_default_340_178, R.drawable.iv_default_340_178, this.toString(), communicateImage);
				//设置电话
				telephoneView.setText(info.getTelephone());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 404:
				ToastUtils.showShort("开启定位权限回来");
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayoutWithTitle(R.layout.activity_communicate, "成为合作伙伴");
		initViews();

		// initViews must run first, because the reply writes into communicateImage and
		// telephoneView.
		requestPartnerInfo();
	}
}
