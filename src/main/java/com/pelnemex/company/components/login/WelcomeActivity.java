/*
 * Splash screen that picks the next screen after checking the network. On each resume it asks the
 * server for an address when the network is up. A successful reply stores that address, loads the
 * launch image, and starts a 3000 ms timer. The timer posts message 1 to a handler, which sends
 * the user to the guide, main or login screen and then finishes. Without a network it shows a
 * toast and goes straight to main or login by login state. onDestroy stops the timer and empties
 * the handler queue, so no screen opens afterwards.
 */
package com.pelnemex.company.components.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.pelnemex.company.R;
import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.components.MainActivity;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.servermodel.MyAddress;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ScreenUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.webserver.helper.ApiUrlBuilder;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity
{
	/**
	 * The activity is built on the main thread, so this handler is bound to the main looper. The
	 * timer thread posts here to reach the UI thread.
	 */
	private WelcomeHandler handler = new WelcomeHandler(this);

	private ImageView launchImage;

	private Timer timer;

	/**
	 * The class is static and keeps only a weak reference, so a queued message does not keep a
	 * destroyed activity alive. If the reference is cleared, the message is dropped.
	 */
	private static class WelcomeHandler extends Handler
	{
		private final WeakReference<WelcomeActivity> activityRef;

		private WelcomeHandler(WelcomeActivity activity)
		{
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			WelcomeActivity activity = activityRef.get();
			if (activityRef.get() == null)
			{
				return;
			}
			switch (msg.what)
			{
				// Message 1 is the only one sent, by the timer in onResponse. First launch goes to
				// the guide before login state is checked.
				case 1:
					//判断是否为第一次启动该应用程序
					if (MyApplication.getInstance().isFirstLaunch())
					{
						activity.startActivity(new Intent(activity, GuideActivity.class));
					}
					else
					{
						if (MyApplication.getInstance().isLoggedIn())
						{
							MainActivity.start(activity);
						}
						else
						{
							LoginActivity.start(activity);
						}
					}
					// Finishing removes the splash from the back stack, so Back does not return to
					// it.
					activity.finish();
					break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public boolean isStatusBarCustom()
	{
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		launchImage = findView(R.id.iv_launch_page);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the routing timer and drops any routing message still queued, so no screen is
		// started after destroy.
		if (timer != null)
		{
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so each return to this screen sends a new request; a successful
		// reply replaces the routing timer of an earlier one.
		requestServerAddress();
	}

	/**
	 * Request id 1 is handled in onResponse. The offline branch routes by login state only, so the
	 * first-launch guide is never reached on that path.
	 */
	private void requestServerAddress()
	{
		if (NetworkUtils.isConnected(this))
		{
			//获取服务器分配的ip地址
			Request<BasicBean> request = new ServerRequest(ApiUrlBuilder.getInstance(this).getUrl());
			request.setCancelSign(this.toString());
			RequestHelper.getInstance().send(this, request, this, 1, false, false, true);
		}
		else
		{
			ToastUtils.showShort(getString(R.string.network_error));
			if (app.isLoggedIn())
			{
				MainActivity.start(this);
			}
			else
			{
				LoginActivity.start(this);
			}
			finish();
		}
	}

	@Override
	public void onResponse(int what, Response<BasicBean> response)
	{
		// 1 is the id passed to send in requestServerAddress.
		if (what == 1)
		{
			BasicBean basicBean = response.get();
			if (basicBean != null)
			{
				// A null body or a failed reply starts no timer, so the screen stays up. A failure
				// only shows the server's message.
				if (basicBean.isSuccess())
				{
					MyAddress myAddress = basicBean.parseData(MyAddress.class);
					app.saveServerAddress(myAddress);
					showLaunchImage();
					// Cancelling the earlier timer leaves at most one routing message pending.
					if (timer != null)
					{
						timer.cancel();
					}
					timer = new Timer();
					timer.schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							Message message = Message.obtain();
							message.what = 1;
							handler.sendMessage(message);
						}
					}, 3000);
				}
				else
				{
					ToastUtils.showShort(basicBean.getMsg());
				}
			}
		}
	}

	private void showLaunchImage()
	{
		// The image is cropped to fill the screen height. Its width is the screen width minus the
		// status bar height and 122 dp. For example, a 1080 px screen with a 72 px status bar, and
		// 122 dp as 366 px at density 3, gives 642 px. Both NO_CACHE policies force a fresh
		// download each time.
		Picasso.with(this).load(ServerConfig.getInstance().getLaunchPageAddress())
				.resize(ScreenUtils.getScreenWidth() - ScreenUtils.getStatusBarHeight(this) - ScreenUtils.dpToPx(122f), ScreenUtils.getScreenHeight()).centerCrop()
				.placeholder(R.drawable.selector_white).error(R.drawable.selector_white).tag(this.toString()).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE)
				.into(launchImage);
	}

}
